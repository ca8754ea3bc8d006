package com.cytavel.userbundle.business.wallet

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.backend.Backend
import standin.backend.parts.PayActions
import standin.backend.parts.PlatformActions

/** The auto-pay page lists the user's agreements, switched on where one is signed. */
@RunWith(RobolectricTestRunner::class)
class WithholdTest {

    @Test
    fun signedAgreementShowsSwitchedOn() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000901")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        Backend.store.table(PayActions.SIGNS + user.guid)["RIDE"] = PayActions.signRecord("RIDE", "alipay")

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WithholdActivity.start(host)
        val activity = Robolectric.buildActivity(WithholdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.withhold_list)
        val switched = mutableMapOf<String, Boolean>()
        assertTrue(UserTestSupport.idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            switched.clear()
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                switched[row.findViewById<TextView>(R.id.withhold_name_tv).text.toString()] =
                    row.findViewById<SwitchCompat>(R.id.withhold_switch).isChecked
            }
            switched.size == 4
        })
        assertEquals(mapOf("骑行车费代扣" to true, "打车车费代扣" to false, "顺风车车费代扣" to false, "骑行卡自动续费" to false), switched)
    }
}
