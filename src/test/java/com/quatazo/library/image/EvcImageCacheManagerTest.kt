package com.quatazo.library.image

import android.os.Looper
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.publicbundle.sp.SPHandle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import java.io.File

/** Pre-fetching an image by its address: the saved file is remembered under the address's MD5. */
@RunWith(RobolectricTestRunner::class)
class EvcImageCacheManagerTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun aFetchedImageIsKeptUnderItsAddressHash() {
        val url = Backend.start().trimEnd('/') + "/resource/higo_guide.webp"
        val app = RuntimeEnvironment.getApplication()
        val manager = EvcImageCacheManager(app)
        manager.startUrlDownload(url)

        val key = MD5Utils.encode(url)
        val end = System.currentTimeMillis() + 10_000
        while (SPHandle.getInstance(app).getString(key).isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val saved = SPHandle.getInstance(app).getString(key)
        assertEquals(manager.getCacheFile(key).absolutePath, saved)
        assertTrue(File(saved).length() > 0)
        manager.unregister()
    }
}
