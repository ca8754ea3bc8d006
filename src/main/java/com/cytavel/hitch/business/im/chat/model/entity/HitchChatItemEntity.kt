/*
 * Maps raw IM message types to chat list item types and turns a stored message's JSON into a typed
 * body. The two companion mappers pick a send or receive code for an IM type, with the grey flag
 * switching some types to alternate codes, and isSender/isReceiver classify a code by side. Each
 * item keeps its code in type, which the multi-item adapter reads through getItemType. The
 * constructor then parses message.data into messageBody, choosing the class by type; the body is
 * parsed once and cached unless a forced re-parse is asked for.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallMessage
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImInvitationMessage
import com.cytavel.hitch.business.model.model.entity.ImNoticeMessage
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.model.entity.ImSysMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImInviteConfirmMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 聊天消息内容实体
 */
class HitchChatItemEntity: MultiItemEntity {

    companion object {

        /**
         * These codes (1, 2, 3) and TYPE_SPECIAL_TIPS_MESSAGE are returned by the mappers for
         * either side but appear in neither isSender nor isReceiver, so both return false for
         * them.
         */
        const val TYPE_SYSTEM = 1
        const val TYPE_CALL_PHONE =2
        const val TYPE_NEW_SYSTEM =3
        /**
         * Send codes mostly sit ten below the matching receive codes (10 and 20 for text, 18 and
         * 28 for images); the invite and grey codes use their own ranges.
         */
        const val TYPE_SEND_TEXT = 10
        const val TYPE_SEND_MAP = 11

        //拼车行程
        const val TYPE_SEND_ORDER = 12

        //普通邀约消息
        const val TYPE_SEND_INVITATION = 13
        //转账
        const val TYPE_SEND_TRANSFER_ACCOUNT = 14 // 转账
        //时间确认卡片
        const val TYPE_SEND_TIME_CARD = 15
        //语音通话
        const val TYPE_SEND_VOICE_CALL = 16
        //语音消息
        const val TYPE_SEND_VOICE_MESSAGE = 17
        //邀约消息-接驾
        const val TYPE_SEND_INVITE_SEND = 1000
        //邀约消息-到家
        const val TYPE_SEND_INVITE_CONFIRM = 1001

        const val TYPE_SEND_IMG_MESSAGE = 18

        const val TYPE_SPECIAL_TIPS_MESSAGE = 30

        //接驾订单邀约延迟回复消息
        const val TYPE_SEND_INVITE_SEND_NEW = 1008

        //快捷卡片
        const val TYPE_SEND_FAST_REPLY_CARD = 231

        const val TYPE_RECEIVE_TEXT = 20
        const val TYPE_RECEIVE_MAP = 21
        //拼车行程
        const val TYPE_RECEIVE_ORDER = 22
        //普通邀约消息
        const val TYPE_RECEIVE_INVITATION = 23
        //转账
        const val TYPE_RECEIVE_TRANSFER_ACCOUNT = 24
        //时间确认卡片
        const val TYPE_RECEIVE_TIME_CARD = 25
        //语音通话
        const val TYPE_RECEIVE_VOICE_CALL = 26
        //语音消息
        const val TYPE_RECEIVE_VOICE_MESSAGE = 27
        //其他类型，避免多态对其他类型影响
        const val TYPE_RECEIVE_UNKNOWN = -2
        /**
         * -1 and -2 are also what the mappers give for IM type 23 when grey is false, so such
         * messages become unknown items for their side.
         */
        const val TYPE_SEND_UNKNOWN = -1

        const val TYPE_RECEIVE_IMG_MESSAGE = 28

        /**
         * Receive-only: the sender mapper has no case for IM type 22, so a sent one maps to
         * TYPE_SEND_UNKNOWN.
         */
        const val TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE = 222

        const val TYPE_RECEIVE_INVITE_SEND = 2000

        const val TYPE_RECEIVE_INVITE_CONFIRM = 2001

        const val TYPE_RECEIVE_INVITE_SEND_NEW = 2008

        const val TYPE_RECEIVE_FAST_REPLY_CARD = 232

        /**
         * Grey-only alternatives to the time card codes, chosen when IM type 10 arrives with grey
         * true.
         */
        const val TYPE_SEND_TIME_CARD_NEW = 151
        const val TYPE_RECEIVE_TIME_CARD_NEW = 251


        // 将IM消息类型转换为自己发送的列表条目类型
        fun getSenderMessageType(imType: Int, grey: Boolean = false): Int {
            // Example: imType 10 gives 151 with grey and 15 without. imType 4 or 9 has a case only
            // here, so the receiver mapper turns them into TYPE_RECEIVE_UNKNOWN.
            return when(imType) {
                1 -> TYPE_SEND_TEXT
                2 -> TYPE_SEND_MAP
                //拼车行程
                3 -> TYPE_SEND_ORDER

                4 -> TYPE_SYSTEM

                5 -> TYPE_CALL_PHONE

                9 -> TYPE_NEW_SYSTEM
                //普通邀约消息
                6 -> TYPE_SEND_INVITATION
                //转账
                8 -> TYPE_SEND_TRANSFER_ACCOUNT
                10 -> if (grey) TYPE_SEND_TIME_CARD_NEW else TYPE_SEND_TIME_CARD
                //语音通话
                12 -> TYPE_SEND_VOICE_CALL
                //语音消息
                13 -> TYPE_SEND_VOICE_MESSAGE

                21 -> TYPE_SEND_IMG_MESSAGE

                17 -> if (grey) TYPE_SEND_INVITE_SEND_NEW else TYPE_SEND_INVITE_SEND

                18 -> TYPE_SEND_INVITE_CONFIRM

                23 -> {
                    if (grey) {
                        TYPE_SEND_FAST_REPLY_CARD
                    } else {
                        -1
                    }
                }

                19 -> TYPE_SPECIAL_TIPS_MESSAGE


                else -> TYPE_SEND_UNKNOWN
            }
        }

        // 将IM消息类型转换为对方发送的列表条目类型
        fun getReceiverMessageType(imType: Int, grey: Boolean = false): Int {
            // Mirrors getSenderMessageType with receive codes, except that it has no case for 4 or
            // 9 and adds one for 22; unmatched types fall to TYPE_RECEIVE_UNKNOWN.
            return when(imType) {
                1 -> TYPE_RECEIVE_TEXT
                2 -> TYPE_RECEIVE_MAP
                //拼车行程
                3 -> TYPE_RECEIVE_ORDER

                19 -> TYPE_SPECIAL_TIPS_MESSAGE


                5 -> TYPE_CALL_PHONE
                //普通邀约消息
                6 -> TYPE_RECEIVE_INVITATION
                //转账
                8 -> TYPE_RECEIVE_TRANSFER_ACCOUNT
                10 -> if (grey) TYPE_RECEIVE_TIME_CARD_NEW else TYPE_RECEIVE_TIME_CARD
                //语音通话
                12 -> TYPE_RECEIVE_VOICE_CALL
                //语音消息
                13 -> TYPE_RECEIVE_VOICE_MESSAGE

                21 -> TYPE_RECEIVE_IMG_MESSAGE

                22 -> TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE

                17 -> if (grey) TYPE_RECEIVE_INVITE_SEND_NEW else TYPE_RECEIVE_INVITE_SEND

                18 -> TYPE_RECEIVE_INVITE_CONFIRM

                23 -> {
                    if (grey) {
                        TYPE_RECEIVE_FAST_REPLY_CARD
                    } else {
                        -2
                    }
                }


                else -> TYPE_RECEIVE_UNKNOWN
            }
        }

        /**
         * Includes TYPE_SEND_UNKNOWN, so an unmapped IM type from getSenderMessageType still
         * counts as sent by the user.
         */
        fun isSender(type: Int): Boolean {
            return type == TYPE_SEND_TEXT || type == TYPE_SEND_MAP ||
                    type == TYPE_SEND_INVITATION ||
                     type == TYPE_SEND_ORDER || type == TYPE_SEND_TRANSFER_ACCOUNT ||
                     type == TYPE_SEND_TIME_CARD || type == TYPE_SEND_VOICE_CALL ||
                     type == TYPE_SEND_VOICE_MESSAGE || type == TYPE_SEND_IMG_MESSAGE ||
                     type == TYPE_SEND_INVITE_SEND ||
                     type == TYPE_SEND_INVITE_SEND_NEW ||
                    type == TYPE_SEND_INVITE_CONFIRM ||  type == TYPE_SEND_TIME_CARD_NEW ||
                    type == TYPE_SEND_FAST_REPLY_CARD || type == TYPE_SEND_UNKNOWN
        }

        /**
         * Includes TYPE_RECEIVE_UNKNOWN and the receive-only driver journey code; the shared codes
         * 1, 2, 3 and 30 are not in the list.
         */
        fun isReceiver(type: Int): Boolean {
            return type == TYPE_RECEIVE_TEXT || type == TYPE_RECEIVE_MAP ||
                    type == TYPE_RECEIVE_INVITATION ||
                     type == TYPE_RECEIVE_ORDER ||
                     type == TYPE_RECEIVE_TRANSFER_ACCOUNT ||
                     type == TYPE_RECEIVE_TIME_CARD || type == TYPE_RECEIVE_VOICE_CALL ||
                     type == TYPE_RECEIVE_VOICE_MESSAGE || type == TYPE_RECEIVE_IMG_MESSAGE ||
                     type == TYPE_RECEIVE_INVITE_SEND ||
                     type == TYPE_RECEIVE_INVITE_SEND_NEW ||
                     type == TYPE_RECEIVE_INVITE_CONFIRM || type == TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE ||
                    type == TYPE_RECEIVE_TIME_CARD_NEW || type == TYPE_RECEIVE_FAST_REPLY_CARD || type == TYPE_RECEIVE_UNKNOWN
        }

        /**
         * Possible values for voicePlayStatus, which is null when none was passed in.
         */
        const val VOICE_PLAY_STATUS_ING = 1
        const val VOICE_PLAY_STATUS_COMPLETE = 2
    }


    var type = TYPE_SEND_TEXT
    var message: ImMessage? = null
    var voicePlayStatus: Int? = null
    var businessType: Int? = null

    /**
     * Parsed form of message.data. Its class depends on type, so code reading it must cast to the
     * class deserializationMessage chose.
     */
    var messageBody: Any? = null

    /**
     * Every parameter has a default, so a bare HitchChatItemEntity() is an unknown sent item with
     * no message and nothing parsed.
     */
    constructor(
        type: Int = TYPE_SEND_UNKNOWN, 
        message: ImMessage? = null, 
        voicePlayStatus: Int? = null, 
        businessType: Int? = null
    ) {
        this.type = type
        this.message = message
        this.voicePlayStatus = voicePlayStatus
        this.businessType = businessType
        // Runs last because it reads type and message, which must already be assigned; callers
        // that change either afterwards need deserializationMessage(true) to refresh messageBody.
        deserializationMessage()
    }

    /**
     * The multi-item adapter uses this code to pick the item's view type.
     */
    override fun getItemType(): Int {
        return type
    }

    /**
     * Synchronized on the item so two threads cannot parse and assign messageBody at the same
     * time.
     */
    @Synchronized
    fun deserializationMessage(isForce: Boolean = false) {
        // Without force, an already parsed body or a message with null or empty data is left as it
        // is; with force, the body is rebuilt from the current type and data.
        if (!isForce && (messageBody != null || message?.data.isNullOrEmpty())) {
            return
        }

        val data = message!!.data
        // Each send/receive pair of codes shares one body class; for example, type 18 or 28 parses
        // data as ImImageMessage.
        messageBody = when (type) {
            //文本
            TYPE_SEND_TEXT, TYPE_RECEIVE_TEXT -> JsonWrapper.fromJson(data, HitchImMessageData::class.java)
            //位置
            TYPE_SEND_MAP, TYPE_RECEIVE_MAP -> JsonWrapper.fromJson(data, ImMapMessage::class.java)
            //拼车行程
            TYPE_SEND_ORDER, TYPE_RECEIVE_ORDER -> JsonWrapper.fromJson(data, ImOrderMessage::class.java)
            //电话
            TYPE_CALL_PHONE -> JsonWrapper.fromJson(data, HitchCallPhoneMessage::class.java)

            //系统消息
            TYPE_SYSTEM, TYPE_NEW_SYSTEM -> JsonWrapper.fromJson(data, ImSysMessage::class.java)

            //普通邀约消息
            TYPE_SEND_INVITATION, TYPE_RECEIVE_INVITATION -> JsonWrapper.fromJson(data, ImInvitationMessage::class.java)
            //转账
            TYPE_SEND_TRANSFER_ACCOUNT, TYPE_RECEIVE_TRANSFER_ACCOUNT -> JsonWrapper.fromJson(data, HitchImTransferMessage::class.java)
            //时间确认卡片
            TYPE_SEND_TIME_CARD, TYPE_RECEIVE_TIME_CARD
                -> JsonWrapper.fromJson(data, HitchImTimeCardMessage::class.java)

            //语音通话
            TYPE_SEND_VOICE_CALL, TYPE_RECEIVE_VOICE_CALL -> JsonWrapper.fromJson(data, ImVoiceCallMessage::class.java)
            //语音消息
            TYPE_SEND_VOICE_MESSAGE, TYPE_RECEIVE_VOICE_MESSAGE -> JsonWrapper.fromJson(data, ImVoiceMessage::class.java)

            TYPE_SEND_IMG_MESSAGE, TYPE_RECEIVE_IMG_MESSAGE -> JsonWrapper.fromJson(data, ImImageMessage::class.java)

            TYPE_SEND_INVITE_SEND,TYPE_RECEIVE_INVITE_SEND -> JsonWrapper.fromJson(data,ImInviteSendMessage::class.java)

            TYPE_SEND_INVITE_CONFIRM,TYPE_RECEIVE_INVITE_CONFIRM -> JsonWrapper.fromJson(data,ImInviteConfirmMessage::class.java)

            // Only the receive code has a branch here, matching the receive-only mapping of IM
            // type 22.
            TYPE_RECEIVE_DRIVER_JOURNEY_MESSAGE -> JsonWrapper.fromJson(data, ImDriverJourneyInfoMessage::class.java)

            TYPE_RECEIVE_FAST_REPLY_CARD,TYPE_SEND_FAST_REPLY_CARD ->JsonWrapper.fromJson(data, VehicleImQuickCardEntity::class.java)

            // TYPE_SPECIAL_TIPS_MESSAGE parses as ImNoticeMessage; any code not listed, including
            // -1 and -2, falls to the else and parses as HitchImMessageData, like text.
            TYPE_SPECIAL_TIPS_MESSAGE -> JsonWrapper.fromJson(data, ImNoticeMessage::class.java)
            else -> JsonWrapper.fromJson(data, HitchImMessageData::class.java)
        }
    }
}
