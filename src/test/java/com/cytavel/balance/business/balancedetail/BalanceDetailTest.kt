package com.cytavel.balance.business.balancedetail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.balance.business.account.add.ali.presenter.UserAddAliAccountPresenter
import com.cytavel.balance.business.account.add.ali.presenter.UserAddAliAccountPresenterImpl
import com.cytavel.balance.business.wallet.walletdetail.WalletDetailActivity
import com.cytavel.balance.business.withdrawal.UserWithdrawalActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The balance page opens from its route and shows what the signed-in user holds, under its name, with its pay
 * history one tap away; withdraw starts from it.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceDetailTest {

    private fun openBalance(user: Store.User): BalanceDetailActivity {
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val app = RuntimeEnvironment.getApplication()
        UserTestSupport.registerRouter()
        HelloRouter.build(app, "cytavel://cytavel.com/balance_bundle/info").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BalanceDetailActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(BalanceDetailActivity::class.java, opened).setup().get()
        val balance = activity.findViewById<TextView>(R.id.tv_balance)
        assertTrue(UserTestSupport.idleUntil { balance.text.toString() == UserActions.balance(user).let { String.format("%.2f", it / 100.0) } })
        return activity
    }

    private fun tapWithdraw(activity: BalanceDetailActivity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val withdraw = activity.findViewById<View>(R.id.tv_withdraw)
        assertEquals(View.VISIBLE, withdraw.visibility)
        assertTrue(withdraw.isEnabled)
        withdraw.performClick()
    }

    @Test
    fun balancePageShowsTheUsersBalance() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000401")
        UserActions.credit(user, 1234, "refund")
        val activity = openBalance(user)
        assertEquals("12.34", activity.findViewById<TextView>(R.id.tv_balance).text.toString())
    }

    @Test
    fun verifiedUserGoesOnToWithdraw() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000402")
        user.extra.addProperty("idCard", "310101199001011234")
        UserActions.credit(user, 800, "refund")
        val activity = openBalance(user)
        tapWithdraw(activity)
        assertTrue(UserTestSupport.idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val withdraw = shadowOf(activity).nextStartedActivity
        assertEquals(UserWithdrawalActivity::class.java.name, withdraw.component!!.className)
    }

    @Test
    fun unverifiedUserIsAskedForTheirIdentityFirst() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000403")
        UserActions.credit(user, 800, "refund")
        val activity = openBalance(user)
        tapWithdraw(activity)
        assertTrue(UserTestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun openWithdrawal(user: Store.User): ActivityController<UserWithdrawalActivity> {
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val intent = Intent(RuntimeEnvironment.getApplication(), UserWithdrawalActivity::class.java)
            .putExtra(UserWithdrawalActivity.KEY_OPEN_WITHDRAW_TYPE, UserWithdrawalActivity.TYPE_SECOND)
        return Robolectric.buildActivity(UserWithdrawalActivity::class.java, intent).setup()
    }

    @Test
    fun theChosenPayoutAccountStaysChosenWhenThePageComesBack() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000405")
        UserActions.credit(user, 800, "refund")
        for (account in listOf("13800000001", "13800000002")) {
            Backend.store.table("user.accounts/" + user.guid)["card-$account"] = JsonObject().apply {
                addProperty("guid", "card-$account")
                addProperty("name", "支付宝 $account")
                addProperty("bindingCardType", "1")
                addProperty("unencryptedAccount", account)
                addProperty("account", account)
            }
        }
        val controller = openWithdrawal(user)
        val activity = controller.get()
        val shown = activity.findViewById<TextView>(R.id.accountDescTv)
        assertTrue(UserTestSupport.idleUntil { shown.text.toString() == "13800000001" })

        activity.findViewById<View>(R.id.accountRlt).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.mRv)
        assertTrue(UserTestSupport.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            list.childCount >= 2
        })
        list.getChildAt(1).findViewById<View>(R.id.itemViewRl).performClick()
        assertEquals("13800000002", shown.text.toString())

        controller.pause().resume()
        assertTrue(UserTestSupport.idleUntil { Backend.received("user.account.getBindAccountChannelList").size >= 2 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("13800000002", shown.text.toString())
    }

    @Test
    fun typingOverASelectedAmountReplacesIt() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000406")
        UserActions.credit(user, 800, "refund")
        val edit = openWithdrawal(user).get().findViewById<EditText>(R.id.withdrawNumEdit)
        assertTrue(UserTestSupport.idleUntil { edit.isEnabled && edit.filters.isNotEmpty() })
        edit.setText("8.00")
        edit.text.replace(0, edit.text.length, "5")
        assertEquals("5", edit.text.toString())
    }

    @Test
    fun theIdDigitsTypedBeforeWithdrawingAreCheckedByTheServer() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000407")
        user.extra.addProperty("idCard", "310101199001011234")
        UserActions.credit(user, 800, "refund")
        Backend.store.table("user.accounts/" + user.guid)["card-1"] = JsonObject().apply {
            addProperty("guid", "card-1")
            addProperty("name", "支付宝")
            addProperty("bindingCardType", "1")
            addProperty("unencryptedAccount", "13800000001")
            addProperty("account", "13800000001")
        }
        val activity = openWithdrawal(user).get()
        val edit = activity.findViewById<EditText>(R.id.withdrawNumEdit)
        assertTrue(UserTestSupport.idleUntil { edit.isEnabled && activity.findViewById<TextView>(R.id.accountDescTv).text.isNotEmpty() })
        edit.setText("5")
        activity.findViewById<View>(R.id.withdrawTv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.inputEdit).setText("310101")
        dialog.findViewById<View>(R.id.confirmTv).performClick()
        assertTrue(UserTestSupport.idleUntil { Backend.received("user.account.verifyUserInfo").isNotEmpty() })
        assertEquals("310101", Backend.received("user.account.verifyUserInfo").last().string("isFirstSixMatch"))
        assertTrue(UserTestSupport.idleUntil { !dialog.isShowing })
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.errorTv).visibility)
    }

    @Test
    fun bindingAnAliAccountClosesOnlyItsOwnScreen() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000408")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val calls = mutableListOf<String>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAddAliAccountPresenter.View::class.java)) { _, method, _ ->
            calls.add(method.name)
            null
        } as UserAddAliAccountPresenter.View
        val presenter = UserAddAliAccountPresenterImpl(RuntimeEnvironment.getApplication(), view)
        presenter.onIntent(Intent().putExtra("user_open_type", "2").putExtra("bind_ali_pay_need_auth_switch", false))
        presenter.submitAccount("13800000009", "张三")
        assertTrue(UserTestSupport.idleUntil { "finish" in calls || "finishAffinity" in calls })
        assertTrue("finish" in calls)
        assertTrue("finishAffinity" !in calls)
    }

    @Test
    fun theAliAccountPageStopsLoadingWhenTheNameCannotBeRead() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000409")
        // the session has run out, so the server refuses the account's name
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).apply { addProperty("token", "expired") }.toString())
        val calls = mutableListOf<String>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UserAddAliAccountPresenter.View::class.java)) { _, method, _ ->
            calls.add(method.name)
            null
        } as UserAddAliAccountPresenter.View
        UserAddAliAccountPresenterImpl(RuntimeEnvironment.getApplication(), view).onIntent(Intent())
        assertTrue(UserTestSupport.idleUntil { "hideLoading" in calls })
        assertEquals(1, Backend.received("user.account.getBindingCardAccountInfo").size)
        assertTrue("showUserName" !in calls)
    }

    @Test
    fun theTopBarNamesThePageAndItsDetailOpensThePayHistory() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000404")
        val activity = openBalance(user)
        val bar = activity.findViewById<TopBar>(R.id.top_bar)
        assertEquals("余额", bar.title.toString())
        HomepageTestSupport.findText(bar, "明细")!!.performClick()
        assertEquals(WalletDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
