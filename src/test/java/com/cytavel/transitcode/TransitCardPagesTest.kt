package com.cytavel.transitcode

import android.provider.Settings
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.android.phone.inside.service.InsideOperationService
import com.cytavel.transitcode.business.card.activity.TransitAllCardActivity
import com.cytavel.transitcode.business.card.activity.TransitMyCardActivity
import com.cytavel.transitcode.business.card.view.TransitExpandCardView
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.backend.parts.TransitActions

/** Picking a city card, and my cards (revoking the wallet authorisation). */
@RunWith(RobolectricTestRunner::class)
class TransitCardPagesTest {

    @After
    fun tearDown() {
        InsideOperationService.setWalletInstalledForTest(false)
        Backend.stop()
    }

    @Test
    fun searchFindsTheCityAndPickingItsCardMakesItCurrent() {
        TransitTestSupport.signIn()
        // the phone's location is off, so no city of its own is pinned above the list (a fix of an earlier test stays)
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        TransitTestSupport.addHangzhou()
        Backend.store.table(TransitActions.CITIES)["310100"] = JsonObject().apply {
            addProperty("cityName", "上海"); addProperty("cityCode", "310100"); addProperty("spell", "shanghai")
            add("cardTypes", JsonArray().apply { add(JsonObject().apply { addProperty("type", "T021"); addProperty("title", "上海交通卡") }) })
        }
        val page = Robolectric.buildActivity(TransitAllCardActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvAllCardList)
        assertTrue(TransitTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) == 2 })

        page.findViewById<EditText>(R.id.etSearch).setText("杭州")
        val found = page.findViewById<RecyclerView>(R.id.rvAllCardSearchList)
        TransitTestSupport.idleUntil { (found.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, found.adapter!!.itemCount)
        found.measure(0, 0); found.layout(0, 0, 1080, 1920)
        val city = found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TransitExpandCardView>(R.id.vExpandCardView)
        val cards = city.findViewById<RecyclerView>(R.id.rvCardList)
        cards.measure(0, 0); cards.layout(0, 0, 1080, 1920)
        cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.flItem).performClick()

        assertEquals(TransitTestSupport.HANGZHOU_CARD, TransitCodeDataHolder.obtainCurrentCard()?.type)
        assertEquals("杭州", TransitCodeDataHolder.obtainCurrentCardCityName())
        assertEquals(15900, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
    }

    @Test
    fun aSearchMatchingOneCardOfACityLeavesItsOtherCardsInTheFullList() {
        TransitTestSupport.signIn()
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)
        TransitTestSupport.addHangzhou()
        Backend.store.table(TransitActions.CITIES)["330100"]!!.getAsJsonArray("cardTypes")
            .add(JsonObject().apply { addProperty("type", "T0571330101"); addProperty("title", "杭州地铁卡") })
        val page = Robolectric.buildActivity(TransitAllCardActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvAllCardList)
        assertTrue(TransitTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) == 1 })

        page.findViewById<EditText>(R.id.etSearch).setText("地铁")
        page.findViewById<EditText>(R.id.etSearch).setText("")
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val city = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TransitExpandCardView>(R.id.vExpandCardView)
        assertEquals(2, city.findViewById<RecyclerView>(R.id.rvCardList).adapter!!.itemCount)
    }

    @Test
    fun myCardsListsTheClaimedCardAndRevokingDeletesTheToken() {
        val user = TransitTestSupport.signIn()
        InsideOperationService.setWalletInstalledForTest(true)
        // the user authorised and claimed Hangzhou's card earlier
        Backend.store.table(TransitActions.TOKENS)[user.guid] = JsonObject().apply {
            addProperty("accessToken", "at-1"); addProperty("aliPayUserId", "2088001"); addProperty("authCode", "c")
        }
        TransitCodeDataHolder.accessToken = "at-1"
        TransitCodeDataHolder.aliPayUserId = "2088001"
        var claimed = false
        TransitCodeOperator.receiveTransitCard(org.robolectric.RuntimeEnvironment.getApplication(), "2088001", "at-1",
            TransitTestSupport.HANGZHOU_CARD, onSuccess = { claimed = true })
        assertTrue(TransitTestSupport.idleUntil { claimed })

        val page = Robolectric.buildActivity(TransitMyCardActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvCard)
        assertTrue(TransitTestSupport.idleUntil { (list.adapter?.itemCount ?: 0) == 1 })
        // the row names the card as the wallet holds it, not by its type code
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("杭州公交卡", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvCardName).text.toString())

        // more -> cancel authorisation -> confirm in the dialog
        page.findViewById<android.view.View>(R.id.cancelAuthIv).performClick()
        TransitTestSupport.idleUntil { true }
        val popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<TextView>(R.id.tvCancelAuth).performClick()
        assertTrue(TransitTestSupport.idleUntil { ShadowDialog.getLatestDialog() is HMUIAlertDialog })
        val confirm = ShadowDialog.getLatestDialog() as HMUIAlertDialog
        clickButton(confirm, page.getString(R.string.transit_dialog_config_close))
        assertTrue(TransitTestSupport.idleUntil { Backend.received("scan.bus.auth.token.delete").isNotEmpty() })
        TransitTestSupport.idleUntil { Backend.store.table(TransitActions.TOKENS)[user.guid] == null }
        assertNull(Backend.store.table(TransitActions.TOKENS)[user.guid])
    }

    private fun clickButton(dialog: HMUIAlertDialog, text: String) {
        fun find(view: android.view.View): android.view.View? {
            if (view is TextView && view.text.toString() == text) return view
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        find(dialog.window!!.decorView)!!.performClick()
    }
}
