/*
 * Holds a list of LAN IP strings plus an HTTP port and an RTMP port, each mapped from a snake_case
 * JSON key; as a data class it compares by these three values.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanIPEntity(
        @Json(name = "lan_ip_list") var lanIpList: List<String>,
        @Json(name = "http_port") var httpPort: Int,
        @Json(name = "rtmp_port") var rtmpPort: Int
)
