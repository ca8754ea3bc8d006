package com.cytavel.hitch.business.share.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Tells that auto-share needs an emergency contact; its button opens the contacts page. */
class AddContactsTipsDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int = R.layout.hitch_dialog_add_contacts_tips

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvAddContactsTipsAdd).setOnClickListener {
            dismiss()
            activity?.let { EmergencyContactActivity.start(it) }
        }
        view.findViewById<View>(R.id.tvAddContactsTipsCancel).setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(): AddContactsTipsDialog = AddContactsTipsDialog()
    }
}
