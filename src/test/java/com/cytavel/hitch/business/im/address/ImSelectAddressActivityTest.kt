package com.cytavel.hitch.business.im.address

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import java.time.Duration

/** A place sent in the chat: the chat's position button opens the place page near the phone, "发送" sends the chosen place. */
@RunWith(RobolectricTestRunner::class)
class ImSelectAddressActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        return done()
    }

    @Test
    fun thePlaceNearThePhoneIsSentToTheDriver() {
        HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.locateDevice()
        val driver = Backend.store.userByMobile("13900000007")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchChatActivity.start(host, HitchImDataEntity().apply { targetUserId = driver.guid; targetUserName = "王师傅"; orderId = "pax-a" })
        val chat = Robolectric.buildActivity(HitchChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        chat.findViewById<View>(R.id.llPosition).performClick()
        val opened = shadowOf(chat).nextStartedActivityForResult
        val page = Robolectric.buildActivity(ImSelectAddressActivity::class.java, opened.intent).setup().get()
        val places = page.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(idleUntil { HomepageTestSupport.texts(places).isNotEmpty() })
        val chosen = HomepageTestSupport.texts(places).first()

        HomepageTestSupport.findText(page.findViewById(R.id.top_bar), "发送")!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        shadowOf(chat).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(page).resultIntent)

        val sent = Backend.store.table("hitchTrip.im")
        assertTrue(idleUntil { sent.isNotEmpty() })
        assertEquals(2, sent.values.single().get("messageType").asInt)
        assertTrue(sent.values.single().get("messageJson").asString.contains(chosen))
    }
}
