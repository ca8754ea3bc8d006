/*
 * Smoothly scrolls the conversation list to its last message. Does nothing while the adapter is
 * empty.
 */
package com.cytavel.hitch.business.im.chat

import androidx.recyclerview.widget.RecyclerView
import com.jingyao.freight.R

internal fun HitchChatActivity.scrollToEnd() {
    if (adapter.itemCount > 0) {
        findViewById<RecyclerView>(R.id.rvConversation)
            .smoothScrollToPosition(adapter.itemCount - 1)
    }
}
