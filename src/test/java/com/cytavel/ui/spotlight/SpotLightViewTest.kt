package com.cytavel.ui.spotlight

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress

/** A guide shown next to a view of the page. */
@RunWith(RobolectricTestRunner::class)
class SpotLightViewTest {

    @Test
    fun aGuideWithAnImageShowsThatImage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // the guide's picture comes from the network, so a server on this machine hands it out
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/guide.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { body -> body.write(png) } }
            start()
        }
        val container = FrameLayout(activity)
        val target = View(activity)
        container.addView(target, FrameLayout.LayoutParams(100, 40))
        activity.setContentView(container)
        shadowOf(Looper.getMainLooper()).idle()

        val guide = SpotLightView(activity)
        guide.setup(SpotLightViewConfig().apply {
            setResourceStyle(SpotLightViewConfig.ResourceStyle.ImageResource)
            setLottieResourcePath("http://${server.address.hostString}:${server.address.port}/guide.png")
        })
        var shown = false
        guide.showAtTargetViewInContainerView(target, container, { shown = true }, { })
        val picture = guide.getChildAt(0) as ImageView
        val end = System.currentTimeMillis() + 5_000
        while (picture.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        server.stop(0)
        assertTrue(shown)
        assertNotNull(picture.drawable)
    }
}
