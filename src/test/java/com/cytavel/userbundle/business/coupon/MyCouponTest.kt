package com.cytavel.userbundle.business.coupon

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity
import com.google.android.material.tabs.TabLayout
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.backend.Backend
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions

/** My coupons lists the coupons the user holds, under tabs titled by business. */
@RunWith(RobolectricTestRunner::class)
class MyCouponTest {

    private fun couponNames(view: View): List<String> = when {
        view.id == R.id.coupon_name_tv && view.isShown -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { couponNames(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun allTabListsTheUsersCoupons() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000701")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.addCoupon(user, "Ride 5 off", "5", 1)
        UserActions.addCoupon(user, "Freight 10 off", "10", 2)

        val activity = Robolectric.buildActivity(MyCouponActivity::class.java).setup().get()
        val root = activity.window.decorView
        val tabs = activity.findViewById<TabLayout>(R.id.coupon_tab_layout)
        assertEquals(listOf("全部", "出行", "货运"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(UserTestSupport.idleUntil {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            couponNames(root).toSet() == setOf("Ride 5 off", "Freight 10 off")
        })
    }
}
