/*
 * Pairs an integer "type" with a Long "data" value, mapped from JSON keys of the same names.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PingPongEntity(
        @Json(name = "type") var type: Int,
        @Json(name = "data") var data: Long
)
