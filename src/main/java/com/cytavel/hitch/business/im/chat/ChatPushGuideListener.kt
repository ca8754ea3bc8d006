package com.cytavel.hitch.business.im.chat

import android.widget.LinearLayout
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * Shows the notification tip when the guide asks for it; llNotificationTip must be in the activity layout.
 */
internal class ChatPushGuideListener(
    private val activity: HitchChatActivity
) : PushGuideManager.PushGuideListener {
    override fun onShowPushGuideTip() {
        activity.findViewById<LinearLayout>(R.id.llNotificationTip).show()
    }
}
