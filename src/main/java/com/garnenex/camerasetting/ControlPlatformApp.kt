package com.garnenex.camerasetting

import com.garnenex.camerasetting.repo.DataRepo
import kotlinx.coroutines.runBlocking

/**
 * The application. The stored endpoint id, key and licence are loaded before the first page reads
 * them.
 */
class ControlPlatformApp : Hilt_ControlPlatformApp() {

    override fun onCreate() {
        super.onCreate()
        runBlocking {
            DataRepo.init(this@ControlPlatformApp)
        }
    }
}
