package com.cytavel.hitch.business.im.transfer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.homepage.HomepageTestSupport
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.HitchSafetyActions
import java.time.Duration

/**
 * Money to the driver: the passenger transfers from the chat's transfer page; the transfer is booked and
 * stays unpaid (the pay stand-in never pays), the page stays open; its detail page shows it to the sender.
 */
@RunWith(RobolectricTestRunner::class)
class HitchImTransferAccountActivityTest {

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
    fun aTransferIsBookedUnpaidAndItsDetailShows() {
        val passenger = HomepageTestSupport.backend(signedIn = true)!!
        val driver = Backend.store.userByMobile("13900000007")
        Backend.store.table("hitchTrip.pax")["pax-t"] = JsonObject().apply {
            addProperty("orderGuid", "pax-t"); addProperty("status", 30); addProperty("userGuid", passenger.guid)
            add("driverInfo", JsonObject().apply { addProperty("driverUserGuid", driver.guid); addProperty("name", "王师傅") })
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchImTransferAccountActivity.launch(host, TransferData().apply {
            orderGuid = "pax-t"; targetUserId = driver.guid; targetName = "王师傅"
        })
        val page = Robolectric.buildActivity(HitchImTransferAccountActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        page.findViewById<EditText>(R.id.etAccount).setText("12.5")
        page.findViewById<View>(R.id.tvConfirm).performClick()

        val booked = Backend.store.table("hitchTrip.transfer")
        assertTrue(idleUntil { booked.isNotEmpty() })
        val transfer = booked.values.single()
        assertEquals(1250, transfer.get("amount").asInt)
        assertEquals(driver.guid, transfer.get("to").asString)
        assertFalse(transfer.get("paid").asBoolean)
        assertFalse(page.isFinishing)

        HitchTransferDetailActivity.start(host, transfer.get("transferGuid").asString)
        val detail = Robolectric.buildActivity(HitchTransferDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue(idleUntil { detail.findViewById<TextView>(R.id.tvName).text.toString() == "王师傅" })
        assertEquals("-12.5", detail.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals("示例拼车", detail.findViewById<TextView>(R.id.tvNote).text.toString())
        assertTrue(HitchSafetyActions.transfer(transfer.get("transferGuid").asString) != null)
    }
}
