package com.cytavel.hitchplatform.utils

import android.content.Context
import android.widget.Toast
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.router.HelloRouter

/**
 * Answers of the hitch gateway that need the client to act: the user must sign in again
 * ([getNeedLoginCode]), or the request was refused for a reason the server explains
 * ([getPlugInErrorCode], its message is shown to the user).
 */
object PlugInUtil {

    /** Token missing or expired. */
    const val NEED_LOGIN_CODE = 103

    /** The server refused the request and explains why in the message. */
    const val PLUGIN_ERROR_CODE = 10010

    @JvmStatic
    fun getNeedLoginCode(): Int = NEED_LOGIN_CODE

    @JvmStatic
    fun getPlugInErrorCode(): Int = PLUGIN_ERROR_CODE

    @JvmStatic
    fun showToast(context: Context?, msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (context == null || msg.isNullOrEmpty()) return
        Toast.makeText(context, msg, duration).show()
    }

    /**
     * Shows the server's explanation of a refused request; type 2 (lists) shows it longer.
     */
    @JvmStatic
    @JvmOverloads
    fun handlePlugInError(context: Context?, msg: String?, type: Int = 1) {
        showToast(context, msg, if (type == 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    /** Shows the message and opens the login page. */
    @JvmStatic
    @JvmOverloads
    fun gotoLogin(context: Context?, msg: String?, type: Int = 1) {
        if (context == null) return
        showToast(context, msg, Toast.LENGTH_LONG)
        try {
            HelloRouter.navigate(context, AbstractMustLoginPresenter.LOGIN_PATH)
        } catch (e: RuntimeException) {
            // no router registered
        }
    }
}
