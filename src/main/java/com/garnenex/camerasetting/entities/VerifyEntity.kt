/*
 * Holds a nullable endpoint ID and key, read from the JSON keys endpoint_id and key.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyEntity(
  @Json(name = "endpoint_id") var endpointId: String?,
  @Json(name = "key") var key: String?
)
