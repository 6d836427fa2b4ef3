/*
 * Runs the main control screen: it binds a service through its view model on creation, then, while
 * resumed, polls the view model every two seconds for expiration, stream, monitor and web-server
 * state, and renders the LiveData the view model publishes in reply. The observers map status
 * codes, versions, stream info, the LAN address and update file paths onto text, visibility,
 * toasts, dialogs and navigation. At most one AlertDialog is held in the dialog field, because
 * every dialog and navigation path dismisses the current one first. Leaving the page happens only
 * through navigation or the close dialog, since back presses are swallowed.
 */
package com.garnenex.camerasetting.page

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.garnenex.camerasetting.R
import com.garnenex.camerasetting.databinding.ActivityCloudControllerBinding
import com.garnenex.camerasetting.repo.DataRepo
import com.garnenex.camerasetting.utils.TimestampUtils
import dagger.hilt.android.AndroidEntryPoint
import java.io.File

@AndroidEntryPoint
class CloudControllerActivity : BaseActivity() {

    private lateinit var bind: ActivityCloudControllerBinding
    private val viewModel: CloudControllerViewModel by viewModels()
    /**
     * True only between onResume and onPause. updateTask checks it before doing anything, so a run
     * that starts after a pause does nothing.
     */
    @Volatile
    private var updateViewEnable = false
    /**
     * Bound to the main looper, so each updateTask run may touch views directly. onPause removes
     * every runnable it still holds.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The dialog now on screen, or null. showDialog and dismissDialog keep at most one open.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with viewModel.release() in onDestroy.
        viewModel.bindService()
    }

    override fun onResume() {
        super.onResume()
        // Must be set before updateTask runs, or it returns at once and no polling starts.
        updateViewEnable = true
        updateTask()
        // Runs on every resume. A result comes back through the updateApp observer, which opens
        // the update dialog.
        viewModel.fetchAppVersion()
    }

    override fun onPause() {
        super.onPause()
        updateViewEnable = false
        // A null token removes all pending callbacks and messages, which ends the two-second
        // polling chain.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
    }

    override fun initViewBinding() {
        bind = ActivityCloudControllerBinding.inflate(layoutInflater)
        setContentView(bind.root)
        // Left as the layout's default text when no license is stored.
        DataRepo.liveLicense?.let {
            bind.licenseId.text = it
        }
        // Shows the waiting text until the lanIp observer delivers an address or an error.
        val deviceLinkTips = getString(R.string.device_link_wait)
        bind.deviceLinkStatusText.text = String.format(getString(R.string.device_link_service),
            deviceLinkTips
        )
        Log.i(TAG, "Time : ${Build.TIME}")
        // The settings button is shown and wired only when the build time exceeds this fixed
        // threshold. Otherwise it keeps the layout's visibility.
        if (Build.TIME > 1737129600000L) {
            bind.settingsBtn.visibility = View.VISIBLE
            bind.settingsBtn.setOnClickListener {
                gotoSettingsPage()
            }
        }
    }

    override fun observeViewModel() {
        // A connect error or a disconnect marks the link as failed. -3, -4 and -6 open a dialog,
        // -5 shows a toast and -7 leaves for the expire page. Any other code is ignored.
        viewModel.errorCode.observe(this) {
            when (it) {
                CloudControllerViewModel.STATUS_ERROR_CONNECT, CloudControllerViewModel.STATUS_DISCONNECT -> {
                    updateConnectLink(false)
                }
                -3 -> {
                    val error = getString(R.string.stream_tips)
                    showCustomDialog(error)
                }
                -5 -> {
                    Toast.makeText(this, getString(R.string.cover_url_error), Toast.LENGTH_SHORT).show()
                }
                -4 -> {
                    val error = getString(R.string.stream_url_error)
                    // The message is formatted with the view model's current ipAddress.
                    showCustomDialog(String.format(error, viewModel.ipAddress))
                }
                -6 -> {
                    val error = getString(R.string.login_error_info)
                    showCustomDialog(error)
                }
                -7 -> {
                    gotoPage(GOTO_EXPIRE_PAGE)
                }
            }
        }
        viewModel.viewServiceVersion.observe(this) {
            // An empty or null version is shown as the error text instead of a blank.
            if (TextUtils.isEmpty(it)) {
                val version = getString(R.string.has_error)
                bind.serviceStatusText.text = String.format(getString(R.string.virtual_camera_service), version)
            } else {
                bind.serviceStatusText.text = String.format(getString(R.string.virtual_camera_service), it)
            }
        }
        viewModel.viewExpireTime.observe(this) {
            // -1 leaves the expiration tip exactly as it was. Any other value is formatted as a
            // date and compared with now.
            if (it != null && it == -1L) {
                //do nothing
            } else {
                val expireTime = TimestampUtils.timestampToDateTime(it)
                val diffDays = TimestampUtils.daysBetweenNow(it)
                // For example, 3 days left shows the tip with the date and 3, while 8 days left
                // hides it.
                if (diffDays <= 7L) {
                    bind.tipsExpiration.visibility = View.VISIBLE
                    val expireContent = getString(R.string.expire_time)
                    bind.tipsExpiration.text = String.format(expireContent, expireTime, diffDays)
                } else {
                    bind.tipsExpiration.visibility = View.GONE
                }
            }
        }
        viewModel.viewPlayerStatus.observe(this) {
            // -1 means error and 1 means playing. Any other value counts as not playing. Every
            // value except 1 disables the button and clears the cover area through isPlay = false.
            if (it == -1) {
                bind.playerStatusBtn.isEnabled = false
                val version = getString(R.string.has_error)
                bind.playerStatusText.text = String.format(getString(R.string.player_service), version)
                updateCoverPage("", "", "", 0 , 0,false)
            } else if (it == 1) {
                bind.playerStatusBtn.isEnabled = true
                val status = getString(R.string.playing)
                bind.playerStatusText.text = String.format(getString(R.string.player_service), status)
            } else {
                bind.playerStatusBtn.isEnabled = false
                val status = getString(R.string.un_play)
                bind.playerStatusText.text = String.format(getString(R.string.player_service), status)
                updateCoverPage("", "", "", 0, 0, false)
            }
        }
        viewModel.viewStream.observe(this) { streamInfo ->
            updateCoverPage(streamInfo.taskName, streamInfo.videoName, streamInfo.coverUrl, streamInfo.taskTime, streamInfo.lastTaskEndTime, streamInfo.isPlay)
        }
        viewModel.lanIp.observe(this) {
            if (TextUtils.isEmpty(it)) {
                val deviceLinkTips = getString(R.string.device_link_wait)
                bind.deviceLinkStatusText.text = String.format(getString(R.string.device_link_service),
                    deviceLinkTips
                )
            } else if (it.contains("error")) {
                val value = String.format(getString(R.string.device_link_error), it)
                bind.deviceLinkStatusText.text = String.format(getString(R.string.device_link_service),
                    value
                )
            } else {
                // A normal address goes straight into the service template.
                val deviceLinkTips = String.format(getString(R.string.device_link_service), it)
                bind.deviceLinkStatusText.text = deviceLinkTips
            }
        }
        viewModel.updateApp.observe(this) {
            showUpdateDialog(it)
        }
    }

    /**
     * Dispatches the callback types passed to showCloseDialog. Unknown types do nothing.
     */
    private fun gotoPage(type : Int) {
        when (type) {
            GOTO_EXPIRE_PAGE -> gotoExpirePage()
            GOTO_BINDING_PAGE -> gotoBindingPage()
            CLOSE_CURRENT_PAGE -> closeCurrentPage()
        }
    }

    private fun gotoExpirePage() {
        dismissDialog()
        Log.i(TAG, "gotoExpirePage")
        val intent = Intent(this, CloudExpireActivity::class.java)
        startActivity(intent)
        // Finishing after startActivity keeps this page out of the back stack. The settings page
        // below does not finish, so it returns here.
        closeCurrentPage()
    }

    private fun gotoBindingPage() {
        dismissDialog()
        Log.i(TAG, "gotoBindingPage")
        val intent = Intent(this, CloudBindingActivity::class.java)
        startActivity(intent)
        closeCurrentPage()
    }

    private fun gotoSettingsPage() {
        dismissDialog()
        Log.i(TAG, "gotoSettingsPage")
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    private fun closeCurrentPage() {
        // The dialog is dismissed before finish so no window is left attached to a finished
        // activity.
        dismissDialog()
        finish()
    }

    //定时轮询查询
    private fun updateTask() {
        // Polling stops once onPause clears this flag and drops the pending run, so onResume
        // starts the only chain.
        if (!updateViewEnable) {
            return
        }
        // A negative service status shows a non-cancelable warning and returns without reposting,
        // so polling stops until the next resume. Its button closes the page.
        if (viewModel.serviceStatus < 0) {
            val warnTips = getString(R.string.warning_tips)
            val warnContent = getString(R.string.core_service_error_reboot)
            // Build.TIME is in milliseconds, and dividing by 1000 gives seconds for the message.
            val buildContent = String.format(warnContent, Build.MANUFACTURER, Build.PRODUCT, Build.TIME/1000)
            showCloseDialog(warnTips, buildContent, CLOSE_CURRENT_PAGE)
            return
        }
        // Each tick asks the view model to refresh these states. Their results come back through
        // the LiveData observers.
        viewModel.checkExpirationTime()
        viewModel.checkStreamInfo()
        viewModel.checkMonitor()
        // The link icon follows the web-server check on every tick, as well as errorCode events.
        updateConnectLink(viewModel.checkWebServerConnect())
        // The next run is scheduled 2000 ms after this one finishes its checks, so runs do not
        // overlap.
        handler.postDelayed({
            updateTask()
        }, DELAY_TIME)
    }

    /**
     * The empty body means the back button never leaves this page.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        //disable back press
    }

    private fun updateConnectLink(isLink: Boolean) {
        if (isLink) {
            bind.linkIcon.setImageResource(R.mipmap.link_suc_icon)
            bind.linkStatusText.text = getString(R.string.link_success)
        } else {
            bind.linkIcon.setImageResource(R.mipmap.icon_error)
            bind.linkStatusText.text = getString(R.string.relink_server)
        }
    }

    /**
     * Fills the play-task card from one stream snapshot. Not playing shows the empty tip instead.
     */
    private fun updateCoverPage(taskName: String, videoName: String, coverUrl: String, taskTime: Long, lastTaskEndTime: Long, isPlay: Boolean) {
        // The early return leaves the old card text in place but hidden.
        if (!isPlay) {
            bind.noneTips.visibility = View.VISIBLE
            bind.contentView.visibility = View.GONE
            return
        }
        val taskNameTips = getString(R.string.play_task_name)
        bind.playTaskName.text = String.format(taskNameTips, taskName)
        val taskContent = getString(R.string.play_task_content)
        bind.playTaskContent.text = String.format(taskContent, videoName)
        // A zero or negative timestamp hides its row rather than showing a bogus date.
        if (taskTime > 0) {
            val timeContent = getString(R.string.play_task_time)
            bind.playTaskTime.text = String.format(timeContent, TimestampUtils.timestampToDateTime(taskTime))
            bind.playTaskTime.visibility = View.VISIBLE
        } else {
            bind.playTaskTime.visibility = View.GONE
        }
        if (lastTaskEndTime > 0) {
            val timeContent = getString(R.string.last_play_end_task_time)
            bind.lastPlayEndTaskTime.text = String.format(timeContent, TimestampUtils.timestampToDateTime(lastTaskEndTime))
            bind.lastPlayEndTaskTime.visibility = View.VISIBLE
        } else {
            bind.lastPlayEndTaskTime.visibility = View.GONE
        }
        if (coverUrl.isEmpty()) {
            bind.playIcon.setImageResource(R.mipmap.none_icon)
        } else {
            // Glide ties the load to this activity's lifecycle and gives up after 2000 ms.
            Glide.with(this)
                .load(coverUrl)
                .timeout(2000)
                .fitCenter()
                .into(bind.playIcon)
        }
        bind.noneTips.visibility = View.GONE
        bind.contentView.visibility = View.VISIBLE
    }

    /**
     * This dialog is kept in the dialog field like the others, so a new one replaces it and
     * leaving the page dismisses it.
     */
    private fun showCustomDialog(msg : String) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_custom_layout, null)
        val dialogMessage = dialogView.findViewById<TextView>(R.id.dialog_msg)
        dialogMessage.text = msg
        builder.setView(dialogView)
        showDialog(builder)
    }

    /**
     * Not cancelable, so only its button dismisses it, and that button routes through gotoPage
     * with the given callback type.
     */
    private fun showCloseDialog(title : String, msg : String, callBackType: Int) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_close_layout, null)
        val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_title)
        dialogTitle.text = title
        val dialogMessage = dialogView.findViewById<TextView>(R.id.dialog_message)
        dialogMessage.text = msg
        val dialogButton = dialogView.findViewById<Button>(R.id.dialog_close_btn)
        dialogButton.setOnClickListener {
            gotoPage(callBackType)
        }
        builder.setView(dialogView)
        builder.setCancelable(false)
        showDialog(builder)
    }

    /**
     * The button does not close the dialog, so a user can tap again, for example after granting
     * install permission.
     */
    private fun showUpdateDialog(updateApk : String) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_close_layout, null)
        val dialogTitle = dialogView.findViewById<TextView>(R.id.dialog_title)
        dialogTitle.setText(R.string.update_tips)
        val dialogMessage = dialogView.findViewById<TextView>(R.id.dialog_message)
        dialogMessage.text = getString(R.string.update_desc)
        val dialogButton = dialogView.findViewById<Button>(R.id.dialog_close_btn)
        dialogButton.setOnClickListener {
            val apkFile = File(updateApk)
            installApk(this, apkFile)
        }
        builder.setView(dialogView)
        builder.setCancelable(false)
        showDialog(builder)
    }

    /**
     * Dismissing first keeps a single dialog. The transparent window background lets the inflated
     * layout's own shape show.
     */
    private fun showDialog(builder : AlertDialog.Builder) {
        dismissDialog()
        dialog = builder.create()
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog?.show()
    }

    private fun dismissDialog() {
        // The field is cleared even when the dialog was already hidden.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * Launches the system installer for the given APK, or sends the user to the permission screen
     * first.
     */
    private fun installApk(context: Context, apkFile: File) {
        // 检查是否已授予安装未知应用权限
        if (!context.packageManager.canRequestPackageInstalls()) {
            // 引导用户授予权限
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            // A package: URI opens the unknown-sources setting for this app only.
            intent.data = Uri.parse("package:${context.packageName}")
            context.startActivity(intent)
            // Nothing is installed on this path. The user must tap the update button again after
            // granting.
            return
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Lets the installer read the FileProvider content URI without storage access.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // 生成安装包的Uri
        val apkUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            apkFile
        )

        // 设置Uri与安装包的MIME类型
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")

        // 启动安装Activity
        context.startActivity(intent)
    }

    /**
     * DELAY_TIME is the polling period in milliseconds. The GOTO and CLOSE values are the callback
     * types that gotoPage accepts.
     */
    companion object {
        private const val GOTO_EXPIRE_PAGE = 0
        private const val GOTO_BINDING_PAGE = 1
        private const val CLOSE_CURRENT_PAGE = 2
        private const val TAG = "CloudControllerActivity"
        private const val DELAY_TIME = 2000L
    }
}
