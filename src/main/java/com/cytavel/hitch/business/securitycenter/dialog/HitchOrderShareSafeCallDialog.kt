package com.cytavel.hitch.business.securitycenter.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Offers to call the platform's safety line. */
class HitchOrderShareSafeCallDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int = R.layout.hitch_dialog_safe_call

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tvCall).setOnClickListener {
            val number = getString(R.string.hitch_safe_line_number)
            try {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
            } catch (e: Exception) {
                toast(number)
            }
            dismiss()
        }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
