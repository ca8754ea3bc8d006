/*
 * Shows a bottom-sheet notice whose title uses the driver or passenger wording for type 1 or 2 and
 * is empty for any other type. Tapping the close icon or outside the sheet dismisses it.
 */
package com.cytavel.express.business.order.detail.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

class ExpressEvaluateSuccessDialog(type: Int = 0) : HitchBaseDialog() {

    // Kept in the arguments, so the sheet the system rebuilds shows the same title.
    var type: Int
        get() = arguments?.getInt("type") ?: 0
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putInt("type", value) }
        }

    /**
     * Routing the constructor value through the setter creates the arguments bundle, so the getter
     * finds "type" there instead of falling back to 0.
     */
    init {
        this.type = type
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_express_evaluate_success
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        // type is read from the arguments at view creation, not from the constructor parameter.
        view.findViewById<TextView>(R.id.titleTv).text = when (type) {
            1 -> context?.getString(R.string.express_evaluate_driver)
            2 -> context?.getString(R.string.express_evaluate_passenger)
            else -> ""
        }

        view.findViewById<ImageView>(R.id.closeIv).setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }
}
