/*
 * Runs as a bound Android service that keeps a secure websocket to a relay server through
 * WebServiceImpl, drives the shared Streamer player, and forwards server events to weakly held
 * IServiceListener callbacks. onCreate initialises the Streamer, connects, takes a first status
 * snapshot and starts a one-second polling loop on the main handler; while nothing is playing,
 * that loop asks the server for streams. Server events arrive through the IWebServiceListener
 * overrides. Stream and LAN address checks run on new threads, and a lock with a busy flag lets
 * only one check of each kind run at a time. App updates are fetched with DownloadManager into the
 * external cache, after checking for an existing file with a matching MD5.
 */
package com.garnenex.camerasetting.service

import android.app.DownloadManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.app.ServiceCompat

import com.garnenex.camerasetting.BuildConfig
import com.garnenex.camerasetting.R
import com.garnenex.camerasetting.domain.IWebServiceListener
import com.garnenex.camerasetting.domain.WebServiceImpl
import com.garnenex.camerasetting.entities.AppInfoEntity
import com.garnenex.camerasetting.entities.ExpirationTimeEntity
import com.garnenex.camerasetting.entities.LanIPEntity
import com.garnenex.camerasetting.entities.RegisterEntity
import com.garnenex.camerasetting.entities.ReportEntity
import com.garnenex.camerasetting.entities.StreamInfoEntity
import com.garnenex.camerasetting.entities.VerifyEntity
import com.garnenex.camerasetting.repo.DataRepo
import com.garnenex.camerasetting.utils.FileUtils
import com.garnenex.camerasetting.utils.UrlCheckUtils
import com.garnenex.streamer.Streamer

import dagger.hilt.android.AndroidEntryPoint

import java.io.File
import java.lang.ref.WeakReference
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

import javax.net.ssl.SSLSocketFactory

import kotlin.system.exitProcess

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Marked as a Hilt Android entry point; the class serves same-process clients through LocalBinder
 * and receives websocket events as the IWebServiceListener.
 */
@AndroidEntryPoint
class MediaControlService : Service(), IWebServiceListener {
    companion object {
        private val TAG = MediaControlService::class.java.simpleName
        /**
         * Only streams of exactly 1920x1080 or 1080x1920 pass checkVideoInfo.
         */
        private const val DEFAULT_HEIGHT = 1080
        private const val DEFAULT_WIDTH = 1920
        /**
         * Used both as the polling interval in updateTask and as the delay before the player stops
         * in onStreamOff.
         */
        private const val DELAY_TIME: Long = 1000L
    }

    /**
     * Replaced on every connectServer call and null until the coroutine started in onCreate
     * reaches it, so earlier calls through ?. do nothing.
     */
    private var useCase: WebServiceImpl? = null
    /**
     * Guards the check-and-set of hasStreamCheck and hasIpCheck, so that two events arriving
     * together cannot both start a worker thread.
     */
    private val lock = Object()

    /**
     * Cleared in onDestroy so that updateTask stops rescheduling itself.
     */
    @Volatile private var updateEnable = true
    private val handler = Handler(Looper.getMainLooper())
    /**
     * References are weak, so a listener that is never unregistered can still be collected;
     * cleared entries stay in the list and are skipped by it.get()?. The copy-on-write list lets
     * callbacks iterate while other threads add or remove entries.
     */
    private val listeners = CopyOnWriteArrayList<WeakReference<IServiceListener>>()
    @Volatile private var serviceEnable = true
    @Volatile private var streamInfo = StreamInfo()
    @Volatile private var curMediaPath = ""
    /**
     * Mirrors Streamer.playerStatus and is -1 until the first sync; per startPlayer, 1 means
     * playing and 0 means stopped.
     */
    @Volatile private var curPlayMode = -1
    /**
     * -1 until a successful login or an expire event sets it.
     */
    @Volatile private var idExpirationTime = -1L
    @Volatile private var curLanHttpPort = 0
    @Volatile private var curLanIp = ""
    @Volatile private var hasStreamCheck = false
    @Volatile private var hasIpCheck = false
    /**
     * Set when the socket reports a close error; onConnect consumes it to replay the last login.
     */
    @Volatile private var reconnect = false
    /**
     * Time of the last transition out of the playing state, copied into each new StreamInfo.
     */
    @Volatile private var lastStreamEndTime = 0L
    @Volatile private var lastReportEntity: ReportEntity? = null
    /**
     * These three fields are overwritten each time an update download is enqueued.
     */
    private var downloadMD5 = ""
    private var downloadName = ""
    private var downloadId: Long = 0L

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "MediaControlService onCreate")
        // Runs off the main thread. Streamer must be initialised before syncStreamStatus reads it,
        // and updateTask posts to the main handler, so the polling loop itself runs on the main
        // thread.
        GlobalScope.launch {
            Streamer.getInstance().init(applicationContext)
            connectServer()
            syncStreamStatus()
            updateTask()
        }
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.i(TAG, "MediaControlService onStartCommand")
        // Each start command promotes the service to the foreground; START_NOT_STICKY keeps the
        // system from recreating it after a kill.
        startAsForegroundService()
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.i(TAG, "MediaControlService onTaskRemoved")
        // Removing the app's task stops the service, which leads to onDestroy.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "MediaControlService onDestroy")
        // Polling is stopped and resources are released before exitProcess ends the whole app
        // process; nothing after that call runs.
        updateEnable = false
        Streamer.getInstance().release()
        useCase?.release()
        exitProcess(0)
    }

    override fun onBind(intent: Intent): IBinder {
        Log.d(TAG, "MediaControlService onBind")
        // A new binder is created on every bind; same-process clients call getService on it to
        // reach this instance directly.
        return LocalBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.d(TAG, "MediaControlService onUnbind")
        return super.onUnbind(intent)
    }

    inner class LocalBinder : Binder() {
        fun getService(): MediaControlService {
            return this@MediaControlService
        }
    }

    /**
     * 连接服务器
     */
    @Synchronized
    fun connectServer() {
        // The previous client is released first so that only one socket stays open. The listener
        // and socket factory are set on the new client before connect is called.
        useCase?.release()
        useCase = WebServiceImpl(URI("wss://relay.example/ws"))
        useCase?.registerServiceListener(this)

        val socketFactory = SSLSocketFactory.getDefault()
        useCase?.setSocketFactory(socketFactory)
        useCase?.connect()
    }

    @Synchronized
    fun isConnectServer(): Boolean {
        // Returns false while no client exists yet.
        return useCase?.isOpen ?: false
    }

    /**
     * 注册服务
     * @param entity 注册实体类
     */
    @Synchronized
    fun register(entity: RegisterEntity) {
        useCase?.register(entity)
    }

    /**
     * 上报服务
     * @param entity 上报实体类
     */
    @Synchronized
    fun login(entity: ReportEntity) {
        // Kept so that onConnect can log in again after a closed connection.
        lastReportEntity = entity
        useCase?.login(entity)
    }

    @Synchronized
    fun queryStreamer() {
        useCase?.queryStreamer()
    }

    /**
     * 注册服务监听
     * @param listener 监听器
     */
    fun registerServiceListener(listener: IServiceListener?) {
        // A null listener is ignored. Adding the same listener twice makes it receive every
        // callback twice.
        listener?.let {
            listeners.add(WeakReference(it))
        }
    }

    /**
     * 取消注册服务监听
     * @param listener 监听器
     */
    fun unRegisterServiceListener(listener: IServiceListener?) {
        listener?.let {
            // Removing from a copy-on-write list while iterating its snapshot is allowed. Every
            // entry that points at the listener is removed, but cleared references are left in
            // place.
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.get() == listener) {
                    listeners.remove(next)
                }
            }
        }
    }

    /**
     * For debug
     */
    fun debugPlay() {
        startPlayer("/data/local/tmp/video_20240221_140837.mp4")
    }

    /**
     * For debug
     */
    fun debugStop() {
        stopPlayer()
    }

    fun getExpirationTime(): Long {
        return idExpirationTime
    }

    fun getServiceEnable(): Boolean {
        return serviceEnable
    }

    /**
     * Returns the shared object itself; onStreamOn and onStreamOff replace it with new instances
     * rather than clearing it.
     */
    fun getCurrentStreamInfo(): StreamInfo {
        return streamInfo
    }

    fun getPlayerMode(): Int {
        return curPlayMode
    }

    fun getFirmwareVersion(): String {
        return Streamer.getInstance().firmwareVersion
    }

    fun getServiceConnectStatus(): Int {
        return Streamer.getInstance().connectStatus
    }

    fun queryDeviceLinkStatus(): String {
        if (hasIpCheck) {
            return curLanIp
        }
        if (!TextUtils.isEmpty(curLanIp) && !curLanIp.contains("error")) {
            if (!UrlCheckUtils.checkRtmpConnection(curLanIp, curLanHttpPort)) {
                curLanIp = ""
                useCase?.queryLanIp()
            }
        } else {
            useCase?.queryLanIp()
        }
        return curLanIp
    }

    fun updateApp(info: AppInfoEntity) {
        // only versions above this one are downloaded
        if (info.verNumber <= BuildConfig.VERSION_CODE) {
            return
        }

        // packageInfo is used as the file name and packageSig as the expected MD5. Null fields
        // become empty strings, which the download method rejects.
        downloadFileWithComprehensiveCheck(this, info.packageUrl?:"", info.packageInfo?:"", info.packageSig?:"")
    }

    //===================================================================
    // Private method
    //===================================================================
    private fun startPlayer(url: String) {
        // An empty URL is ignored.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // In mode 1, a different URL stops the current play and starts the new one, while the same
        // URL does nothing. In mode 0, play starts directly. Any other mode, including -1 before
        // the first sync, only logs.
        when (getPlayerMode()) {
            // playing
            1 -> {
                if (url != curMediaPath) {
                    stopPlayer()
                    Log.i(TAG, "playRtmpContent : Constants.PLAYER_STATUS_PLAY, $url")
                    Streamer.getInstance().play(url)
                }
            }

            // stopped
            0 -> {
                Log.i(TAG, "playRtmpContent : Constants.PLAYER_STATUS_STOP, $url")
                Streamer.getInstance().play(url)
            }

            else -> {
                Log.e(TAG, "player is error, playRtmpContent: $url")
            }
        }
    }

    private fun stopPlayer() {
        // Stop is only issued while the player is playing.
        if (getPlayerMode() == 1) {
            Streamer.getInstance().stop()
        }
    }

    private fun checkVideoInfo(stream: StreamInfoEntity): Boolean {
        // Example: 1080x1920 returns true, while 1280x720 sends error code -3 to every listener
        // and returns false.
        if ((stream.width.toInt() == DEFAULT_WIDTH
                    && stream.height.toInt() == DEFAULT_HEIGHT)
            || (stream.width.toInt() == DEFAULT_HEIGHT
                    && stream.height.toInt() == DEFAULT_WIDTH)
        ) {
            return true
        }
        listeners.forEach {
            it.get()?.onError(-3)
        }
        return false
    }

    //===================================================================
    // callback method
    //===================================================================
    override fun onConnect() {
        // Login is replayed only when a close was seen and a login was sent earlier. If no login
        // was ever sent, the reconnect flag stays set.
        lastReportEntity?.let {
            if (reconnect) {
                login(it)
                reconnect = false
            }
        }
        listeners.forEach {
            it.get()?.onConnect()
        }
    }

    override fun onRegister(type: Int, code: Int, msg: String?, data: VerifyEntity?) {
        if (code == 0 && data != null) {
            // The endpoint id and key are stored in a coroutine, so listeners may hear "success"
            // before the store finishes.
            GlobalScope.launch {
                Log.d(TAG, "store info ${data.endpointId}")
                DataRepo.setVerifyInfo(
                    this@MediaControlService,
                    data.endpointId,
                    data.key
                )
            }

            listeners.forEach {
                it.get()?.onRegister(code, "success")
            }
        } else {
            listeners.forEach {
                // Falls back to a fixed message when the server gives no text.
                msg?.let { text ->
                    it.get()?.onRegister(code, text)
                } ?: kotlin.run {
                    it.get()?.onRegister(code, "register error!")
                }

            }
        }
    }

    override fun onLogin(type: Int, code: Int, msg: String?, data: ExpirationTimeEntity?) {
        if (code == 0 && data != null) {
            // On failure, listeners receive 0 as the time and idExpirationTime keeps its old
            // value.
            idExpirationTime = data.expirationTime
            listeners.forEach {
                it.get()?.onLogin(code, data.expirationTime)
            }
        } else {
            listeners.forEach {
                it.get()?.onLogin(code, 0)
            }
        }
    }

    override fun onError(type: Int) {
        // Only a close error marks the next onConnect as a reconnect; no new connection is started
        // here.
        if (type == WebServiceImpl.ERROR_CLOSE) {
            reconnect = true
        }
        listeners.forEach {
            it.get()?.onError(type)
        }
    }

    override fun onPing() {
        // IGNORE
    }

    override fun onStreamOn(msg: StreamInfoEntity?) {
        synchronized(lock) {
            // Messages that arrive while a check is running, or with a null body or wrong size,
            // are dropped, not queued.
            if (!hasStreamCheck) {
                if (msg != null) {
                    if (checkVideoInfo(msg)) {
                        // The current task is in progress, ignoring all urls
                        hasStreamCheck = true
                        // URL probing is done on a new thread so that the caller's thread is not
                        // blocked.
                        Thread {
                            // streamInfo is reset before probing. If no stream URL is reachable,
                            // listeners receive this empty StreamInfo and nothing is played.
                            streamInfo = StreamInfo()
                            val availabilityRtmpUrl = UrlCheckUtils.getAvailabilityRtmpUrl(msg.streamUrlList)
                            if (availabilityRtmpUrl.isNotEmpty()) {
                                val availabilityVideoCoverUrl =
                                    UrlCheckUtils.getAvailabilityVideoCoverUrl(msg.thumbUrlList)
                                streamInfo.taskTime = System.currentTimeMillis()
                                streamInfo.lastTaskEndTime = lastStreamEndTime
                                streamInfo.taskName = msg.taskName
                                streamInfo.videoName = msg.videoName
                                streamInfo.coverUrl = availabilityVideoCoverUrl
                                streamInfo.streamUrl = availabilityRtmpUrl
                                streamInfo.isPlay = true
                                startPlayer(streamInfo.streamUrl)
                            }
                            listeners.forEach {
                                it.get()?.onStreamOn(streamInfo)
                            }
                            // The flag is cleared only at the end of the thread, which ends the
                            // single-check window.
                            hasStreamCheck = false
                        }.start()
                    }
                }
            }
        }
    }

    override fun onStreamOff() {
        // The player stop runs after DELAY_TIME on the main thread, while streamInfo and the
        // listeners are updated at once.
        handler.postDelayed(
            {
                stopPlayer()
            }, DELAY_TIME
        )
        streamInfo = StreamInfo()
        listeners.forEach {
            it.get()?.onStreamOff()
        }
    }

    override fun onExpire(time: Long) {
        idExpirationTime = time
    }

    override fun onEnable(enable: Boolean) {
        serviceEnable = enable
    }

    override fun onLanIp(data: LanIPEntity?) {
        synchronized(lock) {
            if (!hasIpCheck) {
                // The current task is in progress, ignoring all urls
                data?.let {
                    hasIpCheck = true
                    // Addresses are probed in order on a new thread, stopping at the first that
                    // connects. Example: ["", "a", "b"] with a failing and b working gives "b". If
                    // both fail, the result is "error : a/b". An empty list gives "".
                    Thread {
                        curLanHttpPort = data.httpPort
                        var validIps = ""
                        for (ip in data.lanIpList) {
                            if (TextUtils.isEmpty(ip)) continue
                            if (UrlCheckUtils.checkRtmpConnection(ip, data.httpPort)) {
                                // The connection was successful and no more IP addresses were tried
                                validIps = ip
                                break
                            } else {
                                validIps += if (validIps.contains("error")) {
                                    "/$ip"
                                } else {
                                    "error : $ip"
                                }
                            }
                        }
                        curLanIp = validIps
                        listeners.forEach {
                            it.get()?.onLanIp(validIps)
                        }
                        hasIpCheck = false
                    }.start()
                }
            }
        }
    }

    //===================================================================
    // private task
    //===================================================================
    private fun syncStreamStatus() {
        val status = Streamer.getInstance().playerStatus
        // The end time is recorded only on a transition from playing (1) to any other status.
        if (curPlayMode == 1 && curPlayMode != status) {
            lastStreamEndTime = System.currentTimeMillis()
        }
        curPlayMode = status
        curMediaPath = Streamer.getInstance().curPlayDataSource
    }

    private fun updateTask() {
        // Each tick schedules exactly one follow-up, so a single chain runs until onDestroy clears
        // updateEnable.
        if (!updateEnable) {
            return
        }
        handler.postDelayed(
            {
                syncStreamStatus()
                // The server is asked for streams only while the player is not playing, so new
                // streams are picked up when idle.
                if (getPlayerMode() != 1) {
                    useCase?.queryStreamer()
                }
                updateTask()
            }, DELAY_TIME
        )
    }

    //===================================================================
    // private Foreground
    //===================================================================

    /**
     * start foreground service
     */
    private fun startAsForegroundService() {
        // create the notification channel
        NotificationsHelper.createNotificationChannel(this)
        // promote service to foreground service
        ServiceCompat.startForeground(
            this,
            1,
            NotificationsHelper.buildNotification(this),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
        )
    }

    //===================================================================
    // UPDATE APP
    //===================================================================
    private fun downloadFileWithComprehensiveCheck(
        context: Context,
        url: String,
        fileName: String,
        md5: String
    ) {
        // URL, name and MD5 are all required.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(md5)) {
            Log.i(TAG, "app update info error")
            return
        }

        // Skips the download when a pending or running download has the same URL.
        if (isFileDownloading(context, url)) {
            Log.i(TAG, "app file is already being downloaded from URL: $url")
            return
        }
        // The external cache can be null when storage is unavailable, in which case nothing
        // happens.
        val downloadAddress = context.externalCacheDir ?: return
        val filePath = downloadAddress.absolutePath + File.separator + fileName + ".apk"
        Log.i(TAG, "update app file path : $filePath")
        val file = File(filePath)
        // The canonical path must stay inside the cache directory, so a name such as "../x" is
        // rejected.
        if (!file.canonicalPath.startsWith(downloadAddress.canonicalPath + File.separator)) {
            Log.i(TAG, "app update info error")
            return
        }
        // A file whose digest already matches is reported to listeners without downloading. A file
        // with a different digest is deleted before the new download.
        if (FileUtils.checkFileMd5(file, md5)) {
            Log.i(TAG, "app file already exists: $fileName")
            listeners.forEach {
                it.get()?.onUpdateApp(filePath)
            }
            return
        } else if (file.exists()) {
            Log.i(TAG, "app file delete: $fileName")
            file.delete()
        }
        val request = DownloadManager.Request(Uri.parse(url))
        request.apply {
            setTitle(getString(R.string.download_title).format(fileName))
            setDescription(getString(R.string.download_desc))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationUri(Uri.fromFile(file))
            // The download may use metered and roaming networks.
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
        }
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadMD5 = md5
        downloadName = fileName
        // enqueue returns the id that DownloadManager assigns to this request.
        downloadId = downloadManager.enqueue(request)
        Log.i(TAG, "app file start download file : $fileName")
    }

    fun isFileDownloading(context: Context, url: String): Boolean {
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query: DownloadManager.Query =
            DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING)
        val cursor = downloadManager.query(query)
        if (cursor.moveToFirst()) {
            do {
                val downloadUrl =
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
                // The stored URI is compared to the URL as an exact string, and the cursor is
                // closed on both return paths.
                if (downloadUrl == url) {
                    cursor.close()
                    return true
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return false
    }

}
