package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Tells the user there is no trip in progress to share. */
class HitchOrderShareEmptyDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HitchOrderShareEmptyDialog()
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_order_share_empty

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }
}
