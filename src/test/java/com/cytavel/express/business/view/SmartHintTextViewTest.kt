package com.cytavel.express.business.view

import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The build's pipeline: a class of the app, compiled by the build, under Robolectric with the app's resources. */
@RunWith(RobolectricTestRunner::class)
class SmartHintTextViewTest {
    @Test
    fun hintGivesWayToTextAndComesBack() {
        val context = RuntimeEnvironment.getApplication()
        val view = SmartHintTextView(context)
        view.hint = context.getString(R.string.app_name)
        view.text = "10 kg"
        assertNull(view.hint)
        view.text = ""
        assertEquals(context.getString(R.string.app_name), view.hint.toString())
    }
}
