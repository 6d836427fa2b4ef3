/*
 * Holds device registration fields, each mapped to a snake_case JSON key and all non-null; with
 * generateAdapter set, Moshi looks up RegisterEntityJsonAdapter to serialize it.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RegisterEntity(
    @Json(name = "license") var license: String,
    @Json(name = "device_id") var deviceId: String,
    @Json(name = "device_type") var deviceType: Int,
    @Json(name = "os_version") var osVersion: String,
    @Json(name = "app_version") var appVersion: String,
    @Json(name = "device_brand") var deviceBrand: String,
    @Json(name = "device_model") var deviceModel: String,
    @Json(name = "device_manu_facturer") var deviceManuFacturer: String
)
