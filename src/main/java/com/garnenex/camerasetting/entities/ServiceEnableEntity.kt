package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are non-null, so the JSON must carry both "type" and "data" with non-null values.
 */
@JsonClass(generateAdapter = true)
class ServiceEnableEntity(
    @Json(name = "type") // service type
    var type:Int,
    @Json(name = "data") // enable or disable flag
    var data:Boolean)
