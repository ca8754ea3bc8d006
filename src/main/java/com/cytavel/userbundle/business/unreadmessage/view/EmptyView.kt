package com.cytavel.userbundle.business.unreadmessage.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.jingyao.freight.R

/** What the message list shows when it has no message: a note and a text to load again. */
class EmptyView(context: Context?) : FrameLayout(context!!) {

    val tvReloadView: TextView?

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_msg_empty, this, true)
        tvReloadView = findViewById(R.id.tv_reload)
    }
}
