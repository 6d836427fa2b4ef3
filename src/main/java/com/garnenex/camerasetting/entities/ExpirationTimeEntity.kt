/*
 * Holds an expiration time, read from the JSON key "expiration_time" as a non-null Long.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ExpirationTimeEntity(
        @Json(name = "expiration_time") var expirationTime: Long
)
