package com.cytavel.middle.securitycenter.dialog

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.jingyao.freight.R

/** Offers to call the platform's round-the-clock safety line (the dialer opens with its number). */
class OrderShareSafeCallDialog : SCBaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_sc_safe_call

    override fun isOutsideCancelable(): Boolean = true

    override fun initData() {
        val number = getString(R.string.sc_safe_line_number)
        requireView().findViewById<TextView>(R.id.sc_safe_call_number).text = number
        requireView().findViewById<TextView>(R.id.sc_safe_call_confirm).setOnClickListener {
            dismiss()
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        requireView().findViewById<TextView>(R.id.sc_safe_call_cancel).setOnClickListener { dismiss() }
    }

    fun showDialog(fm: FragmentManager) {
        show(fm)
    }
}
