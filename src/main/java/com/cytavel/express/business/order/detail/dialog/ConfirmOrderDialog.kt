/*
 * Shows a bottom-sheet confirmation with two buttons, each of which runs its optional callback and
 * then dismisses the sheet. The companion create function makes the confirm callback required and
 * the other one optional.
 */
package com.cytavel.express.business.order.detail.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

class ConfirmOrderDialog(
    private val confirm: (() -> Unit)?,
    private val notConfirm: (() -> Unit)?
) : HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.express_confirm_timeout_dialog
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()

        // Peek height is four fifths of the screen height in integer math, so a 2000 px screen
        // gives 1600; it is reapplied on every resume.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (this@ConfirmOrderDialog.view?.findViewById<View>(R.id.fbConfirm) as TextView).setOnClickListener { onConfirmClick(it) }
        (this@ConfirmOrderDialog.view?.findViewById<View>(R.id.obNotConfirm) as TextView).setOnClickListener { onNotConfirmClick(it) }
    }

    /**
     * The callback runs before dismiss, the reverse of ActionMoreDialog, which dismisses first.
     */
    private fun onConfirmClick(view: View) {
        if (confirm != null) {
            confirm.invoke()
        }

        dismiss()
    }

    private fun onNotConfirmClick(view: View) {
        if (notConfirm != null) {
            notConfirm.invoke()
        }

        dismiss()
    }

    companion object {

        /**
         * notConfirm defaults to null, in which case the second button only closes the sheet.
         */
        fun create(confirm: () -> Unit, notConfirm: (() -> Unit)? = null): ConfirmOrderDialog {
            return ConfirmOrderDialog(confirm, notConfirm)
        }
    }
}
