/*
 * Shows a bottom-sheet fragment dialog that asks the user to confirm the cancellation or to stay.
 * Every step is logged as a tracking event. businessType selects the passenger events when it is 1
 * and the driver events otherwise; it is read each time an event fires. show logs the page view
 * and the dismiss listener logs page-out. Confirming runs finishCallback after dismissing, while
 * staying only dismisses.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * The default is 1, which selects the passenger event set; any other value, for example 2, selects
 * the driver set.
 */
class CancelOrderRemainDialog(var businessType: Int = 1) : HitchBaseDialog() {
    /**
     * If this is never set, confirming still dismisses and logs the click, but nothing else
     * happens.
     */
    private var finishCallback: (() -> Unit)? = null


    fun setFinishCallback(callback: () -> Unit) {
        this.finishCallback = callback
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_pax_cancel_order_remain
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Touching outside cancels the dialog, which also fires the dismiss listener below.
        setCanceledOnTouchOutside(true)

        this.view?.findViewById<TextView>(R.id.tvSureCancel)?.setOnClickListener {
            HitchUbt.trackClick(if (businessType == 1) HitchClickUbtLogValues.CLICK_PAX_CANCEL_REASON_FINISH else HitchClickUbtLogValues.CLICK_DRI_CANCEL_REASON_FINISH)
            // Dismiss comes first, so the page-out event is logged before finishCallback runs.
            dismiss()
            finishCallback?.invoke()
        }

        this.view?.findViewById<TextView>(R.id.tvWait)?.setOnClickListener {
            HitchUbt.trackClick(if (businessType == 1) HitchClickUbtLogValues.CLICK_PAX_CANCEL_REASON_STAY else HitchClickUbtLogValues.CLICK_DRI_CANCEL_REASON_STAY)
            dismiss()
        }

        // This fires on every dismissal, whether from either button or an outside touch, so each
        // way of closing logs exactly one page-out event.
        setOnDismissListener {
            if (businessType == 1)
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.PAGE_PAX_CANCEL_REASON_OUT
                )
            else HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRI_CANCEL_REASON_OUT)
        }
    }

    override fun show(fragmentManager: FragmentManager) {
        // The page view is logged only after super.show returns, once per call to show.
        super.show(fragmentManager)
        if (businessType == 1)
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_PAX_CANCEL_REASON
            )
        else HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRI_CANCEL_REASON)
    }
}
