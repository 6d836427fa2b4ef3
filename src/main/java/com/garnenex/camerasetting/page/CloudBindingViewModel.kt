/*
 * Binds to MediaControlService and reports cloud connection and registration progress through two
 * LiveData streams: coreConnect carries the STATUS_* codes and errorInfo carries user-facing error
 * text. After bindService(), the connection callback keeps the service only when it reports a
 * ready status, and then registers this ViewModel as its listener. connect() and register()
 * forward requests to that service, and onConnect and onRegister turn the service's callbacks into
 * statuses or messages. The service reference and serviceStatus are guarded by this ViewModel's
 * monitor, and release() must follow bindService() to drop the listener and the binding.
 */
package com.garnenex.camerasetting.page

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.garnenex.camerasetting.R
import com.garnenex.camerasetting.base.BaseViewModel
import com.garnenex.camerasetting.entities.RegisterEntity
import com.garnenex.camerasetting.service.MediaControlService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CloudBindingViewModel @Inject constructor(
    application: Application
) : BaseViewModel(application) {

    companion object {
        /** cloud connect error. */
        const val STATUS_ERROR_CONNECT = -1

        /** cloud connect disconnect. */
        const val STATUS_DISCONNECT = -2

        /** first status. */
        const val STATUS_INITIAL = 0

        /** cloud connect success. */
        const val STATUS_NORMAL = 1
        const val STATUS_WEB_CONNECT_NORMAL = 2
        const val STATUS_WEB_REGISTER_NORMAL = 3

        private const val TAG = "CloudBindingViewModel"
    }

    private var serviceStatus = STATUS_INITIAL
    /**
     * postValue is used throughout, so statuses can come from any thread, and two quick posts may
     * reach observers as only the last one.
     */
    val coreConnect = MutableLiveData<Int>()

    val errorInfo = MutableLiveData<String>()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            synchronized(this@CloudBindingViewModel) {
                // The cast throws ClassCastException for any binder other than
                // MediaControlService.LocalBinder.
                val binder = service as MediaControlService.LocalBinder
                Log.i(TAG, "MediaControlService connected.")
                controlService = binder.getService()
                // Only a connect status of 2 keeps the service. Any other value, including the -1
                // used when getService() yields null, drops the reference and posts
                // STATUS_ERROR_CONNECT without registering a listener.
                val status = controlService?.getServiceConnectStatus() ?: -1
                if (status == 2) {
                    controlService?.registerServiceListener(this@CloudBindingViewModel)
                    serviceStatus = STATUS_NORMAL
                    coreConnect.postValue(serviceStatus)
                } else {
                    controlService = null
                    serviceStatus = STATUS_ERROR_CONNECT
                    coreConnect.postValue(serviceStatus)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(this@CloudBindingViewModel) {
                Log.i(TAG, "MediaControlService disconnected.")
                controlService?.unRegisterServiceListener(this@CloudBindingViewModel)
                serviceStatus = STATUS_DISCONNECT
                coreConnect.postValue(STATUS_DISCONNECT)
                controlService = null
            }
        }
    }

    @Volatile
    private var controlService: MediaControlService? = null

    /** The binding is held from bindService() to release(), connected or not. */
    @Volatile
    private var bound = false

    /**
     * The listener is removed first. bound is cleared before unbindService, so a repeated call
     * never unbinds twice.
     */
    fun release() {
        synchronized(this@CloudBindingViewModel) {
            controlService?.unRegisterServiceListener(this@CloudBindingViewModel)
            // Unbinding is skipped when bindService() never ran. unbindService throws
            // IllegalArgumentException for a connection it does not hold.
            if (bound) {
                bound = false
                getApplication<Application>().unbindService(serviceConnection)
            }
        }
    }

    /** The ROM must be built after this timestamp (ms). */
    fun checkROMAvailable(): Boolean {
        // The comparison is strict, so a build stamped exactly at the threshold is rejected.
        return Build.TIME > 1726156800000L
    }

    fun bindService() {
        val serviceIntent = Intent(getApplication<Application>(), MediaControlService::class.java)
        // bound is set before the call, so release() unbinds even if onServiceConnected never
        // fires.
        bound = true
        getApplication<Application>().bindService(
            serviceIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * An already connected service gets STATUS_WEB_CONNECT_NORMAL posted at once; otherwise
     * connectServer() is called, and onConnect posts that status when it runs. With no service
     * held, the error tip is posted.
     */
    fun connect() {
        synchronized(this@CloudBindingViewModel) {
            controlService?.apply {
                if (isConnectServer()) {
                    coreConnect.postValue(STATUS_WEB_CONNECT_NORMAL)
                } else {
                    connectServer()
                }
            } ?: localServiceExceptionTips()
        }
    }

    fun register(entity: RegisterEntity) {
        synchronized(this) {
            controlService?.register(entity) ?: localServiceExceptionTips()
        }
    }

    private fun localServiceExceptionTips() {
        Log.e(TAG, "MediaControlService can't linker-connect")
        // The format receives the product name and the build time; for example, a Build.TIME of
        // 12,345 ms is inserted as 12.
        val formatTip = getApplication<Application>().getString(R.string.check_service_connect)
        // Build time goes in as seconds.
        val str = String.format(formatTip, Build.PRODUCT, Build.TIME / 1000)
        errorInfo.postValue(str)
    }

    override fun onConnect() {
        Log.i(TAG, "start register")
        coreConnect.postValue(STATUS_WEB_CONNECT_NORMAL)
    }

    /**
     * Code 0 advances coreConnect to STATUS_WEB_REGISTER_NORMAL. Any other code leaves coreConnect
     * unchanged and posts the service's message to errorInfo.
     */
    override fun onRegister(code: Int, msg: String) {
        if (code == 0) {
            coreConnect.postValue(STATUS_WEB_REGISTER_NORMAL)
        } else {
            errorInfo.postValue(msg)
        }
    }

    override fun onError(code: Int) {

    }
}
