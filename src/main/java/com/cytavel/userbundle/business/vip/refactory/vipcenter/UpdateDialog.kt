package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.VipLevelEntity
import com.jingyao.freight.R

/**
 * Announces the level the member just reached (argument "entity").
 */
class UpdateDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.vip_dialog_level_update

    override fun configureDialog(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val level = arguments?.getParcelable<VipLevelEntity>("entity")
        rootView.findViewById<TextView>(R.id.levelUpdateTitleTv).text =
            getString(R.string.vip_level_update_title, level?.levelName ?: "")
        rootView.findViewById<View>(R.id.levelUpdateConfirmTv).setOnClickListener { dismiss() }
    }
}
