/*
 * Runs the passenger home screen of the hitch map. It fetches orders, order tips, marketing data,
 * pop-ups and shortcut addresses through the repo objects inside coroutines and passes the results
 * to the View, while it tracks the chosen start and end addresses. The host calls initMap, init
 * and onResume. init runs initData, which checks login and first-order status before it starts the
 * other loaders, and it observes the map's recommendation status to drive updateSelectState.
 * Address picks come back through onPassengerActivityData, which moves the map for a start pick
 * and publishes a trip for an end pick. Several loaders keep once-only flags in fields or
 * SharedPreferences so that later calls skip work already done.
 */
package com.cytavel.hitch.business.main.passenger.presenter

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchConstantConfig
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.order.ExpressPaxOrderTokenDialog
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopDetailRequest
import com.cytavel.hitch.business.main.passenger.view.PaxPopInfoDialog
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.model.details.model.api.PassengerHomePageAddressRequest
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.OffPathAddressInfo
import com.cytavel.hitch.business.model.details.model.entity.OffPathItemMode
import com.cytavel.hitch.business.model.details.model.entity.PathType
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.BeDriverEvent
import com.cytavel.hitch.event.MainMarketEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendParams
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.OnRegeocodeSearchedListener
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Presenter that keeps the current route state and feeds the View. It relies on the base map
 * presenter for coroutine, lifecycleOwner, hitchMap and the login check.
 */
class HitchPassengerMainNewPresenterImpl(
    context: Context, view: HitchPassengerMainNewPresenter.View
) :
    HitchBaseMapPresenterImpl(context, view), HitchPassengerMainNewPresenter {

    /**
     * Current start address. It is set by geocode results and by start-address picks, and it is
     * read when an end pick triggers a publish.
     */
    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    /**
     * Start address held just before the latest start pick, kept only to detect a change of city.
     */
    private var prevStartAddress: HitchRouteAddress? = null

    var view: HitchPassengerMainNewPresenter.View = view
    /**
     * Set to true just before the map is moved to a picked start point. It is cleared by the
     * delayed step in getGeocodeSearchResult.
     */
    private var isSearchAddress = false

    /*第一次从缓存加载数据*/
    private var isFirstLoadCache = true

    /*banner图*/
    private var isRequestNewUserBanner = false

    /*大弹窗*/
    private var paxPopInfoDialog: PaxPopInfoDialog? = null

    /**
     * Entry source set through setFromType and turned into the publish source string by
     * getPubSource.
     */
    private var fromType = 0

    private var preLatLng: LatLng? = null

    // 是否灰度
    private var isEndAddrRecommendGray = false

    private var init = true

    private var ubtCameraFinishFirst = true

    /**
     * Passes only a fixed set of source codes through unchanged and maps any other value to "1".
     * For example, fromType 207 gives "207", while fromType 5 or the default 0 gives "1".
     */
    private fun getPubSource(): String {
        return when (fromType) {
            20, 21, 99, 207, 100 -> {
                fromType.toString()
            }
            else -> {
                "1"
            }
        }
    }

    /**
     * Refreshes the end-address recommendation grey flag, then loads the call entrance text. The
     * text load runs in a coroutine, so this method returns before the text is shown.
     */
    override fun checkGray() {
        isEndAddrRecommendGray = HitchGreyConfigManager.isGreyOpen(
                context,
                "ai.destination.recommend.index.grey"
        )
        getCallEntranceText()
    }

    /**
     * 获取呼叫入口标题
     */
    private fun getCallEntranceText() {
        coroutine.launch {
            // The experiment value is cast straight to String before it reaches the View.
            val text =
                HitchABTestManager.getExperimentValue("help.take.taxi.content.key") as String
            view.showPublishForOthersText(text)
        }
    }

    /**
     * Shows cached announcements first through loadDiscoverCache, then replaces them with network
     * data. The config request and the coupon-market request run one after the other in the same
     * coroutine.
     */
    private fun getMarketList() {
        loadDiscoverCache()
        coroutine.launch {
            val resultData = HitchMarketRepo.getMainPageOperationConfig(
                    context,
                    1,
                    false,
                    this@HitchPassengerMainNewPresenterImpl
            )
            // Network data is applied only when the response carries data and reports success. A
            // failed response leaves the cached announcements on screen.
            resultData.data?.let {
                if (resultData.isSuccess) {
                    EventBus.getDefault().post(MainMarketEvent(MainMarketInfo.CornerInfo(it.cornerIcon
                            ?: "", it.cornerIconType)))
                    view.showMarketAnnounceList(it.announces)

                    // Null banner lists are saved as empty lists, so stored banners from an
                    // earlier response are overwritten even when the server sends none.
                    MainConfigMgr.saveDriverBanners(it.driverBanners ?: arrayListOf())
                    MainConfigMgr.savePaxBanners(it.paxBanners ?: arrayListOf())
                }
            }

            val marketListResult = HitchMarketRepo.getCouponMarketsNew(this@HitchPassengerMainNewPresenterImpl)
            var markets = marketListResult.data ?: arrayListOf()
            // Keeps only markets whose goodsHide converts to 0. A null goodsHide makes the
            // comparison null != 0, so those entries are dropped as well, for example [0, 1, null]
            // keeps one entry.
            markets = ArrayList(markets.filter { market -> market.goodsHide?.toInt() == 0 })
            if (marketListResult.isSuccess) {
                // The filtered list is shown only on success, together with the market list URL
                // that has businessType=5 appended.
                val url = appendParams(HitchH5Helper.getMarketListUrl(""), listOf("businessType" to "5"))
                view.showCouponMarket(markets, url)
            }

        }
    }

    /**
     * Select state 1 is used when there is no usable start (a null address or an empty
     * shortAddress), and 2 when the address was shown. State 0 is set while the map is moving, see
     * initData.
     */
    override fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
        startAddress = hitchRouteAddress
        if (hitchRouteAddress == null) {
            view.updateSelectState(1)
        } else {
            if (hitchRouteAddress.shortAddress.isNullOrEmpty()) {
                view.updateSelectState(1)
            } else {
                view.updateStartAddress(hitchRouteAddress)
                view.updateSelectState(2)
            }
        }

        // The search flag is cleared only once the lifecycle is resumed and 100 ms have passed.
        // Geocode results that arrive in that window still see it set.
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            delay(100)
            if (isSearchAddress) {
                isSearchAddress = false
            }
        }
    }

    /**
     * Order-tips flow. It shows the free-order share dialog and then, once per order, removes the
     * queued homepage order message and opens the matching order dialog.
     */
    private fun getPassengerOrderMatchTips() {
        if (!view.canShowOrderTips()) {
            return
        }
        coroutine.launch {
            // The tips request uses type 2, the same argument that getFreeOrderResult passes.
            val resultData = HitchPassengerRepo.getPassengerOrderTips(2, this@HitchPassengerMainNewPresenterImpl)
            val passengerOrderTip = resultData.data
            if (!resultData.isSuccess || passengerOrderTip == null) {
                return@launch
            }
            view.showFreeOrderShareDialog(
                passengerOrderTip.freeOrderTipsInfo, hashMapOf(
                    "order_guid" to passengerOrderTip.orderGuid
                )
            )

            // The per-order flag key is the tips key plus "_" plus the order guid. For guid "g1"
            // it is "<tipsKey>_g1", so each order gets its own once-only marker.
            val isOpen = HitchSPConfig.getCreateSpHandle(context)
                .getBoolean(
                    HitchSPConfig.passengerReceivedOrderTipsKey() + "_" + passengerOrderTip.orderGuid,
                    false
                )
            if (isOpen) {
                return@launch
            }

            // A journeyType of 2 chooses the express message id and the express dialog. Every
            // other value takes the hitch path.
            val isExpress = passengerOrderTip.journeyType == 2

            // 移除乘客接单弹窗
            HelloRouter.getService(HomepageMessageQueue::class.java)?.removeFromRequestId(if (isExpress) "ExpressPlatformPaxOrderMessage" else "HitchPlatformPaxOrderMessage")

            // The flag is stored before the detail request, so a failed detail fetch is not
            // retried for this order on later calls.
            HitchSPConfig.getCreateSpHandle(context).putBoolean(
                HitchSPConfig.passengerReceivedOrderTipsKey() + "_"
                        + passengerOrderTip.orderGuid, true
            )

            val passengerOrderDetail =
                HitchPassengerRepo.getPassengerOrderDetail(passengerOrderTip.orderGuid)
            passengerOrderDetail.data?.let { data ->
                if (passengerOrderDetail.isSuccess) {
                    if (isExpress) {
                        val dialog =
                            ExpressPaxOrderTokenDialog.newInstance(data, passengerOrderTip)
                        // The dialog needs a fragment manager, so this path requires the
                        // presenter's context to be an AppCompatActivity.
                        dialog.show((context as AppCompatActivity).supportFragmentManager)
                    } else {
                        view.onOrderDetailLoaded(data)
                    }
                }
            }
        }
    }

    /**
     * Lighter version of the tips flow. It only shows the share dialog, only when
     * freeOrderTipsInfo is present, and keeps no per-order flag, so each call can show it again.
     */
    override fun getFreeOrderResult() {

        if (!view.canShowOrderTips()) {
            return
        }
        coroutine?.launch {
            val resultData = HitchPassengerRepo.getPassengerOrderTips(2)
            resultData.data?.let {
                if (resultData.isSuccess && it.freeOrderTipsInfo != null) {
                    view.showFreeOrderShareDialog(
                        it.freeOrderTipsInfo, hashMapOf(
                            "order_guid" to it.orderGuid
                        )
                    )
                }
            }
        }
    }

    /**
     * Loads ongoing passenger orders with the arguments 1, 2, 3. On failure the View gets an empty
     * list, so stale orders are cleared.
     */
    override fun getProcessingList() {
        coroutine.launch {
            val resultList = HitchPassengerRepo.getPassengerProcessingList(this@HitchPassengerMainNewPresenterImpl, 1, 2, 3)
            val list = if (resultList.isSuccess) {
                // 刷新自动录音数据
                AutoAudioRecordManager.refreshRecordOrders(resultList.data.list)
                // Red-point marking runs on the whole response, and its list is what reaches the
                // View. A null list there becomes an empty list.
                MainRedPointManager.markRedPoints(resultList.data).list ?: arrayListOf()
            } else {
                arrayListOf()
            }

            view.showProcessingOrders(list)
            // The exposure event is sent on both success and failure, carrying the result code and
            // message, or "" when the message is null.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PROCESSINGROUTELIST,
                "code" to resultList.code.toString(),
                "errorMessage" to (resultList.msg ?: "")
            )
        }
    }

    /**
     * The request flag is set only after a successful, non-null response, so failed attempts are
     * retried on the next call. The banner is shown only when newUser is true and the picture URL
     * is non-empty.
     */
    private fun getNewUserBanner() {
        if (isRequestNewUserBanner) return
        coroutine.launch {
            val result = HitchPassengerRepo.newUserBanner()
            if (result.isSuccess && result.data != null) {
                isRequestNewUserBanner = true
                val newUserBannerEntity = result.data
                val isShow = newUserBannerEntity?.newUser ?: false
                val url = newUserBannerEntity?.pictureUrl
                if (isShow && !url.isNullOrEmpty()) {
                    view.showNewUserBannerView(url)
                }
            }
        }
    }

    /**
     * Recovery pop-up flow. Only popupType 20 leads to a detail request, which is sent with
     * recoverType 20 for the given order guid.
     */
    private fun getPaxPopInfo() {
        coroutine.launch {
            val paxPopInfoResult = HitchPassengerRepo.paxPopInfo()
            if (paxPopInfoResult.isSuccess) {
                paxPopInfoResult.data?.let { recoverPopInfo ->
                    if (recoverPopInfo.popupType == 20) {
                        recoverPopInfo.popupInfo?.let { recoverPopInfoDetail ->
                            val paxPopInfoDetailResult =
                                HitchPassengerRepo.paxPopInfoDetail(GetPaxJourneyPopDetailRequest().apply {
                                    paxOrderGuid = recoverPopInfoDetail.paxOrderGuid
                                    recoverType = 20
                                })
                            paxPopInfoDetailResult
                                .takeIf { it.isSuccess }
                                ?.data
                                ?.takeIf {
                                    // Skips the detail when a pop-up is already on screen, so
                                    // repeated calls do not stack dialogs.
                                    paxPopInfoDialog == null || paxPopInfoDialog?.isShowing == false
                                }
                                ?.let {
                                    // The dialog is created only for detail status 10. Its
                                    // reference is kept for the showing check above.
                                    if (it.currStatus == 10) {
                                        paxPopInfoDialog = PaxPopInfoDialog.newInstance(it).also { dialog ->
                                            dialog?.show((context as AppCompatActivity).supportFragmentManager)
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Startup sequence. The network work runs in a coroutine, while the select-state reset and the
     * status observer are set up at once on the calling thread.
     */
    private fun initData() {
        coroutine.launch {
            // Logged-out users get cleared order and market views, and none of the loaders below
            // run.
            if (!isLogin()) {
                showLogoutOrFirstOrderViews()
                return@launch
            }
            // The first-publish dialog needs both first-order status and a stored pending publish
            // entry for this user.
            if (isPaxFirstOrder()) {
                if (checkPublishInfoListNotEmpty()) {
                    view.showFirstPublishDialog()
                }
            }
            // isPaxFirstOrder is evaluated again here. Once it has stored false it answers from
            // SharedPreferences without a request.
            if (!isPaxFirstOrder()) {
                getPassengerOrderMatchTips()
                getProcessingList()
            } else {
                showLogoutOrFirstOrderViews()
            }
            getMarketList()
            getPaxPopInfo()
            getNewUserBanner()
        }

        view.updateSelectState(0)

        // Maps the recommendation status to the select state. Moving, moved and loading give 0,
        // and any other status gives 2.
        hitchMap.getRecommendSpotStatus()?.let { presenter ->
            presenter.observe(lifecycleOwner, Observer {
                if (it == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING
                        || it == IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED
                        || it == IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING) {
                    view.updateSelectState(0)
                } else {
                    view.updateSelectState(2)
                }
            })
        }
    }

    /**
     * The cached flag defaults to true. A stored false is final and returned without a request.
     * Otherwise the server decides: a data value of "1" means not the first order, and any other
     * value (null counts as "0") means first. For example, a server value of "1" stores false and
     * returns false. A failed request returns the cached true.
     */
    private suspend fun isPaxFirstOrder(): Boolean {
        val isPaxFirstOrder =
            HitchSPConfig.getCreateSpHandle(context).getBoolean(HitchSPConfig.paxFirstOrderKey(), true)
        if (!isPaxFirstOrder) {
            return isPaxFirstOrder
        }

        val checkPaxFirstOrderResult =
            HitchCommonRepo.getLoginUserIsFirstOrder(this@HitchPassengerMainNewPresenterImpl)
        if (checkPaxFirstOrderResult.isSuccess) {
            var isFirst =
                "1" != (checkPaxFirstOrderResult.data?.data ?: "0")
            HitchSPConfig.getCreateSpHandle(context)
                .putBoolean(HitchSPConfig.paxFirstOrderKey(), isFirst)
            return isFirst
        }
        return isPaxFirstOrder
    }

    /**
     * 检测待发布列表是否有数据
     */
    private fun checkPublishInfoListNotEmpty(): Boolean {

        // Pending publish info is stored in the "hitch_route_info" preferences under the user
        // guid. Any non-empty string counts as data.
        var str = SPHandle.getInstance(context, "hitch_route_info")
            .getString(DBAccessor.getInstance().getUserAccessor().getUserGuid(), "")
        return isLogin() && !str.isNullOrEmpty()
    }

    /**
     * Always clears the ongoing-order list. Announcements and coupon markets are cleared only for
     * logged-out users, so a logged-in first-time user keeps market content.
     */
    private fun showLogoutOrFirstOrderViews() {
        view.showProcessingOrders(arrayListOf())


        if (!isLogin()) {
            view.showMarketAnnounceList(null)
            view.showCouponMarket(arrayListOf(), "")
        }
    }

    private fun onPoiChooseFinish(
        searchResultItem: SearchResultItem?, businessName: String, searchType: Int
    ) {
        coroutine.launch {
        }
    }

    override fun publishDirectly(
        startAddr: HitchRouteAddress?, from: SearchHisInfo, end: SearchHisInfo, pubSource: String,
        startTime: Long, endTime: Long, pubMode: Int, newSource: String
    ) {
        // The start address as shown wins; the picked place stands in when there is none.
        val start = startAddr ?: HitchRouteAddress.fromSearchHisInfo(from)
        // Publishes at once with every caller-supplied value. The end address is built from the
        // search entry in the same way as the start fallback.
        HitchPaxPublishManager.publish(
            context, HitchPaxPublishEntity().apply {
                this.startAddress = start
                this.endAddress = HitchRouteAddress.fromSearchHisInfo(end)
                this.pubSource = pubSource
                this.startTime = startTime
                this.endTime = endTime
                this.pubMode = pubMode
                this.newSource = newSource
            }
        )
    }

    override fun gotoPublish(startAddr: HitchRouteAddress?, info: PoiCommonAddressInfo) {
        // A null start address ends the call without publishing.
        val startAddress = startAddr ?: return
        // Builds the end address from the common-address fields. adCode, addrType and bizArea are
        // not copied here, unlike in onPassengerActivityData.
        var endAddress = HitchRouteAddress()
        endAddress.lat = info.lat
        endAddress.lon = info.lon
        endAddress.shortAddress = info.shortAddr
        endAddress.longAddress = info.longAddr
        endAddress.cityCode = info.cityCode
        endAddress.cityName = info.cityName
        endAddress.poiId = info.poiId


        // Times of 0, pubMode 0 and isEconomic false are sent as fixed values. pubSource follows
        // fromType through getPubSource.
        coroutine.launch {
            HitchPaxPublishManager.publish(
                context, HitchPaxPublishEntity().apply {
                    this.startAddress = startAddress
                    this.endAddress = endAddress
                    pubSource = getPubSource()
                    startTime = 0L
                    endTime = 0L
                    pubMode = 0
                    isEconomic = false
                    newSource = "1"
                }
            )
        }
    }

    override fun onPassengerActivityData(data: Intent) {
        SearchAddressManager.handleSearchResult(data)
        fromSearch = true
        // The search type decides the branch below. A type that matches neither START nor END only
        // runs the shared handling above.
        val searchType = data.getIntExtra("searchType", 0)
        // When the extra is absent this defaults to true, so moveToPoi below receives false.
        val isFromMapRemove: Boolean = data.getBooleanExtra("key.search.is.from.map", true)
        // A missing or wrongly typed address extra ends the method here, after handleResultData
        // and fromSearch = true have already run.
        val searchHisInfo = data.getSerializableExtra("key.select.address.data") as? SearchHisInfo ?: return
        val address = HitchRouteAddress().apply {
            shortAddress = searchHisInfo.name
            longAddress = searchHisInfo.address
            lat = searchHisInfo.lat.toString()
            lon = searchHisInfo.lng.toString()
            cityCode = searchHisInfo.cityCode
            cityName = searchHisInfo.cityName
            adCode = searchHisInfo.adCode
            poiId = searchHisInfo.poiId
            addrType = searchHisInfo.addrType
            adName = searchHisInfo.adName ?: ""
            bizArea = searchHisInfo.businessArea
        }
        // A start pick replaces the current start, keeps the old one in prevStartAddress, moves
        // the map and updates the View. It does not publish.
        if (searchType == SearchType.START.type) {
            tempSearchHisInfo = searchHisInfo
            address.recommend = data.getBooleanExtra("key.recommend.addr", false)

            prevStartAddress = startAddress
            startAddress = address

            val prePublishCityCode = startAddress?.cityCode

            // The city-changed flag is raised only when both the old and the new city codes are
            // non-null and differ, for example "010" followed by "021". It is never reset to false
            // here.
            prePublishCityCode?.let {
                prevStartAddress?.apply {
                    val preCityCode = prevStartAddress?.cityCode
                    if (preCityCode != null && preCityCode != prePublishCityCode) {
                        HitchConstantConfig.setStartCityChanged(true)
                    }
                }
            }

            attachedPointAddress = ""
            // Marks the next geocode result as coming from this pick, see getGeocodeSearchResult.
            isSearchAddress = true
            hitchMap.moveToPoi(VehiclePoi().apply {
                    mapLat = searchHisInfo.lat
                    mapLon = searchHisInfo.lng
                    lat = searchHisInfo.lat
                    lon = searchHisInfo.lng
                    shortAddr = searchHisInfo.name ?: ""
                    longAddr = searchHisInfo.address ?: ""
                    cityCode = searchHisInfo.cityCode ?: ""
                    cityName = searchHisInfo.cityName ?: ""
                    adCode = searchHisInfo.adCode ?: ""
                    poiId = searchHisInfo.poiId ?: ""
                    poiType = searchHisInfo.addrType.toString()
            }, !isFromMapRemove)
            view.updateStartAddress(address)
        } else if (searchType == SearchType.END.type) {
            endAddress = address

            coroutine.launch {
                HitchPaxPublishManager.publish(
                    context, HitchPaxPublishEntity().apply {
                        startAddress = this@HitchPassengerMainNewPresenterImpl.startAddress
                        endAddress = this@HitchPassengerMainNewPresenterImpl.endAddress
                        pubSource = getPubSource()
                        newSource = "1"
                    }
                )
            }
        }
    }

    override fun initMap() {
        initHitchMap()
    }

    override fun isStartAddrNull(): Boolean {
        return startAddress == null
    }

    override fun init() {
        initData()
    }

    /**
     * Asks for a fresh reverse geocode, without a listener, only when a current location is
     * already known.
     */
    override fun onResume() {
        super.onResume()
        if (LocationManager.getInstance().getCurrentLocation() != null) {
            LocationManager.getInstance().regeocode(context, null as OnRegeocodeSearchedListener?)
        }
        init = false
    }

    override fun reportCurrentLocation(event: OrderPassengerTcpEvent) {
        if (event.getEntity().status == 20 || event.getEntity().status == 40) {
            coroutine.launch {
            }
        }
    }

    override fun getStartAddress(): HitchRouteAddress? {
        return startAddress
    }

    override fun setFromType(fromType: Int) {
        this.fromType = fromType
    }

    override fun passengerAddCommonAddressData(data: Intent) {
        SearchAddressManager.handleSearchResult(data)
        // A missing or wrongly typed result extra returns here, after the search result has
        // already been handled. The search type defaults to HOME.
        val searchResultItem = data.getSerializableExtra("key.search.result") as? SearchResultItem ?: return
        val searchType = data.getIntExtra("searchType", SearchType.HOME.type)
        val businessName = "5"

        onPoiChooseFinish(searchResultItem, businessName, searchType)
    }

    /**
     * The cache is read only until one cached config with data has been shown. After that the flag
     * flips to false, while an empty cache leaves it true so the next call tries again.
     */
    private fun loadDiscoverCache() {
        if (!isFirstLoadCache) return

        coroutine.launch {
            val result = HitchMarketRepo.getMainPageOperationConfigCache(
                    context,
                    1
            )
            val marketInfo = result.data ?: return@launch
            view.showMarketAnnounceList(marketInfo.announces)
            isFirstLoadCache = !isFirstLoadCache
        }
    }

    /**
     * Shortcut-address bar. It is hidden on request failure, on an empty server list, or when the
     * user is outside the grey group. Otherwise the server items are merged with the user's saved
     * addresses.
     */
    override fun getHomePageAddress() {
        coroutine?.launch {
            val resultData =
                HitchPassengerRepo.passengerHomePageAddress(PassengerHomePageAddressRequest())
            if (!resultData.isSuccess) {
                view.showHomePageAddress(false, null)
                return@launch
            }
            if (resultData.data?.offPathItemModeArray.isNullOrEmpty()) {
                view.showHomePageAddress(false, null)
                return@launch
            }
            if (resultData.data != null && resultData.data?.hitGrey == true) {
                // Saved addresses are fetched asynchronously, and the View is updated only inside
                // this callback.
                poiAddressManager.fetchCommonAddress {
                    // The capacity is only a size hint: saved count plus server count.
                    val modeArray = ArrayList<OffPathItemMode>(
                        (it?.collectedAddressList?.size ?: 0) + (resultData.data?.offPathItemModeArray?.size ?: 0)
                    )
                    var offPathItemMode = OffPathItemMode()
                    resultData.data?.offPathItemModeArray?.forEach { bean ->
                        if (bean.offPathType == PathType.HOME.getType()) {
                            val homeMode = OffPathItemMode().apply {
                                offPathType = bean.offPathType
                                title = if (it?.homeAddress == null) "回家" else it.homeAddress?.shortAddr.toString()
                                tag = bean.tag
                                icon = bean.icon
                            }
                            homeMode.addressInfo = it?.homeAddress?.let { homeAddress ->
                                OffPathAddressInfo().apply {
                                    lon = homeAddress.lon.toString()
                                    lat = homeAddress.lat.toString()
                                    shortAddr = homeAddress.shortAddr.toString()
                                    longAddr = homeAddress.longAddr.toString()
                                    cityCode = homeAddress.cityCode.toString()
                                    cityName = homeAddress.cityName.toString()
                                    poiId = homeAddress.poiId.toString()
                                }
                            }
                            modeArray.add(homeMode)
                        } else if (bean.offPathType == PathType.COMPANY.getType()) {
                            val companyMode = OffPathItemMode().apply {
                                offPathType = bean.offPathType
                                title = if (it?.companyAddress == null) "去公司" else it.companyAddress?.shortAddr.toString()
                                tag = bean.tag
                                icon = bean.icon
                            }
                            companyMode.addressInfo = it?.companyAddress?.let { companyAddress ->
                                OffPathAddressInfo().apply {
                                    lon = companyAddress.lon.toString()
                                    lat = companyAddress.lat.toString()
                                    shortAddr = companyAddress.shortAddr.toString()
                                    longAddr = companyAddress.longAddr.toString()
                                    cityCode = companyAddress.cityCode.toString()
                                    cityName = companyAddress.cityName.toString()
                                    poiId = companyAddress.poiId.toString()
                                }
                            }
                            modeArray.add(companyMode)
                        } else if (bean.offPathType == PathType.COMMUTE_ASSISTANT.getType()) {
                            // Commute items are kept as sent. A star-entrance item is held back to
                            // go last, and any other type is dropped.
                            modeArray.add(bean)
                        } else if (bean.offPathType == PathType.STAR_ENTRANCE.getType()) {
                            offPathItemMode = bean
                        }
                    }
                    // Each saved collected address becomes an item of type 4, placed after all the
                    // server items.
                    it?.collectedAddressList?.forEach { addressInfo ->
                        modeArray.add(
                            OffPathItemMode().apply {
                                offPathType = 4
                                title = addressInfo.shortAddr.toString()
                                this.addressInfo = OffPathAddressInfo().apply {
                                    lon = addressInfo.lon.toString()
                                    lat = addressInfo.lat.toString()
                                    shortAddr = addressInfo.shortAddr.toString()
                                    longAddr = addressInfo.longAddr.toString()
                                    cityCode = addressInfo.cityCode.toString()
                                    cityName = addressInfo.cityName.toString()
                                    poiId = addressInfo.poiId.toString()
                                }
                            }
                        )
                    }
                    // The last slot is always added. Without a star-entrance item it holds a
                    // default OffPathItemMode. For example, server [COMPANY, STAR, HOME] with two
                    // saved addresses gives [company, home, c1, c2, star].
                    modeArray.add(offPathItemMode)
                    val homePageAddressEntity = PassengerHomePageAddressEntity().apply {
                        offPathItemModeArray = modeArray
                    }

                    view.showHomePageAddress(true, homePageAddressEntity)
                }
            } else {
                view.showHomePageAddress(false, null)
            }
        }
    }

    /**
     * Only for logged-out users, it posts the driver-tab picture URL, or "" when the config is
     * missing, with isMove fixed to false.
     */
    override fun getGuide2BeDriverTag() {
        if (!isLogin()) {
            coroutine.launch {
                val mainConfig =
                    MainConfigMgr.getMainConfig(context)
                val isMove = false
                EventBus.getDefault().post(BeDriverEvent(mainConfig?.driverTabPicUrl ?: "", isMove))
            }
        }
    }

    /**
     * Created on first use, which is the grey path of getHomePageAddress.
     */
    private val poiAddressManager: PoiAddressManager by lazy {
        PoiAddressManager()
    }

}
