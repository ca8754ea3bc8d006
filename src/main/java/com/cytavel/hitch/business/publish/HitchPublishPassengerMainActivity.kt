package com.cytavel.hitch.business.publish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.model.entity.HitchPaxJourneyPrice
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRoutePrice
import com.cytavel.hitch.business.model.model.entity.RecommendCouponDTO
import com.cytavel.hitch.business.publish.presenter.HitchPublishPassengerMainPresenter
import com.cytavel.hitch.business.publish.presenter.HitchPublishPassengerMainPresenterImpl
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * The passenger posts a trip (the older page, route `/hitch_passenger_publish_main`): addresses,
 * time, travellers, thanks fee and the fare; the presenter does the work.
 */
class HitchPublishPassengerMainActivity : HitchBaseActivity(), HitchPublishPassengerMainPresenter.View {

    private val presenter by lazy { HitchPublishPassengerMainPresenterImpl(this, this) }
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
        findViewById<TextView>(R.id.tvMainTime).setOnClickListener { presenter.chooseOrderTime(true, false, 2) }
        findViewById<TextView>(R.id.tvMainPeople).setOnClickListener { presenter.choosePeopleCount(false, 2) }
        findViewById<TextView>(R.id.tvMainThanksFee).setOnClickListener { presenter.chooseThanksFee() }
        findViewById<TextView>(R.id.tvMainPublish).setOnClickListener { presenter.publishOrder() }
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

    override fun refreshView() {}
    override fun updatePeopleCount(count: Int) = setPeopleCount(count)
    override fun showPaxJourneyPrice(paxPrice: HitchPaxJourneyPrice) {
        findViewById<TextView>(R.id.tvMainPrice).text = paxPrice.toString()
    }
    override fun showPaxPriceDetail(it: HitchPaxJourneyPrice?, isComfort: Boolean, maxCombine: Int, max: Int,
                                    isShowCalculatePrice: Boolean, showTrusteeshipAmount: Boolean, showMoreActivityFee: Boolean) {}
    override fun showCarPoolComfortableGuidePw(it: HitchRoutePrice, personNum: Int, tipFlag: Boolean, posType: Int) {}
    override fun showRecommendCoupon(coupon: RecommendCouponDTO?) {}
    /** The departure the passenger picked (the presenter's time text). */
    override fun showTextContent(content: String?) {
        timeText = content ?: ""
        findViewById<TextView>(R.id.tvMainTime).text = content
    }
    override fun showExtraParams(extraParams: Map<String, Any?>?) {}
    override fun setPhoneVerified(complete: Boolean) {}
    override fun showRemarksContent(show: Boolean, remarkType: Int) {
        findViewById<TextView>(R.id.tvMainRemark).apply { if (show) show() else hide() }
    }
    override fun showTimeSelector(needCarpool: Boolean, publishType: Int, forcedAutoClick: Boolean) {
        carPool = needCarpool
    }
    override fun showRouteAddresses(updateSendTime: Boolean, startAddress: HitchRouteAddress, endAddress: HitchRouteAddress) {
        findViewById<TextView>(R.id.tvMainStart).text = startAddress.shortAddress
        findViewById<TextView>(R.id.tvMainEnd).text = endAddress.shortAddress
    }
    override fun getSelectedTime(): String = timeText
    override fun setPeopleCount(count: Int) {
        peopleCount = count
        findViewById<TextView>(R.id.tvMainPeople).text = getString(R.string.hitch_people_count, count)
    }
    /** The travellers' text ("2人", "代叫，2人") the presenter shows after the count is picked. */
    override fun showTimeText(text: String?) {
        findViewById<TextView>(R.id.tvMainPeople).text = text
    }
    override fun setAutoStartEnabled(enabled: Boolean) {}
    override fun isCarPoolMode(): Boolean = carPool
    override fun showPhoneNumber(unemptyPhone: String?) {}
    override fun isOrderTimeValid(): Boolean = timeText.isNotEmpty()
    override fun showAddressHint(hint: String) {
        findViewById<TextView>(R.id.tvMainEnd).hint = hint
    }
    override fun isPassengerValid(): Boolean = peopleCount > 0
    override fun refreshPriceView() {}
    override fun dismissDialog() {}
    override fun showThanksFeeDialog2() = presenter.chooseThanksFee()
    override fun hideKeyboard() {}
    override fun showPublishButton() {
        findViewById<TextView>(R.id.tvMainPublish).show()
    }
    override fun getThanksFee(): Float = thanksFee
    override fun showCalendarPicker() {}
    /** Before a new price is asked for, the old one goes (the passenger's picks stay). */
    override fun resetForm() {
        findViewById<TextView>(R.id.tvMainPrice).text = ""
    }
    override fun getType(): Int = 1
    override fun chooseTime2(isStartCode: Boolean, isOpenGroup: Boolean) {
        findViewById<TextView>(R.id.tvMainPublish).isEnabled = !isStartCode
    }
    override fun setThanksFeeText(fee: Int) {
        findViewById<TextView>(R.id.tvMainThanksFee).text = if (fee > 0) formatMoney(fee) else ""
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
