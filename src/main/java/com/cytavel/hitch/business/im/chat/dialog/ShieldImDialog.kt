/*
 * Shows a non-cancelable dialog that the user acknowledges with a single button. It tracks page
 * entry, the button click and page exit. The journey and driver ids pass through fragment
 * arguments and are copied into fields in onCreate. Both the exit and click events attach those
 * ids, sending an empty string for a null one. A caller that wants to hear of the acknowledgement
 * sets callBack after newInstance.
 */
package com.cytavel.hitch.business.im.chat.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_shield_im.*

class ShieldImDialog : HitchBaseDialog() {

    var callBack: ShieldImDialogCallBack? = null

    private var journeyGuid: String? = null
    private var driverUserGuid: String? = null

    companion object {
        private const val JOURNEY_GUID_KEY = "pax_journey_guid"
        private const val DRIVER_USER_GUID_KEY = "driv_user_guid"

        /**
         * The defaults store empty strings under both keys rather than leaving the keys out.
         */
        fun newInstance(journeyUid: String = "", userid: String = ""): ShieldImDialog {
            val eatDialog = ShieldImDialog()
            val bundle = Bundle()
            bundle.putString(JOURNEY_GUID_KEY, journeyUid)
            bundle.putString(DRIVER_USER_GUID_KEY, userid)
            eatDialog.arguments = bundle
            return eatDialog
        }
    }

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme
    override fun useBottomSheet(): Boolean = false
    override fun getContentViewId(): Int = R.layout.hitch_dialog_shield_im

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            journeyGuid = getString(JOURNEY_GUID_KEY)
            driverUserGuid = getString(DRIVER_USER_GUID_KEY)
        }
        // Page-out tracking is hooked to the dismiss listener, so it is sent when the dialog
        // closes, including the close that follows the confirm click.
        setOnDismissListener {
            onDialogDismiss(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cancel settings are applied before the button is wired and before page entry is tracked.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setupConfirmButton()
        // Page entry is tracked each time the view is created.
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT)
    }

    private fun onDialogDismiss(di: DialogInterface) {
        // The event keys repeat the argument key strings as literals.
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT_OUT,
            "pax_journey_guid" to (journeyGuid ?: ""),
            "driv_user_guid" to (driverUserGuid ?: ""))
    }

    private fun setupConfirmButton() {
        tv_ok.setOnClickListener {
            onKnowClicked(it)
        }
    }

    private fun onKnowClicked(view: View) {
        // The acknowledgement happens only when callBack is set; the dismissal and the click
        // tracking always happen.
        callBack?.onShieldConfirm()
        dismiss()
        // Click tracking runs after dismiss, using the ids read in onCreate.
        HitchUbt.trackClick(HitchClickUbtLogValues.PAGE_HITCH_IM_CHAT_THIRD_PARTY_IM_INTERCEPT_FLOAT_I_KNOW,
            "pax_journey_guid" to (journeyGuid ?: ""),
            "driv_user_guid" to(driverUserGuid ?: ""))
    }

    interface ShieldImDialogCallBack {
        fun onShieldConfirm()
    }
}
