/*
 * A suspending extension that replaces the chat messages, computing the list diff on a background
 * dispatcher so only the changed rows are updated.
 */
package com.cytavel.hitch.business.im.chat

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchChatActivity.onShowChatMessageList(
    data: List<HitchChatItemEntity>,
) {
    // This snapshot copy is what the check below compares against, to detect edits made to the
    // adapter while the diff runs.
    val oldList = ArrayList(adapter.data)
    val diffRst = withContext(Dispatchers.Default) { calculateDiff(oldList, data) }

    // apply the diff only if the adapter data did not change while it was computed
    if (oldList == adapter.data) {
        adapter.setNewData(data)
        diffRst.dispatchUpdatesTo(adapter)
        // This jumps to the newest message without animation. It is skipped for an empty list,
        // where the index would be -1.
        if (adapter.itemCount > 0) {
            findViewById<RecyclerView>(R.id.rvConversation).scrollToPosition(adapter.itemCount - 1)
        }
        voiceMessageManager?.setMessages(data)
    } else {
        // The computed diff no longer matches the adapter, so the full list goes through
        // showMessages instead.
        showMessages(data)
    }
}
