package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.google.gson.Gson
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.BizExtKt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import java.util.LinkedList
import java.util.Queue
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverSuccessPresenterImplNew(val view: HitchDriverSuccessPresenterNew.View) : HitchBaseMapPresenterImpl(),
    HitchDriverSuccessPresenterNew {
    private var crossCityConfig: List<QuickFilters>? = null
    private var inCityConfig: List<QuickFilters>? = null
    private var isFirstGetMatchDataAcrossCity = false
    private var isFirstGetMatchDataInCity = false
    private var type = 0
    private var isFirstLoadCache = true
    private var prevTopImageContent: String? = null
    private var prevTopImageBkg: String? = null

    private val hasSeeDataForInCity: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()
    private val hasSeeDataForCrossCity: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    private fun jumpToTwoCarAuth(page: String, params: MutableList<Pair<String, String>>) {
        // Does nothing without a context. Common params are appended before the caller's params.
        context?.apply {
            val url = HitchH5Helper.getPageUrl(page)
            val commonParams = BizExtKt.appendCommonParams(url)
            HitchWebStarter.start(this, BizExtKt.appendParams(commonParams, params))
        }
    }

    private fun loadDiscoveryCache() {
        if (!isFirstLoadCache) {
            return
        }
        coroutine.launch {
            (context ?: return@launch).let {
                val response = HitchMarketRepo.getMainPageOperationConfig(it, 2, false)
                val marketData = response.data ?: return@launch
                showDriverTopNotice(marketData.announces)
                // The flag flips only when the response has data, so a failed or empty load is
                // retried on the next call.
                isFirstLoadCache = !isFirstLoadCache
            }
        }
    }

    private fun loadFilterData() {
        coroutine?.launch {
            val context = context ?: return@launch
            val filterConfig = MainConfigMgr.getMainConfig(context)
            inCityConfig = filterConfig?.inCityConfig
            crossCityConfig = MainConfigMgr.getMainConfig(context)?.crossCityConfig
            dealFilterData()
        }
    }

    private fun loadFullData() {
        getGrayResult()
    }

    private fun loadLoginData() {
        context?.apply {
            // The discovery cache loads only when the stored driver auth status is 1. A missing
            // key reads as -1 and skips it.
            if (HitchSPConfig.createSpHandle(this).getInt(
                    HitchSPConfig.driverAuthStatusKey,
                    -1
                ) == 1
            ) {
                loadDiscoveryCache()
            }
        }

        coroutine.launch {
            val acrossCityGray = HitchABTestManager.isHitGray("hitch.driver.across.city.new")
            setAcrossCityGray(acrossCityGray)
            loadFullData()
        }
    }

    private fun loadMatchData() {
        // In-city data is fetched while the view reports loading. Otherwise cross-city is fetched
        // with true.
        if (view.isLoading()) {
            getMatchDataInCity()
            isFirstGetMatchDataInCity = true
        } else {
            getMatchDataAcrossCity(true)
            isFirstGetMatchDataAcrossCity = true
        }
    }

    private fun loadTopImageData() {
        coroutine?.launch {
            val context = context ?: return@launch
            val driverTopContent = MainConfigMgr.getMainConfig(context)?.homeDriverTopImageV2

            val driverTopBkgContent = MainConfigMgr.getMainConfig(context)?.homeBackGroundDriverTopImageV2

            // An empty or unchanged config keeps the last non-empty value, so the view never loses
            // a title or background it already showed.
            if (!driverTopContent.isNullOrEmpty() && driverTopContent != prevTopImageContent) {
                prevTopImageContent = driverTopContent
            }

            if (!driverTopBkgContent.isNullOrEmpty() && driverTopBkgContent != prevTopImageBkg) {
                prevTopImageBkg = driverTopBkgContent
            }
            // Both values may still be null here if no non-empty config has arrived yet.
            view.showTitleAndSubtitle(prevTopImageContent, prevTopImageBkg)
        }
    }

    private fun markOrderHasSee(orderInfo: DriverMatchOrderInfo) {
        //已经曝光过的订单，不处理
        if (orderInfo.hasSee) return

        //标记订单已经曝光过
        orderInfo.hasSee = true

        // Each of type 2 (in-city) and other types (cross-city) keeps at most the 10 most recent
        // seen orders. The 11th offer evicts the oldest one.
        val removedData = if (type == 2) {
            hasSeeDataForInCity.offer(orderInfo)
            if (hasSeeDataForInCity.size > 10) hasSeeDataForInCity.poll() else null
        } else {
            hasSeeDataForCrossCity.offer(orderInfo)
            if (hasSeeDataForCrossCity.size > 10) hasSeeDataForCrossCity.poll() else null
        }

        //如果存在被覆盖，需要清除对应的曝光标识
        removedData?.apply {
            // The evicted order is no longer tracked, so its seen flag is cleared and it can be
            // marked again later.
            hasSee = false
        }

        // The whole queue for the current type is rewritten on each call, so the stored JSON
        // always mirrors the in-memory queue.
        coroutine?.launch {
            if (type == 2) {
                // The snapshot is built on the coroutine's own dispatcher before switching, so the
                // IO block never iterates the live queue.
                val orderSeeList = ArrayList<DriverOrderSee>(hasSeeDataForInCity.size)

                hasSeeDataForInCity.forEach {
                    orderSeeList.add(DriverOrderSee(getCurGuid(), it.journeyId))
                }

                // Only the Gson serialization runs on Dispatchers.IO. The result is assigned back
                // on the calling dispatcher.
                HitchSp.getDataSp().driverOrderHasSeeDataForInCity = withContext(Dispatchers.IO) {
                                val localList = ArrayList<DriverOrderSee>(orderSeeList)
                                Gson().toJson(localList)
                            }

            } else {
                val orderSeeList = ArrayList<DriverOrderSee>(hasSeeDataForCrossCity.size)
                hasSeeDataForCrossCity.forEach {
                    orderSeeList.add(DriverOrderSee(getCurGuid(), it.journeyId))
                }
                HitchSp.getDataSp().driverOrderHasSeeDataForCrossCity = withContext(Dispatchers.IO) {
                                val localList = ArrayList<DriverOrderSee>(orderSeeList)
                                Gson().toJson(localList)
                            }

            }

        }
    }
}
