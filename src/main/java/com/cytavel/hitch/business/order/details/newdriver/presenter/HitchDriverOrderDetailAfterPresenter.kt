/*
 * Declares the contract between the driver's order detail screen and its presenter. The outer
 * interface lists the actions the screen can request, and the nested View lists what the presenter
 * can call back on the screen. setData hands over the passenger journey, the pooled passengers and
 * the driver detail, and most other actions take no arguments. Apart from getNewUbtBaseParams,
 * every action returns Unit, so View declares callbacks such as showAward, showExpenses and
 * onCancelOrderSuccess to carry results to the screen.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult

import java.util.ArrayList
import java.util.HashMap

interface HitchDriverOrderDetailAfterPresenter : BasePresenter {

    /**
     * All three parameters are nullable, so an implementation has to cope with a missing
     * passenger, pool list or driver detail.
     */
    fun setData(pax: DriverPaxJourney?,
                poolPaxArray: ArrayList<DriverPaxJourney>?,
                driverDetail: DriverOrderDetail?)

    fun checkShouldShowAudioRecordDialog()

    fun arriveStartPlace(hitchRouteAddr: HitchRouteAddr)

    fun driverArriveDest()

    /**
     * @param confirm 是否确认去前点
     */
    fun goStartPlace(confirm: Boolean = false, peerStatus: Int? = null)

    fun preCancelOrder()

    fun cancelOrder()

    fun readEvaluate()

    fun gotoEvaluate(score: Int)

    /**
     * 打开安全中心
     */
    fun openSafetyCenter()

    fun showPlatformJoinContent()

    fun showVerifyPlatformJoin()

    fun showApplyPlatformJoin()

    fun cancelApplyPlatformJoin()

    fun getCommunicateGuide()

    /**
     * 获取共乘指引状态
     */
    fun getCarPoolGuide()

    /**
     * 查询费用明细
     */
    fun checkExpenses()

    /**
     * 获取实时运价
     */
    fun getReminder()

    /**
     * 获取当前司机违约状态
     */
    fun getDriverBlamePre()

    /**
     * 司机违约
     */
    fun blamePassenger()

    fun cancelBlamePassenger()

    fun payBlameFee()

    /**
     * 获取提醒乘客上车信息
     */
    fun getRemindPaxOnTheWay()

    fun getDriverRecoverInfo()

    fun getAwardResult()

    /**
     * The declared return type is HashMap rather than Map, so callers can add entries to the
     * returned parameters.
     */
    fun getNewUbtBaseParams(): HashMap<String, String>

    fun takeAward(awardId: String, index: Int)

    fun getMultiTask()

    fun takeMultiTask(taskList: List<MultiTask>)

    /**
     * Unlike takeAward, which identifies an award by awardId, a multi-task award is identified by
     * the task's guid plus its stage number.
     */
    fun takeMultiTaskAward(taskGuid: String, stageNo: Int, index: Int)

    fun addToBlack()

    //对端状态接口

    /**
     * 对端状态接口
     */
    fun afterPeer(scene: Int = 1)

    fun modifyPeerStatus(status: Int)

    /**
     * 导航
     */
    fun mapNavigation(scene: Int = 1)

    /**
     * Extending ErrorMessageView, LoadingView and MessageView means any View implementation must
     * also supply those error, loading and message methods.
     */
    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showPeerState(peerState: Int, onPsCancel: Boolean)

        fun showAfterPeer(afterPeerData: HitchDriverAfterPeerResponse)

        fun showAward(awardResult: AwardResult?)

        fun showMultiTaskResult(multiTaskResult: MultiTaskResult)

        fun showBlameText(text: String)

        fun showPlatformJoinTip(tipContent: String, hintContent: String)

        fun showExpenses(reasons: List<DriverFeeReason>, fee: String, rightDesc: String)

        /**
         * 显示乘客位置
         */
        fun showPaxMessage(message: String)

        /**
         * 取消订单成功
         */
        fun onCancelOrderSuccess()

        /**
         * 显示评价标签
         */
        fun showEvaluateScore(score: Int)

        fun onPayBlameSuccess()

        fun callPassenger()

        // The result is nullable, so callers must handle null as well as an empty list.
        fun getSelectedIndexes(): List<Int>?

        fun showPoolGuide(need: Boolean, data: CarPoolGuide? = null)

        fun showTakeAwardResult(title: String, amount: String, des: String)

        // The list is mutable and nullable, so callers must check for null before using it and can
        // change its contents.
        fun getRoutePathInfos(): MutableList<RoutePathInfo>?
    }
}
