package com.cytavel.advertbundle.splash

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The portal's splash advert: the ad SDK stand-in has no ad, so the splash ends at once and the host goes on. */
@RunWith(RobolectricTestRunner::class)
class AdvertPageTest {

    class Host : Activity(), AdvertFinishCallBack {
        var finished = 0
        lateinit var container: FrameLayout

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            container = FrameLayout(this)
            setContentView(container)
        }

        override fun hideSplashLayout() {
            finished++
        }
    }

    @Test
    fun splashWithoutAnAdEndsOnce() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        AdvertPage.show(host, host.container)
        assertEquals(0, host.finished)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, host.finished)
        assertEquals(0, host.container.childCount)
    }
}
