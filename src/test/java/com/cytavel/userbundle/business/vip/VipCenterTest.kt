package com.cytavel.userbundle.business.vip

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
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

/** The member centre ("/member_center"): its tasks carry their buttons' words, and the level's gift is taken from the header. */
@RunWith(RobolectricTestRunner::class)
class VipCenterTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theTasksShowTheirButtonsAndTheHeadersGiftIsTaken() {
        UserTestSupport.startBackend()
        UserTestSupport.registerRouter()
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(Backend.store.userByMobile("13900000905")).toString())

        HelloRouter.build(app, "/member_center").start()
        assertTrue(UserTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val centre = Robolectric.buildActivity(VipCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // the white title and rules entry stand on the dark title bar
        assertEquals(app.getColor(R.color.vip_color_title_bar), (centre.findViewById<View>(R.id.topBar).background as ColorDrawable).color)
        assertTrue(UserTestSupport.idleUntil { HomepageTestSupport.findText(centre.window.decorView, "完成一次出行") != null })
        val buttons = { HomepageTestSupport.texts(centre.window.decorView) }
        assertEquals(2, buttons().count { it == "去完成" })

        // the header's rights lead to the level's gift
        val rights = centre.findViewById<TextView>(R.id.vipHeaderPropertiesTv)
        assertTrue(rights.text.contains("礼包"))
        rights.performClick()
        val page = Robolectric.buildActivity(RightDetailActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        var take: View? = null
        assertTrue(UserTestSupport.idleUntil { take = HomepageTestSupport.findText(page.window.decorView, "立即领取"); take?.isShown == true })
        take!!.performClick()
        assertTrue(UserTestSupport.idleUntil { Backend.received("user.vip.gift.receive").isNotEmpty() })
        assertEquals("gift-L1", Backend.received("user.vip.gift.receive").single().string("propGuid"))
        assertTrue(UserTestSupport.idleUntil { HomepageTestSupport.findText(page.window.decorView, "已领取") != null })
    }

    @Test
    fun aClaimedTaskRewardUpdatesTheHeadersGrowth() {
        UserTestSupport.startBackend()
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(Backend.store.userByMobile("13900000906")).toString())
        val centre = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        val page = centre.window.decorView
        val growth = centre.findViewById<TextView>(R.id.vipHeaderGrowthTv)
        assertTrue(UserTestSupport.idleUntil { growth.text.startsWith("成长值0/") })
        // start a task, then claim its reward: the header shows the growth it brought
        HomepageTestSupport.findText(page, "去完成")!!.performClick()
        assertTrue(UserTestSupport.idleUntil { HomepageTestSupport.findText(page, "领取") != null })
        HomepageTestSupport.findText(page, "领取")!!.performClick()
        assertTrue(UserTestSupport.idleUntil { Backend.received("user.vip.task.claim").isNotEmpty() })
        assertTrue(UserTestSupport.idleUntil { !growth.text.startsWith("成长值0/") })
    }
}
