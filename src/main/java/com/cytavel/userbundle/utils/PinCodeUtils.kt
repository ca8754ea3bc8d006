package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

/** When the prize dialog of a command was last shown. */
object PinCodeUtils {

    private const val SP_NAME = "pin_code_sp"
    private const val KEY_AWARD_SHOWN = "pin_code_award_shown_time"

    @JvmStatic
    fun markShown(context: Context) {
        SPHandle.getInstance(context, SP_NAME).putLong(KEY_AWARD_SHOWN, System.currentTimeMillis())
    }

    @JvmStatic
    fun lastShown(context: Context): Long = SPHandle.getInstance(context, SP_NAME).getLong(KEY_AWARD_SHOWN, 0L)
}
