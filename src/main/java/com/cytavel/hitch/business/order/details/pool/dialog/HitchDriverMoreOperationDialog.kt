package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.pool.view.HitchDriverOperationView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * The operations of a pooled order's passenger that do not fit on the card (cancel, report, ...):
 * a list to pick from, each running its own click and closing the sheet.
 */
class HitchDriverMoreOperationDialog : HitchBaseDialog() {

    private var paxJourney: DriverPaxJourney? = null
    private var operations: List<HitchDriverOperationView.Operation> = emptyList()

    fun setPaxJourney(pax: DriverPaxJourney?) {
        paxJourney = pax
    }

    fun setOperations(list: List<HitchDriverOperationView.Operation>) {
        operations = list
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_more_operation

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.llMoreOperations)
        operations.forEach { operation ->
            list.addView(TextView(view.context).apply {
                text = operation.text
                textSize = 16f
                setPadding(0, 36, 0, 36)
                gravity = android.view.Gravity.CENTER
                setOnClickListener {
                    dismiss()
                    operation.clickCallback?.invoke(it, paxJourney)
                }
            })
        }
        view.findViewById<TextView>(R.id.tvMoreOperationCancel).setOnClickListener { dismiss() }
    }
}
