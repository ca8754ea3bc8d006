/*
 * Shows a bottom-sheet prompt about the breach fee, with two action buttons and a close icon. The
 * layout is inflated and the listeners are attached once, during construction. Each action button
 * runs its callback and then dismisses the sheet. bindTexts can be called after construction to
 * fill in the title, content and button labels. The sheet container's background is cleared on
 * both create and show.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.ads.ext.clickWithTrigger
import com.jingyao.freight.R

/**
 * 违约费沟通弹窗
 *
 * 回调:
 * - applyCancelCallback: 用户点击“applyCancel”按钮后回调，随后 dismiss
 * - callSolveCallback: 用户点击“callSolve”按钮后回调，随后 dismiss
 */
class BlameFeeCommunicateDialog(context: Context) : BottomSheetDialog(context) {
    /**
     * The callbacks are read when a button is clicked, not when it is bound, so they can be
     * assigned or replaced at any time after construction.
     */
    var applyCancelCallback: (() -> Unit)? = null
    var callSolveCallback: (() -> Unit)? = null

    init {
        // The content view has to be set before initListeners runs, because the findViewById calls
        // there would otherwise return null and no listener would be attached.
        setContentView(View.inflate(context, R.layout.hitch_dialog_cancel_blame_fee_communication, null))
        initListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The design_bottom_sheet container only exists once the dialog has been created, so it is
        // cleared here and again on every show.
        makeBottomSheetTransparent()
    }

    override fun show() {
        super.show()
        makeBottomSheetTransparent()
    }

    private fun makeBottomSheetTransparent() {
        delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.applyCancel)?.setOnClickListener {
            // The callback runs before dismiss, so it still sees the dialog as showing.
            applyCancelCallback?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.callSolve)?.setOnClickListener {
            callSolveCallback?.invoke()
            dismiss()
        }
        // 点击关闭按钮仅关闭弹窗
        findViewById<ImageView>(R.id.iv_negotiation_cancel)?.clickWithTrigger {
            // Closing this way skips both callbacks.
            dismiss()
        }
    }

    /**
     * 填充标题、内容与按钮文案
     */
    fun bindTexts(title: String, content: String, strokeBtnText: String, solidBtnText: String) {
        // The stroke label goes on the applyCancel button and the solid label on callSolve,
        // matching the order of the parameters.
        findViewById<TextView>(R.id.tv_title_sponsor)?.text = title
        findViewById<TextView>(R.id.tv_content_sponsor)?.text = content
        findViewById<TextView>(R.id.applyCancel)?.text = strokeBtnText
        findViewById<TextView>(R.id.callSolve)?.text = solidBtnText
    }
}
