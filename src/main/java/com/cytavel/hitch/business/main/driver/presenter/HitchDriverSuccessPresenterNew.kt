/*
 * Defines the contract between the driver match-list screen and its presenter. The presenter side
 * takes tab, publish, address and touch events plus banner requests. The View side renders
 * addresses, filter tabs, cities, order lists, banners, and the loading, empty and error states.
 * View also extends the map base view, LoadingView and MessageView, so an implementation must
 * cover all three. A few members have empty default bodies, so implementers that do not need them
 * can skip them.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.event.AutoPublishData

interface HitchDriverSuccessPresenterNew {
    fun clickTab(selectedIndex: Int)

    /**
     * The empty default lets implementations without a top search publish leave this out.
     */
    fun clickTopSearchPublish(autoPublishData: AutoPublishData) {

    }

    fun clickButtonPublish()

    fun clickStartAddress()

    fun clickEndAddress()

    fun updateTouchPoint(touchX: Float, touchY: Float)

    fun initEntrance(entrance: String?)

    fun getMatchBanners(orderList: List<HitchMatchDriverEntity>)

    fun isIntercept(): Boolean

    interface View : HitchBaseMapPresenter.View, LoadingView, MessageView {
        fun resetList()
        /**
         * A call with no argument reports a network error, since isNetError defaults to true.
         */
        fun onShowEmpty(isNetError: Boolean = true)
        fun showDriverMainAddresses(
            startCityAddress: Int,
            sugAddr: HitchDriverMainAddress,
            lstAddrs: ArrayList<HitchDriverMainAddress>
        )

        fun showQuickFilterTabs(lstTabInfos: ArrayList<QuickFilterInfo>)

        fun updateQuickFilterTabs(lstTabInfos: ArrayList<QuickFilterInfo>)

        fun showCityList(
            lstCitys: ArrayList<HitchCityEntity>,
            lstCityStrs: ArrayList<String>
        )

        /**
         * type falls back to -1 when the caller omits it.
         */
        fun showDriverOrderList(
            lstOrder: ArrayList<HitchMatchDriverEntity>,
            isPolymericOrders: Boolean, type: Int = -1
        )

        /**
         * The empty default means views that do not show plain text need not override this.
         */
        fun showText(text: String) {

        }

        fun showMarketAnnounces(content: List<MainMarketAnnounceItem>)

        fun getSelectedTabIndex(): Int

        /**
         * fetchMatchData calls this after showing a successful page whose hasNext is false, so it
         * can follow a page that still has orders.
         */
        fun showEmptyPage()

        /**
         * fetchMatchData passes only msg, which is empty unless the result carried the plug-in
         * error code, so isShowErrorView keeps its default of true there.
         */
        fun onServerError(isShowErrorView: Boolean = true, msg: String = "")

        fun isLoading(): Boolean

        fun showTitleAndSubtitle(title: String, subtitle: String)

        fun showSelectedTab(selectedIndex: Int)

        fun showIndexedText(isShow: Int, text: String?)

        fun showNotice(notice: String)

        fun showLoadError(isNoror: Boolean, typemsg: String)

        fun showEmptyMessage(message: String)

        fun isNetworkAvailable(): Boolean

        fun showStartAddresses(list: ArrayList<HitchDriverMainAddress>)

        fun isAcrossCity(): Boolean

        fun showEndAddresses(list: ArrayList<HitchDriverMainAddress>)

        fun showHistoryAddresses(list: java.util.ArrayList<HitchDriverMainAddress>)

        fun showAcrossCityHistory(text: String, isTitle: Boolean = false)

        /**
         * The empty default lets views without route destinations skip this.
         */
        fun showRouteDestinations(destinations: List<HitchRouteAddr>) {

        }

        fun showCommonAddresses(list: java.util.ArrayList<HitchDriverMainAddress>)

        fun showDestinationEmptyView(text: String = "")

        fun showRecentAddresses(list: java.util.ArrayList<HitchDriverMainAddress>)

        /**
         * fetchMatchData calls this at the end of every fetch that is not load more, whether the
         * request succeeded or failed.
         */
        fun finishRefresh()

        fun showTabBadge(badgeType: Int, badgeValue: String?)

        fun showMatchBanners(list: List<HitchMatchDriverEntity>)

        fun showLoadingView()

        fun hideEmptyView()

        fun showMatchDriverInfo(item: MatchDriverInfo)

        fun isInCity(): Boolean

        /**
         * Closes the page's open address and filter panels; empty default for views without them.
         */
        fun hideAddressPanel() {

        }
    }

}
