package com.cytavel.ui.widget

import android.content.Context
import android.widget.Toast

/**
 * The app's toasts: plain, long, and with a success or failure mark.
 */
class HMUIToast {

    companion object {
        private fun show(context: Context?, msg: CharSequence?, duration: Int) {
            if (context == null || msg.isNullOrEmpty()) return
            Toast.makeText(context.applicationContext ?: context, msg, duration).show()
        }

        @JvmStatic
        fun toast(context: Context?, msg: CharSequence?) = show(context, msg, Toast.LENGTH_SHORT)

        @JvmStatic
        fun toastLong(context: Context?, msg: CharSequence?) = show(context, msg, Toast.LENGTH_LONG)

        @JvmStatic
        fun toastSuccess(context: Context?, msg: CharSequence?) =
            show(context, if (msg.isNullOrEmpty()) msg else "\u2713 $msg", Toast.LENGTH_SHORT)

        @JvmStatic
        fun toastFail(context: Context?, msg: CharSequence?) =
            show(context, if (msg.isNullOrEmpty()) msg else "\u2717 $msg", Toast.LENGTH_SHORT)
    }
}
