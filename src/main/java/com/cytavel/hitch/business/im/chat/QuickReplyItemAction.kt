/*
 * Handles a tap on a quick-reply item according to its type. Type 0 sends its text, type 1 opens
 * voice input, and type 2 replies with its quick card.
 */
package com.cytavel.hitch.business.im.chat

internal class QuickReplyItemAction(
    private val activity: HitchChatActivity,
    private val position: Int,
) : () -> Unit {

    override fun invoke() {
        // The time card job is cancelled before any item is looked up or acted on.
        activity.cancelTimeCardJob()
        // If the position is out of range, this gives null and the tap is ignored.
        val data = activity.quickAdapter.data.getOrNull(position)
        data?.let {
            when (it.type) {
                0 -> {
                    // The text is also placed in the input box, then sent as message type 1.
                    activity.findViewById<android.widget.EditText>(com.jingyao.freight.R.id.etMessage).setText(it.text)
                    activity.presenter.sendTextMessage(
                        content = it.text,
                        type = 1
                    )
                }
                1 -> {
                    activity.findViewById<android.view.View>(com.jingyao.freight.R.id.ivVoiceInput).performClick()
                }
                2 -> {
                    // A type-2 item without a card does nothing. The reply callback is empty.
                    it.quickCard?.let { card ->
                        activity.presenter.replyQuickCard(card) {}
                    }
                }
                else -> Unit
            }
        }
    }
}
