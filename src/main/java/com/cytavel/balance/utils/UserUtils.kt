package com.cytavel.balance.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText

object UserUtils {

    private val NUMERIC = Regex("^\\d+$")

    @JvmStatic
    fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && NUMERIC.matches(text)

    /** True when the activity behind [context] is gone or going (or there is none). */
    @JvmStatic
    fun isActivityDestroyedOrFinishing(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        val activity = c as? Activity ?: return true
        return activity.isFinishing || activity.isDestroyed
    }

    /** The hint of [editText] in [sizeSp], whatever size its text has. */
    @JvmStatic
    fun setHintWithSize(editText: EditText, sizeSp: Int, hint: String) {
        val span = SpannableString(hint)
        span.setSpan(AbsoluteSizeSpan(sizeSp, true), 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = span
    }
}
