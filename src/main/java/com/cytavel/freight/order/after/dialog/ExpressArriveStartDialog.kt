/*
 * Shows a confirmation dialog asking whether the start point was reached, built the same way as
 * ExpressArriveDestDialog. Back and outside taps are turned off, and each of the two buttons
 * dismisses the dialog and then reports onArrive or onNotArrive to the callback set through
 * setCallback.
 */
package com.cytavel.freight.order.after.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.freight.base.FreightBaseDialog
import com.jingyao.freight.R

class ExpressArriveStartDialog: FreightBaseDialog() {

    /**
     * This interface is nested here, so it is a separate type from
     * ExpressArriveDestDialog.ArriveDestCallBack despite having the same name and methods.
     */
    interface ArriveDestCallBack {
        fun onArrive()
        fun onNotArrive()
    }

    private var callback: ArriveDestCallBack? = null

    override fun getLayoutId(): Int {
        return R.layout.freight_arrive_start_dialog
    }

    override fun getTheme(): Int {
        return R.style.freight_dialog_theme
    }

    override fun onPrepared() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Unlike the destination dialog, this one sets no width here, only the animation.
        setDialogAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(false)
        setCancelableOnTouchOutside(false)

        // The layout must contain both ids; if either is missing, the !! throws.
        this.view?.findViewById<TextView>(R.id.notArriveTv)!!.setOnClickListener(::onNotArriveClick)
        this.view?.findViewById<TextView>(R.id.confirmArriveTv)!!.setOnClickListener(::onConfirmArriveClick)
    }

    private fun onNotArriveClick(view: View) {
        dismiss()
        callback?.onNotArrive()
    }

    private fun onConfirmArriveClick(view: View) {
        dismiss()
        callback?.onArrive()
    }

    fun setCallback(callback: ArriveDestCallBack) {
        this.callback = callback
    }

    companion object {
        fun newInstance() = ExpressArriveStartDialog()
    }
}
