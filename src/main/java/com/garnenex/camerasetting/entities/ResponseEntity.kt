package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Server reply envelope. T is supplied as the single type argument given to
 * ResponseEntityJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ResponseEntity<T>(
    @Json(name = "type") // requests type
    var type:Int,
    @Json(name = "code") // response code
    var code:Int,
    @Json(name = "msg") // message from server
    var msg:String,
    @Json(name = "data") // generic data
    var data:T)
