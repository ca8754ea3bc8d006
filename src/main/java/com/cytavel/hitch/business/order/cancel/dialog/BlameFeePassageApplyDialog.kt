/*
 * Shows a bottom sheet that asks the user to refuse or agree to an applied cancellation, filled
 * from a SponsorBlamePushInfo. The caller first calls setData to bind the text and callbacks, then
 * calls show, which clears the sheet background and may report an exposure event. A companion flag
 * is shared by all instances: show sets it and dismiss clears it, so other code can check whether
 * any such sheet is up.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.hitch.business.model.complain.model.entity.SponsorBlamePushInfo
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hiubt.HiUBT
import com.jingyao.freight.R

class BlameFeePassageApplyDialog(context: Context) : BottomSheetDialog(context) {

    init {
        setContentView(View.inflate(context, R.layout.hitch_dialog_cancel_blame_fee_passage_apply, null))
        // Back presses and outside touches cannot close the sheet, so it ends only through the
        // close icon or through code that calls dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * This is kept after setData so that show can read userType and journeyGuid later; if setData
     * is never called, it stays null and no event is sent.
     */
    private var sponsorInfo: SponsorBlamePushInfo? = null

    private fun makeBottomSheetTransparent() {
        delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)
    }

    /**
     * Each call attaches new click handlers to the three views. The refuse and agree handlers only
     * run their callbacks and do not dismiss, so closing the sheet after those choices is up to
     * the caller.
     */
    fun setData(
        data: SponsorBlamePushInfo?,
        refuseCallback: () -> Unit,
        agreeCallback: () -> Unit,
        // 点击关闭按钮时的回调
        closeCallback: (() -> Unit)? = null
    ): BlameFeePassageApplyDialog {
        this.sponsorInfo = data
        // With null data, the views keep the text from the layout, but the click handlers are
        // still attached.
        data?.let { bindInfo(it) }
        findViewById<ImageView>(R.id.iv_negotiation_cancel)?.clickWithTrigger {
            dismiss()
            closeCallback?.invoke()
        }
        findViewById<TextView>(R.id.refuseCancel)?.clickWithTrigger(block = refuseClickListener(refuseCallback))
        findViewById<TextView>(R.id.agreeCancel)?.clickWithTrigger(block = agreeClickListener(agreeCallback))
        return this
    }

    private fun bindInfo(data: SponsorBlamePushInfo) {
        findViewById<TextView>(R.id.tvApplyTitle)?.text = data.title
        findViewById<TextView>(R.id.tvApplyContent)?.text = data.content
        findViewById<TextView>(R.id.tvApplyTimeAndCount)?.text =
            "${HitchDateUtils.formatDate((data.journeyTime?.planStartTime ?: 0).toString())} 出行${data.passengerCount}人"
        // A missing position shows as an empty string rather than the text null.
        findViewById<TextView>(R.id.tvApplyStartAddress)?.text = data.startPosition?.shortAddr ?: ""
        findViewById<TextView>(R.id.tvApplyEndAddress)?.text = data.endPosition?.shortAddr ?: ""
    }

    /**
     * This wraps the callback as a View handler, and the clicked view is ignored.
     */
    private fun refuseClickListener(callback: () -> Unit): (View) -> Unit = {
        callback.invoke()
    }

    private fun agreeClickListener(callback: () -> Unit): (View) -> Unit = {
        callback.invoke()
    }

    override fun show() {
        // The shared flag is set before super.show, so it already reads true while the sheet is
        // being shown.
        showing = true
        super.show()
        makeBottomSheetTransparent()
        // userType 为 1 时上报 PAX_APPLIEDFREE_CANCEL_POPUP 弹窗曝光
        if (sponsorInfo?.userType == 1) {
            val event = CancelUbt.Expose.EXPOSE_PAX_APPLIEDFREE_CANCEL_POPUP
                .putBusinessInfo("pass_journey_guid", sponsorInfo?.journeyGuid ?: "")
            // putBusinessInfo can yield null, and in that case nothing is tracked.
            if (event != null) {
                HiUBT.getInstance().track(event)
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The flag is cleared on every dismiss of any instance, so with two instances open it
        // reads false once either one closes.
        showing = false
    }

    companion object {
        /**
         * One value is held for the whole process and is shared by every instance.
         */
        private var showing = false
        fun setShowing(isShowing: Boolean) {
            showing = isShowing
        }

        fun isShowing(): Boolean {
            return showing
        }
        /**
         * This returns the same shared flag as isShowing.
         */
        fun isPassageShowing(): Boolean {
            return showing
        }
    }
}
