package com.cytavel.hitch.business.home.view.platformDriver

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.ActionEvent
import com.cytavel.adapter.compose.BaseView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.AddCommonListViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.ExpressViewHolder
import com.cytavel.hitch.business.home.view.platformDriver.viewHolder.PublishViewHolder
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.route.model.HitchRouteListRequest
import com.cytavel.hitch.business.route.model.HitchRouteService
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

/**
 * The platform home's driver list (module "home_driver_mode_order_list"): the publish card, the passengers' orders
 * around the driver's start (hitch.driver.journeyList, around a point), sorted as the list tab
 * ([PlatformDiscoveryView]) says, and, for a signed-in driver without common routes, the card that adds the
 * commute.
 */
class PlatformDiscoveryListView : BaseView() {

    private val listAdapter = PlatformDiscoveryListAdapter()
    private val coroutine = CoroutineSupport()
    private var start: HitchRouteAddress? = null
    private var sortType = PlatformDiscoveryView.SORT_NEAREST
    private var loading = false
    private var reloadPending = false

    override val adapter: RecyclerView.Adapter<*>
        get() = listAdapter

    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        listAdapter.coroutine = coroutine
        listAdapter.publishCallBack = object : PublishViewHolder.CallBack {
            override fun loadData() = locate()
        }
        listAdapter.orderCallBack = object : ExpressViewHolder.CallBack {
            override fun onItemClick(orderInfo: DriverMatchOrderInfo, position: Int) {
                val ctx = context ?: return
                HitchOrderDetailDriverActivity.start(ctx, orderInfo.journeyId, null, SOURCE_PLATFORM_LIST)
            }
        }
        listAdapter.addRouteCallBack = object : AddCommonListViewHolder.SaveSuccessCallBack {
            override fun onSuccess() = loadOrders()
        }
        listAdapter.setData(listOf(PlatformDiscoveryListAdapter.publishRow()))
    }

    override fun refresh() {
        super.refresh()
        if (start == null) locate() else loadOrders()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        coroutine.destroy()
        super.onDestroy()
    }

    override fun onChanged(t: ActionEvent?) {
        if (t?.action != PlatformDiscoveryView.ACTION_SORT) return
        sortType = t.bundle?.getInt(PlatformDiscoveryView.KEY_SORT_TYPE, sortType) ?: sortType
        loadOrders()
    }

    /** Finds where the driver is; the orders around it follow. */
    private fun locate() {
        val latLng = LocationManager.getInstance().currentLatLng
        if (latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0)) {
            refreshComplete()
            return
        }
        coroutine.launch {
            val address = HitchLbsManager.getReGeoAddress(context, latLng.latitude, latLng.longitude, tag = TAG)
                ?: run { refreshComplete(); return@launch }
            val poi = address.pois.firstOrNull { it != null }
            val located = HitchRouteAddress(latLng.longitude.toString(), latLng.latitude.toString(), address.formatAddress,
                poi?.name?.takeIf { it.isNotEmpty() } ?: address.formatAddress, address.cityCode, address.cityName,
                address.adCode, poi?.poiID)
            start = located
            listAdapter.setPositionData(located.shortAddress ?: "", located.isOpenSfc == false, located)
            loadOrders()
        }
    }

    /** The driver picked another start on the search (the publish card's start). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartPicked(event: HitchPlatformHomeEvent) {
        val info = event.getSearchHisInfo() ?: return
        val picked = SearchAddressManager.hisInfoToRouteAddress(info)
        start = picked
        listAdapter.setSearchData(picked)
        loadOrders()
    }

    private fun loadOrders() {
        val from = start ?: return
        if (loading) {
            reloadPending = true
            return
        }
        loading = true
        coroutine.launch {
            try {
                val rows = mutableListOf(PlatformDiscoveryListAdapter.publishRow())
                val response = HitchDriverRepo.getDriverMatchOrderList(
                    pageSessionId = UUID.randomUUID().toString(), pageIndex = 1, pageSize = PAGE_SIZE,
                    sortType = sortType, requestType = REQUEST_AROUND_POINT,
                    requestType2Param = RequestType2Param(lon = from.lon, lat = from.lat, cityCode = from.cityCode ?: "",
                        adCode = from.adCode ?: "", cityName = from.cityName)
                )
                if (response.isSuccess) {
                    response.data?.list.orEmpty().forEach { rows.add(PlatformDiscoveryListAdapter.orderRow(it)) }
                }
                if (isLogin() && !hasCommonRoutes()) rows.add(PlatformDiscoveryListAdapter.addRouteRow())
                listAdapter.setData(rows)
                refreshComplete()
            } finally {
                loading = false
                if (reloadPending) {
                    reloadPending = false
                    loadOrders()
                }
            }
        }
    }

    private suspend fun hasCommonRoutes(): Boolean {
        val response = HitchNetClient.getService<HitchRouteService>().getRoutes(HitchRouteListRequest(ROLE_DRIVER)).await(catchError = true)
        return !response.isSuccess || !response.data.isNullOrEmpty()
    }

    /** The rows shown now (for the page's checks). */
    fun rows(): List<HitchMatchDriverEntity> = listAdapter.getData()

    private companion object {
        const val TAG = "PlatformDiscoveryList"
        const val PAGE_SIZE = 20
        /** Orders around a point of a city. */
        const val REQUEST_AROUND_POINT = 2
        const val ROLE_DRIVER = 2
        const val SOURCE_PLATFORM_LIST = 8
    }
}
