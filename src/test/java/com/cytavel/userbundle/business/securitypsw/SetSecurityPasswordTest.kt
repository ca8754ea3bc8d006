package com.cytavel.userbundle.business.securitypsw

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

/**
 * Setting the security password; one that breaks the rules is refused on the page; changing it takes the
 * right old one only. The pages name themselves.
 */
@RunWith(RobolectricTestRunner::class)
class SetSecurityPasswordTest {

    private fun open(): Pair<Store.User, Activity> {
        UserTestSupport.startBackend()
        val user = Backend.store.userByMobile("13900000801")
        DBAccessor.getInstance().userAccessor.saveLoginInfo(PlatformActions.loginInfo(user).toString())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SetUserSecurityPSWActivity.start(host)
        val activity = Robolectric.buildActivity(SetUserSecurityPSWActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return user to activity
    }

    private fun submit(activity: Activity, password: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<EditText>(R.id.pswEdt).setText(password)
        activity.findViewById<View>(R.id.confirmTv).performClick()
    }

    private fun title(page: Activity) = page.findViewById<TopBar>(R.id.top_bar).title.toString()

    @Test
    fun passwordIsSetOnTheAccount() {
        val (user, activity) = open()
        assertEquals("设置安全密码", title(activity))
        submit(activity, "abc12345")
        assertTrue(UserTestSupport.idleUntil { activity.isFinishing })
        assertTrue(user.extra.has("securityPassword"))
        // then the password can be changed, or found again when it is forgotten, each page under its name
        ModifyUserSecurityPSWActivity.start(activity)
        val modify = Robolectric.buildActivity(ModifyUserSecurityPSWActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("修改安全密码", title(modify))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        modify.findViewById<View>(R.id.retrievePassword).performClick()
        val retrieve = Robolectric.buildActivity(RetrievePasswordActivity::class.java, shadowOf(modify).nextStartedActivity).setup().get()
        assertEquals("找回安全密码", title(retrieve))
    }

    @Test
    fun passwordWithoutDigitsIsRefused() {
        val (user, activity) = open()
        submit(activity, "abcdefgh")
        val error = activity.findViewById<TextView>(R.id.inputErrorTv)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(activity.getString(R.string.user_string_security_psw_input_error_text), error.text.toString())
        assertFalse(UserTestSupport.idleUntil { user.extra.has("securityPassword") })
    }

    @Test
    fun passwordIsChangedWithTheRightOldOneOnly() {
        val (_, activity) = open()
        submit(activity, "abc12345")
        assertTrue(UserTestSupport.idleUntil { activity.isFinishing })
        ModifyUserSecurityPSWActivity.start(activity)
        val modify = Robolectric.buildActivity(ModifyUserSecurityPSWActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val oldError = modify.findViewById<TextView>(R.id.oldInputErrorTv)
        for ((old, answer) in listOf("wrong999" to { oldError.isShown && oldError.text.toString() == "原密码错误" },
                "abc12345" to { ShadowToast.getTextOfLatestToast() == modify.getString(R.string.user_string_security_psw_modify_success) })) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            modify.findViewById<EditText>(R.id.oldPswEdt).setText(old)
            modify.findViewById<EditText>(R.id.newPswEdt).setText("xyz98765")
            modify.findViewById<View>(R.id.confirmTv).performClick()
            assertTrue(old, UserTestSupport.idleUntil(answer))
        }
        // the changed password closes its page
        assertTrue(modify.isFinishing)
    }
}
