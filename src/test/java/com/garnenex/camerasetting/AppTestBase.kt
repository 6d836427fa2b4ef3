/*
 * Base for the app's Robolectric tests. startHost creates an AppHost whose relay replays the given
 * pushes, and stopHost stops it after each test. The helpers bring the app to a known state:
 * launchAllowed reaches the bound service, storeRegistration fills DataRepo, and openController
 * combines both and feeds a successful login to the service. The companion builds the relay's JSON
 * pushes.
 */
package com.garnenex.camerasetting

import android.view.View
import android.widget.TextView
import com.garnenex.camerasetting.domain.WebServiceImpl
import com.garnenex.camerasetting.entities.ExpirationTimeEntity
import com.garnenex.camerasetting.page.CloudControllerActivity
import com.garnenex.camerasetting.repo.DataRepo
import com.garnenex.camerasetting.start.AppHost
import com.garnenex.stubs.RelayStandIn
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Runs the app through its host, with the relay stand-in pushing the given messages. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Only startHost sets this, so every test must call startHost before stopHost runs.
     */
    lateinit var host: AppHost
    lateinit var relay: RelayStandIn

    @After
    fun stopHost() {
        host.stop()
    }

    /**
     * The pushes are written one per line to a fresh temporary file that the relay reads. romTime
     * goes to the host and defaults to now.
     */
    fun startHost(vararg pushes: String, romTime: Long = System.currentTimeMillis()): AppHost {
        ShadowLog.stream = System.out
        host = AppHost(romTime)
        val messages = folder.newFile()
        messages.writeText(pushes.joinToString("\n"))
        relay = host.startRelay(messages)
        return host
    }

    /** Opens the launcher page and allows its permissions; the service is bound after. */
    fun launchAllowed() {
        host.launch()
        host.run(100)
        host.answerPermissions(true)
        host.run(1200)
    }

    /** A device registered before, behind the licence: its id, key and licence are stored. */
    fun storeRegistration() = runBlocking {
        DataRepo.setVerifyInfo(host.app, "endpoint-1", "key-1")
        DataRepo.setLicense(host.app, LICENSE)
    }

    /** The controller page of a registered device, whose login success is given behind the licence. */
    fun openController(expiry: Long = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30)): CloudControllerActivity {
        storeRegistration()
        launchAllowed()
        waitFor { host.page is CloudControllerActivity }
        // The login is given straight to the service with code 0 and the chosen expiry; without it
        // the relay's refusal would stand.
        host.service!!.onLogin(WebServiceImpl.TYPE_LOGIN, 0, "", ExpirationTimeEntity(expiry))
        host.run(300)
        return host.page as CloudControllerActivity
    }

    /**
     * Runs the host in 50 ms steps until the condition holds or ms is used up, so the default of
     * 5000 allows at most 100 steps. It never fails by itself, so callers must assert afterwards.
     */
    fun waitFor(ms: Long = 5000, condition: () -> Boolean) {
        var left = ms
        while (!condition() && left > 0) {
            host.run(50)
            left -= 50
        }
    }

    fun text(id: Int): String = host.page.findViewById<TextView>(id).text.toString()

    fun visible(id: Int): Boolean = host.page.findViewById<View>(id).visibility == View.VISIBLE

    fun string(id: Int, vararg args: Any): String = host.app.getString(id, *args)

    companion object {
        const val LICENSE = "LIC-0001"

        // streamUrls and coverUrls go into the JSON arrays as they are, so callers pass entries
        // that are already quoted, or an empty string for an empty list.
        fun streamTask(width: Int, height: Int, streamUrls: String, coverUrls: String) =
            """{"type":${WebServiceImpl.TYPE_STREAM_ON},"data":{"terminal_id_list":null,"task_id":"t1",""" +
                """"task_name":"Task one","stream_url_list":[$streamUrls],"thumb_url_list":[$coverUrls],""" +
                """"video_name":"one.mp4","width":$width,"height":$height,"fps":30.0,"sample_rate":44100}}"""

        // Unlike streamTask, this quotes each IP itself.
        fun lanIps(port: Int, vararg ips: String) =
            """{"type":${WebServiceImpl.TYPE_LAN_IP},"data":{"lan_ip_list":[${ips.joinToString(",") { "\"$it\"" }}],""" +
                """"http_port":$port,"rtmp_port":1935}}"""
    }
}
