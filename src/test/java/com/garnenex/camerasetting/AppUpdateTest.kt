/*
 * Tests the app update. The host serves a folder of APK files, and the controller page picks the
 * newest one and queues it with DownloadManager. Once the file is in place, it offers to install
 * it through the unknown-sources setting and a content URI. A second test checks that an error, an
 * empty list or an older version leads to no download.
 */
package com.garnenex.camerasetting

import android.app.DownloadManager
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The app update from the update server stand-in. */
class AppUpdateTest : AppTestBase() {

    /**
     * Shadow of the app's DownloadManager, used to read the requests the app queued.
     */
    private fun downloads() = shadowOf(host.app.getSystemService(DownloadManager::class.java))

    /**
     * Makes a new folder for startUpdateServer; each file's text holds its own name, so each file
     * has its own MD5.
     */
    private fun versions(vararg names: String): File {
        val dir = folder.newFolder()
        names.forEach { File(dir, it).writeText("package $it") }
        return dir
    }

    @Test
    fun newestVersionIsDownloadedThenOffersInstall() {
        startHost()
        // 214 is listed second, so picking it shows that the highest number wins, not the first or
        // last file listed.
        host.startUpdateServer(versions("camerasetting-210.apk", "camerasetting-214.apk", "camerasetting-213.apk"))
        // A file left from before with another MD5 is deleted and downloaded again.
        val stale = File(host.app.externalCacheDir, "camerasetting-214.apk").apply { writeText("stale") }
        openController()
        waitFor { downloads().requestCount > 0 }
        // The old file's MD5 does not match the served one, so the file is deleted before the new
        // request is made.
        assertFalse(stale.exists())
        val request = shadowOf(downloads().getRequest(0))
        assertEquals("https://updates.example/files/camerasetting-214.apk", request.uri.toString())
        val target = File(request.destination.path!!)
        assertEquals(File(host.app.externalCacheDir, "camerasetting-214.apk"), target)

        // The download manager's part: the file arrives where it was asked to go.
        target.writeBytes(URL(request.uri.toString()).readBytes())
        // Robolectric's query ignores the status filter: a finished download leaves its list.
        host.app.getSystemService(DownloadManager::class.java).remove(0)
        // Returning to the page checks for updates again; with the file now in place, the check
        // shows the install dialog.
        host.leaveAndReturn()
        waitFor { host.dialogText()?.startsWith(string(R.string.update_tips)) == true }
        assertEquals(string(R.string.update_tips) + "\n" + string(R.string.update_desc) + "\n" + string(R.string.close), host.dialogText())

        val install = ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialog_close_btn)
        // Without permission to install packages, the first click only opens the system screen to
        // grant it. After allowing it, the second click sends the APK as a package archive through
        // a content URI.
        install.performClick()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(host.app).nextStartedActivity.action)
        shadowOf(host.app.packageManager).setCanRequestPackageInstalls(true)
        install.performClick()
        val view = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content://com.garnenex.camerasetting.provider/update/camerasetting-214.apk", view.data.toString())
        assertEquals("application/vnd.android.package-archive", view.type)
    }

    @Test
    fun errorCodeEmptyListOrNoNewerVersionGiveNoUpdate() {
        startHost()
        // A folder that does not exist gives the app an error answer first.
        var updates = host.startUpdateServer(File(folder.root, "missing"))
        openController()
        host.run(1500)
        // Next come an empty folder and a folder holding only 212, which the test name treats as
        // not newer. Each round replaces the server and returns to the page to trigger a new
        // check.
        for (held in listOf(versions(), versions("camerasetting-212.apk"))) {
            updates.stop()
            updates = host.startUpdateServer(held)
            host.leaveAndReturn()
            host.run(1500)
        }
        assertEquals(0, downloads().requestCount)
    }
}
