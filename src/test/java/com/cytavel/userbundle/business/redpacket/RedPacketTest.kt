package com.cytavel.userbundle.business.redpacket

import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.redpacket.home.KtRedPacketActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions

/** The red packet page shows the user's red packet and moves it to the balance. */
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {

    @Test
    fun redPacketMovesToTheBalance() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000601")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.giveRedPacket(user, 500)

        // opened from another screen (the "me" tab's red packet entry)
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        KtRedPacketActivity.start(host)
        val opened = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(KtRedPacketActivity::class.java, opened).setup().get()
        assertEquals("红包", activity.findViewById<TopBar>(R.id.topBar).title.toString())
        val money = activity.findViewById<TextView>(R.id.redPacketMoney)
        assertTrue(UserTestSupport.idleUntil { money.text.toString() == "5.00" })

        activity.findViewById<View>(R.id.redPacketToBalance).performClick()
        assertTrue(UserTestSupport.idleUntil { UserActions.balance(user) == 500L })
        UserTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.endsWith("TurnToWalletCommitSuccessActivity"))
    }
}
