package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.jingyao.freight.R
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverSuccessPresenterImplV1(
    private val context: Context?,
    view: HitchDriverSuccessView,
    private val owner: LifecycleOwner,
    private val vm: HitchMainVM? = null,
    private val orderInProgressVMInMain: HitchDriverAuthSuccessOrderInProgressVM? = null
): HitchBaseMapPresenterImpl(view, owner), HitchDriverSuccessPresenterNew{

    private var mainConfig: MainConfigInfo? = null

    /**
     * NONE skips synchronization, so helper must only be used from one thread.
     */
    private val lazyHelper = lazy(LazyThreadSafetyMode.NONE) { HitchAMapHelper(view) }
    private val helper: HitchAMapHelper by lazyHelper

    private var isRefreshing: Boolean = false


    companion object {
        /**
         * 市内模式
         */
        const val MODE_IN_CITY = 0
        /**
         * 跨城模式
         */
        const val MODE_ACROSS_CITY = 1
    }

    private var matchType = MODE_ACROSS_CITY
    private var currentPage: Int = 1


    private val pendingQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()
    private val completedQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    private var pendingRefresh = false

    private val timer = HitchTimer(owner.lifecycleScope, 3 * 1000, -1, { pendingRefresh }) {
        requestCount()
    }

    /**
     * The instance from the main screen is reused when given; otherwise this presenter creates its
     * own.
     */
    private val orderInProgressVM = orderInProgressVMInMain ?: HitchDriverAuthSuccessOrderInProgressVM(view, owner)

    private var viaAddress: HitchRouteAddress? = null
    private var requestType3Param: RequestType3Param? = null

    private fun startMatchDriverActivity(detail: DriverOrderDetail?, fromPublish: Boolean) {
        // With a null context nothing starts, and a missing detail or guid is passed as an empty
        // string.
        context?.let {
            HitchMatchDriverActivity.start(
                it,
                detail?.driverJourneyGuid ?: "",
                true,
                isDriver = true,
                needRefresh = true,
                fromPublish = fromPublish
            )
        }
    }

    private fun handleMatchOrder(driverMatchOrderInfo: DriverMatchOrderInfo) {
        // The hasSee flag keeps an order from being queued twice; it is set before queuing, so a
        // repeat call returns here.
        if (driverMatchOrderInfo.hasSee) {
            return
        }
        var need2Del: DriverMatchOrderInfo? = null
        driverMatchOrderInfo.hasSee = true
        // only the latest 10 seen orders are kept per queue
        if (matchType == 2) {
            completedQueue.offer(driverMatchOrderInfo)
            if (completedQueue.size > 10) {
                need2Del = completedQueue.poll()
            }
        } else {
            pendingQueue.offer(driverMatchOrderInfo)
            if (pendingQueue.size > 10) {
                need2Del = pendingQueue.poll()
            }
        }
        // An order pushed out of the queue has its hasSee flag cleared, so it can be marked as
        // seen again later.
        need2Del?.hasSee = false

        coroutine?.launch {
            if (matchType != 2) {
                // The list is built before switching to Dispatchers.Default, so Gson serializes a
                // copy rather than the queue itself.
                val driverOrderSees = ArrayList<DriverOrderSee>(pendingQueue.size)
                pendingQueue.forEach {
                    driverOrderSees.add(DriverOrderSee(getCurrentCity(), it.journeyId))
                }
                HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = withContext(Dispatchers.Default) {
                    val localList = ArrayList(driverOrderSees)
                    Gson().toJson(localList)
                }
            } else {
                val driverOrderSees = ArrayList<DriverOrderSee>(completedQueue.size)
                completedQueue.forEach {
                    driverOrderSees.add(DriverOrderSee(getCurrentCity(), it.journeyId))
                }
                HitchSp.getDataSp().driverOrderHasSeeDataForInCity = withContext(Dispatchers.Default) {
                    val localList = ArrayList(driverOrderSees)
                    Gson().toJson(localList)
                }

            }
        }
    }


    private fun requestRoute(
        startAddr: HitchRouteAddress?,
        endAddr: HitchRouteAddress?,
        planStartTime: String?,
        comfortableSeat: Int?,
        needCheckArea: Int,
        success: ((response: HiResponse<DriverOrderDetail>) -> Unit)?,
        fail: ((response: HiResponse<DriverOrderDetail>) -> Unit)?
    ) {

        // The distance is in meters. It stays 0 if either address is null, and a missing lat or
        // lon counts as 0.0.
        var distanceWithZero = 0
        if (endAddr != null && startAddr != null) {
            distanceWithZero = AMapUtils.calculateLineDistance(
                LatLng((endAddr.lat ?: "0.0").toDoubleOrDefault(0.0), (endAddr.lon ?: "0.0").toDoubleOrDefault(0.0)),
                LatLng((startAddr.lat ?: "0.0").toDoubleOrDefault(0.0), (startAddr.lon ?: "0.0").toDoubleOrDefault(0.0))
            ).toInt()
        }
        // Without config, minDistance is -1, and a distance is never negative, so this check only
        // rejects routes when a limit is configured.
        val minDistance = mainConfig?.preOrderConfigInfo?.driverConfig?.minDistance?:-1

        if (distanceWithZero <= minDistance) {
            val msg = mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMinDistance
            context?.let { showToast(it, msg ?: getString(R.string.hitch_start_end_nearly)) }
            return
        }

        // Without config, maxDistance is Int.MAX_VALUE, so the upper limit never rejects a route.
        val maxDistance = mainConfig?.preOrderConfigInfo?.driverConfig?.maxDistance?: Int.MAX_VALUE

        if (distanceWithZero > maxDistance) {
            val msg = mainConfig?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance
            context?.let { showToast(it, msg ?: getString(R.string.hitch_driver_start_end_too_long)) }
            return
        }

        coroutine?.launch {
            view.showLoading()

            val fromAddress = HitchRouteAddr.fromRouteAddress(startAddr)

            val endAddress = HitchRouteAddr.fromRouteAddress(endAddr)

            val hiResponse =
                HitchDriverRepo.publishDriverJourney(fromAddress, endAddress, planStartTime, comfortableSeat, actionType = needCheckArea)

            // Loading is hidden only on success or an API failure.
            if (hiResponse.isSuccess) {
                view.hideLoading()
                success?.invoke(hiResponse)

            } else if (hiResponse.isApiFailed) {
                view.hideLoading()

                fail?.invoke(hiResponse)

            }

        }
    }


    private fun handleMarketInfo(
        marketInfo: HiResponse<MainMarketInfo>?,
        matchPageResult: List<HitchMatchDriverEntity>
    ) {
        val banners = marketInfo?.data?.driverMatchBanners ?: return

        val showRepeatable = banners.showRepeatable
        // firstShowLocation is 1-based; subtracting one gives a list index. With 10 items,
        // firstShowLocation 3 and interval 4, banners go at indexes 2, 7 and 12, because (10 - 2)
        // / 4 + 1 = 3.
        val firstShowLocation = banners.firstShowLocation - 1
        val intervalShowLocation = banners.intervalShowLocation

        val list = matchPageResult
        val noBannerCount = list.size
        var bannerFirstPosition: Int

        var lastBannerIndex = -1
        // Entries of type 12 are banners. Scanning from the end finds the last one, so new banners
        // continue after it.
        for (i in list.size - 1 downTo 0) {
            if (list[i].type == 12) {
                lastBannerIndex = i
                break
            }
        }
        var bannerCount = 0

        if(lastBannerIndex == -1){
            // For a short list, including an empty one, the first banner goes at the end of the
            // list instead of past it.
            bannerFirstPosition = if (noBannerCount < firstShowLocation) {
                noBannerCount
            }else{
                firstShowLocation
            }
            bannerCount = if(!showRepeatable){
                1
            }else{
                (noBannerCount - bannerFirstPosition) / intervalShowLocation +1
            }
        }else{
            if(!showRepeatable){
                // A non-repeatable banner is shown only once, so a list that already has one gets
                // no more.
                return
            }
            bannerFirstPosition = lastBannerIndex + intervalShowLocation +1
            bannerCount = (noBannerCount - lastBannerIndex) / intervalShowLocation + 1
        }

        val matchBannerEntityList  = ArrayList<HitchMatchDriverEntity>()
        for(i in 0 until bannerCount){
            val matchBannerEntity = MatchBannerEntity()
            matchBannerEntity.index = bannerFirstPosition + (intervalShowLocation + 1)*i

            // The banner moves one place later when isSpecialDriverAt reports that index.
            if(this.isSpecialDriverAt(matchBannerEntity.index,list)){
                matchBannerEntity.index += 1
            }
            val driverMatchOrderInfoEntity =
                HitchMatchDriverEntity(12,matchBannerEntity = matchBannerEntity)
            matchBannerEntityList.add(driverMatchOrderInfoEntity)
        }
        view.showMatchBanners(matchBannerEntityList)
    }

    private fun openWebPage(url:String,params:List<Pair<String,String>>) {
        context?.let { ctx ->
            val wUrl = HitchH5Helper.getH5Url(url).let {
                appendCommonParams(it)
            }.let {
                appendParams(it, params)
            }
            HitchWebStarter.start(ctx, wUrl)
        }

    }


}
