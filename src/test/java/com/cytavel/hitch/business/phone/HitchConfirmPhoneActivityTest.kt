package com.cytavel.hitch.business.phone

import android.app.Activity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/** An unconfirmed mobile opens the phone confirmation; the SMS code typed there confirms it. */
@RunWith(RobolectricTestRunner::class)
class HitchConfirmPhoneActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun verified(): Boolean {
        val answer = PhoneVerification(app).setType(HitchConfirmPhoneActivity.TYPE_PASSENGER).checkPhoneVerificationAsync(MainScope())
        UserTestSupport.idleUntil { answer.isCompleted }
        return runBlocking { answer.await() }
    }

    @Test
    fun theSmsCodeConfirmsThePhone() {
        val user = HomepageTestSupport.backend(signedIn = true)!!
        // the publish page asks before publishing
        val publishPage = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(PhoneVerification(publishPage).setType(HitchConfirmPhoneActivity.TYPE_PASSENGER).verify(verified()))
        val confirmIntent = shadowOf(publishPage).nextStartedActivity
        assertEquals(HitchConfirmPhoneActivity::class.java.name, confirmIntent.component?.className)

        val confirm = Robolectric.buildActivity(HitchConfirmPhoneActivity::class.java, confirmIntent).setup().get()
        assertEquals(user.mobile, confirm.findViewById<TextView>(R.id.tvPhone).text.toString().replace(" ", ""))
        confirm.findViewById<TextView>(R.id.tvConfirmPhone).performClick()
        UserTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val codeIntent = shadowOf(app).nextStartedActivity
        assertEquals(HitchVerificationCodeActivity::class.java.name, codeIntent.component?.className)

        val codePage = Robolectric.buildActivity(HitchVerificationCodeActivity::class.java, codeIntent).setup().get()
        val boxes = codePage.findViewById<ViewGroup>(R.id.captcha_input)
        Backend.store.lastSmsCode(user.mobile)!!.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        UserTestSupport.idleUntil { codePage.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(codePage).resultCode)

        shadowOf(confirm).receiveResult(codeIntent, Activity.RESULT_OK, null)
        assertTrue(confirm.isFinishing)
        assertTrue(verified())
    }
}
