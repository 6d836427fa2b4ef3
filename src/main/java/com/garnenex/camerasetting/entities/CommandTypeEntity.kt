package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The type of a relay message, read before the message itself.
 */
@JsonClass(generateAdapter = true)
class CommandTypeEntity(
    @Json(name = "type") var type: Int
)
