/*
 * Pairs an integer command type with a payload of any type T for JSON.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The payload type T comes only from the caller.
 */
@JsonClass(generateAdapter = true)
class CommandEntity<T>(
    @Json(name = "type")
    var type: Int,

    @Json(name = "data")
    var data: T
)
