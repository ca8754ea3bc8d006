package com.cytavel.magiccube.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.Reply

/** A MagicCube card fetched from the backend's template address, its script run, drawn and tapped. */
@RunWith(RobolectricTestRunner::class)
class MagicBoxLayoutTest {

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun load(name: String, data: Map<String, Any?>): Triple<MagicBoxLayout, String?, MutableList<String>> {
        Backend.start()
        // the templates as the backend serves them (an earlier test may have reset its store)
        Backend.reset()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val box = MagicBoxLayout(activity)
        activity.setContentView(box)
        var outcome: String? = null
        val clicks = ArrayList<String>()
        box.loadByUrl(Backend.url() + "/magiccube/" + name, data, null, object : OnLoadStateListener {
            override fun onLoadSuccess() { outcome = "ok" }
            override fun onLoadFailed(code: Int, msg: String?) { outcome = "failed $code $msg" }
        }) { clicks += it }
        assertTrue("card did not load", idleUntil { outcome != null })
        return Triple(box, outcome, clicks)
    }

    @Test
    fun payCrossCardRunsItsScriptAndReportsTheTappedLink() {
        val (box, outcome, clicks) = load("pay_cross", mapOf("worth" to "5", "receiveUrl" to "app://receive/coupon?prizeCode=c1"))
        assertEquals("ok", outcome)
        val shown = texts(box)
        assertNotNull(shown.firstOrNull { it.text.toString() == "领取5元券" })
        shown.first { it.text.toString() == "立即领取" }.performClick()
        assertEquals(listOf("app://receive/coupon?prizeCode=c1"), clicks)
    }

    /** A span's text may be a plain string, as the template format allows. */
    @Test
    fun aSpanWithPlainTextIsShown() {
        Backend.start()
        Backend.onPath("/magiccube/span_text") {
            Reply.ok(JsonParser.parseString("""{"version":2,"layout":{"type":"view","children":[{"type":"span","text":"满100减20"}]}}"""))
        }
        val (box, outcome, _) = load("span_text", emptyMap())
        assertEquals("ok", outcome)
        assertNotNull(texts(box).firstOrNull { it.text.toString() == "满100减20" })
    }

    @Test
    fun missingTemplateReportsALoadFailure() {
        val (_, outcome, _) = load("no_such_card", emptyMap())
        assertTrue(outcome, outcome!!.startsWith("failed"))
    }
}
