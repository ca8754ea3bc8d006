/*
 * Handles IM connection results for the chat screen: failures surface on the message input and may
 * reconnect, while success sets up call support.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.imbundle.interfaces.ImConnectCallback

private class HitchChatConnectCallback(private val activity: HitchChatActivity) : ImConnectCallback {
    override fun onConnectFail(errMsg: String?) {
        // Every failure message is shown as the input's error hint, including a null one.
        activity.findViewById<android.widget.EditText>(com.jingyao.freight.R.id.etMessage).error = errMsg
        // Only this exact, case-sensitive message triggers a reconnect; other failures, including
        // null, just show the hint.
        if ("rongCloud im token incorrect" == errMsg) {
            HitchImManager.reConnect(activity.application)
        }
    }

    override fun onConnectSuccess() {
        HitchImCallManager.init(activity.application)
    }

}
