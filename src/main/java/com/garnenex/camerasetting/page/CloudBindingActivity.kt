/*
 * Gates entry to CloudControllerActivity by walking a fixed setup chain driven by the view model's
 * coreConnect status. If the view model's ROM check passes, onCreate requests media and
 * notification permissions. Once they are granted, it starts MediaControlService and binds to the
 * core service. The status then moves STATUS_NORMAL to web connect, STATUS_WEB_CONNECT_NORMAL to
 * register(), and STATUS_WEB_REGISTER_NORMAL to storing the license and leaving. Shared state is
 * recordLicense, the single tracked dialog and a main-looper handler used for the delayed steps.
 */
package com.garnenex.camerasetting.page

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.garnenex.camerasetting.BuildConfig
import com.garnenex.camerasetting.R
import com.garnenex.camerasetting.databinding.ActivityCloudBinding
import com.garnenex.camerasetting.entities.RegisterEntity
import com.garnenex.camerasetting.repo.DataRepo
import com.garnenex.camerasetting.service.MediaControlService
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class CloudBindingActivity : Hilt_CloudBindingActivity() {

    companion object {
        private const val TAG = "CloudBindingActivity"
    }

    private lateinit var bind: ActivityCloudBinding

    /**
     * License id sent to registration. It is filled from DataRepo.liveLicense at setup or from the
     * text field on each button click, and saved to DataRepo only after a successful register.
     */
    var recordLicense = ""

    /**
     * Holds at most one warning dialog. showDialog replaces it and dismissDialog clears it.
     */
    private var dialog: AlertDialog? = null

    private val viewModel: CloudBindingViewModel by viewModels()

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a failed check no permission or service step runs, so the page stays blocked behind a
        // non-cancelable dialog. Build.TIME is in milliseconds, so dividing by 1000 prints
        // seconds.
        if (viewModel.checkROMAvailable()) {
            requestStoragePermission()
        } else {
            val msg = String.format(
                getString(R.string.app_version_error_tips_more),
                Build.MANUFACTURER, Build.PRODUCT, Build.TIME / 1000
            )
            showWarnDialog(msg, false)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
        viewModel.release()
    }

    override fun initViewBinding() {
        bind = ActivityCloudBinding.inflate(layoutInflater)
        setContentView(bind.root)
        // Prefilling with the stored license lets register() later compare it against
        // recordLicense and skip the network call.
        DataRepo.liveLicense?.let {
            Log.d(TAG,"live licence is $it")
            recordLicense = it
            bind.editTextBtn.setText(recordLicense)
        }
        bind.bindServiceBtn.setOnClickListener {
            // Each click rereads the field. An empty value only shows a toast, while a non-empty
            // one reconnects and reaches register() through STATUS_WEB_CONNECT_NORMAL.
            val text = bind.editTextBtn.text ?: return@setOnClickListener
            recordLicense = text.toString()
            if (recordLicense.isEmpty()) {
                Log.e(TAG, "need edit licence id")
                Toast.makeText(
                    this@CloudBindingActivity,
                    getString(R.string.edit_license_text),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                viewModel.connect()
            }
        }
    }


    override fun observeViewModel() {
        // Any status outside the four handled values is only logged, leaving the UI as it is.
        val coreConnectObserver = Observer<Int?> {
            when (it) {
                CloudBindingViewModel.STATUS_NORMAL -> {
                    Log.i(TAG, "Start Connect Web Service")
                    dismissDialog()
                    connectWebService()
                }
                CloudBindingViewModel.STATUS_WEB_CONNECT_NORMAL -> {
                    register()
                }
                CloudBindingViewModel.STATUS_WEB_REGISTER_NORMAL -> {
                    // gotoControllerPage runs after setLicense returns inside the coroutine, so
                    // navigation follows the store step.
                    this@CloudBindingActivity.lifecycleScope.launch {
                        Log.d(TAG, "register success store info $recordLicense")
                        DataRepo.setLicense(this@CloudBindingActivity, recordLicense)
                        gotoControllerPage()
                    }
                }
                // A core service failure uses a non-cancelable dialog, so the user cannot dismiss
                // it and continue.
                CloudBindingViewModel.STATUS_ERROR_CONNECT -> {
                    val msg = String.format(
                        getString(R.string.core_service_error),
                        Build.MANUFACTURER, Build.PRODUCT, Build.TIME / 1000
                    )
                    showWarnDialog(msg, false)
                }
                else -> {
                    Log.e(TAG, "connect error : $it")
                }
            }
        }
        viewModel.coreConnect.observe(this, coreConnectObserver)

        // Null or empty messages are ignored. Others show as a cancelable dialog replacing any
        // current one.
        viewModel.errorInfo.observe(this) {
            if (TextUtils.isEmpty(it)) return@observe
            showWarnDialog(it, true)
        }
    }

    private fun connectWebService() {
        // With no history, or when launched with action "rebind_service", the user must press the
        // button. Otherwise it reconnects automatically after 500 ms and enables the button as
        // well.
        if (!DataRepo.hasHistoryData() || intent.action == "rebind_service") {
            bind.bindServiceBtn.isEnabled = true
            bind.bindServiceBtn.isClickable = true
            return
        }
        handler.postDelayed({
            viewModel.connect()
            bind.bindServiceBtn.isEnabled = true
            bind.bindServiceBtn.isClickable = true
        }, 500)
    }

    private fun register() {
        val liveId = DataRepo.liveLicense
        // Shortcut: if history exists and the stored id equals recordLicense, registration is
        // skipped and the controller page opens directly.
        if (liveId != null && DataRepo.hasHistoryData() && liveId == recordLicense) {
            Log.i(TAG, "Use History Id!")
            gotoControllerPage()
            return
        }
        // This is reached when the automatic connect ran without a stored license, leaving
        // recordLicense empty.
        if (recordLicense.isEmpty()) {
            Log.e(TAG, "Register Service License Is Null!")
            val msg = getString(R.string.edit_license_text)
            showWarnDialog(msg, true)
            return
        }


        // ANDROID_ID can be null, in which case a fixed fallback string is registered instead.
        val deviceId = getDeviceIdentifier(this) ?: "aabbccddeeffdd"
        Log.d(TAG, "deviceId : $deviceId")
        // The OS field reads like "Android 14", built from VERSION.RELEASE.
        val registerEntity = RegisterEntity(
            recordLicense,
            deviceId,
            2,
            "Android " + Build.VERSION.RELEASE,
            BuildConfig.VERSION_NAME,
            Build.BRAND,
            Build.DEVICE,
            Build.MANUFACTURER
        )
        viewModel.register(registerEntity)
    }

    private fun gotoControllerPage() {
        Log.i(TAG, "gotoControllerPage")
        startActivity(Intent(this, CloudControllerActivity::class.java))
        // Finishing removes this page from the back stack, so Back from the controller does not
        // return here.
        closeCurrentPage()
    }

    private fun closeCurrentPage() {
        dismissDialog()
        finish()
    }

    private fun requestStoragePermission() {
        // The launcher is registered during onCreate, before the activity is started, as the
        // result API requires. A single denied permission stops the chain with a toast.
        val requestPermission =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                if (result.containsValue(false)) {
                    Toast.makeText(this, getString(R.string.tips_store), Toast.LENGTH_LONG).show()
                } else {
                    Log.i(
                        TAG,
                        "manufacturer: ${Build.MANUFACTURER}" +
                                ", brand: ${Build.BRAND}" +
                                ", model: ${Build.MODEL}" +
                                ", device: ${Build.DEVICE}"
                    )
                    startForegroundService(
                        Intent(
                            applicationContext,
                            MediaControlService::class.java
                        )
                    )
                    // Binding runs 500 ms after the foreground start request, on the main thread.
                    handler.postDelayed({
                        viewModel.bindService()
                    }, 500)
                }
            }

        // From Android 13, media reads need READ_MEDIA_IMAGES and READ_MEDIA_VIDEO instead of
        // READ_EXTERNAL_STORAGE. POST_NOTIFICATIONS exists only from Android 13 and is reported
        // denied before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermission.launch(
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.POST_NOTIFICATIONS,
                )
            )
        } else requestPermission.launch(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
    }

    /**
     * cancel decides whether Back or an outside tap can dismiss the dialog.
     */
    private fun showWarnDialog(msg: String, cancel: Boolean) {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_custom_layout, null)
        val dialogMsg = dialogView.findViewById<TextView>(R.id.dialog_msg)
        dialogMsg.text = msg
        builder.setView(dialogView)
        builder.setCancelable(cancel)
        showDialog(builder)
    }

    private fun showDialog(builder: AlertDialog.Builder) {
        // Dismissing first keeps only one dialog showing and referenced.
        dismissDialog()
        dialog = builder.create()
        // The transparent window background lets the custom layout's own background show instead
        // of the default frame.
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        dialog?.show()
    }

    private fun dismissDialog() {
        // The reference is cleared even when the dialog was already hidden.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
    }


    /**
     * Returns Settings.Secure.ANDROID_ID for this device, or null when the provider has no value.
     */
    private fun getDeviceIdentifier(context: Context): String? {
        return Settings.Secure.getString(
            context.contentResolver, Settings.Secure.ANDROID_ID
        )
    }
}
