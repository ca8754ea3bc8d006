package com.cytavel.express.business.driver.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hiubt.HiUBT
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R

class ExpressDriverOrderView : LinearLayout {

    var callBack: ExpressDriverOrderCallBack? = null
    private var nowShowPaxInfo: DriverPaxJourney? = null

    // 设置司机订单视图信息
    private fun setMasterOrderPickup(
        goodsInfo: ExpressGoodsInfo?,
        orderStatus: Int,
        paxJourney: DriverPaxJourney,
        context: Context
    ) {
        // A null goodsInfo returns early and leaves whatever the view showed before.
        if (goodsInfo == null) {
            return
        }
        // Labels and avatars come from the config on nowShowPaxInfo, not from paxJourney. Without
        // that config nothing changes, even for a known status; paxJourney only supplies the call
        // number, channel code and tracking status.
        nowShowPaxInfo?.goodsReceiveAfterDetailConfig?.let { config ->
            val senderNotShown = goodsInfo.senderName.isEmpty() || goodsInfo.senderName == "发件人"
            val receiverNotShown =
                goodsInfo.receiverName.isEmpty() || goodsInfo.receiverName == "收件人"
            when (orderStatus) {
                // Sender in the header, contact scene hidden
                20 -> {
                    findViewById<TextView>(R.id.tvName)?.text = config.goodsSenderName
                    findViewById<ImageView>(R.id.ivAvatar)?.let {
                        Glide.with(context).load(config.goodsSenderAvatarUrl)
                            .error(R.drawable.express_new_sender_avatar).into(it)
                    }
                    findViewById<TextView>(R.id.tvPhone)?.text = "${config.goodsSenderAbbreviation} ${config.orderHandleMobile}"
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
                }

                // Sender in the header, contact scene with a call button for the sender
                30, 40 -> {
                    findViewById<TextView>(R.id.tvName)?.text = config.goodsSenderName
                    findViewById<ImageView>(R.id.ivAvatar)?.let {
                        Glide.with(context).load(config.goodsSenderAvatarUrl)
                            .error(R.drawable.express_new_sender_avatar).into(it)
                    }
                    findViewById<TextView>(R.id.tvPhone)?.text = "${config.goodsSenderAbbreviation} ${config.orderHandleMobile}"
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()

                    //取件联系人
                    findViewById<TextView>(R.id.pickupGoodsContactText)?.text =
                        if (senderNotShown) config.goodsSenderNickName else "${config.goodsSenderNickName} (${goodsInfo.senderName})"
                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        if (senderNotShown) config.goodsSenderNickName else "${config.goodsSenderNickName} (${goodsInfo.senderName})"
                    // The reminder row is shown only when there is remind text.
                    if (config.goodsSenderRemindText.isNotEmpty()) {
                        setContactTextShowStatus(true)
                        findViewById<TextView>(R.id.pickupGoodsContactContent)?.text = config.goodsSenderRemindText
                    } else {
                        setContactTextShowStatus(false)
                    }

                    findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                    findViewById<ImageView>(R.id.expressAfterIcIM)?.hide()

                    // The call icon is reused across statuses, so each branch sets its margin
                    // again. It is 0 here because the IM icon is hidden, and 20dp in the receiver
                    // branch to leave room for it.
                    findViewById<ImageView>(R.id.expressAfterIcCall)?.let { icon ->
                        (icon.layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginEnd = 0.dpToPxInt()
                            icon.layoutParams = this
                        }
                    }

                    // Exposure is logged every time this branch runs, not once per order.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                        "status" to paxJourney.orderStatus.toString()
                    )
                    // The listener is replaced on each call and captures this goodsInfo. A null
                    // senderVirtualMobile dials an empty string.
                    findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                        VehicleSystemActivityDelegate.dialPhone(
                            context,
                            goodsInfo.senderVirtualMobile ?: ""
                        )
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                            "status" to paxJourney.orderStatus.toString()
                        )
                    }
                }

                // Receiver in the header, call and IM buttons for the order
                50, 55 -> {
                    findViewById<TextView>(R.id.tvName)?.text = config.goodsReceiverNickName
                    // If the receiver name is the placeholder "收件人", this shows only the mobile
                    // number; otherwise it shows the name, a space, then the mobile.
                    findViewById<TextView>(R.id.tvPhone)?.text =
                        if (receiverNotShown) goodsInfo.receiverMobilePhone else goodsInfo.receiverName + " " + goodsInfo.receiverMobilePhone
                    findViewById<ImageView>(R.id.ivAvatar)?.let {
                        Glide.with(context).load(config.goodsReceiverAvatarUrl)
                            .error(R.drawable.express_new_receiver_avatar).into(it)
                    }
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()

                    // Only the second contact line is set here, and the remind row is hidden, so
                    // the first contact line keeps its earlier text.
                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        "${config.goodsSenderName} (${config.goodsSenderAbbreviation})"
                    setContactTextShowStatus(false)

                    findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                    findViewById<ImageView>(R.id.expressAfterIcIM)?.show()

                    findViewById<ImageView>(R.id.expressAfterIcCall)?.let { icon ->
                        (icon.layoutParams as ConstraintLayout.LayoutParams).apply {
                            marginEnd = 20.dpToPxInt()
                            icon.layoutParams = this
                        }
                    }

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM,
                        "status" to paxJourney.orderStatus.toString()
                    )
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                        "status" to paxJourney.orderStatus.toString()
                    )

                    findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                        VehicleSystemActivityDelegate.dialPhone(
                            context,
                            paxJourney.virtualMobile
                        )
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                            "status" to paxJourney.orderStatus.toString()
                        )
                    }
                    // The click is tracked whether or not chat opens.
                    findViewById<ImageView>(R.id.expressAfterIcIM)?.setOnClickListener {
                        // Orders with a channel code have no online chat
                        if (!paxJourney.channelCode.isNullOrEmpty()) {
                            showToast(context, "该用户不支持在线会话，请使用电话联系")
                        } else {
                            // The red dot is cleared only when chat actually opens, before the
                            // callback runs.
                            resetRedot(false)
                            callBack?.clickDriverIM()
                        }
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
                            "status" to paxJourney.orderStatus.toString()
                        )
                    }
                    // Only this branch hides the sender layout; the other branches leave it as it
                    // was.
                    findViewById<FrameLayout>(R.id.contactSenderLayout)?.hide()
                }
                else -> {
                    // Other statuses hide the contact scene but leave the header name, phone and
                    // avatar untouched.
                    findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
                }
            }
        }
    }

    companion object {

        /**
         * Dials the order's virtual number and logs the same click event as the call handler in
         * the 50/55 branch.
         */
        private fun masterOrderDeliveryPhoneClick(context: Context, paxJourney: DriverPaxJourney, view: View) {
            VehicleSystemActivityDelegate.dialPhone(
                context,
                paxJourney.virtualMobile
            )
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                "status" to paxJourney.orderStatus.toString()
            )
        }

        /**
         * Same channel-code rule as the inline IM handler: a toast instead of chat, with the red
         * dot left as it is.
         */
        private fun masterOrderDeliveryImClick(
            paxJourney: DriverPaxJourney,
            context: Context,
            orderView: ExpressDriverOrderView,
            status: Int,
            view: View
        ) {
            // Orders with a channel code have no online chat
            if (!paxJourney.channelCode.isNullOrEmpty()) {
                showToast(context, "该用户不支持在线会话，请使用电话联系")
            } else {
                orderView.resetRedot(false)
                orderView.callBack?.clickDriverIM()
            }
            // One IM click sends two events. This one carries the status argument as an Int; the
            // next one uses paxJourney.orderStatus as a string.
            Click.driv_detail_im.putBusinessInfo("status", status)
                ?.let { HiUBT.getInstance().track(it) }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
                "status" to paxJourney.orderStatus.toString()
            )
        }
    }
}
