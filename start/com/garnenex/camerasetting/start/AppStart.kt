package com.garnenex.camerasetting.start

import android.widget.Button
import android.widget.EditText
import com.garnenex.camerasetting.R
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app in Robolectric, its host here, as a device would run it (see README): the
 * stand-ins of the relay and the update server, the launcher page, the user allowing the
 * permissions and, with -Dlicense=..., typing the licence and pressing the bind button.
 * Options: -Drelay.messages=FILE, -Dupdates.dir=DIR, -Drom.time=MS, -Drun.seconds=N.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val host = AppHost(System.getProperty("rom.time")?.toLong() ?: System.currentTimeMillis())
        host.startRelay(File(System.getProperty("relay.messages", "stubs/servers/relay-messages.jsonl")))
        host.startUpdateServer(File(System.getProperty("updates.dir", "stubs/servers/updates")))
        val seconds = System.getProperty("run.seconds", "10").toLong()
        try {
            host.launch()
            host.run(100)
            host.answerPermissions(true)
            host.run(2000)
            System.getProperty("license")?.let { license ->
                host.page.findViewById<EditText>(R.id.editTextBtn).setText(license)
                host.page.findViewById<Button>(R.id.bindServiceBtn).performClick()
            }
            host.run(seconds * 1000)
            println("==== page ${host.page.javaClass.simpleName}")
            host.screenTexts().forEach { println(it) }
            ShadowToast.getTextOfLatestToast()?.let { println("==== toast\n$it") }
        } finally {
            host.stop()
        }
    }
}
