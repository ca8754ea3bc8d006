package com.cytavel.hitch.business.securitycenter.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Picks which order in progress to record (the passenger's or the driver's orders). */
class HitchOrderSelectDialog : HitchBaseDialog() {

    private var passengerOrders: List<PassengerProcessingInfo>? = null
    private var driverOrders: List<DriverProcessingInfo>? = null
    private var callback: ((PassengerProcessingInfo?, DriverProcessingInfo?) -> Unit)? = null
    private var dismissListener: ((DialogInterface) -> Unit)? = null

    companion object {
        fun newInstance(
            passengerOrders: ArrayList<PassengerProcessingInfo>? = null,
            driverOrders: ArrayList<DriverProcessingInfo>? = null,
            callback: (PassengerProcessingInfo?, DriverProcessingInfo?) -> Unit
        ): HitchOrderSelectDialog = HitchOrderSelectDialog().also {
            it.passengerOrders = passengerOrders
            it.driverOrders = driverOrders
            it.callback = callback
        }
    }

    fun setOnDismissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_order_select

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).setText(R.string.hitch_audio_record_select_order)
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        val rows: List<Pair<String, Any>> = passengerOrders?.map { order ->
            "${HitchDateUtils.formatDate(order.planStartTime)} ${order.startPosition?.shortAddr.orEmpty()} - ${order.endPosition?.shortAddr.orEmpty()}" to order
        } ?: driverOrders?.map { order ->
            "${HitchDateUtils.formatDate(order.planStartTime)} ${order.name.orEmpty()}" to order
        } ?: emptyList()
        val adapter = object : BaseQuickAdapter<Pair<String, Any>, BaseViewHolder>(R.layout.hitch_item_order_select, rows) {
            override fun convert(helper: BaseViewHolder?, item: Pair<String, Any>?) {
                helper?.setText(R.id.tvOrder, item?.first)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            when (val order = rows[position].second) {
                is PassengerProcessingInfo -> callback?.invoke(order, null)
                is DriverProcessingInfo -> callback?.invoke(null, order)
            }
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.rvOrders).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }
}
