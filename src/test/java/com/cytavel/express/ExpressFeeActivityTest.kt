package com.cytavel.express

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.cytavel.express.business.publish.fee.ExpressFeeActivity
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sender picks a thanks fee; a typed amount is capped at the most allowed. */
@RunWith(RobolectricTestRunner::class)
class ExpressFeeActivityTest {

    private fun open(lastFee: Int) = Robolectric.buildActivity(
        ExpressFeeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ExpressFeeActivity::class.java).putExtra(ExpressFeeActivity.EXTRA_LAST_FEE, lastFee)
    ).setup().get()

    private fun result(activity: ExpressFeeActivity): Int {
        activity.findViewById<TextView>(R.id.btnSureFee).performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        return shadow.resultIntent.getIntExtra(ExpressFeeActivity.EXTRA_LAST_FEE, -1)
    }

    @Test
    fun aPickedFeeGoesBack() {
        val activity = open(0)
        activity.findViewById<RadioButton>(R.id.rbTen).performClick()
        assertEquals(10, result(activity))
    }

    @Test
    fun aTypedFeeOverTheMostIsCapped() {
        val activity = open(0)
        activity.findViewById<RadioButton>(R.id.rbOther).performClick()
        activity.findViewById<EditText>(R.id.etOther).setText("350")
        assertEquals(ExpressFeeActivity.MAX_FEE, result(activity))
    }
}
