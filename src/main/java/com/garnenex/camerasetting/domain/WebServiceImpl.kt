/*
 * Talks to a relay over a WebSocket. register, login and the two queries wrap their data in a
 * CommandEntity of the given type and send it as JSON. onMessage reads each incoming message's
 * type first, then decodes the message into the entity for that type before calling the registered
 * IWebServiceListener, and answers pings with a pong by itself. Socket errors and closes reach the
 * listener as onError with ERROR_SOCKET or ERROR_CLOSE, and release clears the listener before
 * closing so no close callback is delivered.
 */
package com.garnenex.camerasetting.domain

import android.util.Log
import com.garnenex.camerasetting.entities.CommandEntity
import com.garnenex.camerasetting.entities.CommandTypeEntity
import com.garnenex.camerasetting.entities.ExpirationTimeEntity
import com.garnenex.camerasetting.entities.LanIPEntity
import com.garnenex.camerasetting.entities.PingPongEntity
import com.garnenex.camerasetting.entities.RegisterEntity
import com.garnenex.camerasetting.entities.ReportEntity
import com.garnenex.camerasetting.entities.ResponseEntity
import com.garnenex.camerasetting.entities.ServiceEnableEntity
import com.garnenex.camerasetting.entities.StreamInfoEntity
import com.garnenex.camerasetting.entities.VerifyEntity
import com.garnenex.camerasetting.repo.DataRepo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * The relay client. Requests go out as CommandEntity of their type and data; an incoming message
 * is read as CommandTypeEntity first, then as the entity of its type.
 */
class WebServiceImpl(serverUri: URI) : WebSocketClient(serverUri) {

    companion object {
        private const val TAG = "WebServiceImpl"

        /**
         * Message type codes shared with the relay. 3 and 6 are only sent, and 11 only as the pong
         * reply, so an incoming 3, 6 or 11 is logged as unknown.
         */
        const val TYPE_REGISTER = 1
        const val TYPE_LOGIN = 2
        const val TYPE_QUERY_STREAMER = 3
        const val TYPE_STREAM_ON = 4
        const val TYPE_STREAM_OFF = 5
        const val TYPE_QUERY_LAN_IP = 6
        const val TYPE_LAN_IP = 7
        const val TYPE_EXPIRE = 8
        const val TYPE_ENABLE = 9
        const val TYPE_PING = 10
        const val TYPE_PONG = 11

        /**
         * Passed to IWebServiceListener.onError to tell a socket error from a close.
         */
        const val ERROR_SOCKET = -1
        const val ERROR_CLOSE = -2
    }

    private val moshi = Moshi.Builder().build()
    /**
     * Built once and reused for every ping and pong.
     */
    private val pingAdapter = moshi.adapter(PingPongEntity::class.java)

    /**
     * Volatile so a listener set or cleared from one thread is seen by the socket callbacks
     * running on another.
     */
    @Volatile
    private var listener: IWebServiceListener? = null

    fun registerServiceListener(listener: IWebServiceListener?) {
        this.listener = listener
    }

    fun release() {
        // Cleared before close, so onClose finds no listener.
        listener = null
        close()
    }

    fun register(entity: RegisterEntity) {
        send(TYPE_REGISTER, entity, RegisterEntity::class.java)
    }

    fun login(entity: ReportEntity) {
        send(TYPE_LOGIN, entity, ReportEntity::class.java)
    }

    fun queryStreamer() {
        // Sends the stored endpoint id, or an empty string when none is loaded.
        send(TYPE_QUERY_STREAMER, DataRepo.endpointId ?: "", String::class.java)
    }

    fun queryLanIp() {
        send(TYPE_QUERY_LAN_IP, DataRepo.endpointId ?: "", String::class.java)
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.i(TAG, "relay connected")
        listener?.onConnect()
    }

    override fun onMessage(message: String?) {
        if (message == null) return
        // Everything below runs inside try: a malformed message, a missing type or a JSON null
        // body is logged, not thrown.
        try {
            // For example a message with type 4 is decoded a second time as a StreamInfoEntity
            // command, and its data goes to onStreamOn.
            val type = moshi.adapter(CommandTypeEntity::class.java).fromJson(message)?.type
            when (type) {
                TYPE_REGISTER -> {
                    val response = response<VerifyEntity>(message, VerifyEntity::class.java)
                    listener?.onRegister(response.type, response.code, response.msg, response.data)
                }
                TYPE_LOGIN -> {
                    val response = response<ExpirationTimeEntity>(message, ExpirationTimeEntity::class.java)
                    listener?.onLogin(response.type, response.code, response.msg, response.data)
                }
                TYPE_STREAM_ON -> listener?.onStreamOn(command<StreamInfoEntity>(message, StreamInfoEntity::class.java).data)
                TYPE_STREAM_OFF -> listener?.onStreamOff()
                TYPE_LAN_IP -> listener?.onLanIp(command<LanIPEntity>(message, LanIPEntity::class.java).data)
                // An expire message with null data reaches no listener call.
                TYPE_EXPIRE -> command<ExpirationTimeEntity?>(message, ExpirationTimeEntity::class.java).data?.let {
                    listener?.onExpire(it.expirationTime)
                }
                TYPE_ENABLE -> moshi.adapter(ServiceEnableEntity::class.java).fromJson(message)?.let {
                    listener?.onEnable(it.data)
                }
                TYPE_PING -> pingAdapter.fromJson(message)?.let {
                    // The pong echoes the ping's data and is sent before the listener hears of the
                    // ping.
                    send(pingAdapter.toJson(PingPongEntity(TYPE_PONG, it.data)))
                    listener?.onPing()
                }
                else -> Log.e(TAG, "unknown message $message")
            }
        } catch (e: Exception) {
            Log.e(TAG, "bad message $message", e)
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.i(TAG, "relay closed $code $reason")
        listener?.onError(ERROR_CLOSE)
    }

    override fun onError(ex: Exception?) {
        Log.e(TAG, "relay error", ex)
        listener?.onError(ERROR_SOCKET)
    }

    private fun <T> send(type: Int, data: T, dataType: Type) {
        // Not queued: a request made while the socket is closed is logged and dropped.
        if (!isOpen) {
            Log.e(TAG, "relay not connected, type $type not sent")
            return
        }
        // The adapter is built per call for CommandEntity of dataType; register, for example,
        // serialises CommandEntity(1, entity).
        val adapter: JsonAdapter<CommandEntity<T>> =
            moshi.adapter(Types.newParameterizedType(CommandEntity::class.java, dataType))
        send(adapter.toJson(CommandEntity(type, data)))
    }

    private fun <T> response(message: String, dataType: Type): ResponseEntity<T?> {
        val adapter: JsonAdapter<ResponseEntity<T?>> =
            moshi.adapter(Types.newParameterizedType(ResponseEntity::class.java, dataType))
        // !! turns a JSON null into an exception, which onMessage catches.
        return adapter.fromJson(message)!!
    }

    private fun <T> command(message: String, dataType: Type): CommandEntity<T?> {
        val adapter: JsonAdapter<CommandEntity<T?>> =
            moshi.adapter(Types.newParameterizedType(CommandEntity::class.java, dataType))
        return adapter.fromJson(message)!!
    }
}
