/*
 * Shows a bottom sheet with up to three phone entries taken from phoneList. Tapping one dials its
 * virtualPhone, reports its virtualType through onPhoneCall and dismisses the sheet. Closing in
 * any other way, through the close icon or a tap outside, reaches the dismiss listener with called
 * still false, which reports onCancel. phoneList and callback are plain properties read when the
 * view is created, so they must be set between newInstance and showing the dialog.
 */
package com.cytavel.freight.order.after.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.freight.base.FreightBaseDialog
import com.cytavel.freight.order.after.model.MobileModel
import com.cytavel.freight.util.FreightSystemActivityDelegate
import com.jingyao.freight.R

class FreightCallPhoneDialog: FreightBaseDialog() {
    /**
     * Read only in onViewCreated; entries past index 2 are ignored, and later changes are not
     * shown.
     */
    var phoneList: List<MobileModel>? = null
    var callback: CallPhoneCallback? = null
    /**
     * Each phone click sets this before dismiss(), so onDialogDismissed can tell a dial from a cancel.
     */
    private var called = false

    interface CallPhoneCallback {
        fun onPhoneCall(virtualType: Int)
        fun onCancel()
    }

    override fun getLayoutId(): Int= R.layout.freight_call_phone_dialog

    override fun getTheme(): Int = R.style.FreightBottomSheetDialogTheme

    override fun isBottomSheet(): Boolean = true

    override fun onPrepared() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelableOnTouchOutside(true)

        // When phoneList is null, the whole block is skipped and the three TextViews keep the
        // visibility set in the layout.
        phoneList?.let {
            // Each index is shown if present and hidden otherwise. For a two-entry list the first
            // two views are filled and tvThirdPhone is hidden, and an empty list hides all three.
            it.getOrNull(0)?.let{ info ->
                this.view?.findViewById<TextView>(R.id.tvFirstPhone)?.let { tvPhoneNum->
                    tvPhoneNum.visible()
                    tvPhoneNum.text = info.title
                    tvPhoneNum.setOnClickListener { clicked->
                        onFirstPhoneClick(info, clicked)
                    }
                }
            } ?:kotlin.run {
                this.view?.findViewById<TextView>(R.id.tvFirstPhone)?.gone()
            }
            it.getOrNull(1)?.let{ info ->
                this.view?.findViewById<TextView>(R.id.tvSecondPhone)?.let { tvPhoneNum->
                    tvPhoneNum.visible()
                    tvPhoneNum.text = info.title
                    tvPhoneNum.setOnClickListener { clicked->
                        onSecondPhoneClick(info, clicked)
                    }
                }
            } ?:kotlin.run {
                this.view?.findViewById<TextView>(R.id.tvSecondPhone)?.gone()
            }
            it.getOrNull(2)?.let{ info ->
                this.view?.findViewById<TextView>(R.id.tvThirdPhone)?.let { tvPhoneNum->
                    tvPhoneNum.visible()
                    tvPhoneNum.text = info.title
                    tvPhoneNum.setOnClickListener { clicked->
                        onThirdPhoneClick(info, clicked)
                    }
                }
            } ?:kotlin.run {
                this.view?.findViewById<TextView>(R.id.tvThirdPhone)?.gone()
            }
        }

        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(::onCloseClick)
        // The listener is registered for every dismissal, so both onCloseClick and the phone
        // clicks pass through onDialogDismissed.
        setOnDismissListener(::onDialogDismissed)

    }

    // Reports a cancel only when the dialog was closed without dialing.
    private fun onDialogDismissed(dialog: DialogInterface) {
        if (!called) {
            callback?.onCancel()
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onFirstPhoneClick(info: MobileModel, view: View) {
        // With no context attached nothing is dialed, yet onPhoneCall still fires and called is
        // still set, so onCancel is not reported.
        context?.let { FreightSystemActivityDelegate.dialPhone(it, info.virtualPhone) }
        callback?.onPhoneCall(info.virtualType)
        called = true
        dismiss()
    }

    private fun onSecondPhoneClick(info: MobileModel, view: View) {
        context?.let { FreightSystemActivityDelegate.dialPhone(it, info.virtualPhone) }
        callback?.onPhoneCall(info.virtualType)
        called = true
        dismiss()
    }

    private fun onThirdPhoneClick(info: MobileModel, view: View) {
        context?.let { FreightSystemActivityDelegate.dialPhone(it, info.virtualPhone) }
        callback?.onPhoneCall(info.virtualType)
        called = true
        dismiss()
    }

    companion object {

        const val PHONE_LIST_KEY = "key_phone_list"

        /**
         * Returns a dialog whose phoneList and callback stay null until the caller assigns them.
         */
        fun newInstance(): FreightCallPhoneDialog {
            return FreightCallPhoneDialog()
        }
    }
}
