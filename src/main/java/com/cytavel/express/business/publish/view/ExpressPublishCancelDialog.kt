/*
 * Bottom-sheet dialog that asks the user to confirm a cancel and holds the callback passed to
 * create or the constructor. Once the content view exists, onViewCreated enables dismiss on
 * outside touch and wires the two buttons. The confirm button runs the callback and then
 * dismisses, while the wait button only dismisses.
 */
package com.cytavel.express.business.publish.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

class ExpressPublishCancelDialog(sureComplete: () -> Unit): HitchBaseDialog(){

    private val complete: () -> Unit = sureComplete

    companion object {
        fun create(sureComplete: () -> Unit): ExpressPublishCancelDialog {
            return ExpressPublishCancelDialog(sureComplete)
        }
    }

    /**
     * Called from onViewCreated, after the content view exists, so the buttons can be found; on
     * confirm the callback runs before dismiss.
     */
    private fun initListener(){
        view?.findViewById<TextView>(R.id.tvSureCancel)!!.setOnClickListener {
            sureComplete()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tvWait)!!.setOnClickListener {
            dismiss()
        }
    }

    private fun sureComplete(){
        complete()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        initListener()
    }

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun getContentViewId(): Int = R.layout.express_publish_cancel_dialog

    override fun useBottomSheet(): Boolean = true
}
