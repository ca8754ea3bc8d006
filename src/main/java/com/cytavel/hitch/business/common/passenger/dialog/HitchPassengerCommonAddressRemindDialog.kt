package com.cytavel.hitch.business.common.passenger.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * Asks before leaving the common address page with unsaved changes: "confirm" calls the confirm
 * listener (the page leaves), "cancel" only closes the dialog (the page stays).
 */
class HitchPassengerCommonAddressRemindDialog : HitchBaseDialog() {

    companion object {
        @JvmStatic
        fun newInstance() = HitchPassengerCommonAddressRemindDialog()
    }

    private var onConfirmClick: (() -> Unit)? = null

    fun setOnConfirmClick(listener: () -> Unit) {
        onConfirmClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (20 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.hitch4_pax_common_address_remind)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#333333"))
            setPadding(0, 0, 0, padding)
        })
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        bar.addView(TextView(context).apply {
            id = R.id.tvCancel
            gravity = Gravity.CENTER
            setText(R.string.hitch_cancel)
            setOnClickListener { dismissAllowingStateLoss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(TextView(context).apply {
            id = R.id.tvConfirm
            gravity = Gravity.CENTER
            setText(R.string.hitch_confirm)
            setTextColor(Color.parseColor("#0083FF"))
            setOnClickListener {
                dismissAllowingStateLoss()
                onConfirmClick?.invoke()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar)
        return root
    }
}
