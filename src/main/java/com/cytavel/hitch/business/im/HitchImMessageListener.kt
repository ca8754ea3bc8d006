/*
 * Gives every ImMessageListener callback a default body, so implementers override only what they
 * need: received messages are ignored, while conversation deletion and message count changes are
 * only logged under TAG.
 */
package com.cytavel.hitch.business.im

import com.cytavel.imbundle.ImMessageListener
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger

interface HitchImMessageListener : ImMessageListener {
    override fun onReceived(msg: ImMessage) {

    }

    override fun onConversationDeleted(targetUserId: String) {
        Logger.log(TAG, "onConversationDeleted -- targetUserId is : $targetUserId")
    }

    override fun onMessageCountChanged() {
        Logger.log(TAG, "onMessageCountChanged")
    }


    companion object {
        const val TAG = "HitchImMessageListener"
    }
}
