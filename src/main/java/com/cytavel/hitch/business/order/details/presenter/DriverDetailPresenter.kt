/*
 * Defines the contract between a driver order-detail screen and its presenter. The outer interface
 * lists what the screen can ask for: refreshing or preloading the order, reading its launch
 * intent, follow info, the route queue and a passenger's position. The nested View lists what the
 * presenter can push back, from the order, match info and bargain conflicts to positions, POIs,
 * the route and closing the screen, on top of the shared error, loading and message views.
 */
package com.cytavel.hitch.business.order.details.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse
import com.cytavel.hitch.business.model.map.PaxPoiEntity
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem

internal interface DriverDetailPresenter : BasePresenter {
    fun getNewUbtBaseParams(): HashMap<String, String>

    /**
     * The callback is optional; callers may leave it out.
     */
    fun refreshDriverOrderDetail(success: (() -> Unit)? = null)

    /**
     * The flag lets callers choose whether a loading indicator is shown.
     */
    fun preOrderDetailV2(showLoading: Boolean)

    fun getBeforeSource(): String

    fun setIntentData(intent: Intent)

    fun getFollowInfo()

    fun getPathRouteQueue()

    /**
     * Takes the journey whose passenger's position is wanted.
     */
    fun try2ObtainPassengerPosition(driverPaxJourney: DriverPaxJourney)

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showDriverOrderDetail(driverOrderDetail: DriverOrderDetail)

        fun showDriverMatchInfo(info: MatchDriverInfo)

        fun refreshView()

        fun showBargainConflict(
            circuitBreaker: HitchDriverGetBargainConflictResponse,
            handleText: String,
            handleColor: String
        )

        fun showWechatNotice(wechatNoticeItem: WechatNoticeItem)

        fun finish()

        fun showLatestPositions(journeyGuid: String, items: List<LatestPositionItem>)

        fun showToast(message: String)

        fun showPaxPois(info: List<PaxPoiEntity>)

        // Callers may pass no info, which leaves it null.
        fun showSelectedPax(position: MatchDriverInfo? = null)

        // Receives the ordered stop list for the driver's route.
        fun showRoutePath(data: RoutePathList)

        fun onDataLoaded()
    }
}
