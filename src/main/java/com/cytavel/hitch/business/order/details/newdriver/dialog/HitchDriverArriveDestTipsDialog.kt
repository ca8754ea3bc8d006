/*
 * Shows a non-cancelable bottom-sheet prompt with two buttons. Each button dismisses the dialog
 * and then reports the choice through an optional ArriveDestCallBack supplied by setCallback.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

class HitchDriverArriveDestTipsDialog : HitchBaseDialog() {

    private var callback: ArriveDestCallBack? = null

    //设置点击事件
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps are both blocked, so only the two buttons can close the
        // dialog.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        // Through the handlers wired here, tvLeft leads to onCancel and tvRight leads to
        // onConfirm.
        view.findViewById<TextView>(R.id.tvLeft).setOnClickListener { onRightClick(it) }
        view.findViewById<TextView>(R.id.tvRight).setOnClickListener { onLeftClick(it) }
    }

    //设置是否是底部弹窗
    override fun useBottomSheet(): Boolean {
        return true
    }


    /**
     * Dismisses first, then calls back; with no callback set, the tap just closes the dialog.
     */
    private fun onRightClick(vid: View) {
        dismiss()
        callback?.onCancel()
    }

    private fun onLeftClick(vid: View) {
        dismiss()
        callback?.onConfirm()
    }

    fun setCallback(callback: ArriveDestCallBack) {
        this.callback = callback
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_arrive_dest_tips
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    //点击后的事件
    interface ArriveDestCallBack {
        fun onConfirm()
        fun onCancel()
    }

    companion object {

        fun newInstance(): HitchDriverArriveDestTipsDialog {
            return HitchDriverArriveDestTipsDialog()
        }
    }

}
