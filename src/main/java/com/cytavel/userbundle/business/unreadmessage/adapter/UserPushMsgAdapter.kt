/*
 * Binds ActivityMsgInfo items into a list that registers two layouts by item type. Every item
 * fills the same views with title, content, formatted time, sign name and icon. The detail label
 * shows only when a redirect URL exists. Each bind registers an exposure listener that tracks the
 * message title.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.expose.findExposeViewAdapter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.utils.DateUtil
import com.jingyao.freight.R

class UserPushMsgAdapter(
        var context: Context,
        data: MutableList<ActivityMsgInfo>?
) : BaseMultiItemQuickAdapter<ActivityMsgInfo, BaseViewHolder>(data) {

    init {
        // bindItem does not branch by type, so both layouts must contain every view id it looks
        // up.
        addItemType(1, R.layout.user_push_msg_list_item_common)
        addItemType(2, R.layout.user_push_msg_list_item_old_msg)
    }

    override fun convert(helper: BaseViewHolder, item: ActivityMsgInfo) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ActivityMsgInfo) {
        val msgs = item
        helper.getView<TextView>(R.id.titleTv).text = item.title
        helper.getView<TextView>(R.id.contentTv).text = item.content
        helper.getView<TextView>(R.id.timeTv).text =
                DateUtil.formatTime(mContext, item.timestamp)

        helper.getView<TextView>(R.id.businessLineTv).text = EmptyUtils.checkString(msgs.signName)
        // Placeholder and error share one colour, so a failed load looks the same as one still
        // loading.
        Glide.with(mContext).load(msgs.signIconUrl)
                .placeholder(R.color.color_f5f5f5)
                .error(R.color.color_f5f5f5)
                .into(helper.getView<ImageView>(R.id.iconIv))

        // A null or empty redirectUrl removes the label with GONE, so it takes no space.
        helper.getView<TextView>(R.id.findDetailTv).visibility =
                if (TextUtils.isEmpty(msgs.redirectUrl)) View.GONE else View.VISIBLE

        findExposeViewAdapter(helper.itemView)?.setExposeListener {
            val event = ExposeEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im", "platform_app_msgcenter_im", 1)
            event.putBusinessInfo("msgtitle", item.title)
            HiUBT.getInstance().track(event)
        }
    }
}
