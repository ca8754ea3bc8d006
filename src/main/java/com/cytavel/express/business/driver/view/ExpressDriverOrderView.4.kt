package com.cytavel.express.business.driver.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ExpressDriverOrderView (context: Context) : LinearLayout(context) {

    private var mPassengerId: String = ""
    companion object

    private var hasSuperGoods: Boolean = false

    private var nowShowPaxInfo: DriverPaxJourney? = null

    private fun setHeaderDetailView(paxJourney: DriverPaxJourney) {
        // 没有可用的协程支持时退回到主线程作用域
        val scope = (HitchCoroutineSupportManager.getCoroutineSupport(context) as CoroutineScope?) ?: MainScope()
        // The body runs asynchronously inside launch, so the fields assigned below may not be
        // updated yet when this method returns.
        scope.launch {
                val abTestStringV2 = HitchABTestManager2.getAbTestResult(
                    "202206202034158268", "202207131459397663")
                // In the experiment group this method leaves avatar, name and phone text
                // untouched, but it still sets click listeners, contact visibility and the red
                // dot.
                val isExperimentGroup = (abTestStringV2.groupId == "202207131459398162")
                passengerGuid = paxJourney.passengerJourneyGuid
                mPassengerId = paxJourney.passengerId
                // Clearing the listener first keeps a listener from an earlier journey from
                // staying on the avatar when the new state does not set one.
                findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(null)
                when (paxJourney.orderStatus) {
                    // Statuses 10 to 40 show the sender; every other status falls to the receiver
                    // branch.
                    30, 40, 20, 10 -> {
                        if(paxJourney.phoneEqual){
                            if(!isExperimentGroup) {
                                findViewById<ImageView>(R.id.ivAvatar).loadAvatar(paxJourney.avatar,
                                    paxJourney.avatarIndex)
                            }
                            // The profile page opens only when phoneEqual is true and there are no
                            // super goods; otherwise the avatar stays unclickable.
                            if (!hasSuperGoods) {
                                findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
                                    UserPageStarter.create(context)
                                        .setIdentity(1)
                                        .setUserId(paxJourney.passengerId)
                                        .setOrderGuid(paxJourney.passengerJourneyGuid)
                                        .setUserType(paxJourney.orderStatus)
                                        .setUserGuid(paxJourney.passengerGuid)
                                        .setPageStyle(paxJourney.journeyType)
                                        .openViewDetails()
                                }
                            }
                        }else{
                            if(!isExperimentGroup) {
                                findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.express_sender_icon)
                            }
                        }
                        if(!isExperimentGroup) {
                            findViewById<TextView>(R.id.tvName).text =paxJourney.goodsInfo?.senderName
                        }
                        val mainNo =paxJourney.goodsInfo?.senderVmMainNo
                        val subNo =paxJourney.goodsInfo?.senderVmSubNo
                        //有值就用PlainText来展示号码
                        if (paxJourney.channelCode.isNullOrEmpty() || mainNo  .isNullOrEmpty() || subNo .isNullOrEmpty()) {
                            if(!isExperimentGroup) {
                                findViewById<TextView>(R.id.tvPhone).text = paxJourney.goodsInfo?.senderMobilePhone
                            }
                        } else {
                            if(!isExperimentGroup) {
                                // The two parts are joined with a comma, so main "A" and sub "B"
                                // display as "A,B".
                                findViewById<TextView>(R.id.tvPhone).text = "$mainNo,$subNo"
                            }
                            findViewById<TextView>(R.id.tvNoContact).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvNoContact).setOnClickListener {
                                throttleClick {
                                    receiverContactAction(this@ExpressDriverOrderView,mainNo,subNo)
                                }
                            }
                            resetRedot(HitchImManager.hasUnreadMessages(paxJourney.passengerId))
                            // Returning here skips hiding tvNoContact below, so the contact entry
                            // stays visible only on the virtual-number path.
                            return@launch
                        }
                    }
                    else -> {
                        if(!isExperimentGroup) {
                            findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.express_receiver_icon)
                            findViewById<TextView>(R.id.tvName).text = paxJourney.goodsInfo?.receiverName
                        }
                        val mainNo =paxJourney.goodsInfo?.receiverVmMainNo
                        val subNo =paxJourney.goodsInfo?.receiverVmSubNo
                        //有值就用PlainText来展示号码
                        if (paxJourney.channelCode.isNullOrEmpty() || mainNo.isNullOrEmpty() || subNo.isNullOrEmpty()) {
                            if(!isExperimentGroup){findViewById<TextView>(R.id.tvPhone).text = paxJourney.goodsInfo?.receiverMobilePhone}
                        } else {
                            if(!isExperimentGroup){findViewById<TextView>(R.id.tvPhone).text = "$mainNo,$subNo"}
                            findViewById<TextView>(R.id.tvNoContact).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvNoContact).setOnClickListener {
                                throttleClick {
                                    senderContactAction(this@ExpressDriverOrderView, mainNo, subNo)
                                }
                            }
                            resetRedot(HitchImManager.hasUnreadMessages(paxJourney.passengerId))
                            return@launch
                        }
                    }
                }
                // Reached only when no virtual number is available in either branch.
                findViewById<TextView>(R.id.tvNoContact).visibility = View.GONE
                resetRedot(HitchImManager.hasUnreadMessages(paxJourney.passengerId))
            }

    }


    /**
     * 根据订单状态展示发件人或收件人的联系信息
     */
    private fun setMasterOrderDelivery(
        goodsInfo: ExpressGoodsInfo?,
        orderStatus: Int,
        paxJourney: DriverPaxJourney,
        context: Context
    ) {
        // Nothing is changed when goodsInfo, the currently shown journey or its after-receive
        // config is missing; the views keep their previous state.
        if (goodsInfo == null) return
        val paxInfo = nowShowPaxInfo ?: return
        val hideReceiveAfterConfig = paxInfo.goodsReceiveAfterDetailConfig ?: return
        // The default label "发件人" counts as no name, so the phone is shown without a name prefix.
        val hasSenderName =
            goodsInfo.senderName.isNotEmpty() && goodsInfo.senderName != "发件人"
        val hasReceiverName =
            goodsInfo.receiverName.isNotEmpty() && goodsInfo.receiverName != "收件人"

        when (orderStatus) {
            // Status 10 is not listed here and falls to else, unlike in setHeaderDetailView.
            20, 30,
            40 -> {
                findViewById<TextView>(R.id.tvName)?.text = hideReceiveAfterConfig.goodsSenderName
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(hideReceiveAfterConfig.goodsSenderAvatarUrl)
                        .error(R.drawable.express_new_sender_avatar)
                        .into(it)
                }
                findViewById<TextView>(R.id.tvPhone)
                    ?.text = if (hasSenderName) "${goodsInfo.senderName} ${goodsInfo.senderMobilePhone}" else goodsInfo.senderMobilePhone

                // The contact container is hidden for these statuses; it is shown only for 50 and
                // 55.
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.gone ?: return
            }

            50,55 -> {
                findViewById<TextView>(R.id.tvName)?.text = hideReceiveAfterConfig.goodsReceiverNickName

                findViewById<TextView>(R.id.tvPhone)?.let {
                    if (hasReceiverName) it.text = "${goodsInfo.receiverName} ${goodsInfo.receiverMobilePhone}" else
                        it.text = goodsInfo.receiverMobilePhone
                }

                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    Glide.with(context)
                        .load(hideReceiveAfterConfig.goodsReceiverAvatarUrl)
                        .error(R.drawable.express_new_receiver_avatar)
                        .into(it)
                }

                // 联系信息承载容器
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.visible

                // 发件人信息承载
                findViewById<TextView>(R.id.pickupGoodsContactText2)?.let {
                    if (hasSenderName) {
                        // With a real sender name, the display name is followed by it in
                        // parentheses, for example "Nick (Name)".
                        it.text = "${hideReceiveAfterConfig.goodsSenderName} " +
                                "(${goodsInfo.senderName})"
                    } else it.text = hideReceiveAfterConfig.goodsSenderName
                }

                setContactTextShowStatus(false)

                // 电话和IM入口
                findViewById<ImageView>(R.id.expressAfterIcCall)?.visible
                findViewById<ImageView>(R.id.expressAfterIcIM)?.visible

                // The layout params are reassigned so the 20dp end margin takes effect.
                findViewById<ImageView>(R.id.expressAfterIcCall)?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.marginEnd = 20.dpToPxInt()
                    it.layoutParams = params
                }
                // Both exposures are logged on every call for statuses 50 and 55, not once per
                // order.
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM, "status" to "${paxJourney.orderStatus}")
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE, "status" to "${paxJourney.orderStatus}")

                // 联系人点击事件
                findViewById<ImageView>(R.id.expressAfterIcCall)
                    ?.setOnClickListener {
                        context.callDialPhone(
                            paxJourney.goodsInfo?.receiverMobilePhone, "发起安心收专答",
                            "${paxJourney.passengerId}，给${paxJourney.goodsInfo?.receiverName}打电话"
                        )
                    }

                // 侧边IM点击事件
                findViewById<ImageView>(R.id.expressAfterIcIM)?.setOnClickListener {
                    showIm(context, paxJourney, orderStatus)
                    // Unread messages and the red dot are cleared only when there is a passenger
                    // id to clear them for; the IM screen opens either way.
                    if (paxJourney.passengerId.isNotEmpty()) {
                        HitchImManager.clearUnReadMessage(paxJourney.passengerId)
                        resetRedot(false)
                    }
                }

                findViewById<FrameLayout>(R.id.contactSenderLayout)?.gone
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.expressContactScene)?.gone
            }
        }
    }

}
