package com.cytavel.express.business.driver.view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cytavel.express.business.view.RouteHelperView
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R

class ExpressDriverOrderView : LinearLayout {

    /**
     * Receives the IM click when the passenger allows online chat.
     */
    var callBack: ExpressDriverOrderCallBack? = null

    /**
     * Supplies goodsReceiveAfterDetailConfig for the contact section.
     */
    private var nowShowPaxInfo: DriverPaxJourney? = null

    /**
     * 根据订单状态展示他人寄件时的联系人信息
     */
    private fun setOthersSendGoods(
        goodsInfo: ExpressGoodsInfo?,
        status: Int,
        paxJourney: DriverPaxJourney,
        context: Context
    ) {
        goodsInfo ?: return
        // The config comes from nowShowPaxInfo, not the paxJourney argument, so nowShowPaxInfo
        // must be set before this runs. If either it or goodsInfo is null, nothing is changed and
        // the views keep their previous state.
        val detailConfig = nowShowPaxInfo?.goodsReceiveAfterDetailConfig ?: return
        /**
         * 发件人名称为空或为默认值
         */
        val noSenderName =
            goodsInfo.senderName.isEmpty() || "发件人" == goodsInfo.senderName
        /**
         * 收件人名称为空或为默认值
         */
        val noReceiverName =
            goodsInfo.receiverName.isEmpty() || "收件人" == goodsInfo.receiverName

        // Only statuses 20, 30, 40, 50 and 55 show contact details. Any other status hides the
        // contact scene.
        when (status) {
            20 -> {
                findViewById<TextView>(R.id.tvName)?.text = detailConfig.goodsSenderName
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(detailConfig.goodsSenderAvatarUrl)
                        .error(R.drawable.express_new_sender_avatar)
                        .into(it)
                }
                findViewById<TextView>(R.id.tvPhone)?.text =
                    "${detailConfig.goodsSenderAbbreviation} ${detailConfig.orderHandleMobile}"
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
            }

            30, 40 -> {
                findViewById<TextView>(R.id.tvName)?.text =
                    detailConfig.goodsSenderName
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(detailConfig.goodsSenderAvatarUrl)
                        .error(R.drawable.express_new_sender_avatar)
                        .into(it)
                }
                findViewById<TextView>(R.id.tvPhone)?.run {
                    text =
                        "${detailConfig.goodsSenderAbbreviation} ${detailConfig.orderHandleMobile}"
                }
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()
                val contactText = findViewById<TextView>(R.id.pickupGoodsContactText)
                // A missing or default sender name leaves the nickname alone. Otherwise it is
                // appended, e.g. "Nick (Li)".
                if (noSenderName) {
                    contactText?.text = detailConfig.goodsSenderNickName
                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        detailConfig.goodsSenderNickName
                } else {
                    contactText?.text =
                        "${detailConfig.goodsSenderNickName} (${goodsInfo.senderName})"
                    findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                        "${detailConfig.goodsSenderNickName} (${goodsInfo.senderName})"
                }
                // The remind text row is shown only when the config text is non-empty.
                if (detailConfig.goodsSenderRemindText.length > 0) {
                    setContactTextShowStatus(true)
                    findViewById<TextView>(R.id.pickupGoodsContactContent)?.text =
                        detailConfig.goodsSenderRemindText
                } else {
                    setContactTextShowStatus(false)
                }
                findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                // Exposure is logged every time this method runs for these statuses, not once per
                // order.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                    "status" to "${paxJourney.orderStatus}"
                )
                findViewById<ImageView>(R.id.expressAfterIcIM)?.hide()

                // The IM icon is hidden in this branch, so the call icon gets no end margin.
                findViewById<ImageView>(R.id.expressAfterIcCall)?.let {
                    // The cast needs the icon's parent to be a ConstraintLayout, or it throws
                    // ClassCastException.
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.setMarginEnd(dpToPxInt(0))
                    it.layoutParams = params
                }

                // Setting the listener again on each call replaces the earlier one, so the sender
                // branch and the receiver branch never both fire.
                findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                    // A null sender virtual number becomes an empty string. callPhone is still
                    // invoked and the click is still tracked.
                    var mPhoneNum = ""
                    goodsInfo.senderVirtualMobile?.let { phone ->
                        mPhoneNum = phone
                    }
                    VehicleSystemActivityDelegate.callPhone(context, mPhoneNum)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_SENDER_PHONE,
                        "status" to "${paxJourney.orderStatus}"
                    )
                }
            }

            50, 55 -> {
                findViewById<TextView>(R.id.tvName)?.text =
                    detailConfig.goodsReceiverNickName
                findViewById<TextView>(R.id.tvPhone)?.run {
                    if (noReceiverName) {
                        text = goodsInfo.receiverMobilePhone
                    } else {
                        text =
                            "${goodsInfo.receiverName} ${goodsInfo.receiverMobilePhone}"
                    }
                }
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(detailConfig.goodsReceiverAvatarUrl)
                        .error(R.drawable.express_new_receiver_avatar)
                        .into(it)
                }
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.show()
                setContactTextShowStatus(false)
                // Only the second contact line is filled here. The first one is hidden by the call
                // above.
                findViewById<TextView>(R.id.pickupGoodsContactText2)?.text =
                    "${detailConfig.goodsSenderName} (${detailConfig.goodsSenderAbbreviation})"
                findViewById<ImageView>(R.id.expressAfterIcCall)?.show()
                findViewById<ImageView>(R.id.expressAfterIcIM)?.show()

                // The IM icon is visible here, so the call icon keeps a 20dp end margin.
                findViewById<ImageView>(R.id.expressAfterIcCall)?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.setMarginEnd(dpToPxInt(20))
                    it.layoutParams = params
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM,
                    "status" to "${paxJourney.orderStatus}"
                )
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                    "status" to "${paxJourney.orderStatus}"
                )

                findViewById<ImageView>(R.id.expressAfterIcCall)?.setOnClickListener {
                    //传递电话的虚拟号码
                    VehicleSystemActivityDelegate.callPhone(
                        context,
                        paxJourney.virtualMobile
                    )
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                        "status" to "${paxJourney.orderStatus}"
                    )
                }

                // The IM click is tracked whether the toast is shown or the chat is opened.
                findViewById<ImageView>(R.id.expressAfterIcIM)?.setOnClickListener {
                    //存在channelCode时提示不支持在线会话，否则进行im的跳转
                    if (paxJourney.channelCode?.isNotEmpty() == true)
                        context.showToast("该用户不支持在线会话，请使用电话联系")
                    else {
                        // The red dot is cleared before the callback is notified.
                        resetRedot(false)
                        callBack?.clickDriverIM()
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
                        "status" to "${paxJourney.orderStatus}"
                    )
                }
                findViewById<FrameLayout>(R.id.contactSenderLayout)?.hide()
            }

            else -> {
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
            }
        }
    }


    private fun setPassengerFinishScore(score: Int) {
        // A score of 4 or more switches every filled star to the higher icon. For example, 3 fills
        // three plain stars and 5 fills five higher ones. A score of 0 or below fills none.
        val star = if (score >= 4) {
            R.drawable.express_higher_icon_star_check
        } else {
            R.drawable.express_icon_star_check
        }
        if (score >= 1) {
            findViewById<ImageView>(R.id.ivStarOne).setImageResource(star)
        }
        if (score >= 2) {
            findViewById<ImageView>(R.id.ivStarTwo).setImageResource(star)
        }
        if (score >= 3) {
            findViewById<ImageView>(R.id.ivStarThree).setImageResource(star)
        }
        if (score >= 4) {
            findViewById<ImageView>(R.id.ivStarFour).setImageResource(star)
        }
        if (score >= 5) {
            findViewById<ImageView>(R.id.ivStarFive).setImageResource(star)
        }
    }

    /**
     * A null or empty list hides the helper. Otherwise the view is shown and the flipper starts
     * with the list, which may contain null items.
     */
    private fun setRouteHelper(list: List<DeliverAidHelperInfo?>?) {
        list?.let {
            if (it.isEmpty() == true) {
                this.findViewById<RouteHelperView>(R.id.ivRouteHelper).hide()
            } else {
                this.findViewById<RouteHelperView>(R.id.ivRouteHelper).show()
                this.findViewById<RouteHelperView>(R.id.ivRouteHelper).setFlipperStart(it)
            }

        } ?: kotlin.run {
            this.findViewById<RouteHelperView>(R.id.ivRouteHelper).hide()
        }

    }

}
