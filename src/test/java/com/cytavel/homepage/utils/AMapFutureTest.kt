package com.cytavel.homepage.utils

import com.amap.api.maps.MapView
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** The shared map view handed to a waiting caller through AMapFuture (the IMapLoader that MapManagerLoader fills). */
@RunWith(RobolectricTestRunner::class)
class AMapFutureTest {

    /** A timed get gives up with TimeoutException once its own timeout has passed, and returns the map view once it arrives. */
    @Test
    fun aTimedGetKeepsToItsTimeout() {
        val future = AMapFuture()
        val started = System.currentTimeMillis()
        val timedOut = try {
            future.get(200, TimeUnit.MILLISECONDS)
            false
        } catch (e: TimeoutException) {
            true
        }
        val waited = System.currentTimeMillis() - started
        assertTrue("waited $waited ms", timedOut)
        assertTrue("waited $waited ms", waited in 200..2_000)

        val map = MapView(RuntimeEnvironment.getApplication())
        Thread { Thread.sleep(100); future.getMapView(map) }.start()
        assertSame(map, future.get(5, TimeUnit.SECONDS))
    }
}
