package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/** Help for a driver whose list stays empty: keep waiting, or leave (choice 1). */
class HitchMatchMoreHelpDialog : HitchSimpleDialog() {

    private var callback: ((Int) -> Unit)? = null

    fun setCallback(callback: (Int) -> Unit) {
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bind(
            getString(R.string.hitch_match_more_help_title), getString(R.string.hitch_match_more_help_content),
            getString(R.string.hitch_match_more_help_leave), getString(R.string.hitch_match_more_help_wait),
            { callback?.invoke(1) }, { callback?.invoke(0) }
        )
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun newInstance(userType: Int): HitchMatchMoreHelpDialog =
            HitchMatchMoreHelpDialog().apply { arguments = Bundle().apply { putInt("user_type", userType) } }
    }
}
