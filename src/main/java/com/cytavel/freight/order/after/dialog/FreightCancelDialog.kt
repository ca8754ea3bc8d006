package com.cytavel.freight.order.after.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.freight.base.FreightBaseDialog
import com.jingyao.freight.R

/**
 * 取消订单确认弹窗（底部弹出）
 */
class FreightCancelDialog : FreightBaseDialog() {

    private var callback: FreightCancelDialogCallback? = null

    interface FreightCancelDialogCallback {
        /**
         * 确认取消订单
         */
        fun onCancel()

        /**
         * 关闭弹窗，订单保持不变
         */
        fun onClose()
    }

    fun setCallback(callback: FreightCancelDialogCallback?) {
        this.callback = callback
    }

    override fun getLayoutId(): Int = R.layout.freight_cancel_order_dialog

    override fun getTheme(): Int = R.style.FreightBottomSheetDialogTheme

    override fun isBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelableOnTouchOutside(true)
        view.findViewById<TextView>(R.id.tvConfirmCancel)?.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvKeepOrder)?.setOnClickListener {
            callback?.onClose()
            dismiss()
        }
        view.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            callback?.onClose()
            dismiss()
        }
    }

    companion object {
        fun newInstance(): FreightCancelDialog {
            return FreightCancelDialog()
        }
    }
}
