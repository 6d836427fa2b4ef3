/*
 * Binds to MediaControlService and turns its state and listener callbacks into LiveData for a
 * controller screen. Once connected, the ViewModel registers itself as the service's listener,
 * sends a login report and reads the firmware version and player mode. A successful onLogin then
 * checks expiry and queries the streamer, and later callbacks post stream info, LAN IP, error
 * codes and update file paths. Separately, fetchAppVersion() queries an update endpoint with
 * OkHttp, parses the reply with Moshi and hands the newest entry to the service. release() must
 * follow bindService() to drop the listener and the binding.
 */
package com.garnenex.camerasetting.page

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.garnenex.camerasetting.BuildConfig
import com.garnenex.camerasetting.base.BaseViewModel
import com.garnenex.camerasetting.entities.AppResponseEntity
import com.garnenex.camerasetting.entities.ReportEntity
import com.garnenex.camerasetting.repo.DataRepo
import com.garnenex.camerasetting.service.MediaControlService
import com.garnenex.camerasetting.service.StreamInfo
import com.garnenex.camerasetting.utils.IPUtils
import com.squareup.moshi.Moshi
import java.io.IOException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@HiltViewModel
class CloudControllerViewModel @Inject constructor(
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

        private const val TAG = "CloudControllerViewModel"

        const val UPDATE_SCHEME = "https"
        const val UPDATE_HOST = "updates.example"
        const val UPDATE_SEGMENT = "open/app/version"
        const val UPDATE_PARAM_APPCODE = "appCode"
        const val UPDATE_PARAM_APPCODE_VALUE = "YOUR_APP_CODE"
        const val UPDATE_PARAM_VERNUMBER = "verNumber"
    }

    private var controlService: MediaControlService? = null

    /** The binding is held from bindService() to release(), connected or not. */
    private var bound = false

    /**
     * Only the connection callback assigns this, to STATUS_NORMAL or STATUS_ERROR_CONNECT; nothing
     * in this class sets STATUS_DISCONNECT.
     */
    var serviceStatus = STATUS_INITIAL

    val viewExpireTime = MutableLiveData<Long>()
    val viewServiceVersion = MutableLiveData<String>()
    val viewPlayerStatus = MutableLiveData<Int>()
    val viewStream = MutableLiveData<StreamInfo>()
    val errorCode = MutableLiveData<Int>()
    val lanIp = MutableLiveData<String>()
    val updateApp = MutableLiveData<String>()

    private val client = OkHttpClient()
    /**
     * Written by login(), so it stays empty until login runs with an endpoint id.
     */
    var ipAddress: String = ""
    private var maskAddress: String = ""

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // This is set before the cast, and the status falls back to STATUS_ERROR_CONNECT when
            // getService() yields null.
            serviceStatus = STATUS_NORMAL
            val binder = service as MediaControlService.LocalBinder
            controlService = binder.getService()
            controlService?.apply {
                registerServiceListener(this@CloudControllerViewModel)
                // registerServiceListener runs before login(), so this ViewModel is already a
                // listener when the login request is sent.
                login()
                checkMonitor()
            } ?: run {
                serviceStatus = STATUS_ERROR_CONNECT
            }
        }

        // serviceStatus is left unchanged here. The binding stays, so release() still unbinds.
        override fun onServiceDisconnected(name: ComponentName?) {
            controlService?.unRegisterServiceListener(this@CloudControllerViewModel)
            controlService = null
        }
    }

    fun bindService() {
        val serviceIntent = Intent(getApplication<Application>(), MediaControlService::class.java)
        bound = true
        getApplication<Application>().bindService(
            serviceIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * The listener is removed first. bound is cleared before unbindService, so repeated calls
     * unbind only once.
     */
    fun release() {
        controlService?.unRegisterServiceListener(this)
        if (bound) {
            bound = false
            getApplication<Application>().unbindService(serviceConnection)
        }
    }

    /**
     * Nothing is sent without DataRepo.endpointId, and a missing id or a missing service posts -6.
     * The report carries the endpoint id, the OS release, the app version name and a two-item list
     * with the IP first and the subnet mask second.
     */
    private fun login() {
        DataRepo.endpointId?.apply {
            ipAddress = IPUtils.getIpAddress(getApplication<Application>())
            maskAddress = IPUtils.getSubnetMask()
            val addresses = ArrayList<String>()
            addresses.add(ipAddress)
            addresses.add(maskAddress)
            Log.d(TAG, "ip $ipAddress, mask $maskAddress")
            val entity = ReportEntity(
                this,
                "Android ${Build.VERSION.RELEASE}",
                BuildConfig.VERSION_NAME,
                addresses
            )
            controlService?.login(entity) ?: errorCode.postValue(-6)
        } ?: errorCode.postValue(-6)
    }

    /**
     * With no service, an empty version and player status -1 are posted, so observers still get a
     * value.
     */
    fun checkMonitor() {
        controlService?.apply {
            viewServiceVersion.postValue(getFirmwareVersion())
            viewPlayerStatus.postValue(getPlayerMode())
        } ?: run {
            viewServiceVersion.postValue("")
            viewPlayerStatus.postValue(-1)
        }
    }

    fun debugPlay() {
        controlService?.debugPlay()
    }

    fun debugStop() {
        controlService?.apply {
            debugStop()
            viewPlayerStatus.postValue(0)
        }
    }

    /**
     * Posts -7 when the current time is strictly past the expiration time or the service reports
     * itself disabled, and posts the expiration time otherwise. For an expiration of 1000, a
     * current time of 1001 gives -7, while 1000 exactly posts 1000. With no service, nothing is
     * posted.
     */
    fun checkExpirationTime() {
        controlService?.apply {
            val expirationTime = getExpirationTime()
            val currentTime = System.currentTimeMillis()
            if (currentTime > expirationTime || !getServiceEnable()) {
                Log.e(TAG, "current time $currentTime, expire time $expirationTime")
                errorCode.postValue(-7)
            } else {
                viewExpireTime.postValue(expirationTime)
            }
        }
    }

    fun checkStreamInfo() {
        controlService?.apply {
            viewStream.postValue(getCurrentStreamInfo())
            // The link status query runs on a new thread and posts its result from there, which
            // postValue allows.
            Thread {
                lanIp.postValue(queryDeviceLinkStatus())
            }.start()
        } ?: viewStream.postValue(StreamInfo())
    }

    /**
     * Returns true when the service already has a server connection or when no service is held;
     * otherwise it calls connectServer() and returns false.
     */
    fun checkWebServerConnect(): Boolean {
        controlService?.let {
            if (it.isConnectServer()) {
                return true
            } else {
                it.connectServer()
            }
        } ?: return true
        return false
    }

    /**
     * A code of 0 checks expiry first and then asks the service for the streamer; any other code
     * posts -6.
     */
    override fun onLogin(code: Int, time: Long) {
        if (code == 0) {
            checkExpirationTime()
            controlService?.queryStreamer()
        } else {
            errorCode.postValue(-6)
        }
    }

    override fun onError(code: Int) {
        errorCode.postValue(code)
    }

    /**
     * An empty stream URL posts -4, and a present URL with an empty cover URL posts -5. The info
     * still goes to viewStream in every case.
     */
    override fun onStreamOn(info: StreamInfo) {
        if (TextUtils.isEmpty(info.streamUrl)) {
            errorCode.postValue(-4)
        } else if (TextUtils.isEmpty(info.coverUrl)) {
            errorCode.postValue(-5)
        }
        viewStream.postValue(info)
    }

    override fun onStreamOff() {
        viewStream.postValue(StreamInfo())
    }

    override fun onLanIp(ip: String) {
        lanIp.postValue(ip)
    }

    override fun onUpdateApp(file: String) {
        Log.i(TAG, "start install app $file")
        updateApp.postValue(file)
    }

    fun fetchAppVersion() {
        val url = HttpUrl.Builder()
            .scheme(UPDATE_SCHEME)
            .host(UPDATE_HOST)
            .addPathSegments(UPDATE_SEGMENT)
            .addQueryParameter(UPDATE_PARAM_APPCODE, UPDATE_PARAM_APPCODE_VALUE)
            .addQueryParameter(UPDATE_PARAM_VERNUMBER, BuildConfig.VERSION_CODE.toString())
            .build()
        val request = Request.Builder().url(url)
            .get()
            .build()
        // OkHttp runs these callbacks on its own threads. A network failure only prints the stack
        // trace and posts nothing.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // A successful body is read fully as a string, and the return value of
                // parseAppInfo is ignored. An unsuccessful response is closed without parsing.
                if (response.isSuccessful) {
                    response.body?.apply {
                        val info = string()
                        Log.i(TAG, "app update info : $info")
                        parseAppInfo(info)
                    }
                } else {
                    Log.e(TAG, "app update request failed with code: ${response.code}")
                    response.close()
                }
            }
        })
    }

    @Throws(IOException::class)
    private fun parseAppInfo(info: String): Int {
        val moshi = Moshi.Builder().build()
        val adapter = moshi.adapter(AppResponseEntity::class.java)
        val response = adapter.fromJson(info) ?: return -1
        response.errorCode?.toInt()?.let {
            if (it != 0) {
                Log.e(TAG, "App Info Response error $it, msg ${response.errorMessage}")
                return -1
            }
        } ?: return -1
        // For verNumbers 3, 7 and 5, the sorted order is 7, 5, 3, and the entry with 7 is handed
        // to the service.
        response.appInfoList?.let {
            if (it.isEmpty()) {
                return -1
            }
            // The highest verNumber comes first and is passed to updateApp.
            val sortedList = it.sortedByDescending { it.verNumber }
            Log.i(TAG, "get app info : ${sortedList[0].verNumber}")
            controlService?.updateApp(sortedList[0])
        }
        return 0
    }
}
