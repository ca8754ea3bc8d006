/*
 * Binds a sectioned message list in which header rows show a section title and toggle a spacer,
 * and item rows show one MessagesInfo with its icon, time, titles, content and a detail hint. The
 * base adapter's convertHead and convert pass straight to bindHeader and bindItem. An item's
 * background depends on whether its createDate is later than its section's lastTimeStamp. A tap on
 * the row background reaches the listener given to setOnMessageClickListener, and each bound row
 * registers an exposure listener that tracks the message id.
 */
package com.cytavel.userbundle.business.unreadmessage.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.expose.findExposeViewAdapter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.utils.DateUtil
import com.jingyao.freight.R

class ReadMsgAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<ReadSection>?) : BaseSectionQuickAdapter<ReadSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    /**
     * Stays null until setOnMessageClickListener is called; taps before that reach nobody because
     * of the safe call.
     */
    private var clickListener : NoDoubleClickListen? = null

    fun setOnMessageClickListener(listener: NoDoubleClickListen?) {
        clickListener = listener
    }

    override fun convertHead(holder: BaseViewHolder, entity: ReadSection) {
        bindHeader(holder, entity)
    }

    override fun convert(holder: BaseViewHolder, item: ReadSection) {
        bindItem(holder, item)
    }

    protected fun bindHeader(helper: BaseViewHolder, item: ReadSection) {

        with(helper) {
            // The spacer's visibility is driven by the inverse of isPreHead.
            this?.setGone(R.id.space_head, !item.isPreHead)
            this?.setText(R.id.msg_header_tv, item.header)
        }
    }

    protected fun bindItem(helper: BaseViewHolder, item: ReadSection) {

        val messagesInfo = item.messagesInfo
        val lastTimeStamp = item.lastTimeStamp
        val updateTime = messagesInfo.createDate

        // Only a createDate strictly later than lastTimeStamp gets color_ffffff: with
        // lastTimeStamp 1000, createDate 1500 gives color_ffffff, while 1000 or 900 gives
        // color_fbfbfb.
        helper?.setBackgroundColor(R.id.ll_bg,
                mContext.resources.getColor(if (lastTimeStamp < updateTime)
                    R.color.color_ffffff
                else
                    R.color.color_fbfbfb))

        // isHideLine changes only the divider's colour, not its visibility, so the view keeps its
        // place in the layout.
        helper?.setBackgroundColor(R.id.tv_line,
                mContext.resources.getColor(if(messagesInfo.isHideLine) R.color.color_transparent else R.color.color_90a_00))

        // Both a null and an empty msgLinkUrl count as empty, so either one hides the detail hint.
        helper?.setVisible(R.id.tv_goto_detail,
                !TextUtils.isEmpty(messagesInfo.msgLinkUrl))


        with(helper){

            this?.setText(R.id.tv_title, messagesInfo.typeName)
            this?.setText(R.id.tv_time, DateUtil.formatTime(mContext, messagesInfo.createDate))
            this?.setText(R.id.tv_sub_title, messagesInfo.msgTitle)
            this?.setText(R.id.tv_content, messagesInfo.msgContent)


            // dontAnimate skips the fade, so a recycled row switches straight from placeholder to
            // icon.
            Glide.with(mContext).load(messagesInfo.iconUrl)
                    .transform(CenterCrop(mContext))
                    .placeholder(R.color.color_Gb)
                    .dontAnimate()
                    .into(this.getView<View>(R.id.img_message) as ImageView)

            // A new listener is set on every bind, replacing the previous item's, so a tap always
            // reports the messagesInfo currently bound to this row.
            this.getView<View>(R.id.ll_bg).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    clickListener?.onMessageClick(messagesInfo)
                }
            })

        }

        //消息曝光
        findExposeViewAdapter(helper.itemView)?.setExposeListener{ exposeHelper ->

            val event = ExposeEvent("platform", "APP_消息中心页", "platform_app_msgcenter_im", "platform_app_msgcenter_im", 1)
            // The lambda captures this item, so the event carries the id of the message bound when
            // the listener was registered.
            event.putBusinessInfo("msgid", item.messagesInfo?.msgId)
            event.putBusinessInfo("msgtab", "服务通知")

            HiUBT.getInstance().track(event)
        }

    }

    /**
     * Callback for row taps; it receives the MessagesInfo of the tapped row.
     */
    interface NoDoubleClickListen{
        fun onMessageClick(messagesInfo: MessagesInfo)
    }

}
