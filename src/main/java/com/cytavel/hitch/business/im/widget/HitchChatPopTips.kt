package com.cytavel.hitch.business.im.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.jingyao.freight.R

/** The bubble under the chat title that tells whether the other party is online. */
class HitchChatPopTips(private val context: Context) {

    private var window: PopupWindow? = null

    fun showOnlinePopWindow(anchor: View, status: HitchImStatusEntity) {
        window?.dismiss()
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_pop_chat_tips, null)
        view.findViewById<TextView>(R.id.tvChatPopTips).text = status.statusText
        window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
        val shown = window
        anchor.postDelayed({ shown?.dismiss() }, 3000)
    }
}
