package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home pop-up queue: one pop-up at a time, in order, each ended by its handler's report. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class HomeDialogTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<String>()
    private val callbacks = mutableMapOf<String, IHomeDialogCallback>()

    /** Shows every pop-up and keeps its callback, so the test decides how each ends. */
    private val recorder = IHomeDialogHandler { _, data, callback ->
        val key = callback.dialogKey()
        shown += "$key:$data"
        callbacks[key] = callback
        callback.onShow()
    }

    @After
    fun tearDown() {
        HomeDialog.unregister("gridSpotLight")
    }

    @Test
    fun showsOneAtATimeAndGoesOnWhenEachEnds() {
        val queue = HomeDialog(context) { key -> if (key == "unknown") null else recorder }
        queue.show(listOf(HomeDialogEntity("a", 1), HomeDialogEntity("unknown", 2), HomeDialogEntity("b", 3), HomeDialogEntity("c", 4)))
        assertEquals(listOf("a:1"), shown)

        callbacks.getValue("a").onDismiss()
        // "unknown" has no handler and is passed over.
        assertEquals(listOf("a:1", "b:3"), shown)

        // A second end of the same pop-up changes nothing.
        callbacks.getValue("a").onClose()
        assertEquals(listOf("a:1", "b:3"), shown)

        HomeDialog.dismiss("b")
        assertEquals(listOf("a:1", "b:3", "c:4"), shown)
    }

    @Test
    fun interruptDropsTheRestAndPauseHoldsThem() {
        val queue = HomeDialog(context) { recorder }
        queue.pause()
        queue.show(listOf(HomeDialogEntity("a", 1), HomeDialogEntity("b", 2)))
        assertEquals(emptyList<String>(), shown)

        queue.resume()
        assertEquals(listOf("a:1"), shown)
        callbacks.getValue("a").onInterrupt()
        assertEquals(listOf("a:1"), shown)

        // The same name is not queued twice.
        queue.show(listOf(HomeDialogEntity("c", 3), HomeDialogEntity("c", 4)))
        callbacks.getValue("c").onSkip("done")
        assertEquals(listOf("a:1", "c:3"), shown)
    }

    @Test
    fun registeredHandlerWinsOverTheResolver() {
        val fromView = mutableListOf<Any?>()
        HomeDialog.register("gridSpotLight", IHomeDialogHandler { _, data, callback ->
            fromView += data
            callback.onFailed("no grid")
        })
        val queue = HomeDialog(context) { recorder }
        queue.show(listOf(HomeDialogEntity("gridSpotLight", "guide"), HomeDialogEntity("b", 2)))
        assertEquals(listOf<Any?>("guide"), fromView)
        assertEquals(listOf("b:2"), shown)
    }

    @Test
    fun guidesShowThemselvesOnlyWithoutAggregation() {
        HomeDialog.setAggregationEnabled(context, true)
        assertEquals(false, HomeDialog.canShowGuide(context))
        HomeDialog.setAggregationEnabled(context, false)
        assertEquals(true, HomeDialog.canShowGuide(context))
    }
}
