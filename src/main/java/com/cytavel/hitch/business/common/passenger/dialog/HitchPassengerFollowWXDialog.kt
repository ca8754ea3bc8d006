package com.cytavel.hitch.business.common.passenger.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * Invites the passenger to follow the WeChat official account for commute reminders, after the
 * commute route was saved: "follow" calls the follow listener, "close" closes and calls the close
 * listener.
 */
class HitchPassengerFollowWXDialog : HitchBaseDialog() {

    companion object {
        @JvmStatic
        fun newInstance() = HitchPassengerFollowWXDialog()
    }

    private var onFollowClick: (() -> Unit)? = null
    private var onCloseClick: (() -> Unit)? = null

    fun setOnFollowClick(listener: () -> Unit) {
        onFollowClick = listener
    }

    fun setOnCloseClick(listener: () -> Unit) {
        onCloseClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        messageWithButtons(R.string.hitch4_pax_follow_wx_tips, R.string.hitch_close, R.string.hitch_wechat_follow,
            onConfirm = { onFollowClick?.invoke() }, onCancel = { onCloseClick?.invoke() })
}
