package com.cytavel.homepage.widget

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The progress order card's countdown (template c-progress-order-time) to the close of an unpaid order. */
@RunWith(RobolectricTestRunner::class)
class ProgressOrderSecondDownTest {

    /** An order that closes in an hour and two minutes shows those 62 minutes, not 2. */
    @Test
    fun aCountdownOfMoreThanAnHourShowsAllItsMinutes() {
        val template = ProgressOrderSecondDown()
        val data = mapOf<String, Any>(
            "unpaidCloseTime" to (System.currentTimeMillis() + 3_725_000).toString(),
            "styleUrl" to "https://m.app.example/order"
        )
        val view = template.createView(RuntimeEnvironment.getApplication(), "c-progress-order-time", data, emptyMap()) as TextView
        shadowOf(Looper.getMainLooper()).idle()
        template.onDestroy()
        assertTrue(view.text.toString(), view.text.toString().startsWith("剩余62:0"))
    }
}
