package com.garnenex.camerasetting.domain

import com.garnenex.camerasetting.entities.ExpirationTimeEntity
import com.garnenex.camerasetting.entities.LanIPEntity
import com.garnenex.camerasetting.entities.StreamInfoEntity
import com.garnenex.camerasetting.entities.VerifyEntity

/**
 * The relay's replies and pushes, as WebServiceImpl hands them on.
 */
interface IWebServiceListener {
    fun onConnect()

    fun onRegister(type: Int, code: Int, msg: String?, data: VerifyEntity?)

    fun onLogin(type: Int, code: Int, msg: String?, data: ExpirationTimeEntity?)

    /** -1 for a socket error, -2 for a close. */
    fun onError(type: Int)

    fun onPing()

    fun onStreamOn(msg: StreamInfoEntity?)

    fun onStreamOff()

    fun onExpire(time: Long)

    fun onEnable(enable: Boolean)

    fun onLanIp(data: LanIPEntity?)
}
