package com.garnenex.camerasetting.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object TimestampUtils {

    /** The local date and time of a timestamp in milliseconds. */
    fun timestampToDateTime(timestamp: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
    }

    /** The whole days from now to the given time; negative when it has passed. */
    fun daysBetweenNow(timestamp: Long): Long {
        return TimeUnit.MILLISECONDS.toDays(timestamp - System.currentTimeMillis())
    }
}
