/*
 * Value holder for one app update's name, version, location and checksum fields.
 */
package com.garnenex.camerasetting.repo

data class AppUpdateData(
    val appName: String,
    val appVersionName: String,
    val appVersionCode: Int,
    val url: String,
    val path: String,
    val md5: String,
)
