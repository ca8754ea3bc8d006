package com.cytavel.express.business.driver.view

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.util.DialogHandlerQueue
import com.cytavel.express.business.util.QueueEntity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

class ExpressDriverOrderView : LinearLayout {

    var callBack: ExpressDriverOrderCallBack? = null
    var driverExpectLatestPickUpTime: String? = null
    var driverOrderDetail: DriverOrderDetail? = null
    private var hasShowBountyDialog = false
    internal var hasShowMagicDialog = false
    var nowShowPaxInfo: DriverPaxJourney? = null
    private var orderStatus = 0
    var prePageIsVerification = false
    var selectedPaxOrder: MatchDriverInfo? = null
    var passengerGuid: String = ""
    private var mPassengerId: String? = ""
    private val dialogQueue = DialogHandlerQueue()

    companion object

    private fun setSecondPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        findViewById<LinearLayout>(R.id.llSecondPoolPax).tag = poolPaxJourney
        findViewById<ImageView>(R.id.ivSecondPoolIcon).setImageResource(R.drawable.hitch_driver_pool_exchange)
        when (poolPaxJourney.journeyType) {
            2 -> {
                findViewById<TextView>(R.id.tvSecondPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                    20 -> "待发件人支付"
                    30 -> "发件人已支付"
                    40 -> "待取件"
                    55 -> "待收件"
                    60 -> "订单已完成"
                    50 -> "正在送件"
                    else -> ""
                }
                findViewById<TextView>(R.id.tvSecondPooLPaxName).text = poolPaxJourney.goodsInfo?.goodsTypeName
                findViewById<ImageView>(R.id.ivSecondPoolAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
            else -> {
                findViewById<TextView>(R.id.tvSecondPoolOrderStatus).text = when (poolPaxJourney.orderStatus) {
                    20 -> getViewString(R.string.hitch_wait_pay)
                    30 -> getViewString(R.string.hitch_passenger_has_confirm)
                    40 -> getViewString(R.string.hitch_wait_passenger_goon)
                    60 -> getViewString(R.string.hitch_order_finish)
                    50 -> getViewString(R.string.hitch_order_progress)
                    else -> ""
                }
                findViewById<TextView>(R.id.tvSecondPooLPaxName).text = poolPaxJourney.name
                findViewById<ImageView>(R.id.ivSecondPoolAvatar).loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
            }
        }
    }

    private fun setSpannableString(text: String, textView: TextView, activity: AppCompatActivity) {
        try {
            val phoneNum = getPhoneNum(text)
            val spannableString = SpannableString(text).also {
                it.setSpan(PhoneClickableSpan(activity, phoneNum), text.indexOf(phoneNum),
                        text.indexOf(phoneNum) + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = spannableString
            textView.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //展示多拼信息
    private fun showMultiPoolPax(poolPaxArray: ArrayList<DriverPaxJourney>) {
        if (poolPaxArray.isNotEmpty()) {
            if (poolPaxArray.size == 1) {
                findViewById<LinearLayout>(R.id.llPoolPax).show()
                findViewById<LinearLayout>(R.id.llSecondPoolPax).hide()
                setFirstPoolPaxView(poolPaxArray[0])
                return
            } else if (poolPaxArray.size == 2) {
                findViewById<LinearLayout>(R.id.llPoolPax).show()
                findViewById<LinearLayout>(R.id.llSecondPoolPax).show()
                setFirstPoolPaxView(poolPaxArray[0])
                setSecondPoolPaxView(poolPaxArray[1])
                return
            }
        }
        findViewById<LinearLayout>(R.id.llPoolPax).hide()
        findViewById<LinearLayout>(R.id.llSecondPoolPax).hide()
    }

    //显示无契约弹窗
    internal fun showNoContract(rootView: View, middleNo: String, extensionNo: String) {
        if ((context as? AppCompatActivity)?.isDestroyed != false) return
        val view = inflate(context, R.layout.express_popup_no_contract, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tipText = context.getString(R.string.express_no_contract_tip, middleNo, extensionNo)
        view.findViewById<TextView>(R.id.tvContract).text = tipText
        val textView = view.findViewById<TextView>(R.id.tvContract)
        setSpannableString(tipText, textView, context as AppCompatActivity)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            runDelayed {
                popupWindow.dismiss()
            }
        }
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(rootView, (-45).dpToPxInt(), 2.dpToPxInt())
    }

    //显示拼单引导
    private fun showPoolGuide(show: Boolean) {
        if (show) {
            findViewById<LinearLayout>(R.id.llPoolGuide).show()
        } else {
            findViewById<BubbleLinearLayout>(R.id.selectedPax).hide()
            findViewById<LinearLayout>(R.id.llPoolGuide).hide()
        }
        if (driverOrderDetail?.paxJourneys?.size ?: 0 >= 1) {
            findViewById<BubbleLinearLayout>(R.id.selectedPax).hide()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        showLastGetGoodsTimeWindow.dismiss()
        return super.dispatchTouchEvent(ev)
    }

    //拼单文案提示，只显示一次
    private fun showPoolTips(tips: String) {

        findViewById<BubbleLinearLayout>(R.id.selectedPax).hide()
        if (orderStatus == 60) {
            findViewById<LinearLayout>(R.id.llPoolTips).hide()
            return
        }
        if (HitchSPConfig.instance.createSpHandle(context).getBoolean(passengerGuid + "_key_driver_order_pool_tips")) {
            findViewById<LinearLayout>(R.id.llPoolTips).hide()
            return
        }
        findViewById<TextView>(R.id.tvPoolTips).text = tips
        findViewById<LinearLayout>(R.id.llPoolTips).show()
        findViewById<ImageView>(R.id.ivPoolTipsClose).setOnClickListener {
            findViewById<LinearLayout>(R.id.llPoolTips).hide()
            HitchSPConfig.instance.createSpHandle(context).putBoolean(passengerGuid + "_key_driver_order_pool_tips", true)
        }
    }

    fun handlerExpressTimeDialog(event: ExpressTimeBountyEvent?) {
        if (event?.deliverOnTimeBountyStatus != null &&
                timeBountyStatusMap.contains(event.deliverOnTimeBountyStatus)) {
            val queueEntity = QueueEntity().apply {
                setPriority(10)
                setAction {
                    if (!hasShowBountyDialog) {
                        hasShowBountyDialog = true
                        val newInstance = ExpressTimeBountyDialog.newInstance(event.deliverOnTimeBountyStatus!!,
                                event.deliverOnTimeBounty)
                        newInstance.setOnDismissListener { dialogQueue.dismissCurrent() }
                        newInstance.show((context as AppCompatActivity).supportFragmentManager)
                    } else {
                        dialogQueue.dismissCurrent()
                    }
                }
            }
            dialogQueue.enqueue(queueEntity)
        }
        val q2 = QueueEntity().apply {
            setPriority(1)
            setAction {
                if (nowShowPaxInfo?.orderStatus == 60 && !hasShowMagicDialog) {
                    hasShowMagicDialog = true
                    val insertAdView = HBInsertAdView(context).apply {
                        adUnitId = "YOUR_AD_UNIT_ID"
                        setOnAdInsertEventListener(MarketAdInsertListener(this@ExpressDriverOrderView))
                    }
                    insertAdView.loadAd()
                } else {
                    dialogQueue.dismissCurrent()
                }
            }
        }
        dialogQueue.enqueue(q2)
        dialogQueue.showNext()
    }

    fun onReceived(msg: ImMessage) {
        mPassengerId?.apply {
            resetRedot(HitchImManager.hasUnreadMessages(this))
        }
    }

}
