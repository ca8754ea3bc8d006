package com.cytavel.hitch.business.main.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitch.utils.dpToPxInt
import com.jingyao.freight.R

/**
 * Tells the driver their trust score changed: the score and the reminder, and a button to see the details
 * (the caller's action).
 */
class TrustDialogFragment : HitchBaseDialog() {

    companion object {
        private const val KEY_CREDIT = "key_credit_home"

        @JvmStatic
        fun newInstance(creditHome: CreditHome) = TrustDialogFragment().apply {
            arguments = Bundle().apply { putSerializable(KEY_CREDIT, creditHome) }
        }
    }

    private var onDetail: ((View) -> Unit)? = null

    /** Shows the dialog in [activity]; [onDetail] runs on "see details"; [cancelable] lets back close it. */
    fun showDialog(activity: FragmentActivity, creditHome: CreditHome, onDetail: (View) -> Unit, cancelable: Boolean) {
        if (activity.isFinishing) return
        if (arguments == null) arguments = Bundle().apply { putSerializable(KEY_CREDIT, creditHome) }
        this.onDetail = onDetail
        isCancelable = cancelable
        show(activity.supportFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val credit = arguments?.getSerializable(KEY_CREDIT) as? CreditHome
        val pad = 20.dpToPxInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                text = context.getString(R.string.hitch_trust_score_value, credit?.creditScore?.toInt() ?: 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
                setTextColor(Color.parseColor("#FF7700"))
            })
            addView(TextView(context).apply {
                text = credit?.remind
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#4A4F57"))
                gravity = Gravity.CENTER
                setPadding(0, pad / 2, 0, pad)
            })
            addView(TextView(context).apply {
                setText(R.string.hitch_trust_score_detail)
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setBackgroundColor(Color.parseColor("#0083FF"))
                setOnClickListener { v ->
                    dismissAllowingStateLoss()
                    onDetail?.invoke(v)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44.dpToPxInt()))
        }
    }
}
