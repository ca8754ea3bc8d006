package com.cytavel.balance.business.balancedetail

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.UserTestSupport
import com.jingyao.freight.R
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
import standin.backend.parts.UserActions

/** BAL-1: the balance page opens from its route and shows what the signed-in user holds. */
@RunWith(RobolectricTestRunner::class)
class BalanceDetailTest {

    @Test
    fun balancePageShowsTheUsersBalance() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000401")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserActions.credit(user, 1234, "refund")

        val app = RuntimeEnvironment.getApplication()
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "hellofreight"
                override val host = "freight.com"
            }
        })
        HelloRouter.build(app, "cytavel://cytavel.com/balance_bundle/info").setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BalanceDetailActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(BalanceDetailActivity::class.java, opened).setup().get()

        val balance = activity.findViewById<TextView>(R.id.tv_balance)
        assertTrue(UserTestSupport.idleUntil { balance.text.toString() == "12.34" })
        // money on the account can be taken out
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_withdraw).visibility)
    }
}
