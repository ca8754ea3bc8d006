package com.cytavel.userbundle.business.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.verifycode.LoginVerifyCodeFragment
import com.jingyao.freight.R

/**
 * The login screen (route "/user/login"): carrier one-tap login when the carrier offers it,
 * otherwise login by mobile number and SMS code; the code is entered on a second page.
 */
class LoginActivity : BaseActivity() {

    companion object {
        const val KEY_BACK_ICON_VISIBLE = "isBackIconVisible"
        const val KEY_MOBILE = "mobile"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_login

    override fun init() {
        super.init()
        LoginStackManager.getInstance().addActivity(this)
        if (supportFragmentManager.findFragmentById(R.id.login_container) != null) {
            return
        }
        if (UserQuickLoginManager.isQuickLoginAvailable(this)) {
            show(QuickLoginFragment(), Bundle(), false)
        } else {
            showNormalLogin(false)
        }
    }

    /**
     * The SMS login; coming from the one-tap page it shows a back icon that returns there.
     */
    fun showNormalLogin(fromQuickLogin: Boolean) {
        val args = Bundle()
        args.putBoolean(KEY_BACK_ICON_VISIBLE, fromQuickLogin)
        show(NormalLoginFragment(), args, fromQuickLogin)
    }

    /**
     * The code page for [mobile], once a code was sent to it; back returns to the number.
     */
    fun showVerifyCode(mobile: String) {
        val args = Bundle()
        args.putString(KEY_MOBILE, mobile)
        show(LoginVerifyCodeFragment(), args, true)
    }

    private fun show(fragment: Fragment, args: Bundle, addToBackStack: Boolean) {
        fragment.arguments = args
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.login_container, fragment, fragment.javaClass.simpleName)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        LoginStackManager.getInstance().removeActivity(LoginActivity::class.java.simpleName)
    }
}
