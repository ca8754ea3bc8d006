package com.cytavel.userbundle.utils

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText
import android.widget.ImageView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.jingyao.freight.R

object UserUtils {

    private val NUMERIC = Regex("^\\d+$")

    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && NUMERIC.matches(text)

    /** "138****8000" for "13800138000"; shorter texts stay as they are. */
    @JvmStatic
    fun hideMobile(mobile: String?): String {
        if (mobile == null || mobile.length < 11) return mobile ?: ""
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length - 4)
    }

    @JvmStatic
    fun getDefaultHeadRes(sex: Int): Int =
        if (sex == SEX_FEMALE) R.drawable.user_icon_default_head_female else R.drawable.user_icon_default_head

    /**
     * Shows or hides the password in [editText], and the matching eye icon.
     */
    @JvmStatic
    fun togglePasswordVisibility(iconView: ImageView, editText: EditText, hiddenIcon: Int, shownIcon: Int) {
        val hidden = editText.transformationMethod is PasswordTransformationMethod
        editText.transformationMethod =
            if (hidden) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        iconView.setImageResource(if (hidden) shownIcon else hiddenIcon)
        editText.setSelection(editText.text.length)
    }

    /** The hint of [editText] in [sizeSp], whatever size its text has. */
    @JvmStatic
    fun setPromptHint(editText: EditText, sizeSp: Int, hint: String) {
        val span = SpannableString(hint)
        span.setSpan(AbsoluteSizeSpan(sizeSp, true), 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = span
    }

    @JvmStatic
    fun isActivityFinished(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed

    /** A Zhima check follows a login only when the server offers a deposit-free ride. */
    @JvmStatic
    fun canCheckZmFree(loginInfo: LoginInfo?): Boolean = loginInfo?.zmxyFreeResult == ZM_FREE_AVAILABLE

    /** Alipay login can be switched off for all users from the config center. */
    @JvmStatic
    fun isAlipayLoginBlocked(context: android.content.Context?): Boolean =
        ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("user_alipay_login_blocked", false)

    @JvmStatic
    fun onPageCreate(activity: Activity, pageName: String) {
        HiUBT.getInstance().track(PageViewEvent("usr", pageName))
    }

    @JvmStatic
    fun onPageDestroy(activity: Activity, pageName: String) {
        HiUBT.getInstance().track(PageViewOutEvent("usr", pageName))
    }

    const val SEX_FEMALE = 2
    const val ZM_FREE_AVAILABLE = "1"
}
