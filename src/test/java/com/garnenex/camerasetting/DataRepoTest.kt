package com.garnenex.camerasetting

import com.garnenex.camerasetting.repo.AppUpdateData
import com.garnenex.camerasetting.repo.DataRepo
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Stored data read back, also once the memory is gone. */
@RunWith(RobolectricTestRunner::class)
class DataRepoTest {

    @Test
    fun storedDataReadsBackAfterARestart() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val update = AppUpdateData("camerasetting", "2.1.4", 214, "https://u/x.apk", "/cache/x.apk", "abc")
        DataRepo.setVerifyInfo(app, "endpoint-1", "key-1")
        DataRepo.setLicense(app, "LIC-1")
        DataRepo.saveStreamInfo(app, "{\"task\":1}")
        DataRepo.saveAppUpdateInfo(app, update)
        assertTrue(DataRepo.hasHistoryData())

        // Null values clear the memory only.
        DataRepo.setVerifyInfo(app, null, null)
        DataRepo.setLicense(app, null)
        DataRepo.saveStreamInfo(app, null)
        assertNull(DataRepo.liveLicense)
        assertFalse(DataRepo.hasHistoryData())

        DataRepo.init(app)
        assertEquals("endpoint-1", DataRepo.endpointId)
        assertEquals("key-1", DataRepo.AESKey)
        assertEquals("LIC-1", DataRepo.liveLicense)
        assertEquals("{\"task\":1}", DataRepo.getStreamInfo(app))
        assertEquals(update, DataRepo.getAppUpdateInfo(app))
        assertTrue(File(app.filesDir, "datastore/STREAM_CONTROLLER.preferences_pb").length() > 0)
    }
}
