package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.utils.dpToPxInt
import com.jingyao.freight.R

/**
 * The driver certification result of the earlier flow: under review (audit status 0) or failed (2), where a button
 * opens the reasons and the way to fix them.
 */
class HitchDriverAuthResultFragment : BaseFragment() {

    companion object {
        const val ARG_DRIVER_AUDIT = "key_eco_driver_auth_result_data"
    }

    private var driverAudit: DriverAudit? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvAction: TextView? = null

    override fun getContentViewId(): Int = -1

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = 24.dpToPxInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(pad, pad * 2, pad, pad)
            tvTitle = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                setTextColor(Color.parseColor("#242729"))
            }
            tvContent = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#868D96"))
                gravity = Gravity.CENTER
                setPadding(0, pad / 2, 0, pad)
            }
            tvAction = TextView(context).apply {
                setText(R.string.hitch_driver_auth_result_see_reason)
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setBackgroundColor(Color.parseColor("#0083FF"))
                setOnClickListener { activity?.let { HitchDriverAuthFailActivity.start(it) } }
            }
            addView(tvTitle)
            addView(tvContent)
            addView(tvAction, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 44.dpToPxInt()))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshAudit(arguments?.getSerializable(ARG_DRIVER_AUDIT) as? DriverAudit)
    }

    /** Shows the state of [audit] (kept when it comes before the page exists). */
    fun refreshAudit(audit: DriverAudit?) {
        driverAudit = audit ?: driverAudit
        val failed = driverAudit?.hitchAuditInfo?.auditStatus == 2
        tvTitle?.setText(if (failed) R.string.hitch_driver_auth_fail else R.string.hitch_driver_platform_authing_tip)
        tvContent?.text = driverAudit?.hitchAuditInfo?.modelNameList?.joinToString("\n") { it.modelName.orEmpty() }.orEmpty()
        tvAction?.visibility = if (failed) View.VISIBLE else View.GONE
    }
}
