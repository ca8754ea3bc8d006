package com.cytavel.hitch.business.publish.view

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R
import org.joda.time.DateTime

/**
 * Order trusteeship: the server takes passenger orders for the driver's route on the terms set
 * here (how long after departure an order may start, how far the pick-up and drop-off may be from
 * the route, how much on the way, pooled or not, who pays the highway). [entrance] 1 opens it to
 * start trusteeship from the publish page, 2 from the matching list, where a route already in
 * trusteeship ([orderTrusteeshipDetailConfig] type 1) can be changed or stopped.
 * Confirm hands the terms to the confirm listener with a callback that tells the sheet how the
 * request went: 1 sent, 0 done (the sheet closes), -1 failed (it can be sent again).
 */
class OrderTrusteeshipDialog : HitchBaseDialog() {

    /** Told by whoever sends the terms how the request goes. */
    interface LoadingStatusCallback {
        fun callback(status: Int) {}
    }

    fun interface OnConfirmClickListener {
        fun onConfirmClick(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog, callback: LoadingStatusCallback)
    }

    var entrance: Int = 1
    var orderTrusteeshipDetailConfig: OrderTrusteeshipDetailConfig? = null
    @set:JvmName("onConfirmClickListenerField")
    var onConfirmClickListener: OnConfirmClickListener? = null
    var ubtParams: Map<String, String> = emptyMap()

    /** How many minutes after the route's departure an order may start (0: any). */
    var selectAcceptTime: Int = 0
    var driverStartTime: DateTime? = null
    var driverEndTime: DateTime? = null
    /** 1 pooled orders too, 2 one passenger only. */
    var choiceSeatType: Int = 1
    /** 1 the passenger pays the highway, 2 the driver does. */
    var rgHighCharge: Int = 1

    private var modify = false

    override fun getContentViewId(): Int = R.layout.hitch_dialog_order_trusteeship

    override fun useBottomSheet(): Boolean = true

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        onConfirmClickListener = listener
    }

    @JvmName("setUbtParamsOf")
    fun setUbtParams(params: Map<String, String>) {
        ubtParams = params
    }

    /** The route is in trusteeship already and the terms are being changed (rather than stopped). */
    fun getIsModify(): Boolean = modify

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val inTrusteeship = orderTrusteeshipDetailConfig?.type == 1
        orderTrusteeshipDetailConfig?.condition?.let { c ->
            selectAcceptTime = c.acceptTime
            choiceSeatType = c.poolType.takeIf { it > 0 } ?: choiceSeatType
            rgHighCharge = c.highWayFee.takeIf { it > 0 } ?: rgHighCharge
            c.acceptStartTime.toLongOrNull()?.let { driverStartTime = DateTime(it) }
            c.acceptEndTime.toLongOrNull()?.let { driverEndTime = DateTime(it) }
        }
        view.findViewById<TextView>(R.id.tvTrusteeshipTime)?.text = driverStartTime?.let { start ->
            start.toString("MM-dd HH:mm") + (driverEndTime?.let { " - " + it.toString("HH:mm") } ?: "")
        } ?: ""
        view.findViewById<RadioGroup>(R.id.rgSeatType)?.apply {
            check(if (choiceSeatType == 2) R.id.rbSeatAlone else R.id.rbSeatPool)
            setOnCheckedChangeListener { _, id -> choiceSeatType = if (id == R.id.rbSeatAlone) 2 else 1 }
        }
        view.findViewById<RadioGroup>(R.id.rgHighwayFee)?.apply {
            check(if (rgHighCharge == 2) R.id.rbHighwayDriver else R.id.rbHighwayPax)
            setOnCheckedChangeListener { _, id -> rgHighCharge = if (id == R.id.rbHighwayDriver) 2 else 1 }
        }
        val confirm = view.findViewById<TextView>(R.id.tvTrusteeshipConfirm)
        val stop = view.findViewById<TextView>(R.id.tvTrusteeshipStop)
        confirm?.text = getString(if (entrance != 1 && inTrusteeship) R.string.hitch_trusteeship_modify else R.string.hitch_trusteeship_start)
        confirm?.setOnClickListener {
            modify = true
            OrderTrusteeshipConfirmAction(this)()
        }
        stop?.visibility = if (entrance != 1 && inTrusteeship) View.VISIBLE else View.GONE
        stop?.setOnClickListener {
            modify = false
            OrderTrusteeshipConfirmAction(this)()
        }
        view.findViewById<View>(R.id.ivTrusteeshipClose)?.setOnClickListener { dismiss() }
    }

    companion object {
        fun newInstance(entrance: Int, config: OrderTrusteeshipDetailConfig?, startTime: DateTime): OrderTrusteeshipDialog =
            OrderTrusteeshipDialog().also {
                it.entrance = entrance
                it.orderTrusteeshipDetailConfig = config
                it.driverStartTime = startTime
            }
    }
}
