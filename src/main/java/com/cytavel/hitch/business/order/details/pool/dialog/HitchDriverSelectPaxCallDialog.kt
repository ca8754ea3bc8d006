package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Which passenger of a pooled order the driver calls: one row a passenger, the choice goes to the listener. */
class HitchDriverSelectPaxCallDialog : HitchBaseDialog() {

    private var paxList: List<DriverPaxJourney> = emptyList()
    private var onPaxSelected: ((DriverPaxJourney) -> Unit)? = null

    fun setPaxList(list: List<DriverPaxJourney>) {
        paxList = list
    }

    fun setOnPaxSelected(listener: (DriverPaxJourney) -> Unit) {
        onPaxSelected = listener
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_select_pax_call

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.llSelectPax)
        paxList.forEach { pax ->
            list.addView(TextView(view.context).apply {
                text = if (pax.agentType == 1) getString(R.string.hitch_call_pax_agent, pax.name) else pax.name
                textSize = 16f
                setPadding(0, 36, 0, 36)
                gravity = android.view.Gravity.CENTER
                setOnClickListener {
                    dismiss()
                    onPaxSelected?.invoke(pax)
                }
            })
        }
        view.findViewById<TextView>(R.id.tvSelectPaxCancel).setOnClickListener { dismiss() }
    }

    companion object {
        fun create() = HitchDriverSelectPaxCallDialog()
    }
}
