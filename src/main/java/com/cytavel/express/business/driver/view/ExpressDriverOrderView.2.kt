package com.cytavel.express.business.driver.view

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.express.business.order.detail.dialog.ExpressEvaluateDialog
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hiubt.HiUBT
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ExpressDriverOrderView : LinearLayout {

    companion object

    private fun initView() {
        // If the layout has no navigation icon, the safe call does nothing.
        findViewById<ImageView>(R.id.titleNavigation)?.hide()
    }

    private var goodsPhoto: String = ""

    var callBack: ExpressDriverOrderCallBack? = null

    var nowShowPaxInfo: DriverPaxJourney? = null
        private set

    private var orderStatus: Int = 0

    private var seat: String? = null

    // The clicked star's tag holds the score to evaluate with
    private fun onScoreClick(view: View) {
        // Throws if the clicked view has no tag or its tag text is not an integer, so each star
        // view must carry its score as its tag.
        gotoEvaluate(view.tag.toString().toInt())
    }

    private fun onGoodsPhotoClick() {
        context?.let {
            // Assumes this view's context is an Activity; the cast fails for a wrapped context.
            HitchChatImgPreviewActivity.start(it as Activity, imageUrl = goodsPhoto)
        }
    }

    private fun onArriveStartClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickArriveStart()
        // Each action notifies the callback first, then commits a click event tagged with the seat
        // and both journey guids. A null event is not committed.
        Click.reach_pickup_point.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onConfirmGetOnCarClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickDriverConfirmGetOnCar()
        Click.pickup.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onArriveDestClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickArriveDest()
        Click.reach_contact_point.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onConfirmArriveDestClick(paxJourney: DriverPaxJourney, driverOrderId: String) {
        callBack?.clickConfirmArriveDest()
        Click.confirm_contact.putBusinessInfo("seat", seat)
            .putBusinessInfo("sender_journey_guid", paxJourney.passengerJourneyGuid)
            .putBusinessInfo("driv_journey_guid", driverOrderId)
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onDetailImClick(paxJourney: DriverPaxJourney) {
        // A non-empty channel code means in-app chat is not offered, so only a toast is shown and
        // the red dot and chat callback are skipped. The click is still tracked below either way.
        if (!paxJourney.channelCode.isNullOrEmpty()) {
            getContext().showToast("\u8be5\u7528\u6237\u4e0d\u652f\u6301\u5728\u7ebf\u4f1a\u8bdd\uff0c\u8bf7\u4f7f\u7528\u7535\u8bdd\u8054\u7cfb")
        } else {
            resetRedot(false)
            callBack?.clickDriverIM()
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_IM,
            "status" to "$orderStatus"
        )
        Click.driv_detail_im.putBusinessInfo(
                "status",
                orderStatus
            )
            ?.let { HiUBT.getInstance().track(it) }
    }

    private fun onContactReceiverClick(paxJourney: DriverPaxJourney) {
        callBack?.clickContactReceiver()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE,
            "status" to "${paxJourney.orderStatus}"
        )
    }

    /**
     * 打开评价弹窗
     */
    private fun openEvaluateDialog(score: Int, evaluateType: EvaluateType, tags: ArrayList<String> = arrayListOf()) {
        val dialog = ExpressEvaluateDialog(getContext(), 2, evaluateType, score, tags) { starNum, closeSwitch, evaluateTags ->
            val coroutineScope = HitchCoroutineSupportManager.getCoroutineSupport(getContext()) as CoroutineScope? ?: MainScope()
            coroutineScope.launch { openEvaluateDialogCoroutine(starNum, closeSwitch, evaluateTags) }
        }
        // Requires the context to be an AppCompatActivity, since the dialog is shown through its
        // supportFragmentManager.
        dialog.show((getContext() as AppCompatActivity).supportFragmentManager)
    }

    private fun readEvaluateDialog() {
        nowShowPaxInfo?.let { passengerInfo ->
            val list = arrayListOf<String>()
            passengerInfo.comment?.commentTags?.forEach {
                list.add(it.content)
            }
            // A journey without a comment opens the read-only dialog with score 0 and no tags.
            val score = passengerInfo.comment?.commentScore ?: 0
            openEvaluateDialog(score, EvaluateType.READ, list)
        }
    }

    /**
     * These getters look the view up on every access instead of caching it.
     */
    private val orderFeeTipsText: TextView
        get() = findViewById(R.id.feeTips)

    private val contactReceiverLayout: FrameLayout
        get() = findViewById(R.id.contactReceiverLayout)

    private val contactSenderLayout: FrameLayout
        get() = findViewById(R.id.contactSenderLayout)

    private fun resetOrderView() {
        orderFeeTipsText.hide()
        contactReceiverLayout.hide()
        contactSenderLayout.hide()
        findViewById<View>(R.id.llAvatarLine).show()
        findViewById<LinearLayout>(R.id.llAvatar).show()
        findViewById<FrameLayout>(R.id.cancelOrderLayout).show()
    }

    private fun resetRedot(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the dot's space, so hiding it does not shift the views
        // around it.
        findViewById<View>(R.id.redDot).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    private fun setContactSceneView() {
        // Does nothing when no journey is shown or when it has no status or receive config.
        val orderStatus = nowShowPaxInfo?.orderStatus ?: return
        val receiverConfig = nowShowPaxInfo?.goodsReceiveAfterDetailConfig ?: return
        // Only goodsScene values 1, 2 and 3 choose a layout. Any other value hides the contact
        // scene.
        if (receiverConfig.goodsScene == 1) {
            setMasterOrderDelivery(nowShowPaxInfo?.goodsInfo, orderStatus, nowShowPaxInfo!!, context)
        } else if (receiverConfig.goodsScene == 2) {
            setMasterOrderPickup(nowShowPaxInfo?.goodsInfo, orderStatus, nowShowPaxInfo!!, context)
        } else if (receiverConfig.goodsScene == 3) {
            setOthersSendGoods(nowShowPaxInfo?.goodsInfo, orderStatus, nowShowPaxInfo!!, context)
        } else {
            findViewById<ConstraintLayout>(R.id.expressContactScene)?.hide()
        }
    }

    /**
     * True shows the contact label and content and hides the alternate text. False does the
     * reverse.
     */
    private fun setContactTextShowStatus(isShow: Boolean = true) {
        if (isShow) {
            findViewById<TextView>(R.id.pickupGoodsContactText2)?.hide()
            findViewById<TextView>(R.id.pickupGoodsContactContent)?.show()
            findViewById<TextView>(R.id.pickupGoodsContactText)?.show()
        } else {
            findViewById<TextView>(R.id.pickupGoodsContactText2)?.show()
            findViewById<TextView>(R.id.pickupGoodsContactContent)?.hide()
            findViewById<TextView>(R.id.pickupGoodsContactText)?.hide()
        }
    }
}
