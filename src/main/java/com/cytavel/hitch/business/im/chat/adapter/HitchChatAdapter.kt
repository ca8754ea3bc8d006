/*
 * Renders a chat message list: each HitchChatItemEntity carries a numeric type, which picks both
 * the layout registered in init and the bind function that bindItem chooses when convert runs.
 * Most binders share one pattern. They reuse the parsed body cached in entity.messageBody when it
 * already has the expected class; otherwise they parse message.data as JSON and store the result
 * back. Then they fill views through the BaseViewHolder. Shared helpers set the avatar, time, send
 * state, distance and address text. User actions leave the adapter either as child-view clicks
 * registered on the holder or through the public listener properties. extraParams and greyMode are
 * adapter-wide state read during binding.
 */
package com.cytavel.hitch.business.im.chat.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.resource.bitmap.CenterCrop
import com.bumptech.glideMock.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallMessage
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImInvitationMessage
import com.cytavel.hitch.business.model.model.entity.ImNoticeMessage
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.model.entity.ImSysMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.widget.HitchProgressDrawable
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchNumUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatKilometers
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.formatMoneyValue
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.getMapImage
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.buildHitchPercentSpan
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.html.HtmlTextUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImInviteConfirmMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File
import java.util.regex.Pattern
import org.joda.time.DateTime

/**
 * Every binder takes a nullable holder and guards each view access with ?., so binding with a null
 * holder does no view work. In the binders that parse the body before touching views, such a bind
 * still parses and caches the message body on the entity.
 */
class HitchChatAdapter(data: MutableList<HitchChatItemEntity>) : BaseMultiItemQuickAdapter<HitchChatItemEntity, BaseViewHolder>(data) {

    /**
     * Each type gets one layout here, and BaseMultiItemQuickAdapter inflates the layout that
     * matches item.type, so every type handled in bindItem needs an entry. Several types share a
     * layout: both order types use hitch_item_message_order. The driver invite cards, the send
     * time-card negotiation type and the send quick-card type reuse the plain text bubbles, so
     * their binders work against the ids those text layouts define.
     */
    init {
        addItemType(TYPE_SEND_TEXT, R.layout.hitch_item_message_send_text)
        addItemType(TYPE_SEND_MAP, R.layout.hitch_item_message_send_map)
        addItemType(TYPE_SEND_ORDER, R.layout.hitch_item_message_order)
        addItemType(TYPE_SEND_INVITATION, R.layout.hitch_item_message_send_driver_invitation)
        addItemType(TYPE_SEND_TRANSFER_ACCOUNT, R.layout.hitch_item_message_send_transfer_account)
        addItemType(TYPE_SEND_TIME_CARD, R.layout.hitch_item_message_send_time_card)
        addItemType(TIME_SEND_VOICE, R.layout.hitch_item_message_send_voice)
        addItemType(TYPE_SEND_IMAGE, R.layout.hitch_item_message_send_img)

        addItemType(TYPE_RECEIVE_TEXT, R.layout.hitch_item_message_receive_text)
        addItemType(TYPE_RECEIVE_MAP, R.layout.hitch_item_message_receive_map)
        addItemType(TYPE_RECEIVE_ORDER, R.layout.hitch_item_message_order)
        addItemType(TYPE_RECEIVE_INVITATION, R.layout.hitch_item_message_receive_driver_invitation)
        addItemType(TYPE_RECEIVE_TRANSFER_ACCOUNT, R.layout.hitch_item_message_receive_transfer_account)
        addItemType(TYPE_RECEIVE_TIME_CARD, R.layout.hitch_item_message_receive_time_card)
        addItemType(TIME_RECEIVE_VOICE, R.layout.hitch_item_message_receive_voice)
        addItemType(TYPE_RECEIVE_IMAGE, R.layout.hitch_item_message_receive_img)

        addItemType(TYPE_RECEIVE_SYSTEM_TEXT, R.layout.hitch_item_message_receive_system)
        addItemType(TYPE_RECEIVE_SYSTEM_NEW_TEXT, R.layout.hitch_item_message_receive_new_system)
        addItemType(TYPE_CALL_PHONE, R.layout.hitch_item_message_call_phone)
        addItemType(TYPE_RECEIVE_UNKOWN, R.layout.hitch_item_message_receive_unknown)
        addItemType(TYPE_SEND_UNKOWN, R.layout.hitch_item_message_send_unknown)
        addItemType(TYPE_SEND_VOICE_CALL, R.layout.hitch_item_message_send_voice_call)
        addItemType(TYPE_RECEIVE_VOICE_CALL, R.layout.hitch_item_message_receive_voice_call)

        addItemType(TYPE_SEND_JOURNEY_INVITATION, R.layout.hitch_item_message_send_journey_invitation)
        addItemType(TYPE_RECEIVE_JOURNEY_INVITATION, R.layout.hitch_item_message_receive_journey_invitation)
        // The driver invite card types reuse the ordinary text bubbles. Their binders hide the
        // bubble's risk container, and on the send side also tv_tips and the status icon, rather
        // than using a card layout of their own.
        addItemType(TYPE_DRIVER_SEND_INVITE_CARD, R.layout.hitch_item_message_send_text)
        addItemType(TYPE_DRIVER_RECEIVE_INVITE_CARD, R.layout.hitch_item_message_receive_text)

        //公告提醒
        addItemType(TYPE_RECEIVE_SYSTEM_NOTICE_TEXT, R.layout.hitch_item_message_send_notice)
        //邀约行程卡片
        addItemType(TYPE_RECEIVE_INVITE_CONFIRM_CARD, R.layout.vehicle_im_item_layout_message_send_journey_invitation)
        // The receive confirm type is registered with the send journey-invitation layout and the
        // send confirm type with the receive one. bindItem pairs them with bindReceiveInviteResult
        // and bindSendInviteCardAction, whose view ids must exist in these layouts.
        addItemType(TYPE_SEND_INVITE_CONFIRM_CARD, R.layout.vehicle_im_item_layout_message_receive_journey_invitation)
        //司机行程卡片
        addItemType(
            TYPE_RECEIVE_QUICK_CARD_CONTEXT,
            R.layout.vehicle_im_item_layout_message_receive_driver_order_info_card
        )

        //协商时间卡片与快捷卡片
        addItemType(TYPE_SEND_TIME_CARD_NEGOTIATION, R.layout.hitch_item_message_send_text)
        addItemType(TYPE_SEND_QUICK_CARD, R.layout.hitch_item_message_send_text)

        // The receive-side negotiation and quick cards share one layout with tvAgree, tvDisagree,
        // a divider called line and tvResult. bindTimeCardAgree and bindNegotiationCard switch
        // between showing the buttons and showing the result.
        addItemType(TYPE_RECEIVE_TIME_CARD_NEGOTIATION, R.layout.vehicle_im_item_message_receive_quick_card)
        addItemType(TYPE_RECEIVE_QUICK_CARD, R.layout.vehicle_im_item_message_receive_quick_card)
    }

    /**
     * Binds a received journey invitation. Before the exposure is reported, a side marker is
     * written into extraParams; because that map is shared, the marker stays in it for later
     * tracking calls. The card shows the title, date with seats and carpool text, match
     * percentage, both addresses and distances, and a price chosen by businessType. It then shows
     * either the accept/refuse buttons or the handled result.
     */
    private fun bindJourneyInviteCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_INVITE_CARD, extraParams.also {
            it[""] = "0"
        })
        entity.message?.also { message ->
            bindAvatar(holder, message)
            // The as? cast reuses a body parsed on an earlier bind of the same entity.
            // message.data is parsed only when the cache is empty or holds another class, and a
            // successful parse is stored back. A failed parse yields null, so everything below is
            // skipped and the recycled views keep their old content except the avatar.
            val messageData = entity.messageBody as? ImInviteSendMessage
                ?: JsonWrapper.fromJson(entity.message?.data ?: "", ImInviteSendMessage::class.java)
                    ?.also { entity.messageBody = it }
            if (null != messageData) {
                val inviteJorneyInfo = messageData.journeyInfo
                holder?.setText(R.id.tv_message, messageData.title)
                // The title line joins three parts. It is the month-day of planStartTime (an empty
                // string when absent), then two spaces, then freeSeat and carPool written back to
                // back.
                holder?.setText(
                    R.id.tvJourneyTitle,
                    "${HitchDateUtils.getMonthDay(
                        inviteJorneyInfo?.planStartTime ?: ""
                    )}  ${inviteJorneyInfo?.freeSeat}${inviteJorneyInfo?.carPool}"
                )
                if (null != holder) {
                    holder.setText(
                        R.id.tvMatchPercent,
                        buildHitchPercentSpan(
                            mContext,
                            inviteJorneyInfo?.hitchPercent ?: 0.0
                        )
                    )
                }
                // setAddressText and setDistanceTextFromString both do nothing for a null view or
                // an empty value. Missing start or end data therefore leaves whatever text the
                // holder had before.
                setAddressText(
                    holder?.getView<TextView>(R.id.tvStartShortAddress),
                    inviteJorneyInfo?.startPosition?.shortAddr
                )
                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.tvStartDistance),
                    inviteJorneyInfo?.distance
                )

                setAddressText(
                    holder?.getView<TextView>(R.id.tvEndShortAddress),
                    inviteJorneyInfo?.endPosition?.shortAddr
                )

                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.tvEndDistance),
                    inviteJorneyInfo?.endDistance
                )
                // The price source depends on businessType: 1 reads priceInfo.paxPayPrice, 2 reads
                // priceInfo.totalFee, and any other value hides llPrice. A null, zero or negative
                // price also hides the row; a positive one shows formatMoney of it.
                when (entity.businessType) {
                    1 -> {
                        val price = inviteJorneyInfo?.priceInfo?.paxPayPrice
                        if (null == price || price <= 0) {
                            holder?.setGone(R.id.llPrice, false)
                        } else {
                            holder?.setGone(R.id.llPrice, true)
                            holder?.setText(R.id.tvPrice, formatMoney(price))
                        }
                    }
                    2 -> {
                        val price = inviteJorneyInfo?.priceInfo?.totalFee
                        if (null == price || price <= 0) {
                            holder?.setGone(R.id.llPrice, false)
                        } else {
                            holder?.setGone(R.id.llPrice, true)
                            holder?.setText(R.id.tvPrice, formatMoney(price))
                        }
                    }
                    else -> {
                        holder?.setGone(R.id.llPrice, false)
                    }
                }

                //订单操作
                holder?.addOnClickListener(R.id.tvRefuseOrder)
                holder?.addOnClickListener(R.id.tvAcceptOrder)
                // A null confirmResult counts as 0. Any positive value means the invitation was
                // handled: the operate row hides and tvResult shows confirmStatusText, dark for 1
                // and grey for every other positive value. Zero or negative keeps it pending, with
                // the buttons shown and clJourneyInfo registered for child clicks.
                val orderStatus = messageData.confirmResult ?: 0
                if (orderStatus > 0) {
                    //已被处理
                    holder?.setGone(R.id.llOperateOrder, false)
                    holder?.setGone(R.id.tvResult, true)

                    holder?.setText(R.id.tvResult, messageData.confirmStatusText)
                    if (orderStatus == 1) {
                        holder?.setTextColor(
                            R.id.tvResult,
                            getContextColor(mContext, R.color.hitch_color_242729)
                        )
                    } else {
                        holder?.setTextColor(
                            R.id.tvResult,
                            getContextColor(mContext, R.color.hitch_color_879099)
                        )
                    }
                    // Turning clickable off stops a child click registered on an earlier bind of
                    // this holder from firing on a card that is already handled. The pending
                    // branch turns it back on before registering again.
                    holder?.getView<ConstraintLayout>(R.id.clJourneyInfo)?.isClickable = false
                } else {
                    holder?.setGone(R.id.llOperateOrder, true)
                    holder?.setGone(R.id.tvResult, false)
                    holder?.getView<ConstraintLayout>(R.id.clJourneyInfo)?.isClickable = true
                    holder?.addOnClickListener(R.id.clJourneyInfo)
                }
            }
        }
    }

    /**
     * 业务邀约确认卡
     */
    private fun bindInviteConfirmCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)
            bindSendStatus(holder, entity)
            val messageData = entity.messageBody as? ImInviteConfirmMessage
                ?: JsonWrapper.fromJson(entity.message?.data ?: "", ImInviteConfirmMessage::class.java)
                    ?.also { entity.messageBody = it }
            // These hides run after bindSendStatus, so the status icon it may have shown is hidden
            // again for this card. tv_read_receipt keeps whatever bindSendStatus set. The risk
            // container and tips of the shared text layout are hidden too, leaving only the
            // content text.
            holder?.setGone(R.id.iv_send_status, false)
            holder?.setGone(R.id.llContainer, false)
            holder?.setGone(R.id.tv_tips, false)
            if (null != messageData && null != holder) {
                holder.setText(R.id.tv_message, messageData.content)
            }
        }
    }


    /**
     * The receive-side counterpart of bindInviteConfirmCard binds no send state and no time. It
     * sets only the avatar and the content, with the text layout's risk container hidden.
     */
    private fun bindInviteConfirmText(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)

            val messageData = entity.messageBody as? ImInviteConfirmMessage
                ?: JsonWrapper.fromJson(entity.message?.data ?: "", ImInviteConfirmMessage::class.java)
                    ?.also { entity.messageBody = it }
            holder?.setGone(R.id.llContainer, false)
            if (null != messageData && null != holder) {
                holder.setText(R.id.tv_message, messageData.content)
            }
        }
    }


    /**
     * Fallback for both unknown types, −1 and −2. A body that fails to parse, or whose content is
     * empty, shows a fixed placeholder asking the user to upgrade; otherwise the raw content is
     * shown.
     */
    private fun bindUnknownText(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)
        val messageData = entity?.messageBody as? HitchImMessageData
            ?: JsonWrapper.fromJson(entity?.message?.data ?: "", HitchImMessageData::class.java)
                ?.also { entity?.messageBody = it }
        if (null == messageData || messageData.content.isEmpty()) {
            holder?.setText(R.id.tv_message, "[你收到一条消息，查看请升级版本]")
        } else {
            holder?.setText(R.id.tv_message, messageData.content)
        }
    }

    /**
     * Maps message.localState onto the outgoing status views. State 0 shows a newly created
     * HitchProgressDrawable in iv_send_status and hides the receipt. State 1 hides the icon and
     * shows tv_read_receipt, using ph_text_color_879099 when readReceipt is 1 and
     * hitch_color_0b82f1 otherwise. State 2 shows the failed icon and registers it as a child
     * click, so the host can react to a tap on a failed message.
     */
    private fun bindSendStatus(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        entity?.message?.apply {
            when (localState) {
                0 -> {
                    holder?.setGone(R.id.tv_read_receipt, false)
                    holder?.setGone(R.id.iv_send_status, true)
                    holder?.setImageDrawable(R.id.iv_send_status, HitchProgressDrawable())
                }
                1 -> {
                    holder?.setGone(R.id.iv_send_status, false)
                    holder?.setGone(R.id.tv_read_receipt, true)
                    //已读
                    val colorRes = if (readReceipt == 1) {
                        R.color.ph_text_color_879099
                    } else {
                        R.color.hitch_color_0b82f1
                    }
                    holder?.setText(R.id.tv_read_receipt, "")
                    holder?.setTextColor(
                        R.id.tv_read_receipt,
                        getContextColor(mContext, colorRes)
                    )
                }
                2 -> {
                    holder?.setGone(R.id.tv_read_receipt, false)
                    holder?.addOnClickListener(R.id.iv_send_status)
                    holder?.setGone(R.id.iv_send_status, true)
                    holder?.setImageResource(
                        R.id.iv_send_status,
                        R.drawable.hitch_ic_send_msg_failed
                    )
                }
            }
        }
    }

    /**
     * Binds an announcement notice. tipsMainTitle must sit directly in a LinearLayout, because its
     * layout params are cast to LinearLayout.LayoutParams.
     */
    private fun bindNoticeMessage(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        val dataMessage = entity?.messageBody as? ImNoticeMessage
            ?: JsonWrapper.fromJson(entity?.message?.data ?: "", ImNoticeMessage::class.java)
                ?.also { entity?.messageBody = it }
        dataMessage?.apply {
            // Titles containing the 【 bracket get a 12dp start margin and all others 16dp, so a
            // bracketed title sits 4dp further left. The margin is written on every bind, so a
            // recycled row always matches its current title.
            val start = if (this.mainTitle.contains('【')) {
                //有【】的marginStart为12dp，否则16dp
                12
            } else {
                16
            }
            holder?.getView<TextView>(R.id.tipsMainTitle)?.apply {
                val params = this.layoutParams as LinearLayout.LayoutParams

                params.marginStart = dpToPxInt(start)
                this.layoutParams = params
            }
            holder?.setText(R.id.tipsMainTitle, this.mainTitle)
            holder?.setText(R.id.tipsContent, this.subTitle)
        }
    }

    /**
     * Outgoing image bubble: avatar, time, picture, optional tips, then the send state driven by
     * localState and the body's upLoadStatus.
     */
    private fun bindSendImage(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)
            bindTime(holder, this)
            val messageData = entity.messageBody as? ImImageMessage
                ?: JsonWrapper.fromJson(entity.message?.data ?: "", ImImageMessage::class.java)
                    ?.also { entity.messageBody = it }
            if (null != messageData) {
                holder?.addOnClickListener(R.id.imageContent)
                holder?.getView<ImageView>(R.id.imageContent)?.apply {

                    // When a file exists at imagePath it is loaded instead of imageUrl. Both
                    // requests use the same placeholder, error image, centre crop and 8dp rounded
                    // corners.
                    val requestBuilder = if (FileUtils.isFileExists(messageData.imagePath)) {
                        val file = File(messageData.imagePath)
                        Glide.with(this)
                            .load(file)
                            .error(R.drawable.hitch_im_image_placeholder)
                            .placeholder(R.drawable.hitch_im_image_placeholder)
                            .transform(CenterCrop(), RoundedCorners(dpToPxInt(8)))
                    } else {
                        Glide.with(this)
                            .load(messageData.imageUrl)
                            .error(R.drawable.hitch_im_image_placeholder)
                            .placeholder(R.drawable.hitch_im_image_placeholder)
                            .transform(CenterCrop(), RoundedCorners(dpToPxInt(8)))
                    }
                    requestBuilder.into(this)
                }
                if (!TextUtils.isEmpty(messageData.tips)) {
                    holder?.setGone(R.id.tv_tips, true)
                    holder?.setText(R.id.tv_tips, messageData.tips)
                } else {
                    holder?.setGone(R.id.tv_tips, false)
                }
                // State 0 keeps maskImage over the picture. Unless upLoadStatus is 2, it shows
                // progress in the separate iv_send_status2 view; with upLoadStatus 2 it shows the
                // clickable failed icon instead. State 1 removes the mask and both status views
                // and shows the read receipt. State 2 keeps the mask and shows the clickable
                // failed icon.
                when (localState) {
                    0 -> {
                        holder?.setGone(R.id.tv_read_receipt, false)
                        holder?.setGone(R.id.maskImage, true)
                        if (messageData.upLoadStatus != 2) {
                            holder?.setGone(R.id.iv_send_status, false)
                            holder?.setGone(R.id.iv_send_status2, true)
                            holder?.setImageDrawable(R.id.iv_send_status2, HitchProgressDrawable())
                        } else {
                            holder?.addOnClickListener(R.id.iv_send_status)
                            holder?.setGone(R.id.iv_send_status, true)
                            holder?.setImageResource(
                                R.id.iv_send_status,
                                R.drawable.hitch_ic_send_msg_failed
                            )
                        }
                    }
                    1 -> {
                        holder?.setGone(R.id.maskImage, false)
                        holder?.setGone(R.id.iv_send_status, false)
                        holder?.setGone(R.id.iv_send_status2, false)
                        holder?.setGone(R.id.tv_read_receipt, true)
                        //已读
                        val colorRes = if (readReceipt == 1) {
                            R.color.hitch_color_999999
                        } else {
                            R.color.hitch_color_0b82f1
                        }
                        holder?.setText(R.id.tv_read_receipt, "")
                        holder?.setTextColor(
                            R.id.tv_read_receipt,
                            getContextColor(mContext, colorRes)
                        )
                    }
                    2 -> {
                        holder?.setGone(R.id.tv_read_receipt, false)
                        holder?.setGone(R.id.maskImage, true)
                        holder?.addOnClickListener(R.id.iv_send_status)
                        holder?.setGone(R.id.iv_send_status2, false)
                        holder?.setGone(R.id.iv_send_status, true)
                        holder?.setImageResource(
                            R.id.iv_send_status,
                            R.drawable.hitch_ic_send_msg_failed
                        )
                    }
                }
            }
        }
    }

    /**
     * Incoming images always load from imageUrl, with the same placeholder, crop and corners as
     * sent images. They have no send state, and tips show only when non-empty.
     */
    private fun bindReceiveImage(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)
            bindTime(holder, this)
            val messageData = entity.messageBody as? ImImageMessage
                ?: JsonWrapper.fromJson(entity.message?.data ?: "", ImImageMessage::class.java)
                    ?.also { entity.messageBody = it }
            if (null != messageData) {
                holder?.addOnClickListener(R.id.imageContent)
                holder?.getView<ImageView>(R.id.imageContent)?.apply {
                    Glide.with(this)
                        .load(messageData.imageUrl)
                        .error(R.drawable.hitch_im_image_placeholder)
                        .placeholder(R.drawable.hitch_im_image_placeholder)
                        .transform(CenterCrop(), RoundedCorners(dpToPxInt(8)))
                        .into(this)
                }
                if (!TextUtils.isEmpty(messageData.tips)) {
                    holder?.setGone(R.id.tv_tips, true)
                    holder?.setText(R.id.tv_tips, messageData.tips)
                } else {
                    holder?.setGone(R.id.tv_tips, false)
                }
            }
        }
    }


    /**
     * Invoked through throttleClick when the recall row of a sent voice-call message with
     * voiceChatType 0 is tapped.
     */
    var onActionListener: (() -> Unit)? = null

    /**
     * Invoked through throttleClick when the recall row of a received voice-call message with
     * voiceChatType 0 is tapped.
     */
    var onExtraListener: (() -> Unit)? = null

    /**
     * 顺风车行程卡片
     */
    private fun bindDriverJourneyCard(
        holder: BaseViewHolder?,
        entity: HitchChatItemEntity
    ) {
        // Binds the driver's own journey card. An exposure carrying order status, driver journey
        // guid, driver id and hitch rate is tracked on every bind, so scrolling the card back into
        // view reports it again.
        val message = entity.message
        if (null != message) {
            bindAvatar(holder, message)
            bindTime(holder, message)
            val messageBody = entity.messageBody as? ImDriverJourneyInfoMessage
                ?: JsonWrapper.fromJson(
                    entity.message?.data ?: "",
                    ImDriverJourneyInfoMessage::class.java
                )
                    ?.also { entity.messageBody = it }
            messageBody?.apply {
                val exposeProperties = mapOf(
                    "order_status" to orderStatus.toString(),
                    "driver_order" to driverJourneyGuid,
                    "driver_id" to driverUserId,
                    "hitchRate" to hitchPercent
                )
                val exposeEvent = ExposeEvent(
                    "hitch",
                    "hitch_im_chat",
                    "",
                    "",
                    1
                )
                exposeEvent.putAllBusinessInfo(exposeProperties)
                HiUBT.getInstance().track(exposeEvent)
                holder?.setText(R.id.tvTitle, "这是我的行程")
                holder?.setText(R.id.endAddrTV, endShortAddr)
                holder?.setText(R.id.startAddrTV, startShortAddr)
                //设置规划时间
                if (0L != startPlanStartTime && 0L != endPlanStartTime) {
                    holder?.setText(
                        R.id.tvDate,
                        HitchDateUtils.getDateDaySpanny(
                            DateTime(startPlanStartTime),
                            DateTime(endPlanStartTime)
                        )
                    )
                } else if (0L != planStartTime) {
                    holder?.setText(
                        R.id.tvDate,
                        HitchDateUtils.getDateTimeText(
                            planStartTime,
                            isShowWeek = true
                        )
                    )
                }

                //设置匹配度
                holder?.setGone(R.id.tvMatchPercent, !TextUtils.isEmpty(hitchPercent))
                // A percent sign is appended only when it is absent: 85 becomes 85%, while 85%
                // stays unchanged. An empty hitchPercent hides the view and clears its text.
                holder?.setText(
                    R.id.tvMatchPercent, if (TextUtils.isEmpty(hitchPercent))
                        ""
                    else {
                        val percentage = if (hitchPercent.endsWith("%")) {
                            hitchPercent
                        } else {
                            "$hitchPercent%"
                        }
                        "$percentage"
                    }
                )
                setDistanceText(
                    holder?.getView<TextView>(R.id.startDistanceTV),
                    distance?.toDoubleOrDefault(0.0)?.toInt()
                )
                setDistanceText(
                    holder?.getView<TextView>(R.id.endDistanceTV),
                    endDistance?.toDoubleOrDefault(0.0)?.toInt()
                )
                holder?.addOnClickListener(R.id.clJourneyInfo)
                holder?.addOnClickListener(R.id.detailButton)
            }
        }
    }


    /**
     * 根据距离转换成距离文本
     */
    private fun setDistanceText(textView: TextView?, distanceInMeter: Int?) {
        // A null distance gives empty text. Up to 1000 metres shows the bare number, clamped at
        // zero, so −20 shows 0 and 800 shows 800. Above 1000, formatKilometers fills
        // R.string.hitch_distance_km; for example, 2500 takes that path.
        textView?.text = when {
            null == distanceInMeter -> {
                ""
            }
            distanceInMeter <= 1000 -> {
                "${0.coerceAtLeast(distanceInMeter)}"
            }
            else -> {
                mContext
                    .getString(
                        R.string.hitch_distance_km,
                        distanceInMeter.formatKilometers()
                    )
            }
        }
    }

    /**
     * 设置地址文本
     */
    private fun setAddressText(textView: TextView?, address: String?) {
        // Text is set only when an address is present. An address longer than 8 characters also
        // fixes the view width at 100dp: a 10-character address gets that width, while a
        // 6-character one keeps its current width. The params cast needs a LinearLayout parent.
        if (null != textView) {
            if (!address.isNullOrEmpty()) {
                val maxLength = 8
                textView.text = address
                if (address.length > maxLength) {
                    textView.layoutParams =
                        (textView.layoutParams as LinearLayout.LayoutParams).apply {
                            this.width = dpToPxInt(100)
                        }
                }
            }
        }
    }

    /**
     * 根据distance设置距离文本
     */
    private fun setDistanceTextFromString(textView: TextView?, distance: String?) {
        // HitchNumUtils.ifnull turns the string into a number, which is compared with 1000. At or
        // below 1000 the less-than-1km string replaces the number; above it, the kilometre string
        // is used. A null or empty string leaves the text untouched.
        if (null != textView) {
            if (!distance.isNullOrEmpty()) {
                val distanceInt = HitchNumUtils.ifnull(distance)
                textView.text = if (distanceInt <= 1000) {
                    mContext.getString(R.string.hitch_distance_less_1km)
                } else {
                    mContext
                        .getString(
                            R.string.hitch_distance_km,
                            distanceInt.formatKilometers()
                        )
                }
            }
        }
    }


    /**
     * Receive-side invitation card: date, start and end addresses (with city names decided by the
     * cross-city flag), card title and content. Unlike bindInvitationCardWithStatus, it binds no
     * send state.
     */
    private fun bindInvitationCard(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)

        val messageBody = entity?.messageBody as? ImInvitationMessage
            ?: JsonWrapper.fromJson(
                entity?.message?.data ?: "",
                ImInvitationMessage::class.java
            )?.also { entity?.messageBody = it }
        if (null != messageBody) {
            // When both range endpoints are non-empty, referencePlanStartTime formats the range;
            // otherwise planStartTime alone is shown as month-day.
            if (messageBody.startPlanStartTime.isNotEmpty() && messageBody.endPlanStartTime.isNotEmpty()) {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.referencePlanStartTime(messageBody.startPlanStartTime, messageBody.endPlanStartTime)
                )
            } else {
                holder?.setText(R.id.tvDate, HitchDateUtils.getMonthDay(messageBody.planStartTime))
            }
            val tvStartAddress = holder?.getView<TextView>(R.id.tvStartAddress)
            val tvEndAddress = holder?.getView<TextView>(R.id.tvEndAddress)

            // The trip counts as cross-city when the two cityCode values differ. Two null codes
            // compare equal, so a card without positions counts as same-city. The same flag goes
            // to setCityAddressText for both ends.
            val isCrossCity = (messageBody.endPosition?.cityCode != messageBody.startPosition?.cityCode)
            tvStartAddress?.let {
                it.setCityAddressText(isCrossCity,
                    messageBody.startPosition?.cityName,
                    messageBody.startPosition?.shortAddr
                )
            }

            tvEndAddress?.let {
                it.setCityAddressText(isCrossCity,
                    messageBody.endPosition?.cityName,
                    messageBody.endPosition?.shortAddr
                )
            }
            holder?.setText(R.id.tvCardTitle, messageBody.cardTitle)
            holder?.setText(R.id.tv_message, messageBody.content)
        }
    }

    /**
     * Same content as bindInvitationCard on the sending side, plus bindSendStatus at the end. The
     * status is bound even when the body fails to parse.
     */
    private fun bindInvitationCardWithStatus(
        holder: BaseViewHolder?,
        entity: HitchChatItemEntity?
    ) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)

        val messageBody = entity?.messageBody as? ImInvitationMessage
            ?: JsonWrapper.fromJson(
                entity?.message?.data ?: "",
                ImInvitationMessage::class.java
            )?.also { entity?.messageBody = it }
        if (null != messageBody) {
            if (messageBody.startPlanStartTime.isNotEmpty() && messageBody.endPlanStartTime.isNotEmpty()) {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.referencePlanStartTime(messageBody.startPlanStartTime, messageBody.endPlanStartTime)
                )
            } else {
                holder?.setText(R.id.tvDate, HitchDateUtils.getMonthDay(messageBody.planStartTime))
            }
            val tvStartAddress = holder?.getView<TextView>(R.id.tvStartAddress)
            val tvEndAddress = holder?.getView<TextView>(R.id.tvEndAddress)

            val isCrossCity = (messageBody.endPosition?.cityCode != messageBody.startPosition?.cityCode)
            tvStartAddress?.let {
                it.setCityAddressText(isCrossCity,
                    messageBody.startPosition?.cityName,
                    messageBody.startPosition?.shortAddr
                )
            }

            tvEndAddress?.let {
                it.setCityAddressText(isCrossCity,
                    messageBody.endPosition?.cityName,
                    messageBody.endPosition?.shortAddr
                )
            }
            holder?.setText(R.id.tvCardTitle, messageBody.cardTitle)
            holder?.setText(R.id.tv_message, messageBody.content)
        }

        bindSendStatus(holder, entity)
    }


    /**
     * Incoming text message. Only risk tips with remindTo 2 or 3 are shown; the sender-side
     * binders keep 1 or 3, so 3 reaches both sides.
     */
    private fun bindRiskTextMessage(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)

        val messageBody = entity?.messageBody as? HitchImMessageData
            ?: JsonWrapper.fromJson(
                entity?.message?.data ?: "",
                HitchImMessageData::class.java
            )?.also { entity?.messageBody = it }
        if (null != messageBody) {
            holder?.setText(R.id.tv_message, messageBody.content)
            //风控提示信息
            holder?.getView<LinearLayout>(R.id.llContainer)?.apply {
                val filterList = messageBody.riskTips?.filter {
                    (it.remindTo == 2 || it.remindTo == 3)
                }
                this.setVisible(!filterList.isNullOrEmpty())
                // The container is emptied on every bind because holders are recycled; without
                // removeAllViews, tips from a previous message would stay above the new ones. Each
                // tip inflates hitch_layout_im_risk_item_tips and is added only when that layout's
                // root is a TextView.
                this.removeAllViews()
                filterList?.forEach { riskItem ->

                    val riskTipView =
                        View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null)
                    if (riskTipView is TextView) {
                        riskTipView.gravity = Gravity.CENTER
                        val messageId = entity?.message?.msgId ?: ""
                        bindRiskTipLinks(
                            riskTipView,
                            riskItem,
                            messageId,
                            entity?.message
                        )
                        this.addView(riskTipView)
                    }
                }
            }
        }
    }

    /**
     * Plain system tip: only the time and the systemTips text, with no avatar.
     */
    private fun bindSystemTips(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindTime(holder, entity?.message)
        val messageBody = entity?.messageBody as? ImSysMessage
            ?: JsonWrapper.fromJson(entity?.message?.data ?: "", ImSysMessage::class.java)
                ?.also { entity?.messageBody = it }
        if (null != messageBody) {
            holder?.setText(R.id.tv_message, messageBody.systemTips)
        }
    }

    /**
     * Incoming location. Tips show only when non-empty, followed by the short and long address.
     * The map image is loaded from getMapImage, with lat and lon turned into strings. llMap is
     * registered as a child click.
     */
    private fun bindMapMessage(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)

        val messageBody = entity?.messageBody as? ImMapMessage
            ?: JsonWrapper.fromJson(entity?.message?.data ?: "", ImMapMessage::class.java)
                ?.also { entity?.messageBody = it }
        if (null != messageBody) {
            if (!TextUtils.isEmpty(messageBody.tips)) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, messageBody.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }
            holder?.addOnClickListener(R.id.llMap)
            holder?.setText(R.id.tvShortAddress, messageBody.shortAddress)
            holder?.setText(R.id.tvLongAddress, messageBody.longAddress)
            holder?.getView<RoundedImageView>(R.id.ivMap)?.loadImage(
                getMapImage(messageBody.lat.toString(), messageBody.lon.toString())
            )
        }
    }

    /**
     * Order card for both directions: time, date, title and addresses, using the same date and
     * cross-city rules as the invitation cards. It binds no avatar or send state.
     */
    private fun bindOrderCard(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindTime(holder, entity?.message)

        val messageBody = entity?.messageBody as? ImOrderMessage
            ?: JsonWrapper.fromJson(entity?.message?.data ?: "", ImOrderMessage::class.java)
                ?.also { entity?.messageBody = it }
        if (null != messageBody) {
            if (messageBody.startPlanStartTime.isNotEmpty() && messageBody.endPlanStartTime.isNotEmpty()) {
                holder?.setText(
                    R.id.tvDate,
                    HitchDateUtils.referencePlanStartTime(messageBody.startPlanStartTime, messageBody.endPlanStartTime)
                )
            } else {
                holder?.setText(R.id.tvDate, HitchDateUtils.getMonthDay(messageBody.planStartTime))
            }
            holder?.setText(R.id.tvCardTitle, messageBody.cardTitle)
            val tvStartAddress = holder?.getView<TextView>(R.id.tvStartAddress)
            val tvEndAddress = holder?.getView<TextView>(R.id.tvEndAddress)

            val isCrossCity = (messageBody.endPosition?.cityCode != messageBody.startPosition?.cityCode)
            tvStartAddress?.let {
                it.setCityAddressText(isCrossCity,
                    messageBody.startPosition?.cityName,
                    messageBody.startPosition?.shortAddr
                )
            }

            tvEndAddress?.let {
                it.setCityAddressText(isCrossCity,
                    messageBody.endPosition?.cityName,
                    messageBody.endPosition?.shortAddr
                )
            }
        }
    }

    /**
     * Outgoing counterpart of bindMapMessage, with avatar, time and send status bound before the
     * body.
     */
    private fun bindMapCard(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)
        bindSendStatus(holder, entity)

        val messageBody = entity?.messageBody as? ImMapMessage
            ?: JsonWrapper.fromJson(entity?.message?.data ?: "", ImMapMessage::class.java)
                ?.also { entity?.messageBody = it }
        if (null != messageBody) {
            if (!TextUtils.isEmpty(messageBody.tips)) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, messageBody.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }
            holder?.addOnClickListener(R.id.llMap)
            holder?.setText(R.id.tvShortAddress, messageBody.shortAddress)
            holder?.setText(R.id.tvLongAddress, messageBody.longAddress)
            holder?.getView<RoundedImageView>(R.id.ivMap)?.loadImage(
                getMapImage(messageBody.lat.toString(), messageBody.lon.toString())
            )
        }
    }

    /**
     * Outgoing text: content, optional tips, sender-side risk tips (remindTo 1 or 3), and send
     * status bound before the body.
     */
    private fun bindRiskTextCard(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)
        bindSendStatus(holder, entity)

        val messageBody = entity?.messageBody as? HitchImMessageData
            ?: JsonWrapper.fromJson(
                entity?.message?.data ?: "",
                HitchImMessageData::class.java
            )?.also { entity?.messageBody = it }
        if (null != messageBody) {
            holder?.setText(R.id.tv_message, messageBody.content)
            if (messageBody.tips.isNotEmpty()) {
                holder?.setGone(R.id.tv_tips, true)
                holder?.setText(R.id.tv_tips, messageBody.tips)
            } else {
                holder?.setGone(R.id.tv_tips, false)
            }

            //风控提示信息
            holder?.getView<LinearLayout>(R.id.llContainer)?.apply {
                val filterList = messageBody.riskTips?.filter {
                    (it.remindTo == 1 || it.remindTo == 3)
                }
                // Here removeAllViews runs before setVisible, the reverse of the receive side;
                // both orders end with the same container state.
                this.removeAllViews()
                this.setVisible(!filterList.isNullOrEmpty())
                filterList?.forEach { riskItem ->
                    val riskTipView =
                        View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null)
                    if (riskTipView is TextView) {
                        riskTipView.gravity = Gravity.CENTER
                        val messageId = entity?.message?.msgId ?: ""
                        bindRiskTipLinks(
                            riskTipView,
                            riskItem,
                            messageId,
                            entity?.message
                        )
                        this.addView(riskTipView)
                    }
                }
            }
        }
    }

    /**
     * Receives the tapped risk tip and its message id. Every link inside a tip's text calls it;
     * while it is null, the links do nothing.
     */
    var riskTipClickListener: ((HitchImMessageData.RiskTipItem, String) -> Unit)? = null

    /**
     * Turns one risk tip into HTML with clickable links. When links is null, nothing is set on the
     * view, so the inflated layout's default text remains. The tip content fills
     * hitch_im_remind_tips, each link becomes a coloured anchor around its target, and the pieces
     * are substituted into the text in order. HtmlTextUtils.setMultiHtmlText then receives the
     * text and one action per link, in linkItems order.
     */
    private fun bindRiskTipLinks(
        textView: TextView,
        riskItem: HitchImMessageData.RiskTipItem,
        messageId: String,
        message: ImMessage?
    ) {

        val linkItems = riskItem.links
        if (null != linkItems) {
            val textContent = mContext.getString(
                R.string.hitch_im_remind_tips,
                riskItem.tipsContent
            )
            // The map also has a side effect. For a link whose target matches the comparison here,
            // a call_notify exposure is tracked with the passenger journey guid and the im_role
            // from extraParams, or 1 when that entry is absent. This happens on every bind of the
            // tip.
            val textFullContent = linkItems.map { item ->
                if ("" == item.target) {
                    val exposeEvent = ExposeEvent(
                        "hitch",
                        "hitch_im_chat",
                        "call_notify",
                        "call_notify",
                        1
                    )
                    exposeEvent.putAllBusinessInfo(
                        mapOf(
                            "pax_journey_guid" to (message?.passengerOrderGuid
                                ?: ""),
                            "user_role" to (extraParams["im_role"] ?: "1")
                        )
                    )
                    HiUBT.getInstance().track(exposeEvent)
                }
                "<font color=\"#0B82F1\"><a href=\"\">${item.target}</a></font>"
            }
            var linkTextContent = textContent
            val matcher = Pattern.compile("").matcher(linkTextContent)
            // i caps the substitutions at the number of link pieces, so matches beyond that count
            // change nothing, even though the matcher keeps looping until it finds no more.
            var i = 0
            while (matcher.find()) {
                if (i < textFullContent.size) {
                    linkTextContent = linkTextContent.replace("", textFullContent.getOrNull(i) ?: "")
                    i++
                }
            }
            // Every link gets an equivalent action that forwards riskItem and messageId to
            // riskTipClickListener. The listener is read when the link is clicked, not when it is
            // bound.
            val linkActions = linkItems.map {
                val onLinkClick: () -> Unit = {
                    riskTipClickListener?.invoke(riskItem, messageId)
                }
                onLinkClick
            }
            HtmlTextUtils.setMultiHtmlText(textView, linkTextContent, linkActions)
        }
    }

    /**
     * Builds a three-part 12dp caption: the outer parts in hitch_color_999999, and the middle part
     * bold in hitch_color_088FEA. A list of any other size yields an empty Spanny, which is why
     * bindCallPhone checks the size first.
     */
    private fun buildGrayTitleSpanny(context: Context, array: ArrayList<String>) =
        Spanny().apply {
            if (3 == array.size) {
                append(
                    array[0],
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_999999))
                )
                append(
                    array[1],
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_088FEA)),
                    StyleSpan(Typeface.BOLD)
                )
                append(
                    array[2],
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_999999))
                )
            }
        }

    /**
     * Same three-part caption as the gray variant, except the middle part uses hitch_color_0b82f1
     * and stays at regular weight.
     */
    private fun buildBlueTitleSpanny(context: Context, array: ArrayList<String>) =
        Spanny().apply {
            if (3 == array.size) {
                append(
                    array[0],
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_999999))
                )
                append(
                    array[1],
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_0b82f1))
                )
                append(
                    array[2],
                    AbsoluteSizeSpan(12, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_999999))
                )
            }
        }

    /**
     * Splits reminderText on #. callType 1 shows the raw text and returns before tvCallPhoneTips
     * is registered, so only the other call types are tappable. Type 2 uses the bold gray caption
     * and the others the blue one, each falling back to raw text unless the split gives three
     * parts. For example, a#b#c gives three parts and is styled, while a#b gives two and stays
     * plain. Empty text or a failed parse sets nothing.
     */
    private fun bindCallPhone(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        val messageBody = entity?.messageBody as? HitchCallPhoneMessage
            ?: JsonWrapper.fromJson(
                entity?.message?.data ?: "",
                HitchCallPhoneMessage::class.java
            )
                ?.also { entity?.messageBody = it }
        if (null != messageBody && messageBody.reminderText.isNotEmpty()) {
            val array = messageBody.reminderText.split("#")
            when (messageBody.callType) {
                1 -> {
                    holder?.setText(R.id.tvCallPhoneTips, messageBody.reminderText)
                    return
                }
                2 -> {
                    if (3 == array.size) {
                        holder?.setText(
                            R.id.tvCallPhoneTips,
                            buildGrayTitleSpanny(mContext, array as ArrayList<String>)
                        )
                    } else {
                        holder?.setText(R.id.tvCallPhoneTips, messageBody.reminderText)
                    }
                }
                else -> {
                    if (3 == array.size) {
                        holder?.setText(
                            R.id.tvCallPhoneTips,
                            buildBlueTitleSpanny(mContext, array as ArrayList<String>)
                        )
                    } else {
                        holder?.setText(R.id.tvCallPhoneTips, messageBody.reminderText)
                    }
                }

            }
            holder?.addOnClickListener(R.id.tvCallPhoneTips)
        }
    }

    /**
     * Outgoing voice-call record. voiceChatType 0 is an unconnected call: the recall row appears
     * with the send-side label and the failed-call message. Type 1 hides the row and fills
     * hitch_voice_call_message_time with connectedTime. Any other value changes neither view.
     */
    private fun bindVoiceCall(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)
        val messageBody = entity?.messageBody as? ImVoiceCallMessage
            ?: JsonWrapper.fromJson(
                entity?.message?.data ?: "",
                ImVoiceCallMessage::class.java
            )
                ?.also { entity?.messageBody = it }
        if (null != messageBody) {
            when (messageBody.voiceChatType) {
                0 -> {
                    holder?.setGone(R.id.llReCall, true)
                    holder?.setText(
                        R.id.tvReCall,
                        mContext.getString(R.string.hitch_voice_call_message_send_recall)
                    )
                    holder?.setText(
                        R.id.tv_message,
                        mContext.getString(R.string.hitch_voice_call_failed_message)
                    )
                    // The listener is set directly on the row, replacing the one from any earlier
                    // bind of this holder, instead of going through the adapter's child-click
                    // mechanism.
                    holder?.getView<LinearLayout>(R.id.llReCall)?.setOnClickListener {
                        onSendVoiceCallClick(this, messageBody, it)
                    }
                }
                1 -> {
                    holder?.setGone(R.id.llReCall, false)
                    holder?.setText(
                        R.id.tv_message,
                        mContext.getString(
                            R.string.hitch_voice_call_message_time,
                            messageBody.connectedTime
                        )
                    )
                }
            }
        }
    }

    private fun onSendVoiceCallClick(
        adapter: HitchChatAdapter,
        message: ImVoiceCallMessage,
        view: View
    ) {
        // throttleClick limits rapid repeat taps. onActionListener is read when the click runs, so
        // a listener assigned after binding is still used.
        throttleClick {
            adapter.onActionListener?.invoke()
        }
    }

    /**
     * The web page opens only when linkAddr is non-empty; otherwise tapping tvRules does nothing.
     */
    private fun onSysLinkClick(
        systemMsg: ImSysMessage,
        adapter: HitchChatAdapter,
        view: View
    ) {
        if (systemMsg.linkAddr.isNotEmpty()) {
            HitchWebStarter.start(adapter.mContext, systemMsg.linkAddr)
        }
    }


    /**
     * Receive-side voice-call record, identical to bindVoiceCall except for the receive recall
     * label and routing the recall tap to onExtraListener.
     */
    private fun bindReceiveVoiceCall(holder: BaseViewHolder?, entity: HitchChatItemEntity?) {
        bindAvatar(holder, entity?.message)
        bindTime(holder, entity?.message)
        val messageBody = entity?.messageBody as? ImVoiceCallMessage
            ?: JsonWrapper.fromJson(
                entity?.message?.data ?: "",
                ImVoiceCallMessage::class.java
            )?.also { entity?.messageBody = it }
        if (null != messageBody) {
            when (messageBody.voiceChatType) {
                0 -> {
                    holder?.setGone(R.id.llReCall, true)
                    holder?.setText(
                        R.id.tvReCall,
                        mContext.getString(R.string.hitch_voice_call_message_receive_recall)
                    )
                    holder?.setText(
                        R.id.tv_message,
                        mContext.getString(R.string.hitch_voice_call_failed_message)
                    )
                    holder?.getView<LinearLayout>(R.id.llReCall)
                        ?.setOnClickListener {
                            onReceiveVoiceCallClick(this, messageBody, it)
                        }
                }
                1 -> {
                    holder?.setGone(R.id.llReCall, false)
                    holder?.setText(
                        R.id.tv_message,
                        mContext.getString(
                            R.string.hitch_voice_call_message_time,
                            messageBody.connectedTime
                        )
                    )
                }
            }
        }
    }

    private fun onReceiveVoiceCallClick(
        adapter: HitchChatAdapter,
        message: ImVoiceCallMessage,
        view: View
    ) {
        throttleClick {
            adapter.onExtraListener?.invoke()
        }
    }


    /**
     * Item type codes. Send types run from 10 to 18, and their receive counterparts add 10, as
     * with TYPE_SEND_MAP 11 and TYPE_RECEIVE_MAP 21. The card pairs follow their own numbering:
     * 1000/2000, 1001/2001, 1008/2008, 231/232 and 151/251. Each value must stay unique, since
     * addItemType keys layouts by it and bindItem's when takes the first equal branch.
     */
    companion object {
        //发送方文字消息
        private const val TYPE_SEND_TEXT = 10

        //发送方地图消息
        private const val TYPE_SEND_MAP = 11

        //发送方订单消息
        private const val TYPE_SEND_ORDER = 12

        //发送方邀约卡片消息
        private const val TYPE_SEND_INVITATION = 13

        //发送方转账消息
        private const val TYPE_SEND_TRANSFER_ACCOUNT = 14

        //发送方时间卡片消息
        private const val TYPE_SEND_TIME_CARD = 15
        private const val TIME_SEND_VOICE = 17

        private const val TYPE_SEND_IMAGE = 18

        //接收方文字消息
        private const val TYPE_RECEIVE_TEXT = 20

        //接收方地图消息
        private const val TYPE_RECEIVE_MAP = 21

        //接收方订单消息
        private const val TYPE_RECEIVE_ORDER = 22

        //接收方邀约卡片消息
        private const val TYPE_RECEIVE_INVITATION = 23

        //接收方转账消息
        private const val TYPE_RECEIVE_TRANSFER_ACCOUNT = 24

        //接收方时间卡片消息
        private const val TYPE_RECEIVE_TIME_CARD = 25
        private const val TIME_RECEIVE_VOICE = 27
        private const val TYPE_RECEIVE_IMAGE = 28

        //系统消息
        private const val TYPE_RECEIVE_SYSTEM_TEXT = 1

        //系统消息新增链接
        private const val TYPE_RECEIVE_SYSTEM_NEW_TEXT = 3

        //系统电话提醒消息
        private const val TYPE_CALL_PHONE = 2

        /**
         * Evaluates to 2 × −1 = −2, which is distinct from TYPE_SEND_UNKOWN (−1); bindItem sends
         * both to bindUnknownText.
         */
        private const val TYPE_RECEIVE_UNKOWN = TYPE_CALL_PHONE * -1
        private const val TYPE_SEND_UNKOWN = -1

        //已发语音通话消息
        private const val TYPE_SEND_VOICE_CALL = 16

        //已收语音通话消息
        private const val TYPE_RECEIVE_VOICE_CALL = 26

        //顺风车行程信息卡片
        private const val TYPE_SEND_JOURNEY_INVITATION = 1000
        private const val TYPE_RECEIVE_JOURNEY_INVITATION = 2000


        //邀约确认卡片
        private const val TYPE_DRIVER_SEND_INVITE_CARD = 1001
        private const val TYPE_DRIVER_RECEIVE_INVITE_CARD = 2001

        //公告提醒
        private const val TYPE_RECEIVE_SYSTEM_NOTICE_TEXT = 30

        //邀约行程卡片
        private const val TYPE_RECEIVE_INVITE_CONFIRM_CARD = 1008
        private const val TYPE_SEND_INVITE_CONFIRM_CARD = 2008

        //快捷卡片
        private const val TYPE_RECEIVE_QUICK_CARD = 232
        private const val TYPE_SEND_QUICK_CARD = 231

        //司机行程卡片
        private const val TYPE_RECEIVE_QUICK_CARD_CONTEXT = 222

        //协商时间卡片
        private const val TYPE_SEND_TIME_CARD_NEGOTIATION = 151
        private const val TYPE_RECEIVE_TIME_CARD_NEGOTIATION = 251

        /**
         * Result-text colours, parsed once on first use and shared by all instances of the
         * adapter.
         */
        private val mColor879099 by lazy {
            Color.parseColor("#879099")
        }
        private val mColor242629 by lazy {
            Color.parseColor("#242629")
        }
        private val mColor0083FF by lazy {
            Color.parseColor("#0083FF")
        }
        private val mColor549EE7 by lazy {
            Color.parseColor("#549EE7")
        }
    }

    /**
     * Outgoing quick reply in the text bubble. The send status is bound first, then the text; the
     * risk container is hidden, and tips show only when non-null and non-empty.
     */
    private fun bindQuickCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindSendStatus(holder, entity)
            bindAvatar(holder, this)
            bindTime(holder, this)
            val messageBody = entity.messageBody as? VehicleImQuickCardEntity
                ?: JsonWrapper.fromJson(
                    this.data ?: "",
                    VehicleImQuickCardEntity::class.java
                )?.also { at ->
                    entity.messageBody = at
                }

            if (null != messageBody) {
                holder?.setText(R.id.tv_message, messageBody.text)
                holder?.setGone(R.id.llContainer, false)
                holder?.setGone(R.id.tv_tips, messageBody.tips.isNullOrEmpty().not())
                holder?.setText(R.id.tv_tips, messageBody.tips)
            }
        }
    }

    /**
     * Loads avatarUrl (null treated as empty) together with avatarIndex, and registers the avatar
     * as a child click for the host's child-click listener. A null message leaves the avatar as it
     * was.
     */
    private fun bindAvatar(holder: BaseViewHolder?, entity: ImMessage?) {
        if (null != entity) {
            holder?.getView<ImageView>(R.id.iv_avatar)?.loadAvatar(
                entity.avatarUrl.orEmpty(),
                entity.avatarIndex
            )
            holder?.addOnClickListener(R.id.iv_avatar)
        }
    }

    /**
     * tv_time is visible only when message.showTime is true, but its formatted msgTime text is
     * written in both cases.
     */
    private fun bindTime(holder: BaseViewHolder?, entity: ImMessage?) {
        if (null != entity) {
            holder?.setGone(R.id.tv_time, entity.showTime)
            holder?.setText(R.id.tv_time, HitchDateUtils.getDateTimeText(entity.msgTime))
        }
    }

    /**
     * Outgoing negotiated time in the text bubble. arriveTime goes through toLongOrDefault(0L), is
     * formatted with its weekday and is followed by a fixed question suffix. The risk container is
     * hidden and tips are optional.
     */
    private fun bindTimeCardMessage(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            //绑定时间
            bindTime(holder, this)
            bindAvatar(holder, this)
            bindSendStatus(holder, entity)
            val messageBody = entity.messageBody as? HitchImTimeCardMessage
                ?: JsonWrapper.fromJson(
                    this.data ?: "",
                    HitchImTimeCardMessage::class.java
                )?.also { at ->
                    entity.messageBody = at
                }

            if (null != messageBody) {
                holder?.setText(
                    R.id.tv_message, "${HitchDateUtils.getDateTimeText(
                        messageBody.arriveTime.toLongOrDefault(0L),
                        isShowWeek = true
                    )}出发，可以吗？"
                )
                holder?.setGone(R.id.llContainer, false)
                holder?.setGone(R.id.tv_tips, messageBody.tips.isNullOrEmpty().not())
                holder?.setText(R.id.tv_tips, messageBody.tips)
            }
        }
    }

    /**
     * Outgoing time card showing its negotiation state: the message, a status dot, the status
     * colour and a tips line chosen by msgStatus.
     */
    private fun bindTimeCardStatus(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)
        bindSendStatus(holder, entity)

        val message = entity.message
        val messageEntity = entity.messageBody as? HitchImTimeCardMessage
            ?: JsonWrapper.fromJson(
                message?.data ?: "",
                HitchImTimeCardMessage::class.java
            )?.also {
                entity.messageBody = it
            }

        if (null != messageEntity) {
            holder?.setText(
                R.id.tvMessage, "${HitchDateUtils.getDateTimeText(
                    messageEntity.arriveTime.toLongOrDefault(0L)
                )}出发，可以吗？"
            )

            // The status dot uses hitch_shape_oval_999999 for msgStatus 2 or −1, and
            // hitch_shape_oval_33c28c for every other value, including 0 and 1.
            holder?.setBackgroundRes(
                R.id.statusView,
                if (messageEntity.msgStatus == 2 || messageEntity.msgStatus == -1) {
                    R.drawable.hitch_shape_oval_999999
                } else {
                    R.drawable.hitch_shape_oval_33c28c
                }
            )

            holder?.setText(R.id.tvTimeCardStatus, "")
            holder?.setTextColor(
                R.id.tvTimeCardStatus,
                getContextColor(
                    mContext,
                    if (messageEntity.msgStatus == 1) {
                        R.color.hitch_color_333333
                    } else {
                        R.color.hitch_color_999999
                    }
                )
            )

            // Statuses 1 and 2 use fixed accepted and refused sentences; any other status uses the
            // body's tips. Empty tips hide tv_tips and return early, skipping the setText below.
            val subTips = when (messageEntity.msgStatus) {
                1 -> {
                    holder?.setGone(R.id.tv_tips, true)
                    "对方已接受协商时间，请前往接单"
                }
                2 -> {
                    holder?.setGone(R.id.tv_tips, true)
                    "对方拒绝协商时间"
                }
                else -> {
                    if (messageEntity.tips.isNullOrEmpty()) {
                        holder?.setGone(R.id.tv_tips, false)
                        return
                    }
                    holder?.setGone(R.id.tv_tips, true)
                    messageEntity.tips
                }
            }
            holder?.setText(R.id.tv_tips, subTips)
        }
    }

    /**
     * Incoming quick or negotiation card with agree and disagree actions. On every bind it tracks
     * an exposure with pax_order_status from extraParams, paxOrderGuid, im_role (1 when absent)
     * and the card text. When unanswered, tvAgree shows tip2 and tvDisagree shows tip1.
     */
    private fun bindNegotiationCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)
            //绑定时间
            bindTime(holder, this)
            //绑定元素
            val messageBody = entity.messageBody as? VehicleImQuickCardEntity
                ?: JsonWrapper.fromJson(
                    this.data ?: "",
                    VehicleImQuickCardEntity::class.java
                )?.also { at ->
                    entity.messageBody = at
                }

            if (null != messageBody) {
                val exposeEvent = ExposeEvent(
                    "hitch",
                    "hitch_im_chat",
                    "negotiation_card",
                    "negotiation_card",
                    1
                )
                exposeEvent.putAllBusinessInfo(
                    mapOf(
                        "order_status" to extraParams["pax_order_status"].toString(),
                        "pax_journey_guid" to messageBody.paxOrderGuid,
                        "user_role" to (extraParams["im_role"] ?: "1"),
                        "content" to messageBody.text
                    )
                )
                HiUBT.getInstance().track(exposeEvent)
                //消息
                holder?.setText(R.id.tvMessage, messageBody.text)
                //描述信息
                val tipsTV = holder?.getView<TextView>(R.id.tv_tips)
                tipsTV?.apply {
                    this.visibility = if (TextUtils.isEmpty(messageBody.tips)) View.GONE else View.VISIBLE
                    this.text = messageBody.tips
                }
                //操作区域
                when (messageBody.status) {
                    // Branches are tried in order: status 3 (expired) first, then a match with
                    // tip1Type, then tip2Type. If tip1Type or tip2Type equals 3, the expired
                    // branch wins. If tip1Type equals tip2Type, only the tip1 branch can match.
                    // Any remaining status counts as unanswered.
                    3 -> {
                        //时间失效
                        holder?.setGone(R.id.tvAgree, false)
                        holder?.setGone(R.id.tvDisagree, false)
                        holder?.setGone(R.id.line, true)
                        holder?.setGone(R.id.tvResult, true)

                        // ?: return leaves the whole bind when the layout has no tvResult; the
                        // visibility changes above have already been applied, and nothing else
                        // follows.
                        val view = holder?.getView<TextView>(R.id.tvResult) ?: return
                        view.text = messageBody.invalidResponse
                        view.setTextColor(mColor879099)
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                    }
                    messageBody.tip1Type -> {
                        holder?.setGone(R.id.line, true)
                        holder?.setGone(R.id.tvResult, true)
                        holder?.setGone(R.id.tvAgree, false)
                        holder?.setGone(R.id.tvDisagree, false)

                        val view = holder?.getView<TextView>(R.id.tvResult) ?: return
                        view.text = messageBody.tip1Response
                        view.setTextColor(mColor242629)
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                    }
                    messageBody.tip2Type -> {
                        holder?.setGone(R.id.line, true)
                        holder?.setGone(R.id.tvResult, true)
                        holder?.setGone(R.id.tvAgree, false)
                        holder?.setGone(R.id.tvDisagree, false)

                        val view = holder?.getView<TextView>(R.id.tvResult) ?: return
                        view.text = messageBody.tip2Response
                        view.setTextColor(mColor0083FF)
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                    }
                    else -> {
                        //未操作
                        holder?.setGone(R.id.tvAgree, true)
                        holder?.setGone(R.id.tvDisagree, true)
                        holder?.setGone(R.id.line, false)
                        holder?.setGone(R.id.tvResult, false)

                        holder?.setText(R.id.tvAgree, messageBody.tip2)
                        holder?.setText(R.id.tvDisagree, messageBody.tip1)

                        // These direct listeners replace any set on an earlier bind. The index
                        // reported is adapterPosition minus headerLayoutCount, which is the index
                        // into data: with one header, position 5 reports 4. Each listener is read
                        // at click time.
                        holder?.getView<View>(R.id.tvAgree)?.setOnClickListener { cardConfirmListener?.invoke(entity, holder.adapterPosition - headerLayoutCount) }
                        holder?.getView<View>(R.id.tvDisagree)?.setOnClickListener { cardCancelListener?.invoke(entity, holder.adapterPosition - headerLayoutCount) }
                    }
                }
            }
        }
    }

    /**
     * Incoming time proposal. msgStatus −1 (expired), 1 (accepted) and 2 (refused) hide both
     * buttons and show tvResult with its own colour and icon. Any other value shows both buttons
     * and the divider, with the buttons registered as child clicks.
     */
    private fun bindTimeCardAgree(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        val message = entity.message
        if (null != message) {
            // The time-card exposure is reported with the shared extraParams on every bind with a
            // message, before the body is parsed.
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_TIME_CARD, extraParams)
            bindAvatar(holder, message)
            bindTime(holder, message)
            val messageEntity = entity.messageBody as? HitchImTimeCardMessage
                ?: JsonWrapper.fromJson(
                    message.data ?: "",
                    HitchImTimeCardMessage::class.java
                )?.also { at ->
                    entity.messageBody = at
                }

            if (null != messageEntity) {
                holder?.setText(
                    R.id.tvMessage, "${HitchDateUtils.getDateTimeText(
                        messageEntity.arriveTime.toLongOrDefault(0L),
                        isShowWeek = true
                    )}出发，可以吗？"
                )

                holder?.setGone(R.id.tv_tips, messageEntity.tips.isNullOrEmpty().not())

                holder?.setText(R.id.tv_tips, messageEntity.tips)


                when (messageEntity.msgStatus) {
                    -1 -> {
                        //失效状态
                        holder?.setGone(R.id.tvAgree, false)
                        holder?.setGone(R.id.tvDisagree, false)
                        holder?.setGone(R.id.line, true)
                        holder?.setGone(R.id.tvResult, true)

                        // The result branches exit through ?: return when tvResult is missing,
                        // after the button visibility has already been set.
                        val view = holder?.getView<TextView>(R.id.tvResult) ?: return
                        view.text = ""
                        view.setTextColor(mColor879099)
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                    }

                    1 -> {
                        //接受操作
                        holder?.setGone(R.id.tvAgree, false)
                        holder?.setGone(R.id.tvDisagree, false)
                        holder?.setGone(R.id.line, true)
                        holder?.setGone(R.id.tvResult, true)

                        val view = holder?.getView<TextView>(R.id.tvResult) ?: return
                        view.text = ""
                        view.setTextColor(mColor0083FF)
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                    }

                    2 -> {
                        //拒绝操作
                        holder?.setGone(R.id.tvAgree, false)
                        holder?.setGone(R.id.tvDisagree, false)
                        holder?.setGone(R.id.line, true)
                        holder?.setGone(R.id.tvResult, true)

                        val view = holder?.getView<TextView>(R.id.tvResult) ?: return
                        view.text = ""
                        view.setTextColor(mColor242629)
                        view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                    }

                    else -> {
                        //未操作状态
                        holder?.addOnClickListener(R.id.tvAgree)
                        holder?.addOnClickListener(R.id.tvDisagree)
                        holder?.setGone(R.id.tvAgree, true)
                        holder?.setGone(R.id.tvDisagree, true)
                        holder?.setGone(R.id.line, false)
                        holder?.setGone(R.id.tvResult, false)

                        holder?.setText(R.id.tvAgree, "")
                        holder?.setText(R.id.tvDisagree, "")
                    }
                }
            }
        }
    }

    /**
     * The reply variant registers tvAgree and tvDisagree as child clicks in every state. For −1, 1
     * and 2, tvAgree stays visible as a grey, non-clickable, normal-weight label, while tvDisagree
     * and the divider hide. States 1 and 2 add fixed result tips, and −1 hides the tips.
     */
    private fun bindTimeCardReply(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_TIME_CARD, extraParams)
        bindAvatar(holder, entity.message)
        bindTime(holder, entity.message)

        val message = entity.message
        val messageEntity = entity.messageBody as? HitchImTimeCardMessage
            ?: JsonWrapper.fromJson(
                message?.data ?: "",
                HitchImTimeCardMessage::class.java
            )?.also {
                entity.messageBody = it
            }

        if (null != messageEntity) {
            holder?.setText(
                R.id.tvMessage, "${HitchDateUtils.getDateTimeText(
                    messageEntity.arriveTime.toLongOrDefault(0L)
                )}出发可以吗？"
            )
            holder?.addOnClickListener(R.id.tvAgree)
            holder?.addOnClickListener(R.id.tvDisagree)
            //按钮状态

            when (messageEntity.msgStatus) {
                -1 -> {
                    holder?.setGone(R.id.tvAgree, true)
                    holder?.setGone(R.id.line, false)
                    holder?.setGone(R.id.tvDisagree, false)
                    holder?.setGone(R.id.tv_tips, false)

                    holder?.getView<TextView>(R.id.tvAgree)?.apply {
                        this.text = ""
                        this.isClickable = false
                        this.setTextColor(getContextColor(mContext, R.color.hitch_color_999999))
                        this.setTypeface(null, Typeface.NORMAL)
                    }
                }
                1 -> {
                    holder?.setGone(R.id.tvAgree, true)
                    holder?.setGone(R.id.line, false)
                    holder?.setGone(R.id.tvDisagree, false)
                    holder?.setGone(R.id.tv_tips, true)
                    holder?.setText(R.id.tv_tips, "你已接受协商时间，请等待接单")

                    holder?.getView<TextView>(R.id.tvAgree)?.apply {
                        this.text = ""
                        this.isClickable = false
                        this.setTextColor(getContextColor(mContext, R.color.hitch_color_999999))
                        this.setTypeface(null, Typeface.NORMAL)
                    }
                }

                2 -> {
                    holder?.setGone(R.id.tvAgree, true)
                    holder?.setGone(R.id.line, false)
                    holder?.setGone(R.id.tvDisagree, false)
                    holder?.setGone(R.id.tv_tips, true)
                    holder?.setText(R.id.tv_tips, "你已拒绝协商时间")

                    holder?.getView<TextView>(R.id.tvAgree)?.apply {
                        this.text = ""
                        this.isClickable = false
                        this.setTextColor(getContextColor(mContext, R.color.hitch_color_999999))
                        this.setTypeface(null, Typeface.NORMAL)
                    }
                }
                else -> {
                    // Pending: tips show only when present, and both buttons and the divider are
                    // shown. tvAgree is restyled as clickable, bold and hitch_color_0b82f1,
                    // because a resolved state on an earlier bind of this holder may have greyed
                    // and disabled it.
                    if (messageEntity.tips.isNullOrEmpty()) {
                        holder?.setGone(R.id.tv_tips, false)
                    } else {
                        holder?.setGone(R.id.tv_tips, true)
                        holder?.setText(R.id.tv_tips, messageEntity.tips)
                    }

                    holder?.setGone(R.id.tvAgree, true)
                    holder?.setGone(R.id.line, true)
                    holder?.setGone(R.id.tvDisagree, true)

                    holder?.getView<TextView>(R.id.tvAgree)?.apply {
                        this.text = "同意"
                        this.isClickable = true
                        this.setTextColor(getContextColor(mContext, R.color.hitch_color_0b82f1))
                        this.setTypeface(null, Typeface.BOLD)
                    }

                    holder?.getView<TextView>(R.id.tvDisAgree)?.apply {
                        this.text = ""
                        this.isClickable = true
                        this.setTextColor(getContextColor(mContext, R.color.hitch_color_0b82f1))
                        this.setTypeface(null, Typeface.BOLD)
                    }
                }
            }
        }

    }

    /**
     * Incoming money transfer: time, avatar, amount through formatMoneyValue and the remark. Both
     * llTransfer and tvType are child clicks. The holder must be non-null, which bindItem checks
     * before calling.
     */
    private fun bindTransferCard(holder: BaseViewHolder, entity: HitchChatItemEntity) {
        bindTime(holder, entity.message)
        bindAvatar(holder, entity.message)
        val messageBody = entity.messageBody as? HitchImTransferMessage
            ?: JsonWrapper.fromJson(
                entity.message?.data ?: "",
                HitchImTransferMessage::class.java
            )?.also {
                entity.messageBody = it
            }
        if (null != messageBody) {
            holder.addOnClickListener(R.id.llTransfer)
            holder.addOnClickListener(R.id.tvType)
            holder.setGone(R.id.llTransfer, true)
            holder.setText(
                R.id.tvMoney,
                "${messageBody.transferAmount.formatMoneyValue()}"
            )
            holder.setText(
                R.id.tvRemark,
                if (messageBody.transferRemarks.isEmpty()) "" else messageBody.transferRemarks
            )
        }
    }

    /**
     * Sending-side transfer, identical to bindTransferCard except that transferRemarks is written
     * as is.
     */
    private fun bindTransferCardPlain(holder: BaseViewHolder, entity: HitchChatItemEntity) {

        bindTime(holder, entity.message)
        bindAvatar(holder, entity.message)
        val messageBody = entity.messageBody as? HitchImTransferMessage
            ?: JsonWrapper.fromJson(
                entity.message?.data ?: "",
                HitchImTransferMessage::class.java
            )?.also {
                entity.messageBody = it
            }
        if (null != messageBody) {
            holder.addOnClickListener(R.id.llTransfer)
            holder.addOnClickListener(R.id.tvType)
            holder.setGone(R.id.llTransfer, true)
            holder.setText(
                R.id.tvMoney,
                "${messageBody.transferAmount.formatMoneyValue()}"
            )
            holder.setText(
                R.id.tvRemark,
                messageBody.transferRemarks
            )
        }
    }


    /**
     * System message with an HTML body and a rules link. HtmlTextUtils.setHtmlText renders
     * promptMessage, tvRules shows linkName, and a tap opens linkAddr through onSysLinkClick. A
     * failed parse hides llSysMsg completely instead of leaving old content visible.
     */
    private fun bindSystemMessage(
        holder: BaseViewHolder,
        entity: HitchChatItemEntity
    ) {
        bindTime(holder, entity.message)
        val messageBody = entity.messageBody as? ImSysMessage
            ?: JsonWrapper.fromJson(entity.message?.data ?: "", ImSysMessage::class.java)
                ?.also {
                    entity.messageBody = it
                }
        if (null != messageBody) {
            holder.setGone(R.id.llSysMsg, true)
            HtmlTextUtils.setHtmlText(holder.getView<TextView>(R.id.tv_message), messageBody.promptMessage)
            holder.setText(R.id.tvRules, messageBody.linkName)
            holder.getView<TextView>(R.id.tvRules).setOnClickListener {
                onSysLinkClick(messageBody, this, it)
            }
        } else {
            holder.setGone(R.id.llSysMsg, false)
        }
    }

    /**
     * Invite result card. The read receipt is always shown and coloured by readReceipt, as in
     * bindSendStatus state 1, without checking localState.
     */
    private fun bindReceiveInviteResult(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)
            bindTime(holder, this)
            holder?.setGone(R.id.tv_read_receipt, true)
            //已读
            val colorRes = if (readReceipt == 1) {
                R.color.ph_text_color_879099
            } else {
                R.color.hitch_color_0b82f1
            }
            holder?.setText(R.id.tv_read_receipt, "")
            holder?.setTextColor(R.id.tv_read_receipt, getContextColor(mContext, colorRes))

            val messageBody = entity.messageBody as? ImInviteSendMessage
                ?: JsonWrapper.fromJson(
                    entity.message?.data ?: "",
                    ImInviteSendMessage::class.java
                )?.also {
                    entity.messageBody = it
                }
            if (null != messageBody) {
                holder?.setText(R.id.tv_message, messageBody.title)
                val journeyInfo = messageBody.journeyInfo
                holder?.setText(R.id.startAddrTV, journeyInfo?.startPosition?.shortAddr)
                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.startDistanceTV),
                    journeyInfo?.distance
                )
                holder?.setText(R.id.endAddrTV, journeyInfo?.endPosition?.shortAddr)
                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.endDistanceTV),
                    journeyInfo?.endDistance
                )
                // hitchPercent is a fraction here: 0.856 × 100 = 85.6, which truncates to 85, and
                // a null value gives 0.
                holder?.setText(
                    R.id.tvMatchPercent,
                    "${((journeyInfo?.hitchPercent ?: 0.0) * 100).toInt()}"
                )

                // When both endpoints are present, each is turned into a Long with
                // toLongOrDefault(0L) and shown as a day range. Otherwise planStartTime, or
                // startPlanStartTime when that is empty, is shown as month-day with the extra flag
                // set to true.
                if (!journeyInfo?.startPlanStartTime.isNullOrEmpty() && !journeyInfo?.endPlanStartTime.isNullOrEmpty()) {
                    val startPlanStartTime = DateTime(
                        journeyInfo!!.startPlanStartTime.toLongOrDefault(0L)
                    )
                    val endPlanStartTime = DateTime(
                        journeyInfo?.endPlanStartTime.toLongOrDefault(0L)
                    )
                    holder?.setText(
                        R.id.tvDate,
                        HitchDateUtils.getDateDaySpanny(startPlanStartTime, endPlanStartTime)
                    )
                } else {
                    val planStartTime: String? = if (!journeyInfo?.planStartTime.isNullOrEmpty()) {
                        journeyInfo?.planStartTime
                    } else {
                        journeyInfo?.startPlanStartTime
                    }
                    holder?.setText(R.id.tvDate, HitchDateUtils.getMonthDay(planStartTime ?: "", true))
                }
                // The seat count defaults to 1 when freeSeat is null and is followed by a fixed
                // person suffix.
                holder?.setText(R.id.tvNum, "${journeyInfo?.freeSeat ?: 1}人")
                holder?.setText(
                    R.id.tvPoolState,
                    journeyInfo?.carPool ?: ""
                )
                holder?.getView<TextView>(R.id.tvResult)?.apply {
                    this.text = messageBody.confirmStatusPaxText
                    // confirmResult selects the icon and colour: 0 waiting, 1 confirmed, 2 and 3
                    // failed, 4 alert. Any other value keeps the previous icon and colour, while
                    // the text above still updates.
                    when (messageBody.confirmResult) {
                        0 -> {
                            // 等待确认
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_wait, 0, 0, 0)
                            this.setTextColor(mColor549EE7)
                        }

                        1 -> {
                            // 已经确认
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                            this.setTextColor(mColor0083FF)
                        }
                        2 -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                            this.setTextColor(mColor242629)
                        }
                        4 -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                            this.setTextColor(mColor879099)
                        }
                        3 -> {
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                            this.setTextColor(mColor242629)
                        }
                    }
                }
            }
        }
    }

    /**
     * Incoming voice message: avatar, time, play state, duration label, bubble width, child clicks
     * and receiver-side risk tips.
     */
    private fun bindReceiveVoice(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)
            bindTime(holder, this)
            val messageBody = entity.messageBody as? ImVoiceMessage
                ?: JsonWrapper.fromJson(
                    entity.message?.data ?: "",
                    ImVoiceMessage::class.java
                )?.also {
                    entity.messageBody = it
                }
            if (null != messageBody) {
                //操作区域
                when (entity.voicePlayStatus) {
                    // voicePlayStatus is stored on the entity, not the message. Playing starts the
                    // Lottie animation and hides the stub and red dot. Complete cancels the
                    // animation and shows the stub. Any other state shows the stub, plus a red dot
                    // until hasPlayed is true, with null treated as not played.
                    HitchChatItemEntity.VOICE_PLAY_STATUS_ING -> {
                        holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_playing)
                        holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.apply {
                            playAnimation()
                        }
                        holder?.setGone(R.id.lottieViewPlay, true)
                        holder?.setGone(R.id.ivPlayStub, false)
                        holder?.setGone(R.id.viewRedDot, false)
                    }
                    HitchChatItemEntity.VOICE_PLAY_STATUS_COMPLETE -> {
                        holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                        holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.apply {
                            cancelAnimation()
                        }
                        holder?.setGone(R.id.lottieViewPlay, false)
                        holder?.setGone(R.id.ivPlayStub, true)
                        holder?.setGone(R.id.viewRedDot, false)
                    }
                    else -> {
                        holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                        holder?.setGone(R.id.lottieViewPlay, false)
                        holder?.setGone(R.id.ivPlayStub, true)
                        holder?.setGone(R.id.viewRedDot, !(messageBody.hasPlayed ?: false))
                    }
                }
                //语音时长
                holder?.setText(R.id.tvVoiceDuration, "${messageBody.audioDuration}\"")
                // The bubble widens with duration. The placeholder width is
                // HitchNumUtils.ifnull(audioDuration) × 1.2 in dp, so a value of 10 gives 12dp,
                // which DeviceUtil.dp2px turns into pixels.
                val viewPlaceholder = holder?.getView<View>(R.id.viewPlaceholder)
                viewPlaceholder?.apply {
                    val layoutParams = this.layoutParams
                    layoutParams.width = DeviceUtil.dp2px(
                        mContext,
                        HitchNumUtils.ifnull(messageBody.audioDuration) * 1.2f
                    )
                    this.layoutParams = layoutParams
                }
                // llVoice reports both a tap and a long press as child events, so the host handles
                // playback and the long-press action separately.
                holder?.addOnClickListener(R.id.llVoice)
                holder?.addOnLongClickListener(R.id.llVoice)
                //风控提示信息
                holder?.getView<LinearLayout>(R.id.llContainer)?.apply {
                    val filterList = messageBody.riskTips?.filter {
                        (it.remindTo == 2 || it.remindTo == 3)
                    }
                    this.setVisible(!filterList.isNullOrEmpty())
                    this.removeAllViews()
                    filterList?.forEach { riskItem ->
                        val riskTipView =
                            View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null)
                        if (riskTipView is TextView) {
                            riskTipView.gravity = Gravity.CENTER
                            val messageId = entity.message?.msgId ?: ""
                            bindRiskTipLinks(
                                riskTipView,
                                riskItem,
                                messageId,
                                entity.message
                            )
                            this.addView(riskTipView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Outgoing voice message: tips, sender-side risk tips (remindTo 1 or 3), the upload and send
     * state, then the play state and width as in bindReceiveVoice, without the red dot.
     */
    private fun bindSendVoice(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        entity.message?.apply {
            bindAvatar(holder, this)
            bindTime(holder, this)
            val messageBody = entity.messageBody as? ImVoiceMessage
                ?: JsonWrapper.fromJson(
                    entity.message?.data ?: "",
                    ImVoiceMessage::class.java
                )?.also {
                    entity.messageBody = it
                }
            if (null != messageBody) {

                if (!messageBody.tips.isNullOrEmpty()) {
                    holder?.setGone(R.id.tv_tips, true)
                    holder?.setText(R.id.tv_tips, messageBody.tips)
                } else {
                    holder?.setGone(R.id.tv_tips, false)
                }

                //风控提示信息
                holder?.getView<LinearLayout>(R.id.llContainer)?.apply {
                    val filterList = messageBody.riskTips?.filter {
                        (it.remindTo == 1 || it.remindTo == 3)
                    }
                    this.removeAllViews()
                    this.setVisible(!filterList.isNullOrEmpty())
                    filterList?.forEach { riskItem ->
                        val riskTipView =
                            View.inflate(mContext, R.layout.hitch_layout_im_risk_item_tips, null)
                        if (riskTipView is TextView) {
                            riskTipView.gravity = Gravity.CENTER
                            val messageId = entity.message?.msgId ?: ""
                            bindRiskTipLinks(
                                riskTipView,
                                riskItem,
                                messageId,
                                entity.message
                            )
                            this.addView(riskTipView)
                        }
                    }
                }


                // State 0 with upLoadStatus 2 counts as failed and shows the clickable failed
                // icon; any other upload status shows progress. State 1 hides the icon, and state
                // 2 shows the clickable failed icon.
                when (localState) {
                    0 -> {
                        if (messageBody.upLoadStatus == 2) {
                            holder?.addOnClickListener(R.id.iv_send_status)
                            holder?.setGone(R.id.iv_send_status, true)
                            holder?.setImageResource(
                                R.id.iv_send_status,
                                R.drawable.hitch_ic_send_msg_failed
                            )
                        } else {
                            holder?.setGone(R.id.iv_send_status, true)
                            holder?.setImageDrawable(R.id.iv_send_status, HitchProgressDrawable())
                        }
                    }
                    1 -> {
                        holder?.setGone(R.id.iv_send_status, false)
                    }
                    2 -> {
                        holder?.addOnClickListener(R.id.iv_send_status)
                        holder?.setGone(R.id.iv_send_status, true)
                        holder?.setImageResource(
                            R.id.iv_send_status,
                            R.drawable.hitch_ic_send_msg_failed
                        )
                    }
                }
                //操作区域
                when (entity.voicePlayStatus) {
                    HitchChatItemEntity.VOICE_PLAY_STATUS_ING -> {
                        holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_playing)
                        holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.apply {
                            playAnimation()
                        }
                        holder?.setGone(R.id.lottieViewPlay, true)
                        holder?.setGone(R.id.ivPlayStub, false)
                    }
                    HitchChatItemEntity.VOICE_PLAY_STATUS_COMPLETE -> {
                        holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                        holder?.getView<LottieAnimationView>(R.id.lottieViewPlay)?.apply {
                            cancelAnimation()
                        }
                        holder?.setGone(R.id.lottieViewPlay, false)
                        holder?.setGone(R.id.ivPlayStub, true)
                    }
                    else -> {
                        holder?.getView<ImageView>(R.id.ivVoicePlay)?.setImageResource(R.drawable.hitch_voice_init)
                        holder?.setGone(R.id.lottieViewPlay, false)
                        holder?.setGone(R.id.ivPlayStub, true)
                    }
                }
                //语音时长
                holder?.setText(R.id.tvVoiceDuration, "${messageBody.audioDuration}\"")
                val viewPlaceholder = holder?.getView<View>(R.id.viewPlaceholder)
                viewPlaceholder?.apply {
                    val layoutParams = this.layoutParams
                    layoutParams.width = DeviceUtil.dp2px(
                        mContext,
                        HitchNumUtils.ifnull(messageBody.audioDuration) * 1.2f
                    )
                    this.layoutParams = layoutParams
                }
                holder?.addOnClickListener(R.id.llVoice)
                holder?.addOnLongClickListener(R.id.llVoice)
            }
        }
    }


    /**
     * Outgoing journey invitation. It has the same title, addresses, distances and price rule as
     * bindJourneyInviteCard but no action buttons. tvResult always shows confirmStatusPaxText.
     */
    private fun bindSendInviteCard(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        val message = entity.message
        if (null != message) {
            bindAvatar(holder, message)
            val messageBody = entity.messageBody as? ImInviteSendMessage
                ?: JsonWrapper.fromJson(
                    entity.message?.data ?: "",
                    ImInviteSendMessage::class.java
                )
                    ?.also { entity.messageBody = it }
            if (null != messageBody) {
                val inviteJorneyInfo = messageBody.journeyInfo
                holder?.setText(R.id.tv_message, messageBody.title)
                holder?.setText(
                    R.id.tvJourneyTitle,
                    "${HitchDateUtils.getMonthDay(
                        inviteJorneyInfo?.planStartTime ?: ""
                    )}  ${inviteJorneyInfo?.freeSeat}${inviteJorneyInfo?.carPool}"
                )
                if (null != holder) {
                    holder.setText(
                        R.id.tvMatchPercent,
                        buildHitchPercentSpan(
                            mContext,
                            inviteJorneyInfo?.hitchPercent ?: 0.0
                        )
                    )
                }
                setAddressText(
                    holder?.getView<TextView>(R.id.tvStartShortAddress),
                    inviteJorneyInfo?.startPosition?.shortAddr
                )
                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.tvStartDistance),
                    inviteJorneyInfo?.distance
                )

                setAddressText(
                    holder?.getView<TextView>(R.id.tvEndShortAddress),
                    inviteJorneyInfo?.endPosition?.shortAddr
                )

                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.tvEndDistance),
                    inviteJorneyInfo?.endDistance
                )
                when (entity.businessType) {
                    1 -> {
                        val price = inviteJorneyInfo?.priceInfo?.paxPayPrice
                        if (null == price || price <= 0) {
                            holder?.setGone(R.id.llPrice, false)
                        } else {
                            holder?.setGone(R.id.llPrice, true)
                            holder?.setText(R.id.tvPrice, formatMoney(price))
                        }
                    }
                    2 -> {
                        val price = inviteJorneyInfo?.priceInfo?.totalFee
                        if (null == price || price <= 0) {
                            holder?.setGone(R.id.llPrice, false)
                        } else {
                            holder?.setGone(R.id.llPrice, true)
                            holder?.setText(R.id.tvPrice, formatMoney(price))
                        }
                    }
                    else -> {
                        holder?.setGone(R.id.llPrice, false)
                    }
                }

                // The colour is hitch_color_242729 for confirmResult 0 or 1, and
                // hitch_color_879099 for everything else, including null.
                holder?.setText(R.id.tvResult, messageBody.confirmStatusPaxText)
                val colorRes = when (messageBody.confirmResult) {
                    0, 1 -> {
                        R.color.hitch_color_242729
                    }
                    else -> {
                        R.color.hitch_color_879099
                    }
                }
                holder?.setTextColor(R.id.tvResult, getContextColor(mContext, colorRes))
            }
        }
    }

    /**
     * Parameters attached to the exposure calls. setExtraParams keeps the caller's map object
     * itself, and the invite binders write into it, so changes on either side are visible to the
     * other.
     */
    private var extraParams = hashMapOf<String, String>()

    fun setExtraParams(map: HashMap<String, String>) {
        extraParams = map
    }


    var operateListener: ((Boolean, String) -> Unit)? = null

    /**
     * Send confirm invite card with accept and refuse actions. Like bindJourneyInviteCard, it
     * writes a side marker into extraParams before the exposure, here with a different value.
     */
    private fun bindSendInviteCardAction(holder: BaseViewHolder?, entity: HitchChatItemEntity) {
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_IM_CHAT_INVITE_CARD, extraParams.also {
            it[""] = "1"
        })
        entity.message?.apply {
            bindTime(holder, this)
            bindAvatar(holder, this)
            val messageBody = entity.messageBody as? ImInviteSendMessage
                ?: JsonWrapper.fromJson(
                    entity.message?.data ?: "",
                    ImInviteSendMessage::class.java
                )?.also { at ->
                    entity.messageBody = at
                }
            if (null != messageBody) {

                val journeyInfo = messageBody.journeyInfo
                holder?.setText(R.id.tv_message, messageBody.title)
                holder?.setText(R.id.startAddrTV, journeyInfo?.startPosition?.shortAddr)
                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.startDistanceTV),
                    journeyInfo?.distance
                )
                holder?.setText(R.id.endAddrTV, journeyInfo?.endPosition?.shortAddr)
                setDistanceTextFromString(
                    holder?.getView<TextView>(R.id.endDistanceTV),
                    journeyInfo?.endDistance
                )
                holder?.setText(
                    R.id.tvMatchPercent,
                    "${((journeyInfo?.hitchPercent ?: 0.0) * 100).toInt()}"
                )

                var tvDate = ""
                if (!journeyInfo?.startPlanStartTime.isNullOrEmpty() && !journeyInfo?.endPlanStartTime.isNullOrEmpty()) {
                    val startPlanStartTime = DateTime(
                        journeyInfo!!.startPlanStartTime.toLongOrDefault(0L)
                    )
                    val endPlanStartTime = DateTime(
                        journeyInfo?.endPlanStartTime.toLongOrDefault(0L)
                    )
                    tvDate =
                        HitchDateUtils.getDateDaySpanny(startPlanStartTime, endPlanStartTime)
                    holder?.setText(R.id.tvDate, tvDate)
                } else {
                    val planStartTime: String? = if (!journeyInfo?.planStartTime.isNullOrEmpty()) {
                        journeyInfo?.planStartTime
                    } else {
                        journeyInfo?.startPlanStartTime
                    }
                    tvDate = HitchDateUtils.getMonthDay(planStartTime ?: "", true)
                    holder?.setText(R.id.tvDate, tvDate)
                }
                holder?.setText(R.id.tvNum, "${journeyInfo?.freeSeat ?: 1}人")
                holder?.setText(
                    R.id.tvPoolState,
                    journeyInfo?.carPool ?: ""
                )

                holder?.addOnClickListener(R.id.tvRefuseOrder)
                holder?.addOnClickListener(R.id.tvAcceptOrder)

                // noteInfo appears in tipsTV only when non-empty, and the text is cleared
                // otherwise so recycled rows do not keep old notes.
                holder?.setGone(R.id.tipsTV, !journeyInfo?.noteInfo.isNullOrEmpty())
                holder?.setText(R.id.tipsTV, journeyInfo?.noteInfo ?: "")
                // This card shows or hides priceLayout and writes the formatted price into
                // llPrice, using the same businessType rule as the other invite cards.
                when (entity.businessType) {
                    1 -> {
                        val price = journeyInfo?.priceInfo?.paxPayPrice
                        if (null == price || price <= 0) {
                            holder?.setGone(R.id.priceLayout, false)
                        } else {
                            holder?.setGone(R.id.priceLayout, true)
                            holder?.setText(R.id.llPrice, formatMoney(price))
                        }
                    }
                    2 -> {
                        val price = journeyInfo?.priceInfo?.totalFee
                        if (null == price || price <= 0) {
                            holder?.setGone(R.id.priceLayout, false)
                        } else {
                            holder?.setGone(R.id.priceLayout, true)
                            holder?.setText(R.id.llPrice, formatMoney(price))
                        }
                    }
                    else -> {
                        holder?.setGone(R.id.priceLayout, false)
                    }
                }
                //已被处理
                val orderStatus = messageBody.confirmResult ?: 0
                // A positive confirmResult hides both buttons, shows tvResult with its top line,
                // and styles it by value: 1 confirmed, 2 or 3 failed, 4 alert. Other positive
                // values keep the previous styling. A zero or negative value restores the buttons,
                // hides the result and makes the journey block clickable again.
                if (orderStatus > 0) {
                    holder?.getView<ConstraintLayout>(R.id.clJourneyInfo)?.isClickable = false
                    holder?.setGone(R.id.tvRefuseOrder, false)
                    holder?.setGone(R.id.tvAcceptOrder, false)

                    holder?.setGone(R.id.tvResultTopLine, true)
                    holder?.setGone(R.id.tvResult, true)

                    holder?.setText(R.id.tvResult, messageBody.confirmStatusText)
                    if (orderStatus == 1) {
                        holder?.getView<TextView>(R.id.tvResult)?.apply {
                            this.setTextColor(mColor0083FF)
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_confirm, 0, 0, 0)
                        }

                    } else if (orderStatus == 2 || orderStatus == 3) {
                        holder?.getView<TextView>(R.id.tvResult)?.apply {
                            this.setTextColor(mColor242629)
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_fail, 0, 0, 0)
                        }
                    } else if (orderStatus == 4) {
                        holder?.getView<TextView>(R.id.tvResult)?.apply {
                            this.setTextColor(mColor879099)
                            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_im_icon_alert, 0, 0, 0)
                        }
                    }
                } else {
                    holder?.getView<ConstraintLayout>(R.id.clJourneyInfo)?.isClickable = true
                    holder?.setGone(R.id.tvRefuseOrder, true)
                    holder?.setGone(R.id.tvAcceptOrder, true)

                    holder?.setGone(R.id.tvResult, false)
                    holder?.setGone(R.id.tvResultTopLine, false)
                    holder?.addOnClickListener(R.id.clJourneyInfo)
                }

            }
        }
    }

    /**
     * Called for every bind. After the type-specific binding, grey mode gives the item view a
     * hardware layer drawn with greyPaint. Otherwise the view gets no layer and no paint, which
     * also removes the grey from recycled views.
     */
    public override fun convert(helper: BaseViewHolder, item: HitchChatItemEntity) {
        bindItem(helper, item)
        helper.itemView.setLayerType(if (greyMode) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_NONE, if (greyMode) greyPaint else null)
    }

    /**
     * Assigned only through setOnCardConfirmListener and setOnCardCancelListener, and invoked only
     * from bindNegotiationCard's button clicks.
     */
    private var cardConfirmListener: ((HitchChatItemEntity, Int) -> Unit)? = null
    private var cardCancelListener: ((HitchChatItemEntity, Int) -> Unit)? = null
    private var greyMode = false
    /**
     * The colour matrix with saturation 0 removes all colour from anything drawn through this
     * paint. The paint is created on first use in grey mode.
     */
    private val greyPaint by lazy {
        android.graphics.Paint().apply {
            colorFilter = android.graphics.ColorMatrixColorFilter(android.graphics.ColorMatrix().apply { setSaturation(0f) })
        }
    }

    /** The agree button of a negotiation card: the card's message and its position. */
    fun setOnCardConfirmListener(listener: (HitchChatItemEntity, Int) -> Unit) {
        cardConfirmListener = listener
    }

    /** The disagree button of a negotiation card. */
    fun setOnCardCancelListener(listener: (HitchChatItemEntity, Int) -> Unit) {
        cardCancelListener = listener
    }

    /** Runs whenever messages are added or changed, e.g. to keep the list at its end. */
    fun setOnContentChangedListener(listener: () -> Unit) {
        // Each call registers another observer and never removes one, so calling this twice runs
        // the listener twice. Only full changes and insertions trigger it; removals, moves and
        // range changes do not.
        registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onChanged() = listener()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = listener()
        })
    }

    /** Grey mode: the messages are drawn without colour. */
    fun setGreyMode(grey: Boolean) {
        greyMode = grey
        // Rebinds every visible item so convert applies or removes the grey layer immediately.
        notifyDataSetChanged()
    }

    /**
     * Dispatches on item.type. A null item or a type without a branch binds nothing. The transfer
     * and new-system binders need a non-null holder and are skipped when helper is null.
     */
    protected fun bindItem(helper: BaseViewHolder?, item: HitchChatItemEntity?) {
        if (null != item) {
            when (item.type) {
                TYPE_RECEIVE_UNKOWN,
                TYPE_SEND_UNKOWN -> bindUnknownText(helper, item)
                TYPE_RECEIVE_SYSTEM_TEXT -> bindSystemTips(helper, item)
                TYPE_CALL_PHONE -> bindCallPhone(helper, item)
                // The null check is needed because bindSystemMessage takes a non-null holder; the
                // transfer branches below guard the same way.
                TYPE_RECEIVE_SYSTEM_NEW_TEXT -> if (helper != null) bindSystemMessage(helper, item)
                TYPE_RECEIVE_SYSTEM_NOTICE_TEXT -> bindNoticeMessage(helper, item)
                TYPE_SEND_TIME_CARD_NEGOTIATION -> bindTimeCardMessage(helper, item)
                TYPE_RECEIVE_QUICK_CARD_CONTEXT -> bindDriverJourneyCard(helper, item)
                TYPE_RECEIVE_TIME_CARD_NEGOTIATION -> bindTimeCardAgree(helper, item)
                TYPE_RECEIVE_INVITE_CONFIRM_CARD -> bindReceiveInviteResult(helper, item)
                TYPE_SEND_INVITE_CONFIRM_CARD -> bindSendInviteCardAction(helper, item)
                TYPE_SEND_QUICK_CARD -> bindQuickCard(helper, item)
                TYPE_RECEIVE_QUICK_CARD -> bindNegotiationCard(helper, item)
                TYPE_SEND_JOURNEY_INVITATION -> bindSendInviteCard(helper, item)
                TYPE_DRIVER_SEND_INVITE_CARD -> bindInviteConfirmCard(helper, item)
                TYPE_RECEIVE_JOURNEY_INVITATION -> bindJourneyInviteCard(helper, item)
                TYPE_DRIVER_RECEIVE_INVITE_CARD -> bindInviteConfirmText(helper, item)
                TYPE_SEND_TEXT -> bindRiskTextCard(helper, item)
                TYPE_SEND_MAP -> bindMapCard(helper, item)
                TYPE_SEND_ORDER,
                TYPE_RECEIVE_ORDER -> bindOrderCard(helper, item)
                TYPE_SEND_INVITATION -> bindInvitationCardWithStatus(helper, item)
                TYPE_SEND_TRANSFER_ACCOUNT -> if (helper != null) bindTransferCardPlain(helper, item)
                TYPE_SEND_TIME_CARD -> bindTimeCardStatus(helper, item)
                TYPE_SEND_VOICE_CALL -> bindVoiceCall(helper, item)
                TIME_SEND_VOICE -> bindSendVoice(helper, item)
                TYPE_SEND_IMAGE -> bindSendImage(helper, item)
                TYPE_RECEIVE_TEXT -> bindRiskTextMessage(helper, item)
                TYPE_RECEIVE_MAP -> bindMapMessage(helper, item)
                TYPE_RECEIVE_INVITATION -> bindInvitationCard(helper, item)
                TYPE_RECEIVE_TRANSFER_ACCOUNT -> if (helper != null) bindTransferCard(helper, item)
                TYPE_RECEIVE_TIME_CARD -> bindTimeCardReply(helper, item)
                TYPE_RECEIVE_VOICE_CALL -> bindReceiveVoiceCall(helper, item)
                TIME_RECEIVE_VOICE -> bindReceiveVoice(helper, item)
                TYPE_RECEIVE_IMAGE -> bindReceiveImage(helper, item)
            }
        }
    }

    /**
     * Contents are replaced only when the lists differ under List equality. When newData is the
     * data list itself, the two are equal, so the list is never cleared before being copied from
     * itself. notifyDataSetChanged runs in every case.
     */
    fun refreshData(newData: List<HitchChatItemEntity>) {
        if (data != newData) {
            data.clear()
            data.addAll(newData)
        }
        notifyDataSetChanged()
    }


}
