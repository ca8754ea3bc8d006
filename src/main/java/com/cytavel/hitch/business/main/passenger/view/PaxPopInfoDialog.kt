package com.cytavel.hitch.business.main.passenger.view

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

/**
 * The passenger home's popup about an unpaid trip to settle (title, text, amount in cents, a button
 * that opens its page).
 */
class PaxPopInfoDialog : HitchBaseDialog() {

    companion object {
        private const val KEY_INFO = "key_pax_pop_info"

        @JvmStatic
        fun newInstance(info: DriverPaymentRecoverEntity) = PaxPopInfoDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_INFO, info) }
        }
    }

    /** Whether the dialog is on screen now. */
    val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val info = arguments?.getSerializable(KEY_INFO) as? DriverPaymentRecoverEntity
        val padding = (20 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            text = info?.title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setTextColor(Color.parseColor("#333333"))
        })
        root.addView(TextView(context).apply {
            gravity = Gravity.CENTER
            text = info?.content
            setTextColor(Color.parseColor("#666666"))
            setPadding(0, padding / 2, 0, padding / 2)
        })
        if (info != null && info.amount > 0) {
            root.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                text = String.format("¥%.2f", info.amount / 100.0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                setTextColor(Color.parseColor("#333333"))
            })
        }
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        bar.addView(TextView(context).apply {
            id = R.id.tvCancel
            gravity = Gravity.CENTER
            setText(R.string.hitch_close)
            setOnClickListener { dismissAllowingStateLoss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(TextView(context).apply {
            id = R.id.tvConfirm
            gravity = Gravity.CENTER
            text = info?.buttonText
            setTextColor(Color.parseColor("#0083FF"))
            setOnClickListener {
                dismissAllowingStateLoss()
                HitchWebStarter.start(context, info?.jumpUrl)
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar)
        return root
    }
}
