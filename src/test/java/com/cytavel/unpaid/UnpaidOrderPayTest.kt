package com.cytavel.unpaid

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.allpay.view.PayChannelView
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.payresult.UnpaidPayResultManager
import com.cytavel.unpaid.repo.UnpaidRepo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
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
import standin.backend.Store
import standin.backend.parts.SharedActions
import standin.backend.parts.UserActions
import java.time.Duration

/** The unpaid-order page shows what is owed and pays it with the balance; the order is then settled. */
@RunWith(RobolectricTestRunner::class)
class UnpaidOrderPayTest {

    private fun signIn(mobile: String): Store.User {
        Backend.start()
        Backend.reset()
        val user = Backend.store.userByMobile(mobile)
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            systemCode = "Ab2"
            authInfoProvider = object : AuthInfoProvider {
                override fun getAppKey(): String = ""
                override fun getToken(): String? = user.token
                override fun getUserId(): String? = user.guid
            }
        })
        return user
    }

    private fun waitUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> if (visibility == View.VISIBLE) listOf(text.toString()) else emptyList()
        is ViewGroup -> if (visibility == View.VISIBLE) (0 until childCount).flatMap { getChildAt(it).texts() } else emptyList()
        else -> emptyList()
    }

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun owedOrderIsShownAndPaidWithTheBalance() {
        val user = signIn("13800000201")
        UserActions.credit(user, 5000, "充值")
        SharedActions.addUnpaidOrder(user, JsonObject().apply {
            addProperty("businessType", "5"); addProperty("businessName", "骑行订单"); addProperty("amount", "12.00")
            add("amountDetail", JsonArray().apply {
                add(JsonObject().apply { addProperty("name", "骑行费"); addProperty("amount", "12.00") })
            })
        })
        val results = mutableListOf<Int>()
        UnpaidPayResultManager.getInstance().addListener { code, _ -> results.add(code) }

        // the caller has loaded what is owed and opens the page with it
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loaded = GlobalScope.async(Dispatchers.Unconfined) { UnpaidRepo.loadUnpaidInfo(emptySet(), null) }
        assertTrue(waitUntil { loaded.isCompleted })
        val info: UnPaidInfo = loaded.getCompleted().data!!
        UnpaidOrderActivity.start(caller, info)
        val page = Robolectric.buildActivity(UnpaidOrderActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        val channels = page.findViewById<PayChannelView>(R.id.payChannelView)
        assertTrue(waitUntil { channels.getCurrentChannel()?.selectChannel != null })
        val shown = page.window.decorView.texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("骑行订单", "¥12.00", "12.00", "支付 ¥12.00")))
        // the balance covers the amount: it is the channel chosen
        assertEquals("003", channels.getCurrentChannel()!!.selectChannel!!.channelCode)

        page.findViewById<View>(R.id.rlPayContainer).performClick()
        assertTrue(waitUntil { results.isNotEmpty() && page.isFinishing })
        assertEquals(listOf(UnpaidPayResultManager.CODE_PAID), results)
        assertEquals(3800L, UserActions.balance(user))
        assertTrue(SharedActions.unpaidOrders(user).isEmpty())
    }
}
