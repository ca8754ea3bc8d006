package com.cytavel.express.business.driver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Asks the driver to confirm handing over a parcel that needs no code; the right button confirms. */
class ExpressNoSMSDialog : HitchBaseDialog() {

    private var title: String? = null
    private var rightCallback: (() -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setRightCallback(callback: () -> Unit) {
        rightCallback = callback
    }

    override fun getContentViewId(): Int = R.layout.express_dialog_no_sms

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        view.findViewById<TextView>(R.id.tvLeft).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvRight).setOnClickListener {
            dismiss()
            rightCallback?.invoke()
        }
    }

    companion object {
        fun newInstance() = ExpressNoSMSDialog()
    }
}
