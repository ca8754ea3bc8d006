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
 * Invites the passenger to follow the WeChat official account for commute reminders, after the
 * commute route was saved: "follow" calls the follow listener, "close" closes and calls the close
 * listener.
 */
class HitchPassengerFollowWXDialog : HitchBaseDialog() {

    companion object {
        @JvmStatic
        fun newInstance() = HitchPassengerFollowWXDialog()
    }

    private var onFollowClick: (() -> Unit)? = null
    private var onCloseClick: (() -> Unit)? = null

    fun setOnFollowClick(listener: () -> Unit) {
        onFollowClick = listener
    }

    fun setOnCloseClick(listener: () -> Unit) {
        onCloseClick = listener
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
            setText(R.string.hitch4_pax_follow_wx_tips)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#333333"))
            setPadding(0, 0, 0, padding)
        })
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        bar.addView(TextView(context).apply {
            id = R.id.tvCancel
            gravity = Gravity.CENTER
            setText(R.string.hitch_close)
            setOnClickListener {
                dismissAllowingStateLoss()
                onCloseClick?.invoke()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(TextView(context).apply {
            id = R.id.tvConfirm
            gravity = Gravity.CENTER
            setText(R.string.hitch_wechat_follow)
            setTextColor(Color.parseColor("#0083FF"))
            setOnClickListener { onFollowClick?.invoke() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar)
        return root
    }
}
