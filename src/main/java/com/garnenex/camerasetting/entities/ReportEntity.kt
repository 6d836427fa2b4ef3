/*
 * Report payload whose four properties all accept JSON null; because it is a data class, it
 * compares by value and supports copy.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportEntity(
    @Json(name = "endpoint_id") var endpointId: String?,
    @Json(name = "os_version") var osVersion: String?,
    @Json(name = "app_version") var appVersion: String?,
    @Json(name = "lan_ip_list") var lanIpList: List<String>?
)
