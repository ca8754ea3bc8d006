package com.cytavel.balance.business.wallet

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.cytavel.balance.business.wallet.walletdetail.WalletDetailActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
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

/** The pay history, under its name, lists what went in and out of the balance, newest first. */
@RunWith(RobolectricTestRunner::class)
class WalletDetailTest {

    @Test
    fun historyListsTheBalanceMoves() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900001001")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.credit(user, 1000, "refund")
        UserActions.credit(user, 250, "red packet")

        val activity = Robolectric.buildActivity(WalletDetailActivity::class.java).setup().get()
        assertEquals("支付明细", activity.findViewById<TopBar>(R.id.top_bar).title.toString())
        val list = activity.findViewById<ListView>(R.id.wallet_detail_lv)
        val titles = mutableListOf<String>()
        assertTrue(UserTestSupport.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            titles.clear()
            for (i in 0 until list.childCount) {
                list.getChildAt(i).findViewById<TextView>(R.id.item_detail_payresult)?.let { titles.add(it.text.toString()) }
            }
            titles.size == 2
        })
        assertEquals(listOf("red packet", "refund"), titles)
    }
}
