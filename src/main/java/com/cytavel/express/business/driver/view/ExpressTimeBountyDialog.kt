package com.cytavel.express.business.driver.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.express.common.ext.toMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Tells the driver the on-time bounty of a delivered order ([status] 1 earned, else missed). */
class ExpressTimeBountyDialog : HitchBaseDialog() {

    private var onDismiss: (() -> Unit)? = null

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    override fun getContentViewId(): Int = R.layout.express_dialog_time_bounty

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val status = arguments?.getInt(KEY_STATUS) ?: 0
        val bounty = arguments?.getInt(KEY_BOUNTY) ?: 0
        view.findViewById<TextView>(R.id.tvTitle).text =
            if (status == 1) getString(R.string.express_time_bounty_earned, bounty.toMoney())
            else getString(R.string.express_time_bounty_missed)
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    companion object {
        private const val KEY_STATUS = "status"
        private const val KEY_BOUNTY = "bounty"

        fun newInstance(status: Int, bounty: Int) = ExpressTimeBountyDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_STATUS, status)
                putInt(KEY_BOUNTY, bounty)
            }
        }
    }
}
