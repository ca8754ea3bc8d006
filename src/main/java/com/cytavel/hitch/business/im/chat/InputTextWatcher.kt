/*
 * Keeps the send button and nearby controls in step with the message input after every edit.
 */
package com.cytavel.hitch.business.im.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

private class InputTextWatcher(private val activity: HitchChatActivity) :
    TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // Whitespace counts as blank, so text of only spaces leaves send disabled.
        val isBlank = s.isBlank()
        // The enabled state is updated on every edit, whether or not quickReplyShown is set.
        activity.findViewById<TextView>(R.id.tvSend).isEnabled = !isBlank
        // Only while quickReplyShown is true do send and tvPan swap visibility: non-blank text
        // shows send and hides tvPan, blank text does the reverse, and the more entrance follows
        // the same blank flag.
        if (activity.quickReplyShown) {
            activity.findViewById<TextView>(R.id.tvSend).setVisible(!isBlank)
            activity.findViewById<CheckableTextView>(R.id.tvPan).setVisible(isBlank)
            activity.updateMoreEntrance(isBlank)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
