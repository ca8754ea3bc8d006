/*
 * Turns an order card tap into a simulated click on llOrder, doing nothing if that view is
 * missing.
 */
package com.cytavel.hitch.business.im.chat

import android.widget.LinearLayout
import com.jingyao.freight.R

private class OrderCardClick(private val activity: HitchChatActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<LinearLayout>(R.id.llOrder)?.performClick()
    }
}
