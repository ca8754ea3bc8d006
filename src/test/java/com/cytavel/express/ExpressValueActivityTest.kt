package com.cytavel.express

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.widget.EditText
import android.widget.TextView
import com.cytavel.express.business.publish.insurance.ExpressValueActivity
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** The sender declares a value; its fee comes from the gateway and both go back (in fen). */
@RunWith(RobolectricTestRunner::class)
class ExpressValueActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun aDeclaredValueGoesBackWithItsFee() {
        ExpressTestSupport.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), ExpressValueActivity::class.java)
            .putExtra(ExpressValueActivity.PARAM_REAL_VALUE, "0")
            .putExtra(ExpressValueActivity.PARAM_SUPPORT_VALUE, "0")
        val activity = Robolectric.buildActivity(ExpressValueActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.etValue).setText("1000")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // past the input's debounce
        assertTrue(activity.findViewById<TextView>(R.id.tvValue).text.toString(), ExpressTestSupport.idleUntil { Backend.received("hitch.deliver.passenger.getInsurePrice").isNotEmpty() &&
            activity.findViewById<TextView>(R.id.tvValue).text.contains("5") })
        activity.findViewById<android.view.View>(R.id.fbSureValue).performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("100000", shadow.resultIntent.getStringExtra(ExpressValueActivity.PARAM_REAL_VALUE))
        assertEquals("500", shadow.resultIntent.getStringExtra(ExpressValueActivity.PARAM_SUPPORT_VALUE))
    }
}
