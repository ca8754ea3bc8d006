/*
 * Shows a bottom-sheet dialog that lists fee conditions, each drawn as met or not met, with close,
 * remind and contact actions. newInstance packs the reasons and optional titles into the arguments
 * bundle. onCreate reads them back and supplies default titles when none were given. onViewCreated
 * then fills the titles, inflates one row per reason into llReasons and wires the buttons. The
 * remind and contact actions only call the caller-set callbacks, which are plain fields and do
 * nothing while null.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ext.clicks
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.ArrayList

class HitchDriverFeeReasonDialog : HitchBaseDialog() {

    companion object {
        private const val ARG_MAIN_TITLE = "params_main_title"
        private const val ARG_SUB_TITLE = "params_sub_title"
        private const val ARG_REASONS = "params_reason"

        /**
         * Reasons must be an ArrayList because putSerializable needs a Serializable value. Titles
         * passed as null are stored as null, so onCreate falls back to its default text.
         */
        fun newInstance(
            reasons: ArrayList<DriverFeeReason>,
            mainTitle: String? = null,
            subTitle: String? = null
        ): HitchDriverFeeReasonDialog {
            val dialog = HitchDriverFeeReasonDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARG_REASONS, reasons)
            bundle.putString(ARG_MAIN_TITLE, mainTitle)
            bundle.putString(ARG_SUB_TITLE, subTitle)
            dialog.arguments = bundle
            return dialog
        }

    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_detail_fee_reason

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    private var reasons = listOf<DriverFeeReason>()
    private var mainTitle = ""
    private var subTitle = ""
    var onRemindClick: (() -> Unit)? = null
    var onContactClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing or is not a List, reasons stays empty and the dialog shows no
        // condition rows.
        reasons = arguments?.getSerializable(ARG_REASONS) as? List<DriverFeeReason> ?: emptyList()
        mainTitle = arguments?.getString(ARG_MAIN_TITLE) ?: "本行程不满足「极速到账」条件"
        subTitle = arguments?.getString(ARG_SUB_TITLE) ?: "满足以下全部条件可极速到账，你也可联系乘客快速操作到达"
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setCanceledOnTouchOutside(true)

        // Each click flow is collected in the dialog's lifecycleScope, and a click on the close
        // icon simply dismisses the dialog.
        requireView().findViewById<View>(R.id.ivClose).clicks().onEach { dismiss() }.launchIn(lifecycleScope)

        requireView().findViewById<TextView>(R.id.tvMainTitle).text = mainTitle
        requireView().findViewById<TextView>(R.id.tvSubTitle).text = subTitle

        // Rows are inflated with attachToRoot false, so they get llReasons' layout params but are
        // added by the explicit addView below. They appear in list order.
        reasons.forEach { reason ->
            LayoutInflater.from(context).inflate(
                R.layout.hitch_dialog_driver_detail_fee_reason_item,
                requireView().findViewById(R.id.llReasons),
                false
            ).apply {
                findViewById<ImageView>(R.id.ivReasonStatus).apply {
                    // finish true gives the right icon and false gives the wrong icon. The text
                    // color below follows the same split.
                    setImageResource(
                        if (reason.finish) {
                            R.drawable.hitch_driver_fee_reason_right
                        } else {
                            R.drawable.hitch_driver_fee_reason_wrong
                        }
                    )
                }
                findViewById<TextView>(R.id.tvReason).apply {
                    text = reason.sentence
                    setTextColor(
                        if (reason.finish) {
                            Color.parseColor("#5A6066")
                        } else {
                            Color.parseColor("#FE9222")
                        }
                    )
                }
                // Each run of onViewCreated adds a fresh row per reason to the newly created view.
                requireView().findViewById<LinearLayout>(R.id.llReasons).addView(this)
            }
        }

        requireView().findViewById<View>(R.id.tvRemind)
            .clicks()
            .onEach {
                // The dialog stays open after the remind click, so any dismissal is left to the
                // callback.
                onRemindClick?.invoke()
            }.launchIn(lifecycleScope)

        requireView().findViewById<View>(R.id.tvContact)
            .clicks()
            .onEach {
                onContactClick?.invoke()
            }.launchIn(lifecycleScope)
    }

}
