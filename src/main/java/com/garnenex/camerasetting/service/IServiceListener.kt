package com.garnenex.camerasetting.service

/**
 * Callbacks of MediaControlService. Every one is empty by default.
 */
interface IServiceListener {
    fun onConnect() {}

    fun onRegister(code: Int, msg: String) {}

    fun onLogin(code: Int, time: Long) {}

    fun onError(code: Int) {}

    fun onStreamOn(info: StreamInfo) {}

    fun onStreamOff() {}

    fun onLanIp(ip: String) {}

    fun onUpdateApp(file: String) {}
}
