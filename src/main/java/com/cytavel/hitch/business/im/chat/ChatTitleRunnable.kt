/*
 * Each run looks up the activity's tvTitle view at that moment and sets it to the title passed in
 * at construction.
 */
package com.cytavel.hitch.business.im.chat

import android.widget.TextView
import com.jingyao.freight.R

internal class ChatTitleRunnable(
    private val activity: HitchChatActivity,
    private val title: String
)  : Runnable {

    override fun run() {
        activity.findViewById<TextView>(R.id.tvTitle).text = title
    }
}
