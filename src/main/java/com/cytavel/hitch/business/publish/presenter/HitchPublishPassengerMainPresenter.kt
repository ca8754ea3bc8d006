/*
 * Defines the contract between a passenger trip-publishing screen and its presenter. The nested
 * View renders state the presenter computes, such as price, people count, time text, coupon,
 * remarks and dialogs, and answers queries the presenter needs, such as the selected time, carpool
 * mode, thanks fee and form validity. The outer methods are the presenter's entry points: loading
 * configuration and data, estimating price, choosing time, people count and thanks fee, and
 * publishing with optional phone verification.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchPaxJourneyPrice
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRoutePrice
import com.cytavel.hitch.business.model.model.entity.RecommendCouponDTO

/**
 * Extends BasePresenter, so an implementation also carries that base lifecycle contract on top of
 * the publish-specific actions below.
 */
interface HitchPublishPassengerMainPresenter : BasePresenter {
    /**
     * Mixes in the common base, error, loading and message view interfaces, so one View reference
     * is enough to report errors, toggle loading and show messages.
     */
    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun refreshView()

        /**
         * [count]乘客人数
         */
        fun updatePeopleCount(count: Int)

        /**
         * [HitchPaxJourneyPrice]拼车时的行程价格
         */
        fun showPaxJourneyPrice(paxPrice: HitchPaxJourneyPrice)

        /**
         * PopUpWindow弹窗
         *  [HitchPaxJourneyPrice]拼车时的行程价格
         */
        fun showPaxPriceDetail(
            it: HitchPaxJourneyPrice?,
            isComfort: Boolean,
            maxCombine: Int,
            max: Int,
            isShowCalculatePrice: Boolean,
            showTrusteeshipAmount: Boolean,
            showMoreActivityFee: Boolean
        )

        /**
         * 舒适度指引弹窗
         */
        fun showCarPoolComfortableGuidePw(
            it: HitchRoutePrice,
            personNum: Int,
            tipFlag: Boolean,
            posType: Int = 1
        )

        /**
         * [coupon]智能优惠券
         */
        fun showRecommendCoupon(coupon: RecommendCouponDTO?)

        /**
         * Content is nullable, so implementations must handle a null text.
         */
        fun showTextContent(content: String?)

        /**
         * Both the map and its values may be null, so implementations must check each before use.
         */
        fun showExtraParams(extraParams: Map<String, Any?>?)

        /**
         * [complete]手机是否完成验证
         */
        fun setPhoneVerified(complete: Boolean)

        /**
         * [show]：简介是否显示
         */
        fun showRemarksContent(show: Boolean, remarkType: Int = 0)

        /**
         * 时间选择
         */
        fun showTimeSelector(needCarpool: Boolean,  publishType : Int, forcedAutoClick : Boolean)

        /**
         * 初始化起终点
         */
        fun showRouteAddresses(
            updateSendTime: Boolean,
            startAddress: HitchRouteAddress,
            endAddress: HitchRouteAddress
        )

        /**
         * 获取选择时间
         */
        fun getSelectedTime(): String

        /**
         * Takes the same Int count as updatePeopleCount; the difference between the two is left to
         * the implementation.
         */
        fun setPeopleCount(count: Int)

        fun showTimeText(text: String?)

        fun setAutoStartEnabled(enabled: Boolean)

        /**
         * Carpool mode is read back from the View, so the screen is the source of that flag for
         * the presenter.
         */
        fun isCarPoolMode(): Boolean

        /**
         * 手机号
         */
        fun showPhoneNumber(unemptyPhone: String?)

        /**
         * 检查拼城时间是否合法
         */
        fun isOrderTimeValid(): Boolean

        /**
         * 更新地址
         */
        fun showAddressHint(hint: String)

        /**
         * Together with isOrderTimeValid, this lets the presenter ask the screen whether its
         * current input is acceptable.
         */
        fun isPassengerValid(): Boolean

        fun refreshPriceView()

        /**
         * 解散loading和弹窗
         */
        fun dismissDialog()

        /**
         * 打赏弹窗
         */
        fun showThanksFeeDialog2()


        fun hideKeyboard()

        fun showPublishButton()

        /**
         * Returns a Float, while setThanksFeeText takes an Int in fen, so callers moving a value
         * between them must convert the type and unit themselves.
         */
        fun getThanksFee() : Float

        /**
         * 显示时间选择器
         */
        fun showCalendarPicker()

        fun resetForm()

        /**
         * Returns an Int type code whose meaning is defined by the implementing View.
         */
        fun getType() : Int

        /** A publish request starts ([isStartCode] true) or ends: the publish button waits meanwhile. */
        fun chooseTime2(isStartCode: Boolean, isOpenGroup: Boolean)

        /** Shows the thanks fee ([fee] in fen). */
        fun setThanksFeeText(fee: Int)

    }

    /**
     * The callback defaults to null, so callers may omit it.
     */
    fun getTimeConfig(callback: (() -> Unit)?=null)

    /**
     * 时间计算
     */
    fun calculateStartEndTime()

    fun loadData()

    /**
     * 乘客备注
     */
    fun getPassengerRemarks()

    /**
     * 判断是否同城
     */
    fun checkInCity()

    fun checkLimit()

    /**
     * 获取第三条地址
     */
    fun autoStartAddress()

    /**
     * 预估价格
     */
    fun valuatePrice()

    /**
     * 打赏
     */
    fun chooseThanksFee()

    /**
     * 时间选择
     */
    fun chooseOrderTime(needAutoShow : Boolean = true, isFirstShown : Boolean = true, popType : Int = 1)

    /**
     * 是否开启拼车
     */
    fun choosePeopleCount(isFirstShown: Boolean = true, popType : Int = 1)

    /**
     * 不拼车选人数
     */
    fun choosePeopleCountWithoutPool(isFirstShown: Boolean, popType : Int = 1)

    /**
     * Publishing works from the state gathered by the choose methods and the View's answers above.
     */
    fun publishOrder()

    /**
     * 校验手机号
     */
    fun submitPassengerWithPhoneVerification(needcheckPhone: Boolean = true)

}
