package com.cytavel.vehicle.middle.evaluation.activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cytavel.mapbundle.MapsTestSupport
import com.cytavel.vehicle.middle.evaluation.view.FlowLayout
import com.cytavel.vehicle.middle.evaluation.view.StarMarkView
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.MapsActions

/** The trip evaluation page shows the tags of the chosen stars and sends stars, tags and comment. */
@RunWith(RobolectricTestRunner::class)
class EvaluationActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    /** Opens the page as its own starter does, with the order's values. */
    private fun open(): EvaluationActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EvaluationActivity.start(host, 7, 4, 1, "PJ1", "DJ1", "P", "D")
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(EvaluationActivity::class.java, intent).setup().get()
    }

    @Test
    fun starsTagsAndCommentAreSent() {
        MapsTestSupport.signIn()
        val activity = open()
        val stars = activity.findViewById<StarMarkView>(R.id.markStarView)!!
        assertTrue(MapsTestSupport.idleUntil { stars.getChildAt(4).hasOnClickListeners() })
        stars.getChildAt(4).performClick()
        assertEquals("非常满意", activity.findViewById<TextView>(R.id.start_desc)!!.text.toString())
        val tags = activity.findViewById<FlowLayout>(R.id.fl_tag)!!
        assertEquals(3, tags.childCount)
        tags.getChildAt(2).performClick()
        activity.findViewById<EditText>(R.id.et_input)!!.setText("很好")
        activity.findViewById<Button>(R.id.bt_submit)!!.performClick()

        assertTrue(MapsTestSupport.idleUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val sent = Backend.store.table(MapsActions.EVALUATIONS)["PJ1/DJ1"]!!
        assertEquals(5, sent.get("score").asInt)
        assertEquals("服务热情", sent.getAsJsonArray("tags")[0].asString)
        assertEquals("很好", sent.get("comment").asString)
    }

    @Test
    fun withoutATagNothingIsSent() {
        MapsTestSupport.signIn()
        val activity = open()
        val stars = activity.findViewById<StarMarkView>(R.id.markStarView)!!
        assertTrue(MapsTestSupport.idleUntil { stars.getChildAt(2).hasOnClickListeners() })
        stars.getChildAt(2).performClick()
        activity.findViewById<Button>(R.id.bt_submit)!!.performClick()
        MapsTestSupport.idleUntil(timeoutMs = 300) { false }
        assertFalse(activity.isFinishing)
        assertTrue(Backend.received("vehicle.evaluation.submit").isEmpty())
    }
}
