package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.jingyao.freight.R

/** Asks the driver to turn location on (the trip is tracked while it runs). */
class HitchLocationTipDialog : HitchSimpleDialog() {

    private var confirmCallback: ((HitchLocationTipDialog) -> Unit)? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bind(
            getString(R.string.hitch_location_tip_title), getString(R.string.hitch_location_tip_content),
            getString(R.string.hitch_cancel), getString(R.string.hitch_location_tip_open), null,
            { confirmCallback?.invoke(this) }, dismissOnPositive = false
        )
        super.onViewCreated(view, savedInstanceState)
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        if (!isAdded) super.show(fragmentManager, tag)
    }

    class Builder {
        private var callback: ((HitchLocationTipDialog) -> Unit)? = null

        fun setConfirmCallback(callback: (HitchLocationTipDialog) -> Unit): Builder {
            this.callback = callback
            return this
        }

        fun build(): HitchLocationTipDialog = HitchLocationTipDialog().also { it.confirmCallback = callback }
    }
}
