/*
 * Shows a confirmation dialog asking whether the destination was reached. Each of its two buttons
 * dismisses the dialog and then reports the choice to an optional ArriveDestCallBack. A caller
 * creates it with newInstance and registers the callback through setCallback before the user taps;
 * without one, the buttons only dismiss.
 */
package com.cytavel.freight.order.after.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.freight.base.FreightBaseDialog
import com.jingyao.freight.R

class ExpressArriveDestDialog: FreightBaseDialog() {

    interface ArriveDestCallBack {
        fun onArrive()
        fun onNotArrive()
    }

    private var callback: ArriveDestCallBack? = null

    override fun getLayoutId(): Int {
        return R.layout.freight_arrive_dest_dialog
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
        // This runs on every resume, so the 0.8f width and the animation are applied again each
        // time the dialog comes back to the front.
        setDialogWidth(0.8f)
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
        fun newInstance() = ExpressArriveDestDialog()
    }
}
