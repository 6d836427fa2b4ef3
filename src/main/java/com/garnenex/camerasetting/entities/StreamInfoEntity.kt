package com.garnenex.camerasetting.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only terminal_id_list is nullable. All other fields are non-null, so the generated adapter
 * rejects JSON where any of them is absent or null.
 */
@JsonClass(generateAdapter = true)
class StreamInfoEntity(
    @Json(name = "terminal_id_list") // terminal id list
    var terminalIdList:String?,
    @Json(name = "task_id") // task id
    var taskId:String, // task id
    @Json(name = "task_name") // task name
    var taskName:String, // task name
    @Json(name = "stream_url_list") // stream url
    var streamUrlList:List<String>, // stream url list
    @Json(name = "thumb_url_list") // thumb (snapshot) url
    var thumbUrlList:List<String>, // snapshot url list
    @Json(name = "video_name") // video name
    var videoName:String, // video name
    @Json(name = "width") // width
    var width:Long, // width
    @Json(name = "height") // height
    var height:Long, // height
    @Json(name = "fps") // fps
    var fps:Double, // fps
    @Json(name = "sample_rate") // sample rate
    var sampleRate:Long) // sample rate
