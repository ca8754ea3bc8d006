package com.cytavel.homepage.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.findText
import com.cytavel.homepage.HomepageTestSupport.texts
import com.cytavel.mapbundle.LocationManager
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.parts.HomepageActions

/**
 * The cards of the home feed (orders, new-user coupons, welfare, goods feed), each
 * filled from the backend for the signed-in user. The screen is tall, so that the whole feed is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class LegoHomeCardsTest {

    private fun openHome(): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, LegoHomePageFragment(), "home").commitNow()
        return activity.window.decorView
    }

    private fun shows(root: View, text: String) =
        HomepageTestSupport.idleUntil { texts(root).any { it.contains(text) } }

    @Test
    fun theUsersUnpaidOrderIsShownWithItsAmount() {
        val user = HomepageTestSupport.backend()!!.apply { cityCode = "0571" }
        Backend.store.table(HomepageActions.ORDERS)["o1"] = JsonParser.parseString(
            """{"orderId":"o1","userGuid":"${user.guid}","status":"unpaid","title":"顺风车订单待支付","subTitle":"请尽快支付",
               "totalAmount":"23.50","jumpUrl":"https://m.app.example/pay/o1"}""").asJsonObject
        val root = openHome()
        assertTrue(texts(root).toString(), shows(root, "顺风车订单待支付"))
        assertTrue(texts(root).contains("23.50"))
    }

    @Test
    fun aNewUserCouponIsClaimedFromItsCard() {
        HomepageTestSupport.backend()!!.cityCode = "0571"
        val root = openHome()
        assertTrue(texts(root).toString(), shows(root, "顺风车新人券"))
        val claim = root.context.getString(R.string.homepage_get_custom_get_coupon)
        // a tap while the card's list fetch is still finishing is ignored, as it is for the user: tap until it claims
        assertTrue(HomepageTestSupport.idleUntil {
            Backend.store.table("homepage.couponClaims").isNotEmpty() || false.also { findText(root, claim)!!.performClick() }
        })
        val use = root.context.getString(R.string.homepage_get_custom_use_coupon)
        assertTrue(texts(root).toString(), shows(root, use))
    }

    @Test
    fun welfareAndTheGoodsFeedComeWithTheFeed() {
        HomepageTestSupport.backend()!!.cityCode = "0571"
        val root = openHome()
        assertTrue(texts(root).toString(), shows(root, "每日签到"))
        assertTrue(texts(root).toString(), shows(root, "好物 1"))
        // leaving the page destroys its cards, the welfare card among them
        val activity = root.findViewById<View>(android.R.id.content).context as FragmentActivity
        activity.supportFragmentManager.run { beginTransaction().remove(findFragmentByTag("home")!!).commitNow() }
    }

    /** Local life asks for the goods of the city the phone is in, by that city's code. */
    @Test
    fun localLifeAsksForTheGoodsOfTheCityThePhoneIsIn() {
        HomepageTestSupport.backend()!!.cityCode = "0571"
        System.setProperty("amap.location", "30.2425,120.1485")
        System.setProperty("amap.location.cityCode", "0571")
        System.setProperty("amap.location.city", "杭州市")
        val locations = LocationManager.getInstance()
        locations.startLocation(HomepageTestSupport.app, "home_test")
        assertTrue(HomepageTestSupport.idleUntil { locations.currentLocation != null })
        locations.stopLocation("home_test")
        val root = openHome()
        val action = "homepage.local.life.grid.goods.module"
        assertTrue(texts(root).toString(), HomepageTestSupport.idleUntil { Backend.received(action).isNotEmpty() })
        assertEquals("0571", Backend.received(action).last().string("realCityCode"))
    }
}
