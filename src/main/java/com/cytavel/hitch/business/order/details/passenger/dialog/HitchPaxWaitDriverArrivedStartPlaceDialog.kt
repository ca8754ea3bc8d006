/*
 * Bottom-sheet dialog with a close icon and a single action button, made through newInstance. The
 * button calls onButtonClickListener, if it is set, and then dismisses; the close icon only
 * dismisses and notifies no one.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

class HitchPaxWaitDriverArrivedStartPlaceDialog: HitchBaseDialog() {
    var onButtonClickListener: (() -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_passenger_wait_driver_arrived_start_place

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { v ->
            onCloseClick(v)
        }

        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener { v ->
            onButtonClick(v)
        }
    }

    /**
     * The listener runs before dismiss, so it is called while the dialog is still showing.
     */
    private fun onButtonClick(v: View) {
        onButtonClickListener?.invoke()
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    companion object {
         fun newInstance(): HitchPaxWaitDriverArrivedStartPlaceDialog {
            return HitchPaxWaitDriverArrivedStartPlaceDialog()
        }
    }
}
