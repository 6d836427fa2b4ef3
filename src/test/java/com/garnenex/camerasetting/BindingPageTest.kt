/*
 * Drives the binding page from start-up to the controller: the permission answers, the foreground
 * service and its link to the streamer, and licence registration. Each test starts a fresh host,
 * then reads the page, the service, DataRepo and the messages the relay received. Register
 * messages are matched with a comma after the type number, so a type number never matches as the
 * start of a longer one.
 */
package com.garnenex.camerasetting

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.widget.Button
import android.widget.EditText
import com.garnenex.camerasetting.domain.WebServiceImpl
import com.garnenex.camerasetting.entities.VerifyEntity
import com.garnenex.camerasetting.page.CloudBindingActivity
import com.garnenex.camerasetting.page.CloudControllerActivity
import com.garnenex.camerasetting.repo.DataRepo
import com.garnenex.camerasetting.service.MediaControlService
import com.garnenex.streamer.Streamer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Start, core service link and licence bind. */
class BindingPageTest : AppTestBase() {

    /**
     * Types the licence into the field and taps the bind button, as a user would.
     */
    private fun bindWith(license: String) {
        host.page.findViewById<EditText>(R.id.editTextBtn).setText(license)
        host.page.findViewById<Button>(R.id.bindServiceBtn).performClick()
    }

    @Test
    fun startAllowedStartsAndBindsTheForegroundService() {
        startHost()
        assertNothingStored()
        host.launch()
        host.run(100)
        host.answerPermissions(true)
        host.run(200)
        // 200 ms after allowing, the service runs in the foreground with one channel, and the bind
        // button is still disabled.
        val service = host.service!!
        assertNotNull(shadowOf(service).lastForegroundNotification)
        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(manager).notificationChannels.size)
        assertFalse(host.page.findViewById<Button>(R.id.bindServiceBtn).isEnabled)
        // After 600 ms more the button is enabled and no dialog shows. In
        // unlinkedStreamerShowsCoreServiceError, by contrast, the button stays disabled.
        host.run(600)
        // Bound with status 2 and no history: the button waits for the user.
        assertTrue(host.page.findViewById<Button>(R.id.bindServiceBtn).isEnabled)
        assertNull(host.dialogText())
    }

    @Test
    fun android12AsksForStorageOnlyAndStartsTheService() {
        startHost()
        // SDK_INT is a static field shared by every test in the process. The finally block
        // restores VANILLA_ICE_CREAM, which the login test expects to see as Android 15.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            host.launch()
            host.run(100)
            // Android 12 has no notification permission and reports one asked for as denied.
            val asked = shadowOf(host.page).lastRequestedPermission.requestedPermissions
            // On API 32 only the storage permission is requested, and the service still starts
            // once it is allowed.
            assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked)
            host.answerPermissions(true)
            host.run(200)
            assertNotNull(host.service)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }

    @Test
    fun leavingAfterTheServiceDiedUnbinds() {
        startHost()
        launchAllowed()
        // single() also checks that launching bound exactly one connection.
        val connection = shadowOf(host.app).boundServiceConnections.single()
        // The service's process died: the system reports the disconnect and keeps the binding.
        connection.onServiceDisconnected(ComponentName(host.app, MediaControlService::class.java))
        host.page.finish()
        host.run(100)
        // Finishing the page unbinds even after the disconnect, so no connection is left.
        assertTrue(shadowOf(host.app).boundServiceConnections.isEmpty())
    }

    private fun assertNothingStored() {
        // The application loaded the store before the page: nothing is stored yet.
        assertEquals("", DataRepo.liveLicense)
        // Both the licence and the history are empty before the page opens.
        assertFalse(DataRepo.hasHistoryData())
    }

    @Test
    fun startDeniedShowsTipsAndStartsNothing() {
        startHost()
        host.launch()
        host.run(100)
        host.answerPermissions(false)
        // Denying shows the storage tips toast and no service is ever started.
        host.run(1000)
        assertEquals(string(R.string.tips_store), ShadowToast.getTextOfLatestToast())
        assertNull(host.service)
    }

    @Test
    fun oldRomShowsOnlyTheVersionDialog() {
        // romTime is in milliseconds, and the dialog shows it in seconds: 1726156800000 / 1000 =
        // 1726156800, next to the two "robolectric" build strings.
        startHost(romTime = 1726156800000L)
        host.launch()
        host.run(1000)
        // A ROM this old stops start-up before any permission request or service start.
        assertNull(shadowOf(host.page).lastRequestedPermission)
        assertNull(host.service)
        assertEquals(
            string(R.string.app_version_error_tips_more, "robolectric", "robolectric", 1726156800L),
            host.dialogText()
        )
        // The dialog cannot be cancelled, so the app stays blocked there.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
    }

    @Test
    fun unlinkedStreamerShowsCoreServiceError() {
        startHost()
        host.launch()
        host.run(100)
        host.answerPermissions(true)
        // Waits up to 400 ms for the streamer to report status 2, then releases the streamer to
        // break the link.
        waitFor(400) { Streamer.getInstance().connectStatus == 2 }
        Streamer.getInstance().release()
        host.run(600)
        val time = android.os.Build.TIME / 1000
        // The error dialog shows Build.TIME in seconds, and the bind button stays disabled.
        assertEquals(string(R.string.core_service_error, "robolectric", "robolectric", time), host.dialogText())
        assertFalse(host.page.findViewById<Button>(R.id.bindServiceBtn).isEnabled)
    }

    @Test
    fun historyReconnectsAndStoredLicenceOpensController() {
        startHost()
        storeRegistration()
        launchAllowed()
        waitFor { host.page is CloudControllerActivity }
        // No licence is typed: the stored licence and history alone lead to the controller.
        assertTrue(host.page is CloudControllerActivity)
        // The same licence with history skips registration.
        assertTrue(relay.received.none { it.contains("\"type\":${WebServiceImpl.TYPE_REGISTER},") })
    }

    @Test
    fun emptyLicenceShowsToast() {
        startHost()
        launchAllowed()
        bindWith("")
        host.run(300)
        assertEquals(string(R.string.edit_license_text), ShadowToast.getTextOfLatestToast())
        // An empty field is refused on the page itself, so no register message reaches the relay.
        assertTrue(relay.received.none { it.contains("\"type\":${WebServiceImpl.TYPE_REGISTER},") })
    }

    @Test
    fun refusedLicenceShowsTheRelaysMessage() {
        startHost()
        launchAllowed()
        bindWith("NOT-A-LICENCE")
        waitFor { host.dialogText() != null }
        // The dialog shows the relay's refusal text unchanged.
        assertEquals("The licence NOT-A-LICENCE is not valid", host.dialogText())
        val register = relay.received.single { it.contains("\"type\":${WebServiceImpl.TYPE_REGISTER},") }
        assertTrue(register.contains("\"license\":\"NOT-A-LICENCE\""))
        // The register message carries both the typed licence and the app version.
        assertTrue(register.contains("\"app_version\":\"2.1.2\""))
        assertTrue(host.page is CloudBindingActivity)
    }

    @Test
    fun registrationSuccessStoresAndOpensController() {
        startHost()
        launchAllowed()
        bindWith(LICENSE)
        waitFor { host.dialogText() != null }
        // The relay stand-in refuses; the success is given behind the licence.
        host.service!!.onRegister(WebServiceImpl.TYPE_REGISTER, 0, "", VerifyEntity("endpoint-9", "key-9"))
        // After the injected success, DataRepo holds the new id, key and licence, and the page
        // shows the licence.
        waitFor { host.page is CloudControllerActivity }
        assertTrue(host.page is CloudControllerActivity)
        assertEquals("endpoint-9", DataRepo.endpointId)
        assertEquals("key-9", DataRepo.AESKey)
        assertEquals(LICENSE, DataRepo.liveLicense)
        assertEquals(LICENSE, text(R.id.licenseId))
        // The service is also started with startService, not only bound.
        assertTrue(host.started.any { it.component?.className == MediaControlService::class.java.name })
    }
}
