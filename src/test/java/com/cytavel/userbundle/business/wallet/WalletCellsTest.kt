package com.cytavel.userbundle.business.wallet

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.cytavel.balance.business.balancedetail.BalanceDetailActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.transitcode.TransitTestSupport
import com.cytavel.transitcode.flutter.TransitFlutterContainerActivity
import com.cytavel.userbundle.business.redpacket.home.KtRedPacketActivity
import com.cytavel.userbundle.business.wallet.home.fragment.WalletFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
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
import standin.backend.parts.TransitActions

/**
 * The wallet page shows the cells businesses registered with it: the bus card's, whose card opens the user's cards; its
 * balance and red packet rows open their pages.
 */
@RunWith(RobolectricTestRunner::class)
class WalletCellsTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theBusCardShowsOnTheWalletAndOpensTheUsersCards() {
        val user = TransitTestSupport.signIn()
        Backend.store.table(TransitActions.ACCOUNTS)[user.guid] = JsonObject().apply {
            add("cards", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("name", "杭州月卡"); addProperty("coupon", "剩余20次"); addProperty("spuId", "spu-1")
                    addProperty("expiration", 0)
                })
            })
        }
        // the wallet tab, as the user module registers it
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, WalletFragment()).commitNow()
        val cards = host.findViewById<LinearLayout>(R.id.wallet_cell_container)
        assertTrue(TransitTestSupport.idleUntil { HomepageTestSupport.findText(cards, "杭州月卡") != null })
        assertTrue(HomepageTestSupport.findText(cards, "续费")!!.isShown)

        (cards.getChildAt(0) as View).performClick()
        assertEquals(TransitFlutterContainerActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun theBalanceAndRedPacketRowsOpenTheirPages() {
        TransitTestSupport.signIn()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, WalletFragment()).commitNow()
        val rows = host.findViewById<LinearLayout>(R.id.wallet_module_container)
        assertTrue(TransitTestSupport.idleUntil { HomepageTestSupport.findText(rows, "红包") != null })
        for ((row, opened) in listOf("余额" to BalanceDetailActivity::class.java, "红包" to KtRedPacketActivity::class.java)) {
            HomepageTestSupport.findText(rows, row)!!.performClick()
            assertEquals(opened.name, shadowOf(host).nextStartedActivity?.component?.className)
        }
    }
}
