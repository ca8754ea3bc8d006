/*
 * A callback that simulates a tap on the phone icon, so the icon's own click handling runs.
 */
package com.cytavel.hitch.business.im.chat

import android.widget.ImageView
import com.jingyao.freight.R

internal class PhoneIconClickAction(
    private val activity: HitchChatActivity,
) : () -> Unit {

    override fun invoke() {
        activity.findViewById<ImageView>(R.id.phoneIV)?.performClick()
    }
}
