package com.garnenex.camerasetting.service

/**
 * The stream task shown on the controller page. StreamInfo() is the empty one, not playing.
 */
class StreamInfo {
    var taskName: String = ""
    var videoName: String = ""
    var coverUrl: String = ""
    var streamUrl: String = ""
    var taskTime: Long = 0L
    var lastTaskEndTime: Long = 0L
    var isPlay: Boolean = false
}
