package com.cytavel.hitch.business.publish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.model.entity.HitchPaxJourneyPrice
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRoutePrice
import com.cytavel.hitch.business.model.model.entity.RecommendCouponDTO
import com.cytavel.hitch.business.publish.presenter.HitchPublishPassengerMainPresenter
import com.cytavel.hitch.business.publish.presenter.HitchPublishPassengerMainPresenterImpl
import com.cytavel.hitch.business.publish.view.HitchPublishPassengerCallback
import com.cytavel.hitch.business.publish.view.PublishPassengerNoServiceView
import com.cytavel.hitch.business.publish.view.PublishPassengerTileView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R

/**
 * The passenger posts a trip (the older page, route `/hitch_passenger_publish_main`): addresses,
 * time, travellers, thanks fee and the fare; the presenter does the work.
 */
class HitchPublishPassengerMainActivity : HitchBaseActivity(), HitchPublishPassengerMainPresenter.View,
    HitchPublishPassengerCallback {

    private val presenter by lazy { HitchPublishPassengerMainPresenterImpl(this, this) }
    private val tile by lazy { findViewById<PublishPassengerTileView>(R.id.publishTile) }
    private var backPressHandled = false
    private var peopleCount = 0
    private var timeText: String = ""
    private var thanksFee = 0f
    private var carPool = true

    override fun getContentView(): Int = R.layout.hitch_activity_publish_passenger_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.setIntent(intent)
        setPresenter(presenter)
        tile.callback = this
        findViewById<View>(R.id.ivMainBack).setOnClickListener { BackClickAction(this)() }
        presenter.loadData()
    }
    /** The page's presenter, for its helpers. */
    fun presenterOf(): HitchPublishPassengerMainPresenterImpl = presenter

    fun setBackPressHandled(handled: Boolean) {
        backPressHandled = handled
    }

    /** A bubble over a map marker was tapped ([tag] tells which). */
    fun onMarkerBubbleTag(tag: String) {
        if (tag == "tag_marker_bubble_end") presenter.valuatePrice()
    }

    override fun onBackPressed() {
        if (backPressHandled) {
            backPressHandled = false
            return
        }
        super.onBackPressed()
    }

    /** The route's city status changed: the fare is asked for again. */
    override fun refreshView() = tile.startLoading()
    /** The presenter hands the thanks fee (yuan) on here, after it is picked or read from the route. */
    override fun updatePeopleCount(count: Int) {
        thanksFee = count.toFloat()
        tile.setThanksFee(count)
    }
    override fun showPaxJourneyPrice(paxPrice: HitchPaxJourneyPrice) =
        showPaxPriceDetail(paxPrice, carPool, 0, peopleCount, true, false, false)
    /** The fare cards of the answer ([isComfort] carpool on, [maxCombine] carpool type, [max] travellers, [isShowCalculatePrice] in the city). */
    override fun showPaxPriceDetail(it: HitchPaxJourneyPrice?, isComfort: Boolean, maxCombine: Int, max: Int,
                                    isShowCalculatePrice: Boolean, showTrusteeshipAmount: Boolean, showMoreActivityFee: Boolean) {
        tile.stopLoading()
        findViewById<View>(R.id.noServiceView).hide()
        tile.setPeople(max)
        tile.updateViewAfterValuate(it?.valuateCardConfigs ?: arrayListOf(), it?.ruleUrl ?: "", isComfort, maxCombine, max,
            isShowCalculatePrice, showTrusteeshipAmount, showMoreActivityFee)
        showRecommendCoupon(it?.recommendCouponDTO)
    }
    override fun showCarPoolComfortableGuidePw(it: HitchRoutePrice, personNum: Int, tipFlag: Boolean, posType: Int) {}
    override fun showRecommendCoupon(coupon: RecommendCouponDTO?) {
        findViewById<TextView>(R.id.tvMainCoupon).apply {
            if (coupon?.goodsText.isNullOrEmpty()) return hide()
            text = listOfNotNull(coupon?.goodsText, coupon?.buttonName).joinToString("  ")
            setOnClickListener { coupon?.jumpUrl?.takeIf { it.isNotEmpty() }?.let { HitchWebStarter.start(context, it) } }
            show()
        }
    }
    /** The departure the passenger picked (the presenter's time text). */
    override fun showTextContent(content: String?) {
        timeText = content ?: ""
        tile.setTimeText(timeText)
    }
    /** The discounted pool goes on in its own (Flutter) page with the route. */
    override fun showExtraParams(extraParams: Map<String, Any?>?) =
        FlutterOpenHelper.open(this, "/economic/carpool/publish", extraParams)
    /** [complete]: a cross-city trip of 1 to 3 travellers, which can only be pooled. */
    override fun setPhoneVerified(complete: Boolean) = tile.showLimitResult(complete)
    override fun showRemarksContent(show: Boolean, remarkType: Int) = tile.showRemarksContent(show, remarkType)
    /** A carpool mode was chosen; with [forcedAutoClick] (four travellers) the cards follow it. */
    override fun showTimeSelector(needCarpool: Boolean, publishType: Int, forcedAutoClick: Boolean) {
        carPool = needCarpool
        if (forcedAutoClick) tile.updatePoolConfig(needCarpool, publishType, tile.comfortCardShowStatus)
    }
    override fun showRouteAddresses(updateSendTime: Boolean, startAddress: HitchRouteAddress, endAddress: HitchRouteAddress) {
        findViewById<TextView>(R.id.tvMainStart).text = startAddress.shortAddress
        findViewById<TextView>(R.id.tvMainEnd).text = endAddress.shortAddress
    }
    override fun getSelectedTime(): String = timeText
    override fun setPeopleCount(count: Int) {
        peopleCount = count
        tile.setPeople(count)
    }
    /** The travellers' text ("2人", "代叫，2人") the presenter shows after the count is picked. */
    override fun showTimeText(text: String?) = tile.setPeopleCount(text ?: "")
    override fun setAutoStartEnabled(enabled: Boolean) {}
    override fun isCarPoolMode(): Boolean = carPool
    /** The taxi card publishes through its own page, at this link. */
    override fun showPhoneNumber(unemptyPhone: String?) {
        unemptyPhone?.let { HelloRouter.build(this, it).start() }
    }
    override fun isOrderTimeValid(): Boolean = timeText.isNotEmpty()
    /** No carpool service on this route: the server's message instead of the fare. */
    override fun showAddressHint(hint: String) {
        tile.stopLoading()
        tile.valuatePriceFailed()
        findViewById<PublishPassengerNoServiceView>(R.id.noServiceView).apply { setNoServiceMsgText(hint) }.show()
    }
    override fun isPassengerValid(): Boolean = peopleCount > 0
    override fun refreshPriceView() {
        tile.stopLoading()
        tile.valuatePriceFailed()
    }
    override fun dismissDialog() = showDiscountPoolTip("")
    /** After each fare answer: the thanks fee row shows the fee in force. */
    override fun showThanksFeeDialog2() = tile.setThanksFee(thanksFee.toInt())
    override fun hideKeyboard() {
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }
    override fun showPublishButton() = tile.stopPublishLoading()
    override fun getThanksFee(): Float = thanksFee
    override fun showCalendarPicker() = presenter.chooseOrderTime()
    /** Before a new price is asked for, the old one goes (the passenger's picks stay). */
    override fun resetForm() = tile.startLoading()
    override fun getType(): Int = 1
    override fun chooseTime2(isStartCode: Boolean, isOpenGroup: Boolean) {
        if (isStartCode) tile.startPublishLoading() else tile.stopPublishLoading()
    }
    override fun setThanksFeeText(fee: Int) = updatePeopleCount(fee / 100)

    // the panel's taps
    override fun onTimeClick() = presenter.chooseOrderTime(true, false, 2)
    override fun onPeopleCountClick() = presenter.choosePeopleCount(false, 2)
    override fun onThanksFeeClick() = presenter.chooseThanksFee()
    override fun onAddMessageClick() = presenter.getPassengerRemarks()
    override fun onPublishClick() = presenter.publishOrder()
    override fun onRefreshClick() = presenter.valuatePrice()
    override fun publishOrder() = presenter.publishOrder()
    override fun reValuatePrice() = presenter.valuatePrice()
    override fun showAddMessageDialog() = presenter.getPassengerRemarks()
    override fun showSelectCountDialog() = presenter.choosePeopleCount()
    override fun showThanksFeeDialog() = presenter.chooseThanksFee()
    override fun showWeekTimeDialog() = presenter.chooseOrderTime()
    override fun showDiscountPoolTip(tip: String) = showTip(tip)
    override fun showTaxiTip(tip: String) = showTip(tip)
    override fun changeSellCouponLocation(show: Boolean) {}
    override fun comfortableClickEvent() = presenter.comfortableClickEvent()
    override fun agreePoolClickEvent() = presenter.agreePoolClickEvent()
    override fun exclusiveClickEvent() = presenter.exclusiveClickEvent()
    override fun taxiClickEvent() = presenter.taxiClickEvent()
    override fun discountPoolClickEvent() = presenter.discountPoolClickEvent()

    private fun showTip(tip: String) {
        findViewById<TextView>(R.id.tvMainTip).apply { text = tip }.setVisible(tip.isNotEmpty())
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context, startAddr: HitchRouteAddress?, endAddr: HitchRouteAddress?, pubSource: String = "1",
            newSource: String = "1", agentCall: Boolean = false, agentMobile: String = ""
        ) {
            context.startActivity(Intent(context, HitchPublishPassengerMainActivity::class.java).apply {
                putExtra("key_start_address", startAddr as android.os.Parcelable?)
                putExtra("key_end_address", endAddr as android.os.Parcelable?)
                putExtra("key_pub_source", pubSource)
                putExtra("key_pub_new_source", newSource)
                putExtra("key_is_agent_call", agentCall)
                putExtra("key_agent_mobile", agentMobile)
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /** 1: the fare options page; anything else this page. */
        @JvmStatic
        fun currentValuateMode(): Int = HitchSp.getExperimentSp().paxValuatePageAb
    }
}
