package com.cytavel.middle.securitycenter.dialog

import android.widget.TextView
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.jingyao.freight.R

/** Tells that auto-share needs an emergency contact; its button opens the contacts page. */
class AddContactsTipsDialog : SCBaseDialog() {

    override fun getLayoutId(): Int = R.layout.dialog_sc_add_contacts_tips

    override fun isOutsideCancelable(): Boolean = true

    override fun initData() {
        requireView().findViewById<TextView>(R.id.sc_tips_add).setOnClickListener {
            dismiss()
            activity?.let { EmergencyContactActivity.start(it) }
        }
        requireView().findViewById<TextView>(R.id.sc_tips_cancel).setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(): AddContactsTipsDialog = AddContactsTipsDialog()
    }
}
