/*
 * Wraps a server reply: an error code, a message, and the app list read from the JSON key data.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppResponseEntity(
    @Json(name = "errorCode")
    var errorCode: String?,

    @Json(name = "errorMessage")
    var errorMessage: String?,

    @Json(name = "data")
    var appInfoList: List<AppInfoEntity>?
)
