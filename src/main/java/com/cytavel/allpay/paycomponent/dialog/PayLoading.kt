package com.cytavel.allpay.paycomponent.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.TextView
import com.jingyao.freight.R

/** The pay component's loading dialog, with a text. */
class PayLoading(private val activity: Activity) {

    private var dialog: Dialog? = null

    @JvmOverloads
    fun showLoading(msg: String?, cancelable: Boolean = true) {
        if (activity.isFinishing || activity.isDestroyed) return
        val d = dialog ?: Dialog(activity, R.style.payDialog).also {
            it.setContentView(LayoutInflater.from(activity).inflate(R.layout.all_pay_loading_view, null))
            dialog = it
        }
        d.findViewById<TextView>(R.id.loadingTv)?.text = msg ?: ""
        d.setCancelable(cancelable)
        d.setCanceledOnTouchOutside(false)
        if (!d.isShowing) d.show()
    }

    fun hideLoading() {
        try {
            dialog?.takeIf { it.isShowing }?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isShowing(): Boolean = dialog?.isShowing == true
}
