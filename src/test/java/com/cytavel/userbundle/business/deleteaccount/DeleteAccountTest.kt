package com.cytavel.userbundle.business.deleteaccount

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.utils.isLogin
import com.cytavel.bundlelibrary.business.view.TopBar
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import standin.backend.Store
import standin.backend.parts.PlatformActions
import standin.backend.parts.UserActions
import java.time.Duration

/** Deleting the account with the SMS code sent to its phone; money left on it must be given up first. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {

    private fun deleteWithCode(user: Store.User): DeleteAccountActivity {
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        UserTestSupport.registerRouter()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeleteAccountActivity.start(host)
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("注销账号", activity.findViewById<TopBar>(R.id.top_bar).title.toString())
        assertEquals(user.mobile, activity.findViewById<EditText>(R.id.mobile_code_phone_edt).text.toString().replace(" ", ""))
        activity.findViewById<View>(R.id.mobile_code_get_tv).performClick()
        assertTrue(UserTestSupport.idleUntil { Backend.store.lastSmsCode(user.mobile) != null })
        activity.findViewById<EditText>(R.id.mobile_code_code_edt).setText(Backend.store.lastSmsCode(user.mobile))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.mobile_code_submit_tv).performClick()
        return activity
    }

    @Test
    fun accountIsDeletedAndSignedOut() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900001101")
        val session = user.token
        val activity = deleteWithCode(user)
        assertTrue(UserTestSupport.idleUntil { activity.isFinishing })
        assertFalse(isLogin())
        assertNull(Backend.store.userByToken(session))
    }

    @Test
    fun moneyLeftStopsTheDeletion() {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900001102")
        UserActions.credit(user, 300, "refund")
        val activity = deleteWithCode(user)
        assertTrue(UserTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertFalse(activity.isFinishing)
        assertTrue(isLogin())
        assertEquals(300L, UserActions.balance(user))
    }
}
