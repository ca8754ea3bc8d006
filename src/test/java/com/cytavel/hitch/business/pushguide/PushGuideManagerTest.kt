package com.cytavel.hitch.business.pushguide

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.SystemClock
import android.view.View
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.homepage.HomepageTestSupport
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend

/**
 * The push-permission guide in the chat: with notifications off the chat shows the tip, whose button
 * opens the app's notification settings; closed, it stays away for the rest of the day.
 */
@RunWith(RobolectricTestRunner::class)
class PushGuideManagerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun openChat(): HitchChatActivity {
        val entity = HitchImDataEntity().apply { targetUserId = "driver-1"; targetUserName = "王师傅"; orderId = "pax-1" }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchChatActivity.start(host, entity)
        val chat = Robolectric.buildActivity(HitchChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        HomepageTestSupport.idleUntil(2_000) { false }
        return chat
    }

    @Test
    fun theTipShowsUntilClosedForTheDay() {
        HomepageTestSupport.backend(signedIn = true)
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)

        // the phone's clock on a day of its own (the host's starts at 1970-01-01, the day a never-shown tip dates from)
        SystemClock.setCurrentTimeMillis(java.util.Date().time)
        val chat = openChat()
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.llNotificationTip).visibility)
        chat.findViewById<View>(R.id.tvOpen).performClick()
        val settings = shadowOf(chat).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(app.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))

        chat.findViewById<View>(R.id.ivClose).performClick()
        assertEquals(View.GONE, chat.findViewById<View>(R.id.llNotificationTip).visibility)
        assertEquals(View.GONE, openChat().findViewById<View>(R.id.llNotificationTip).visibility)
    }
}
