package com.garnenex.camerasetting

import com.garnenex.camerasetting.domain.WebServiceImpl
import com.garnenex.camerasetting.entities.RegisterEntity
import com.garnenex.camerasetting.entities.ReportEntity
import com.garnenex.camerasetting.service.IServiceListener
import com.garnenex.streamer.Streamer
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import java.security.Permission
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The relay protocol through the service, and the foreground service itself. */
class ServiceTest : AppTestBase() {

    private val calls = CopyOnWriteArrayList<String>()

    private val listener = object : IServiceListener {
        override fun onConnect() { calls.add("connect") }
        override fun onRegister(code: Int, msg: String) { calls.add("register $code $msg") }
        override fun onLogin(code: Int, time: Long) { calls.add("login $code") }
        override fun onError(code: Int) { calls.add("error $code") }
    }

    @Test
    fun relayMessagesReachTheirCallbacks() {
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { device ->
            startHost(
                """{"type":${WebServiceImpl.TYPE_PING},"data":42}""",
                lanIps(device.localPort, "127.0.0.1"),
                streamTask(1920, 1080, "\"rtmp://127.0.0.1:${device.localPort}/live/a\"", "")
            )
            launchAllowed()
            val service = host.service!!
            service.registerServiceListener(listener)
            waitFor { Streamer.getInstance().playerStatus == 1 }
            assertEquals("rtmp://127.0.0.1:${device.localPort}/live/a", Streamer.getInstance().curPlayDataSource)
            waitFor { service.queryDeviceLinkStatus() == "127.0.0.1" }
            assertEquals("127.0.0.1", service.queryDeviceLinkStatus())
            assertTrue(relay.received.contains("""{"type":${WebServiceImpl.TYPE_PONG},"data":42}"""))

            service.register(RegisterEntity("L-1", "d", 2, "Android 15", "2.1.2", "b", "m", "f"))
            service.login(ReportEntity("endpoint-1", "Android 15", "2.1.2", listOf("10.0.0.2", "255.0.0.0")))
            waitFor { calls.size >= 2 }
            assertEquals(listOf("register 403 The licence L-1 is not valid", "login 403"), calls)

            // Pushes that the licence server stand-in never sends, read by the client itself.
            val client = WebServiceImpl(URI("wss://relay.example/ws"))
            client.registerServiceListener(service)
            client.onMessage("""{"type":${WebServiceImpl.TYPE_EXPIRE},"data":{"expiration_time":1234}}""")
            client.onMessage("""{"type":${WebServiceImpl.TYPE_ENABLE},"data":false}""")
            assertEquals(1234L, service.getExpirationTime())
            assertFalse(service.getServiceEnable())
            client.onMessage("""{"type":${WebServiceImpl.TYPE_STREAM_OFF}}""")
            host.run(1100)
            assertEquals(0, Streamer.getInstance().playerStatus)
        }
    }

    @Test
    fun closeAndSocketErrorReportAndReconnectLogsInAgain() {
        startHost()
        launchAllowed()
        val service = host.service!!
        service.registerServiceListener(listener)
        service.login(ReportEntity("endpoint-1", "Android 15", "2.1.2", listOf("10.0.0.2", "255.0.0.0")))
        waitFor { calls.isNotEmpty() }
        relay.stop(1000)
        waitFor { calls.contains("error -2") }
        calls.clear()
        service.connectServer()
        waitFor { calls.contains("error -2") }
        assertEquals(listOf("error -1", "error -2"), calls)

        relay = host.startRelay(null)
        calls.clear()
        service.connectServer()
        waitFor { calls.contains("login 403") }
        assertEquals(listOf("connect", "login 403"), calls)
        assertTrue(relay.received.single().contains("\"endpoint_id\":\"endpoint-1\""))
    }

    @Test
    fun taskRemovedStopsAndDestroyReleasesStreamerAndRelay() {
        startHost()
        launchAllowed()
        val service = host.service!!
        assertTrue(service.isConnectServer())
        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)

        // Destroy ends the process: the exit is held back here to look at what it released.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            service.onDestroy()
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(0, Streamer.getInstance().connectStatus)
        host.run(300)
        assertFalse(service.isConnectServer())
    }
}
