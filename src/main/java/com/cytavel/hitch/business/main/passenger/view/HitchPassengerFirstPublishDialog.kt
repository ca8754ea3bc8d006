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
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.jingyao.freight.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * A sheet for a passenger who has not published a first trip yet but started one: "continue"
 * opens the publish page, where the started trip is waiting.
 */
class HitchPassengerFirstPublishDialog : HitchBaseDialog() {

    companion object {
        /** The publish source of the passenger home. */
        private const val PUB_SOURCE_HOME = "1"

        @JvmStatic
        fun newInstance() = HitchPassengerFirstPublishDialog()
    }

    override fun useBottomSheet(): Boolean = true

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
            setText(R.string.hitch4_pax_first_publish_tips)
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
            setText(R.string.hitch4_pax_first_publish_go)
            setTextColor(Color.parseColor("#0083FF"))
            setOnClickListener {
                dismissAllowingStateLoss()
                HitchPaxPublishManager.publish(context, HitchPaxPublishEntity(pubSource = PUB_SOURCE_HOME))
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar)
        return root
    }
}
