package com.cytavel.hitch.business.main.passenger.presenter

import android.content.Intent
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/**
 * The passenger home tab: the start address under the map pin, the common addresses, the orders in
 * progress, the market (announcements, coupons, banners) and publishing a trip.
 */
interface HitchPassengerMainNewPresenter : HitchBaseMapPresenter {

    interface View : HitchBaseMapPresenter.View {

        /** The text of the "call a car for someone else" entrance. */
        fun showPublishForOthersText(type: String)

        fun showMarketAnnounceList(list: List<MainMarketAnnounceItem>?)

        fun showCouponMarket(couponMarketInfos: ArrayList<CouponMarketInfo>, moreLink: String)

        /** Where finding the start address stands: 0 finding, 1 none found, 2 found. */
        fun updateSelectState(state: Int)

        fun updateStartAddress(address: HitchRouteAddress)

        /** Whether order tips (free-order results) may show now. */
        fun canShowOrderTips(): Boolean

        fun showFreeOrderShareDialog(info: PassengerOrderTip.FreeOrderTipsInfo?, ubtParams: HashMap<String, String>)

        fun onOrderDetailLoaded(detail: PassengerOrderDetail)

        fun showProcessingOrders(orderList: List<PassengerProcessingInfo>)

        fun showNewUserBannerView(pictureUrl: String)

        /** A trip the first-order passenger started to publish is waiting. */
        fun showFirstPublishDialog()

        fun showHomePageAddress(isSuccess: Boolean, entity: PassengerHomePageAddressEntity?)

        fun onStartAddressClick()

        fun getPageRequestCount(): Int

        fun isPageActive(): Boolean

        fun onMapLoaded()
    }

    fun checkGray()

    fun getFreeOrderResult()

    fun getProcessingList()

    fun gotoPublish(startAddr: HitchRouteAddress?, info: PoiCommonAddressInfo)

    /** Publishes at once from [startAddr] ([from] as picked) to [end]. */
    fun publishDirectly(
        startAddr: HitchRouteAddress?, from: SearchHisInfo, end: SearchHisInfo, pubSource: String,
        startTime: Long, endTime: Long, pubMode: Int, newSource: String
    )

    fun onPassengerActivityData(data: Intent)

    fun initMap()

    fun reportCurrentLocation(event: OrderPassengerTcpEvent)

    fun getStartAddress(): HitchRouteAddress?

    fun setFromType(fromType: Int)

    fun passengerAddCommonAddressData(data: Intent)

    fun getHomePageAddress()

    fun getGuide2BeDriverTag()
}
