package com.cytavel.userbundle.business.login

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.UserTestSupport
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.verifycode.LoginVerifyCodeFragment
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.utils.isLogin
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.jingyao.freight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.Backend
import java.time.Duration

/** Login by phone and SMS code, from a screen that asks for a login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val phone = "13900000301"

    private fun openLogin(onLogin: () -> Unit): LoginActivity {
        UserTestSupport.locateDevice()
        // nobody is signed in (an earlier test's session stays in the process-wide store)
        DBAccessor.getInstance().userAccessor.saveLoginInfo(null)
        val app = RuntimeEnvironment.getApplication()
        startLogin(app, onLogin)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, opened.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, opened).setup().get()
    }

    private fun requestCode(activity: LoginActivity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<EditText>(R.id.mobilePhoneEdt).setText(phone)
        activity.findViewById<android.view.View>(R.id.loginTv).performClick()
    }

    private fun verifyPage(activity: LoginActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.login_container) as? LoginVerifyCodeFragment

    @Test
    fun smsCodeLogsInAndRunsTheWaitingAction() {
        UserTestSupport.startBackend()
        var afterLogin = false
        val activity = openLogin { afterLogin = true }
        // the terms must be accepted first
        requestCode(activity)
        assertFalse(UserTestSupport.idleUntil { verifyPage(activity) != null })
        activity.findViewById<android.view.View>(R.id.protocolRl).performClick()
        requestCode(activity)
        assertTrue(UserTestSupport.idleUntil { verifyPage(activity) != null })

        val code = Backend.store.lastSmsCode(phone)!!
        val boxes = activity.findViewById<InputEditTextGroup>(R.id.verifyCodeInput) as ViewGroup
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }

        assertTrue(UserTestSupport.idleUntil { afterLogin })
        assertTrue(isLogin())
        assertEquals(phone, DBAccessor.getInstance().userAccessor.phoneNumber)
        assertEquals(Backend.store.findUser(phone)!!.token, DBAccessor.getInstance().userAccessor.token)
    }

    @Test
    fun wrongCodeStaysLoggedOut() {
        UserTestSupport.startBackend()
        val activity = openLogin {}
        activity.findViewById<android.view.View>(R.id.protocolRl).performClick()
        requestCode(activity)
        assertTrue(UserTestSupport.idleUntil { verifyPage(activity) != null })
        val wrong = if (Backend.store.lastSmsCode(phone) == "000000") "111111" else "000000"
        val boxes = activity.findViewById<InputEditTextGroup>(R.id.verifyCodeInput) as ViewGroup
        wrong.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        assertTrue(UserTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertFalse(isLogin())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun leavingTheLoginScreenDropsTheWaitingAction() {
        UserTestSupport.startBackend()
        var afterLogin = false
        val app = RuntimeEnvironment.getApplication()
        UserTestSupport.locateDevice()
        DBAccessor.getInstance().userAccessor.saveLoginInfo(null)
        // the user leaves the login screen without logging in
        startLogin(app) { afterLogin = true }
        Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().pause().stop().destroy()
        // a later login from a login screen opened on its own
        LoginActivity.start(app)
        val activity = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.findViewById<android.view.View>(R.id.protocolRl).performClick()
        requestCode(activity)
        assertTrue(UserTestSupport.idleUntil { verifyPage(activity) != null })
        val boxes = activity.findViewById<InputEditTextGroup>(R.id.verifyCodeInput) as ViewGroup
        Backend.store.lastSmsCode(phone)!!.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        assertTrue(UserTestSupport.idleUntil { isLogin() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(afterLogin)
    }

    @Test
    fun accountSearchByPhoneLetsNextOnWithThePhoneAlone() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(UserIdentityVerificationActivity::class.java,
            Intent(app, UserIdentityVerificationActivity::class.java)).setup().get()
        page.findViewById<android.view.View>(R.id.userPhoneSearchLl).performClick()
        page.findViewById<EditText>(R.id.mobilePhoneEdt).setText(phone)
        assertTrue(page.findViewById<android.view.View>(R.id.nextTv).isEnabled)
    }

    @Test
    fun backspaceAfterAGroupSpaceDeletesTheDigitBeforeIt() {
        UserTestSupport.startBackend()
        val activity = openLogin {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val edit = activity.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
        edit.setText(phone)
        assertEquals("139 0000 0301", edit.text.toString())
        // the cursor right after the first space
        edit.setSelection(4)
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("1300000301", edit.splitText)
    }
}
