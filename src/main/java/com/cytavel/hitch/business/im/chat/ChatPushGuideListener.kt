package com.cytavel.hitch.business.im.chat

import android.widget.LinearLayout
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitchplatform.utils.hide
import com.jingyao.freight.R

/**
 * Only the disabled callback is handled, and llNotificationTip must be in the activity layout.
 */
internal class ChatPushGuideListener(
    private val activity: HitchChatActivity
) : PushGuideManager.PushGuideListener {
    override fun onNotificationDisabled() {
        activity.findViewById<LinearLayout>(R.id.llNotificationTip).hide()
    }
}
