package com.cytavel.userbundle.business.wallet.withhold.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears "com.cytavel.sign.withhold": an auto-debit of scene "type" was switched ("status") on
 * another page.
 */
class WithholdReceiver : BroadcastReceiver() {

    interface OnWithholdStatusListener {
        fun onWithholdStatusChanged(type: String, status: Boolean)
    }

    private var listener: OnWithholdStatusListener? = null

    fun setOnWithholdStatusListener(listener: OnWithholdStatusListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != ACTION) return
        val type = intent.getStringExtra(EXTRA_TYPE) ?: return
        listener?.onWithholdStatusChanged(type, intent.getBooleanExtra(EXTRA_STATUS, false))
    }

    companion object {
        const val ACTION = "com.cytavel.sign.withhold"
        const val EXTRA_TYPE = "type"
        const val EXTRA_STATUS = "status"
    }
}
