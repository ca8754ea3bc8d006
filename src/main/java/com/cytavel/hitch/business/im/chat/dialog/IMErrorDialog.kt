/*
 * Shows a full-width, bottom-aligned, non-cancelable dialog whose title and confirm text come from
 * fragment arguments, and reports the user's choice to a Callback. newInstance puts both strings
 * into the arguments before onViewCreated reads them. The callback is held only in a constructor
 * field, not in the arguments.
 */
package com.cytavel.hitch.business.im.chat.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_im_error.*

internal class IMErrorDialog(
    private val callback: IMErrorDialog.Callback? = null
) : HitchBaseDialog() {

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_CONFIRM_TEXT = "key_confirm_text"

        fun newInstance(title: String, confirm: String, callback: Callback): IMErrorDialog {
            return IMErrorDialog(callback).apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_CONFIRM_TEXT, confirm)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_im_error
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(1.0f)
        // Width and bottom placement are applied again on every resume, not once at creation.
        setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back and outside touches are blocked, so the close icon and the confirm button are the
        // only ways out, and each reports to callback (none once the system has rebuilt the
        // dialog).
        isCancelable = false
        setCanceledOnTouchOutside(false)
        // A missing argument leaves the text null.
        tvTitle.text = arguments?.getString(KEY_TITLE)
        tvConfirm.text = arguments?.getString(KEY_CONFIRM_TEXT)
        ivClose.setOnClickListener(::onCloseClicked)
        tvConfirm.setOnClickListener(::onConfirmClicked)
    }

    private fun onCloseClicked(view: View) {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        dismiss()
        callback?.onClose()
    }

    private fun onConfirmClicked(view: View) {
        // Confirm follows the same order as close: dismiss first, then notify.
        dismiss()
        callback?.onConfirm()
    }

    interface Callback {

        fun onClose()

        fun onConfirm()
    }
}
