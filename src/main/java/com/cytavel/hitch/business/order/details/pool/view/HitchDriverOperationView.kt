/*
 * Shows a horizontal row of tappable operation buttons for one passenger journey. A caller passes
 * everything through setOperations, which stores the journey, style and overflow count, clears the
 * old children and rebuilds the row. setOperation picks the collapse or expand item layout from
 * the style. The first moreOverflow operations become their own buttons, and any remaining ones
 * are grouped behind a single "more" button that opens a dialog. Click handlers read the shared
 * paxJourney field when tapped, so they see the journey from the latest setOperations call.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.pool.dialog.HitchDriverMoreOperationDialog
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicleplatform.utils.dp2px
import com.jingyao.freight.R

class HitchDriverOperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Runs on every tap of the "more" button, after the dialog has been shown or skipped.
     */
    var moreOperationCallback: ((DriverPaxJourney?) -> Unit)? = null

    private var paxJourney: DriverPaxJourney? = null

    private var operations = listOf<Operation>()

    /**
     * How many operations get their own button before the rest fold into "more"; with 1 and three
     * operations, the row holds one normal button and one "more" button holding the other two.
     */
    private var moreOverflow = 1

    /**
     * One params object is shared by every child in collapse style; width 0 with weight 1 splits
     * the row width equally among the children.
     */
    private val collapseOperationLayoutParams = LinearLayout.LayoutParams(0, 50.dp2px()).apply {
        weight = 1F
        gravity = Gravity.CENTER
    }
    private val expandOperationLayoutParams = LinearLayout.LayoutParams(0, 72.dp2px()).apply {
        weight = 1F
        gravity = Gravity.CENTER
    }

    /**
     * Adds exactly one item with a fixed icon and label; on tap it shows a dialog over the
     * overflow sublist and then notifies moreOperationCallback.
     */
    private fun addMoreOperation(moreOperations: List<Operation>, layoutId: Int, params: LinearLayout.LayoutParams) {
        context?.run {
            val child = inflate(this, layoutId, null)
            val ivIcon = child.findViewById<ImageView>(R.id.ivIcon)
            ivIcon?.setImageResource(R.drawable.hitch_icon_driver_operation_more)

            val tvName = child.findViewById<TextView>(R.id.tvName)
            tvName?.text = getString(R.string.hitch_more_operations)

            child.setOnClickListener {
                // If the view's context is not a FragmentActivity, the cast gives null, so no
                // dialog is shown but the callback below still fires.
                val activity: FragmentActivity? = child.context as? FragmentActivity
                activity?.let {
                    val dialog = HitchDriverMoreOperationDialog().also { dialog ->
                        dialog.setPaxJourney(paxJourney)
                        dialog.setOperations(moreOperations)
                    }
                    dialog.show(it.supportFragmentManager)
                }
                moreOperationCallback?.invoke(paxJourney)
            }

            addView(child, params)
        }
    }

    /**
     * Inflates one child per operation and adds them in list order, so the list order is the
     * left-to-right order of the buttons.
     */
    private fun addNormalOperation(operations: List<Operation>, layoutId: Int, params: LinearLayout.LayoutParams) {
        operations.forEachIndexed { index, operation ->
            context?.run {
                val child = inflate(this, layoutId, null)
                val ivIcon = child.findViewById<ImageView>(R.id.ivIcon)
                ivIcon?.setImageResource(operation.smallIconResId)

                val tvName = child.findViewById<TextView>(R.id.tvName)
                if (tvName != null) {
                    // For the insurance operation the label is the journey's insuranceLabel when
                    // it is non-null and non-empty; otherwise, and for every other operation, it
                    // is operation.text.
                    tvName.text = if (operation.actionId == Operation.ID_DRIVER_OPERATION_SEE_INSURANCE) {
                        paxJourney?.insuranceLabel.takeIf { it?.isNotEmpty() == true }
                                ?: operation.text
                    } else {
                        operation.text
                    }

                    // Color.parseColor throws on an empty or malformed color string; catching it
                    // keeps the layout's default text color, and the button is still added.
                    try {
                        tvName.setTextColor(Color.parseColor(operation.color))
                    } catch (e: Exception) {
                        Logger.error("OperationView parse color error !!!")
                    }
                }

                child.setOnClickListener {
                    // paxJourney is read at tap time rather than captured at build time.
                    operation.clickCallback?.invoke(it, paxJourney)
                }

                addView(child, params)
            }
        }
    }

    /**
     * An empty list leaves the row empty, because setOperations has already removed all children.
     */
    private fun setOperation(operations: List<Operation>) {
        if (operations.isEmpty()) {
            return
        }
        var layoutId = R.layout.hitch_driver_operation_view_collapse_item
        var layoutParams = collapseOperationLayoutParams
        if (style == STYLE_EXPAND) {
            layoutId = R.layout.hitch_driver_operation_view_expand_item
            layoutParams = expandOperationLayoutParams
        }
        // With 4 operations and an overflow of 2, items 0–1 become normal buttons and items 2–3 go
        // to "more". When the size equals the overflow, all are shown and no "more" button
        // appears. An overflow of 0 puts every operation behind "more".
        if (operations.size > moreOverflow) {
            addNormalOperation(operations.subList(0, moreOverflow), layoutId, layoutParams)
            addMoreOperation(operations.subList(moreOverflow, operations.size), layoutId, layoutParams)
        } else {
            addNormalOperation(operations, layoutId, layoutParams)
        }
    }

    /**
     * Any style value other than STYLE_EXPAND gets the collapse layout.
     */
    private var style = STYLE_COLLAPSE

    companion object {
        const val STYLE_COLLAPSE = 1
        const val STYLE_EXPAND = 2
    }

    init {
        orientation = HORIZONTAL
    }

    /**
     * The fields must be assigned before setOperation runs, because it reads style and
     * moreOverflow from them rather than from its arguments.
     */
    fun setOperations(pax: DriverPaxJourney?, style: Int, operations: List<Operation>, overflow: Int = 1) {
        moreOverflow = overflow
        this.operations = operations
        this.style = style
        this.paxJourney = pax
        removeAllViews()
        setOperation(operations)
    }

    /**
     * A mutable description of one button. In this view, only actionId, smallIconResId, text,
     * color and clickCallback are read.
     */
    class Operation {

        var actionId = 0
        var smallIconResId = 0
        var bigIconResId = 0
        var text: String = ""
        var color: String = ""
        var iconUrl: String = ""

        var clickCallback: ((View, DriverPaxJourney?) -> Unit)? = null

        companion object {
            const val ID_DRIVER_OPERATION_CANCEL_ORDER = 1
            const val ID_DRIVER_OPERATION_SECURITY_CENTER = 2
            const val ID_DRIVER_OPERATION_SEE_INSURANCE = 3
            const val ID_DRIVER_OPERATION_FREE_ORDER = 4
            const val ID_DRIVER_OPERATION_REMIND_CONFIRM = 5
            const val ID_DRIVER_OPERATION_EDIT_PHONE = 6
            const val ID_DRIVER_OPERATION_ONLINE_SERVICE = 7
        }
    }
}
