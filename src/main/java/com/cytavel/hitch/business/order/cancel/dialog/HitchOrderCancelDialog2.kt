package com.cytavel.hitch.business.order.cancel.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.jingyao.freight.R

/** Tells the driver that a pooled passenger cancelled: see the order, or acknowledge. */
class HitchOrderCancelDialog2(activity: Activity) : Dialog(activity) {

    private var entity: OrderCancelDialogEntity? = null
    private var onDetail: (() -> Unit)? = null
    private var onKnow: (() -> Unit)? = null

    fun bind(entity: OrderCancelDialogEntity, onDetail: () -> Unit, onKnow: () -> Unit) {
        this.entity = entity
        this.onDetail = onDetail
        this.onKnow = onKnow
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hitch_dialog_simple)
        findViewById<TextView>(R.id.tvSimpleDialogTitle).text = entity?.title
        findViewById<TextView>(R.id.tvSimpleDialogContent).text = listOfNotNull(entity?.tripName, entity?.cancelReason).joinToString("\n")
        findViewById<TextView>(R.id.tvSimpleDialogNegative).apply {
            setText(R.string.hitch_cancel_see_detail)
            setOnClickListener {
                dismiss()
                onDetail?.invoke()
            }
        }
        findViewById<TextView>(R.id.tvSimpleDialogPositive).apply {
            setText(R.string.hitch_known)
            setOnClickListener {
                dismiss()
                onKnow?.invoke()
            }
        }
    }
}
