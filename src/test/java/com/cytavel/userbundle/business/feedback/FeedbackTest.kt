package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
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
import standin.backend.parts.PlatformActions

/** USER feedback: the user picks a business on "/suggestions/detail", writes the suggestion and sends it with the bar's "提交". */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun aSuggestionIsSentWithTheBarsSubmit() {
        UserTestSupport.startBackend()
        UserTestSupport.registerRouter()
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(Backend.store.userByMobile("13900000903")).toString())

        val me = Robolectric.buildActivity(Activity::class.java).setup().get()  // the page the user taps the link on
        HelloRouter.build(me, "/suggestions/detail").start()
        assertTrue(UserTestSupport.idleUntil { shadowOf(me).peekNextStartedActivity() != null })
        val businesses = Robolectric.buildActivity(SelectBusinessActivity::class.java, shadowOf(me).nextStartedActivity).setup().get()
        val list = businesses.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(UserTestSupport.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            HomepageTestSupport.findText(list, "顺风车") != null
        })
        (HomepageTestSupport.findText(list, "顺风车")!!.parent as View).performClick()
        val page = Robolectric.buildActivity(FeedbackNewActivity::class.java, shadowOf(businesses).nextStartedActivity).setup().get()

        page.findViewById<EditText>(R.id.etInput).setText("司机很准时")
        val submit = HomepageTestSupport.findText(page.findViewById<TopBar>(R.id.topBar), "提交")!!
        assertTrue(submit.isShown)
        submit.performClick()
        assertTrue(UserTestSupport.idleUntil { Backend.received("user.feedback.submit").isNotEmpty() })
        assertEquals("司机很准时", Backend.received("user.feedback.submit").single().string("content"))
        assertEquals(1, Backend.received("user.feedback.submit").single().int("businessType"))
    }
}
