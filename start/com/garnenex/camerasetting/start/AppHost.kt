package com.garnenex.camerasetting.start

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnenex.camerasetting.service.MediaControlService
import com.garnenex.streamer.Streamer
import com.garnenex.stubs.RelayStandIn
import com.garnenex.stubs.UpdateServerStandIn
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * The host's part of running the app, which Android does on a device and Robolectric does not:
 * the device's ROM build time, the stand-ins of the relay and the update server, opening the
 * launcher page from the manifest, the user's answer to a permission request, starting and binding
 * MediaControlService when the app asks for it, and opening and closing the pages that the app
 * starts and finishes. Everything else is the app's own code.
 */
class AppHost(romTime: Long = System.currentTimeMillis()) {
    val app: Application = RuntimeEnvironment.getApplication()
    private val pages = ArrayList<ActivityController<out Activity>>()
    private var relay: RelayStandIn? = null
    private var updates: UpdateServerStandIn? = null
    private var serviceController: ServiceController<MediaControlService>? = null
    private var binds = 0

    /** Every intent that the app started, pages and services alike, in order. */
    val started = ArrayList<Intent>()

    init {
        // A device boots with its streamer unlinked and its ROM time set.
        Streamer.getInstance().release()
        ReflectionHelpers.setStaticField(Build::class.java, "TIME", romTime)
    }

    val service: MediaControlService? get() = serviceController?.get()

    val page: Activity get() = pages.last().get()

    fun startRelay(messages: File?): RelayStandIn {
        return RelayStandIn(InetSocketAddress(RELAY_ADDRESS, 443), messages).begin().also { relay = it }
    }

    fun startUpdateServer(folder: File): UpdateServerStandIn {
        return UpdateServerStandIn(InetSocketAddress(UPDATES_ADDRESS, 443), "https://updates.example", folder)
            .begin().also { updates = it }
    }

    fun stop() {
        relay?.stop(1000)
        updates?.stop()
    }

    /** Opens the launcher activity of the manifest, as the launcher does. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return open(intent)
    }

    private fun open(intent: Intent): Activity {
        pages.lastOrNull()?.let { if (it.get().isFinishing) it.pause() else it.pause().stop() }
        @Suppress("UNCHECKED_CAST")
        val page = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(page, intent).setup()
        pages.add(controller)
        return controller.get()
    }

    /** The user leaves the page and comes back to it. */
    fun leaveAndReturn() {
        pages.last().pause().stop().restart().start().resume()
    }

    /** The user taps Allow, or Deny, on the page's permission request. */
    fun answerPermissions(allow: Boolean) {
        val request = shadowOf(page).lastRequestedPermission ?: return
        val permissions = request.requestedPermissions
        if (allow) shadowOf(app).grantPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        page.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { result })
    }

    /** Runs the device for ms of its time, in step with real time so that network threads go on. */
    fun run(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(STEP)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP))
            serve()
            left -= STEP
        }
    }

    private fun serve() {
        // Robolectric records a bind among the started services too: those are told apart by count.
        val allBinds = shadowOf(app).boundServiceConnections.size + shadowOf(app).unboundServiceConnections.size
        var newBinds = allBinds - binds
        binds = allBinds
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (newBinds > 0) {
                newBinds--
                continue
            }
            started.add(intent)
            if (intent.component?.className == MediaControlService::class.java.name) startService(intent)
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            started.add(intent)
            if (intent.component?.packageName == app.packageName) open(intent)
        }
        for (controller in pages.toList()) {
            if (controller.get().isFinishing) {
                // A page finished on top is paused here; one that started another was paused then.
                val top = controller === pages.last()
                if (top) controller.pause()
                controller.stop().destroy()
                pages.remove(controller)
                if (top) pages.lastOrNull()?.restart()?.start()?.resume()
            }
        }
    }

    private fun startService(intent: Intent) {
        val controller = serviceController ?: Robolectric.buildService(MediaControlService::class.java, intent)
            .create().also {
                serviceController = it
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, ComponentName(app, MediaControlService::class.java), it.get().onBind(intent)
                )
            }
        controller.startCommand(0, 1)
    }

    /** The texts on screen: the page's, then the showing dialog's. */
    fun screenTexts(): List<String> {
        val texts = ArrayList<String>()
        collect(page.window.decorView, texts)
        return texts + dialogTexts()
    }

    /** The showing dialog's texts, one a line, or null without one. */
    fun dialogText(): String? = dialogTexts().takeIf { it.isNotEmpty() }?.joinToString("\n")

    private fun dialogTexts(): List<String> {
        val texts = ArrayList<String>()
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { collect(it, texts) }
        return texts
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    companion object {
        const val RELAY_ADDRESS = "127.0.0.2"
        const val UPDATES_ADDRESS = "127.0.0.3"
        private const val STEP = 20L
    }
}
