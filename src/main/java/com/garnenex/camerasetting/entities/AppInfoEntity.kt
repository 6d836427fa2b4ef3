/*
 * Holds one app entry read from JSON: nullable text fields plus a version number that must be
 * present, since the adapter fails when verNumber is absent or null.
 */
package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only verNumber is non-null, so it is the only property whose absence stops parsing.
 */
@JsonClass(generateAdapter = true)
data class AppInfoEntity(
    @Json(name = "appCode")
    var appCode: String?,

    @Json(name = "verStage")
    var verStage: String?,

    @Json(name = "verName")
    var verName: String?,

    @Json(name = "verNumber")
    var verNumber: Int,

    @Json(name = "description")
    var description: String?,

    @Json(name = "packageType")
    var packageType: String?,

    @Json(name = "packageInfo")
    var packageInfo: String?,

    @Json(name = "packageUrl")
    var packageUrl: String?,

    @Json(name = "packageSig")
    var packageSig: String?
)
