package com.cytavel.userbundle.business.wallet.withhold

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem
import com.jingyao.freight.R

/** Lets the user pick the channel to sign an auto-debit in; a pick is told to the listener. */
class UserSelectSignDialog(
    context: Context,
    private val channels: List<SignChannelItem>,
    private val title: String?
) : Dialog(context, R.style.payDialog) {

    private var onChannelSelected: ((String) -> Unit)? = null

    fun setOnChannelSelectedListener(listener: (String) -> Unit) {
        onChannelSelected = listener
    }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.user_dialog_select_sign, null)
        root.findViewById<TextView>(R.id.select_sign_title_tv).text =
            context.getString(R.string.user_withhold_select_channel, title ?: "")
        val list = root.findViewById<LinearLayout>(R.id.select_sign_list)
        channels.forEach { item ->
            val row = LayoutInflater.from(context).inflate(R.layout.user_item_select_sign, list, false)
            row.findViewById<ImageView>(R.id.select_sign_icon_iv).setImageResource(item.iconRes)
            row.findViewById<TextView>(R.id.select_sign_name_tv).text = item.name
            row.setOnClickListener { onChannelSelected?.invoke(item.channel) }
            list.addView(row)
        }
        root.findViewById<TextView>(R.id.select_sign_cancel_tv).setOnClickListener { dismiss() }
        setContentView(root)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
