package com.cytavel.hitch.business.im.chat

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

private class InputTextWatcher(private val th: HitchChatActivity) :
    TextWatcher {
    /**
     * Send stays disabled for blank or whitespace-only input. While quick reply is shown, blank
     * input swaps send for tvPan and updates the more entry.
     */
    override fun afterTextChanged(s: Editable) {
        val isBlank = s.isBlank()
        th.findViewById<TextView>(R.id.tvSend).isEnabled = !isBlank
        if (th.quickReplyShown) {
            th.findViewById<TextView>(R.id.tvSend).setVisible(!isBlank)
            th.findViewById<CheckableTextView>(R.id.tvPan).setVisible(isBlank)
            th.updateMoreEntrance(isBlank)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
