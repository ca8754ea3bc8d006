package com.cytavel.allpay

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.PayTestSupport.activity
import com.cytavel.allpay.PayTestSupport.signIn
import com.cytavel.allpay.PayTestSupport.waitUntil
import com.cytavel.allpay.freeze.FreezeBridge
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.view.PayChannelView
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.parts.PayActions
import standin.backend.parts.UserActions

/** The pay component through its public door, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HelloAllPayTest {

    private class Outcome : AggregateResultListener {
        var success = false
        var fail: Pair<Int, String?>? = null
        var payResult: Int? = null
        override fun onSuccess() {
            success = true
        }

        override fun onFail(code: Int, result: String?) {
            fail = code to result
        }

        override fun onPayResult(status: Int, activity: Activity?) {
            payResult = status
        }
    }

    private fun order(guid: String, amount: String) = OrderInfoBean().apply {
        this.guid = guid
        this.amount = amount
        businessType = "5"
    }

    @After
    fun tearDown() {
        PayTask.answerForTest(null)
        Backend.stop()
    }

    @Test
    fun cashierPaysWithTheBalanceAndShowsTheSuccessPage() {
        val user = signIn("13800000101")
        UserActions.credit(user, 5000, "充值")
        val activity = activity()
        val outcome = Outcome()

        HelloAllPay.pay(activity, AllPayCoreModel("5", "330", "12.00", listOf(order("o-1", "12.00"))), outcome)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.pay_btn) != null }
        val cashier = ShadowDialog.getLatestDialog()
        assertEquals("12.00", cashier.findViewById<TextView>(R.id.payPriceTv)!!.text.toString())
        // balance covers the amount: it is the channel checked; WeChat waits under "more"
        assertEquals(2, cashier.findViewById<RecyclerView>(R.id.mRv)!!.adapter!!.itemCount - 1)

        cashier.findViewById<View>(R.id.pay_btn)!!.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.actionTv) != null }
        val success = ShadowDialog.getLatestDialog()
        assertEquals("12.00", success.findViewById<TextView>(R.id.amountTv)!!.text.toString())
        assertEquals(3800L, UserActions.balance(user))
        assertFalse(outcome.success)

        success.findViewById<View>(R.id.actionTv)!!.performClick()
        waitUntil { outcome.success }
        assertTrue(outcome.success)
        assertEquals(200, outcome.payResult)
    }

    @Test
    fun alipayLeftUnpaidKeepsTheCashierOpenAndTheOrderUnpaid() {
        signIn("13800000102")
        val activity = activity()
        val outcome = Outcome()

        HelloAllPay.pay(activity, AllPayCoreModel("5", "330", "8.00", listOf(order("o-2", "8.00"))), outcome)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.pay_btn) != null }
        val cashier = ShadowDialog.getLatestDialog()
        cashier.findViewById<View>(R.id.pay_btn)!!.performClick()
        waitUntil { ShadowToast.getLatestToast() != null }

        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        assertTrue(cashier.isShowing)
        assertFalse(outcome.success)
        assertNull(outcome.fail)
        assertEquals("002", Backend.received("alphapay.aggregate.pay").single().string("channel"))
    }

    @Test
    fun bankChannelPaymentIsFollowedUntilTheOrderIsPaid() {
        signIn("13800000103")
        val activity = activity()
        var paid = false
        PayActions.markOrderPaid("o-3")
        val manager = HBAllPayManagerKt(activity)
        manager.setAggregateData(com.cytavel.allpay.paycomponent.model.entity.AggregateData().apply {
            amount = 6.0
            channel = "013"
            businessType = "5"
            ordersData = listOf(order("o-3", "6.00"))
        })
        manager.setChannelData(com.cytavel.allpay.paycomponent.model.entity.PayTypeBean().apply { channelCode = "013" })
        manager.setResultListener(object : AggregateResultListener {
            override fun onSuccess() {
                paid = true
            }
        })
        manager.pay()
        waitUntil { paid }
        assertTrue(paid)
        assertEquals("o-3", Backend.received("alphapay.order.status").first().string("guid"))
    }

    @Test
    fun channelPickerListsTheChannelsAndPicksTheBalance() {
        UserActions.credit(signIn("13800000104"), 1000, "充值")
        val activity = activity()
        val view = PayChannelView(activity)
        var loaded: PayTypeData? = null
        view.setOnChannelLoadListener(object : OnChannelLoadCallback {
            override fun onLoadFailed(code: Int, msg: String) {}
            override fun onLoadSuccess(data: PayTypeData?) {
                loaded = data
            }
        })
        view.load(PayModel().apply {
            businessType = "5"
            amount = "3.00"
            orders = listOf(order("o-4", "3.00"))
        })
        waitUntil { loaded != null }

        assertEquals(2, view.getShowChannelList().size)
        assertEquals(1, view.getFoldChannelList().size)
        assertEquals("003", view.getCurrentChannel()!!.channelCode)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.more_layer)!!.visibility)
    }

    @Test
    fun signingInAlipayFailsWhenAlipayIsNotThereAndUnsignEndsAnAgreement() {
        val user = signIn("13800000105")
        val activity = activity()
        var fail: Int? = null
        HelloAllPay.sign(activity, SignContractBean().apply {
            sceneType = "RIDE"
            signChannel = "alipay"
            actionOrigin = "AgreementManagePage"
        }, object : OnSignResultListener {
            override fun onSuccess() {}
            override fun onFail(errorCode: Int, errorDesc: String?) {
                fail = errorCode
            }
        })
        waitUntil { fail != null }
        assertEquals(OpenAuthTask.NOT_INSTALLED, fail)

        PayActions.confirmSign(user, "RIDE")
        var ended = false
        HelloAllPay.unSign(activity, UnSignContractBean().apply { sceneType = "RIDE" }, object : OnSignResultListener {
            override fun onSuccess() {
                ended = true
            }

            override fun onFail(errorCode: Int, errorDesc: String?) {}
        })
        waitUntil { ended }
        assertTrue(ended)
        assertTrue(Backend.store.table(PayActions.SIGNS + user.guid).isEmpty())
    }

    @Test
    fun depositFreezeGoesToAlipayAndReportsItsAnswer() {
        signIn("13800000106")
        FreezeBridge(FreezeModel().apply {
            channelCode = "106"
            freezeAmount = "99.00"
            freezeOrderVoucherNo = "f-1"
        }, object : AggregateResultListener {
            override fun onFail(code: Int, result: String?) {
                this@HelloAllPayTest.freezeCode = code
            }
        }).requestFreeze(activity())
        waitUntil { freezeCode != null }
        assertEquals(com.cytavel.allpay.agentpay.contanst.PayErrorTypes.USER_CANCEL.errorCode, freezeCode)
        assertEquals("99.00", Backend.received("alphapay.freeze.apply").single().string("freezeAmount"))
    }

    private var freezeCode: Int? = null
}
