package com.cytavel.hitch.business.im.chat.image

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import com.jingyao.freight.R
import com.luck.picture.lib.photoview.PhotoView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A chat photo opened full screen: the local file is shown; with nothing to show the page closes. */
@RunWith(RobolectricTestRunner::class)
class HitchChatImgPreviewActivityTest {

    private fun open(imagePath: String): HitchChatImgPreviewActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchChatImgPreviewActivity.start(host, imagePath = imagePath)
        return Robolectric.buildActivity(HitchChatImgPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun aLocalPhotoIsShown() {
        val host = Robolectric.buildActivity(Activity::class.java).get()
        val file = File(host.cacheDir, "chat.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val activity = open(file.path)
        val photo = activity.findViewById<PhotoView>(R.id.photoView)
        val end = System.currentTimeMillis() + 5_000
        while (photo.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(photo.drawable)
    }

    @Test
    fun nothingToShowClosesThePage() {
        assertTrue(open("").isFinishing)
    }
}
