/*
 * Builds global layout listeners that scroll the conversation to its end after each layout pass,
 * but only while the bottom panel is visible.
 */
package com.cytavel.hitch.business.im.chat

import android.view.View
import android.view.ViewTreeObserver
import com.cytavel.hitch.business.widget.keyboard.widget.KPSwitchPanelRelativeLayout
import com.jingyao.freight.R

internal class RvQuickReplyLayoutListenerFactory(
    private val activity: HitchChatActivity,
) : () -> ViewTreeObserver.OnGlobalLayoutListener {
    override fun invoke(): ViewTreeObserver.OnGlobalLayoutListener {
        // Each call returns a new listener, so removing it from the view tree needs that same
        // instance.
        return ViewTreeObserver.OnGlobalLayoutListener { scrollIfPanelVisible(activity) }
    }

    private fun scrollIfPanelVisible(activity: HitchChatActivity) {
        // If the panel is invisible or gone, the scroll position is left alone.
        if (activity.findViewById<KPSwitchPanelRelativeLayout>(R.id.rlBottomPan).visibility ==
            View.VISIBLE
        ) {
            activity.scrollToEnd()
        }
    }
}
