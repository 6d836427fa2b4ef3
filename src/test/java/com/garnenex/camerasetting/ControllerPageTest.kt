package com.garnenex.camerasetting

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.garnenex.camerasetting.domain.WebServiceImpl
import com.garnenex.camerasetting.entities.StreamInfoEntity
import com.garnenex.camerasetting.page.CloudBindingActivity
import com.garnenex.camerasetting.page.CloudControllerActivity
import com.garnenex.camerasetting.page.CloudControllerViewModel
import com.garnenex.camerasetting.page.CloudExpireActivity
import com.garnenex.camerasetting.page.SettingsActivity
import com.garnenex.camerasetting.utils.IPUtils
import com.garnenex.camerasetting.utils.TimestampUtils
import com.garnenex.streamer.Streamer
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The controller page and the pages it opens. */
class ControllerPageTest : AppTestBase() {
    /**
     * One day in milliseconds, used for expiries relative to now.
     */
    private val day = TimeUnit.DAYS.toMillis(1)

    /**
     * ViewModelProvider on the page returns the page's own view model, so a test can read and set
     * its state.
     */
    private fun viewModel(page: CloudControllerActivity) = ViewModelProvider(page)[CloudControllerViewModel::class.java]

    /**
     * The resource id the drawable was created from, used to tell which icon a view shows.
     */
    private fun icon(id: Int) = shadowOf(host.page.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun loginReportsTheDeviceAndShowsTheExpiryTip() {
        startHost()
        // The extra hour keeps the expiry above three whole days while the test runs.
        // daysBetweenNow truncates, so 3 days and 59 minutes still gives 3.
        val expiry = System.currentTimeMillis() + 3 * day + TimeUnit.HOURS.toMillis(1)
        openController(expiry)
        waitFor { relay.received.any { it.contains("\"type\":${WebServiceImpl.TYPE_LOGIN},") } }
        val login = relay.received.first { it.contains("\"type\":${WebServiceImpl.TYPE_LOGIN},") }
        val ip = IPUtils.getIpAddress(host.app)
        assertTrue(login, login.contains("\"endpoint_id\":\"endpoint-1\""))
        // The LAN list sent at login is this device's IPv4 address followed by its subnet mask.
        assertTrue(login, login.contains("\"lan_ip_list\":[\"$ip\",\"${IPUtils.getSubnetMask()}\"]"))
        assertTrue(login, login.contains("\"os_version\":\"Android 15\""))
        waitFor { visible(R.id.tipsExpiration) }
        // Three days is within the range that shows the tip with the date and the day count.
        assertEquals(string(R.string.expire_time, TimestampUtils.timestampToDateTime(expiry), 3L), text(R.id.tipsExpiration))
    }

    @Test
    fun expiryBeyondSevenDaysHidesTheTip() {
        startHost()
        // 8 days and an hour truncates to 8, which is above seven, so even after 2500 ms the tip
        // stays hidden.
        openController(System.currentTimeMillis() + 8 * day + TimeUnit.HOURS.toMillis(1))
        host.run(2500)
        assertFalse(visible(R.id.tipsExpiration))
    }

    @Test
    fun refusedLoginShowsLoginErrorThenTheExpirePage() {
        startHost()
        storeRegistration()
        launchAllowed()
        waitFor { host.page is CloudControllerActivity }
        // No success is given: the relay stand-in's refusal stands.
        waitFor { host.dialogText() != null }
        // Without an injected success, the relay's refusal leads to the login error dialog and
        // then the expire page.
        assertEquals(string(R.string.login_error_info), host.dialogText())
        waitFor { host.page is CloudExpireActivity }
        assertTrue(host.page is CloudExpireActivity)
    }

    @Test
    fun pollingShowsStatusAndServerLink() {
        startHost()
        openController()
        // 2100 ms covers one polling round after the controller opened.
        host.run(2100)
        assertEquals(LICENSE, text(R.id.licenseId))
        assertEquals(string(R.string.virtual_camera_service, "streamer-stand-in-1.0"), text(R.id.serviceStatusText))
        assertEquals(string(R.string.player_service, string(R.string.un_play)), text(R.id.playerStatusText))
        assertEquals(string(R.string.link_success), text(R.id.linkStatusText))
        assertEquals(R.mipmap.link_suc_icon, icon(R.id.linkIcon))
        // Stopping the relay for 1000 ms makes the next round report the server link as lost.
        relay.stop(1000)
        host.run(2100)
        assertEquals(string(R.string.relink_server), text(R.id.linkStatusText))
        assertEquals(R.mipmap.icon_error, icon(R.id.linkIcon))
    }

    @Test
    fun returningWithinTwoSecondsKeepsOnePollingChain() {
        fun queries() = relay.received.count { it.contains("\"type\":${WebServiceImpl.TYPE_QUERY_LAN_IP},") }
        startHost()
        openController()
        host.run(500)
        // Leaving and returning within 2 s must not start a second polling chain next to the
        // first.
        host.leaveAndReturn()
        host.run(100)
        val before = queries()
        // The bound of 4 below allows one query more than a single chain's three, still fewer than
        // two chains would send.
        host.run(6000)
        // One chain asks three times in 6 s; a second chain would double that.
        assertTrue(queries() - before <= 4)
    }

    @Test
    fun negativeServiceStatusShowsCloseDialog() {
        startHost()
        val page = openController()
        // A negative status set on the view model is picked up by the next poll within 2100 ms.
        viewModel(page).serviceStatus = CloudControllerViewModel.STATUS_ERROR_CONNECT
        host.run(2100)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(host.dialogText()!!.startsWith(string(R.string.warning_tips)))
        // The warning dialog's close button finishes the controller page.
        dialog.findViewById<Button>(R.id.dialog_close_btn).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun pastExpiryOrDisabledServiceOpensExpirePage() {
        startHost()
        openController()
        // An expiry one second in the past sends the page to the expire screen, which names the
        // licence.
        host.service!!.onExpire(System.currentTimeMillis() - 1000)
        waitFor { host.page is CloudExpireActivity }
        assertEquals(string(R.string.license_expired, LICENSE), text(R.id.expireTips))

        host.page.findViewById<Button>(R.id.rebindBtn).performClick()
        waitFor { host.page is CloudBindingActivity }
        // The rebind button opens the binding page with the action "rebind_service".
        assertEquals("rebind_service", host.page.intent.action)
        waitFor { host.page.findViewById<Button>(R.id.bindServiceBtn).isEnabled }
        // Even with the button enabled and one more second of running, the page does not reopen
        // the controller by itself.
        host.run(1000)
        // The binding page waits for the user instead of opening the controller page again.
        assertTrue(host.page is CloudBindingActivity)
        // With a future expiry, a bind tap opens the controller again; onEnable(false) then leads
        // back to the expire page.
        host.service!!.onExpire(System.currentTimeMillis() + 30 * day)
        host.page.findViewById<Button>(R.id.bindServiceBtn).performClick()
        waitFor { host.page is CloudControllerActivity }
        host.service!!.onEnable(false)
        waitFor { host.page is CloudExpireActivity }
        assertTrue(host.page is CloudExpireActivity)
    }

    @Test
    fun streamTaskPlaysAndShowsThenStopsOnStreamOff() {
        // ServerSocket(0) takes a free port and completes TCP connects without an accept call,
        // which is enough for a reachability check.
        ServerSocket(0).use { rtmp ->
            val cover = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            // Every request gets status 200 with no body (-1), so the cover URL counts as
            // reachable.
            cover.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
            cover.start()
            try {
                val url = "rtmp://127.0.0.1:${rtmp.localPort}/live/one"
                val coverUrl = "http://127.0.0.1:${cover.address.port}/one.png"
                // The first stream URL, on port 1, is refused, so the app has to move on to the
                // second; 1920x1080 is a size the app plays.
                startHost(streamTask(1920, 1080, "\"rtmp://127.0.0.1:1/live/none\",\"$url\"", "\"$coverUrl\""))
                openController()
                waitFor { visible(R.id.contentView) }
                // The streamer plays the reachable URL, and the page shows the task's name, video
                // and time.
                assertEquals(url, Streamer.getInstance().curPlayDataSource)
                assertEquals(1, Streamer.getInstance().playerStatus)
                assertEquals(string(R.string.play_task_name, "Task one"), text(R.id.playTaskName))
                assertEquals(string(R.string.play_task_content, "one.mp4"), text(R.id.playTaskContent))
                assertTrue(visible(R.id.playTaskTime))
                assertEquals(coverUrl, host.service!!.getCurrentStreamInfo().coverUrl)
                assertFalse(visible(R.id.noneTips))

                // The relay stand-in would hand the task out again when asked: it stops first.
                relay.stop(1000)
                // Stopping is delayed: 500 ms later the player still runs, and by 3000 ms it has
                // stopped and the empty tips replace the content.
                host.service!!.onStreamOff()
                host.run(500)
                assertEquals(1, Streamer.getInstance().playerStatus)
                host.run(2500)
                assertEquals(0, Streamer.getInstance().playerStatus)
                assertTrue(visible(R.id.noneTips))
                assertFalse(visible(R.id.contentView))
            } finally {
                cover.stop(0)
            }
        }
    }

    @Test
    fun streamTaskOfAnotherSizeShowsStreamTips() {
        // 1080x720 is refused with the stream tips dialog, and the player never starts.
        startHost(streamTask(1080, 720, "\"rtmp://127.0.0.1:1/live/none\"", ""))
        openController()
        waitFor { host.dialogText() == string(R.string.stream_tips) }
        assertEquals(string(R.string.stream_tips), host.dialogText())
        assertEquals(0, Streamer.getInstance().playerStatus)
    }

    @Test
    fun unreachableStreamShowsUrlErrorAndEmptyCoverAToast() {
        // Builds a stream task with a single URL and an empty cover list.
        fun task(url: String) = StreamInfoEntity(null, "t1", "Task one", listOf(url), listOf(), "one.mp4", 1080, 1920, 30.0, 44100)
        ServerSocket(0).use { rtmp ->
            startHost()
            val page = openController()
            // The relay's pushes, given to the service's listener.
            host.service!!.onStreamOn(task("rtmp://127.0.0.1:${rtmp.localPort}/live/one"))
            // An empty cover list only costs a toast, and the reachable stream still plays.
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(string(R.string.cover_url_error), ShadowToast.getTextOfLatestToast())
            assertEquals(1, Streamer.getInstance().playerStatus)
            host.run(200)
            // A stream on port 1 is refused, and the error dialog names the address the view model
            // holds.
            host.service!!.onStreamOn(task("rtmp://127.0.0.1:1/live/none"))
            waitFor { host.dialogText()?.contains(viewModel(page).ipAddress) == true }
            assertEquals(string(R.string.stream_url_error, viewModel(page).ipAddress), host.dialogText())
        }
    }

    @Test
    fun lanLinkShowsTheFirstReachableDeviceAndAsksAgainWhenLost() {
        val device = ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))
        startHost(lanIps(device.localPort, "127.0.0.5", "127.0.0.1"))
        openController()
        // The status names the first address that took a connection.
        waitFor { text(R.id.deviceLinkStatusText) == string(R.string.device_link_service, "127.0.0.1") }
        assertEquals(string(R.string.device_link_service, "127.0.0.1"), text(R.id.deviceLinkStatusText))
        val queries = relay.received.count { it.contains("\"type\":${WebServiceImpl.TYPE_QUERY_LAN_IP},") }
        // Closing the device makes the next poll ask the relay for the LAN list again. The error
        // then lists every address tried, joined by a slash.
        device.close()
        host.run(2100)
        assertTrue(relay.received.count { it.contains("\"type\":${WebServiceImpl.TYPE_QUERY_LAN_IP},") } > queries)
        val error = string(R.string.device_link_error, "error : 127.0.0.5/127.0.0.1")
        waitFor { text(R.id.deviceLinkStatusText) == string(R.string.device_link_service, error) }
        assertEquals(string(R.string.device_link_service, error), text(R.id.deviceLinkStatusText))
    }

    @Test
    fun settingsButtonOpensSettingsOnTop() {
        startHost()
        val page = openController()
        host.page.findViewById<Button>(R.id.settingsBtn).performClick()
        host.run(100)
        assertTrue(host.page is SettingsActivity)
        // Settings opens on top, and the controller page is not finished.
        assertFalse(page.isFinishing)
    }

    @Test
    fun romBeforeTheSecondThresholdHidesSettings() {
        // A ROM time below the second threshold still opens the controller, but without the
        // settings button.
        startHost(romTime = 1737129600000L)
        openController()
        assertEquals(View.GONE, host.page.findViewById<View>(R.id.settingsBtn).visibility)
    }

    @Test
    fun debugPlayAndStopDriveTheStreamer() {
        startHost()
        val page = openController()
        host.run(1100)
        // debugPlay plays a fixed local file, and debugStop stops it; the status line then shows
        // the player as not playing.
        viewModel(page).debugPlay()
        assertEquals("/data/local/tmp/video_20240221_140837.mp4", Streamer.getInstance().curPlayDataSource)
        assertEquals(1, Streamer.getInstance().playerStatus)
        host.run(1100)
        viewModel(page).debugStop()
        // The 50 ms run lets the stop reach the player before its status is read.
        host.run(50)
        assertEquals(0, Streamer.getInstance().playerStatus)
        assertEquals(string(R.string.player_service, string(R.string.un_play)), text(R.id.playerStatusText))
    }
}
