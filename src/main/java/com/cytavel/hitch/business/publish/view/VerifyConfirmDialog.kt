/*
 * Dialog with a confirm button and a cancel button. Confirm dismisses the dialog and then runs the
 * callback given to setCb, while cancel only dismisses it. Every click first passes through a
 * double-tap check.
 */
package com.cytavel.hitch.business.publish.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

class VerifyConfirmDialog : HitchBaseDialog(), View.OnClickListener {

    private val doubleTap = DoubleTapCheck()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.tvCertify)!!.setOnClickListener(this)
        this.view?.findViewById<IconFontTextView>(R.id.tvCancel)!!.setOnClickListener(this)
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_verified


    /**
     * The clicked view is matched by comparing it with the views found by id, and a repeat click
     * rejected by doubleTap does nothing.
     */
    override fun onClick(v: View?) {
        if (!doubleTap.canClick()) return
        when (v) {
            view?.findViewById<View>(R.id.tvCertify) -> {
                dismiss()
                callBack?.invoke()
            }
            view?.findViewById<View>(R.id.tvCancel) -> dismiss()
        }
    }

    private var callBack: (() -> Unit)? = null

    /**
     * Returns the dialog so the call can be chained, and a later call replaces the earlier
     * callback.
     */
    fun setCb(cb: () -> Unit): VerifyConfirmDialog {
        callBack = cb
        return this
    }
}
