package com.cytavel.hitch.business.im.chat

import android.widget.LinearLayout
import com.jingyao.freight.R

/**
 * Forwards the click to llOrder so its own handler runs. Does nothing if llOrder is absent.
 */
private class OrderCardClick(private val th: HitchChatActivity) : () -> Unit {
    override fun invoke() {
        th.findViewById<LinearLayout>(R.id.llOrder)?.performClick()
    }
}
