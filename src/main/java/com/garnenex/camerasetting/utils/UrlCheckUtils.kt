package com.garnenex.camerasetting.utils

import android.net.Uri
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

/**
 * Reachability checks of stream, cover and device addresses, with short time-outs.
 */
object UrlCheckUtils {
    private const val TIMEOUT = 2000
    private const val RTMP_PORT = 1935

    /** True when the device takes a connection at that address and HTTP port. */
    fun checkRtmpConnection(ip: String, port: Int): Boolean {
        return try {
            Socket().use { it.connect(InetSocketAddress(ip, port), TIMEOUT) }
            true
        } catch (e: Exception) {
            false
        }
    }

    /** The first stream URL whose host and port take a connection, else "". */
    fun getAvailabilityRtmpUrl(urls: List<String>): String {
        return urls.firstOrNull {
            val uri = Uri.parse(it)
            val host = uri.host
            host != null && checkRtmpConnection(host, if (uri.port > 0) uri.port else RTMP_PORT)
        } ?: ""
    }

    /** The first cover URL that answers a request with success, else "". */
    fun getAvailabilityVideoCoverUrl(urls: List<String>): String {
        return urls.firstOrNull {
            try {
                val connection = URL(it).openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT
                connection.readTimeout = TIMEOUT
                try {
                    connection.responseCode in 200..299
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                false
            }
        } ?: ""
    }
}
