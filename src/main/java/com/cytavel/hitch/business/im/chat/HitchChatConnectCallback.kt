package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.imbundle.interfaces.ImConnectCallback

private class HitchChatConnectCallback(private val th: HitchChatActivity) : ImConnectCallback {
    override fun onConnectFail(errMsg: String?) {
        // Every failure message is shown as the input's error hint, including a null one.
        th.findViewById<android.widget.EditText>(com.jingyao.freight.R.id.etMessage).error = errMsg
        // Only this exact token error string triggers a reconnect.
        if ("rongCloud im token incorrect" == errMsg) {
            HitchImManager.reConnect(th.application)
        }
    }

    override fun onConnectSuccess() {
        HitchImCallManager.init(th.application)
    }

}
