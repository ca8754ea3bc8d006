/*
 * Shows a bottom sheet holding a list built at runtime from the given actions, with one tappable
 * row per action, dividers between rows and a cancel button. Tapping a row closes the sheet and
 * then passes that action to the optional selected callback; cancel only closes it.
 */
package com.cytavel.express.business.order.detail.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.express.business.order.detail.OrderStatusCard
import com.cytavel.express.common.ext.inflate
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

class ActionMoreDialog(
    private val actions: List<OrderStatusCard.OrderAction>,
    private val selected: ((action: OrderStatusCard.OrderAction) -> Unit)?
) : HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.express_order_action_more_dialog
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        // Tapping outside the sheet also dismisses it without invoking selected.
        setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each row is inflated unattached, with the container as parent only for layout params,
        // then added explicitly; the container is found through the fragment's view, the same view
        // passed in here.
        actions.forEachIndexed { index, it ->
            view.context.inflate(
                R.layout.express_order_action_more_item,
                this@ActionMoreDialog.view?.findViewById<ViewGroup>(R.id.llActionContainer),
                false
            ).run {
                this.findViewById<TextView>(R.id.tvAction).text = it.name
                this.findViewById<TextView>(R.id.tvAction).setOnClickListener { v: View -> onActionClick(it, v) }
                (this@ActionMoreDialog.view?.findViewById<View>(R.id.llActionContainer) as LinearLayout).addView(this)
            }

            // Dividers go only between rows, so three actions give three rows and two dividers, a
            // single action gives none, and an empty list leaves the container empty.
            if (index != actions.size - 1) {
                view.context.inflate(
                    R.layout.express_horizontal_divider,
                    this@ActionMoreDialog.view?.findViewById<ViewGroup>(R.id.llActionContainer),
                    false
                ).run {
                    (this@ActionMoreDialog.view?.findViewById<View>(R.id.llActionContainer) as LinearLayout).addView(this)
                }
            }
        }

        (this@ActionMoreDialog.view?.findViewById<View>(R.id.tvCancel) as TextView).setOnClickListener { v: View -> onCancelClick(v) }
    }

    /**
     * Dismisses first and then calls back; a null selected just closes the sheet.
     */
    private fun onActionClick(action: OrderStatusCard.OrderAction, view: View) {
        dismiss()
        selected?.invoke(action)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
