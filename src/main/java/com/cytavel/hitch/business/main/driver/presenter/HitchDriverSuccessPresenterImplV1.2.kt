package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.jingyao.freight.R
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverSuccessPresenterImplV1(
        private val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    private var currentPage = 0

    private var matchType = 0

    private var cityChanged = false

    private val timer: HitchTimer = HitchTimer()

    private var routeAddresses: List<HitchRouteAddr>? = null

    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var currentAddress: HitchRouteAddress? = null

    private var request2Param: RequestType2Param? = null
    private var request3Param: RequestType3Param? = null
    private var lastSelectedData: DriverLastSelectedData? = null
    private var cityConfigList: List<CommonCityConfigEntity>? = null

    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null   // 营销活动信息
    private var quickFilters: List<QuickFilters>? = null                 // 顺风筛选项目
    private val pendingMatchQueue: Queue<DriverMatchOrderInfo> = ConcurrentLinkedQueue()
    private val completedMatchQueue: Queue<DriverMatchOrderInfo> = ConcurrentLinkedQueue()

    private val orderInProgressVM = HitchDriverAuthSuccessOrderInProgressVM()



    /**
     * Shows the seen-marked list for a page; an empty page returns early without advancing
     * loadingCount, and which empty view appears depends on that count.
     */
    private suspend fun showMatchListViews(list: DriverMatchOrderList, isLoadMore: Boolean) {
        if (list.list.isNullOrEmpty()) {
            if (loadingCount > 1) {
                view.showEmptyPage()
            } else {
                view.onShowEmpty()
            }
            return
        }
        // A fresh load empties both seen queues; a load-more keeps them, so the cap of 10 counts
        // across every page since the last refresh.
        if (!isLoadMore) {
            completedMatchQueue.clear()
        }
        if (!isLoadMore) {
            pendingMatchQueue.clear()
        }
        // The user guid and the stored seen records are read on the IO dispatcher; matchType 2
        // uses the in-city record, any other type the cross-city one.
        val pair = withContext(Dispatchers.IO) {
            val guid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
            // The parsed list may be null, and then no order is marked as seen.
            val driverOrderListValid = JsonUtils.fromJsonList(if (matchType == 2) HitchSp.driverSp().getDriverOrderHasSeeDataForInCity() else HitchSp.driverSp().getDriverOrderHasSeeDataForCrossCity(), DriverOrderSee::class.java)
            return@withContext Pair(guid, driverOrderListValid)
        }
        val list1 = list.list?.map { order ->
            // Orders this user has already seen are marked and queued, at most 10 per queue
            pair.second?.forEach {
                // A record counts only when both the current user's guid and the journeyId match,
                // so records from other accounts on the device are ignored.
                if (pair.first == it.guid && it.journeyId == order.journeyId) {
                    if (matchType == 2) {
                        // Once a queue holds 10, later seen orders stay unmarked; a matchType
                        // other than 2 or 3 never marks any order.
                        if (pendingMatchQueue.size < 10) {
                            order.hasSee = true
                            pendingMatchQueue.offer(order)
                        }
                    } else if (matchType == 3) {
                        if (completedMatchQueue.size < 10) {
                            order.hasSee = true
                            completedMatchQueue.offer(order)
                        }
                    }
                }
            }
            // Each journeyType becomes an entity type: 2 gives 8, 3 gives 11, 4 gives 16, and
            // anything else gives 1.
            when (order.journeyType) {
                2 -> {
                    HitchMatchDriverEntity(8, order)
                }
                3 -> {
                    HitchMatchDriverEntity(11, order)
                }
                4 -> {
                    HitchMatchDriverEntity(16, order)
                }
                else -> {
                    HitchMatchDriverEntity(1, order)
                }
            }
        }
        // If the mapped result is not an ArrayList, an empty list is shown instead.
        view.showDriverOrderList(list1 as? ArrayList<HitchMatchDriverEntity> ?: ArrayList(), isLoadMore, list.recommendMoreIndex)
        // Only advanced after a non-empty page has been shown.
        loadingCount = loadingCount + 1
    }


    private suspend fun clearCache(guid: String) {
        withContext(Dispatchers.IO) {
            clearCacheTask(guid)
        }
    }

    private fun clearCacheTask(guid: String) {
        cityChanged = false
    }


    /**
     * When disabled, "" is compared instead of the first value: (false, "a", "") is true, while
     * (false, "a", null) is false.
     */
    private fun equalsIfEnabled(enable: Boolean, compareValues1: String?, compareValues2: String?): Boolean {
        val a = if (enable) compareValues1 else ""
        return a == compareValues2
    }

    // Handles the error codes returned when a driver trip fails to publish
    private fun driverPublishFail(code: Int, msg: String?, info: AutoPublishData?, data: ErrorDialogData?) {
        // With no context, every error code is ignored.
        context?.let { ctx ->
            when (code) {
                217 -> {
                    coroutine.launch {
                    }
                }
                222 -> {
                    HitchSimpleDialog(ctx).Builder()
                            .setTitle(getString(R.string.hitch_pub_err_title))
                            .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                            .setPositiveText(getString(R.string.hitch_i_know))
                            .setPositiveClick { }
                            .setNegativeText(getString(R.string.hitch_read_rule))
                            .setNegativeClick { }
                            .build().show()
                }

                275 -> {
                    HitchConfirmPhoneActivity.start(ctx)
                }

                338 -> {
                    // A non-empty msg is opened as a web page; otherwise a generic failure toast
                    // is shown.
                    if (!msg.isNullOrEmpty()) {
                        HitchWebStarter.start(ctx, msg)
                    } else {
                        ctx.showToast("发布行程失败，请稍后再试")
                    }
                }

                400 -> {
                    // A null msg is ignored.
                    if (msg != null) {
                        getRecoverInfo(msg)
                    }
                }

                10000 -> {
                    HitchFaceAuthManager.startFaceAuth(ctx, msg, object : IFaceAuth.OnAuthListener {
                        override fun onAuthSuccess(result: AuthSuccessData?) {
                            view.showMessage(ctx.getString(R.string.hitch_srrz_success))
                            // After a successful face check, publishing is retried: with the
                            // search data if info was given, otherwise through the button flow.
                            info?.let { clickTopSearchPublish(it) } ?: clickButtonPublish()
                        }

                        override fun onAuthFail(errCode: String?, errMsg: String?) {
                            ctx.showToast(if (errMsg.isNullOrEmpty()) getString(R.string.hitch_face_auth_fail) else errMsg)
                        }
                    })
                }

                100000 -> {
                    HitchDialogUtils.showErrorDialog(ctx, data, "homepage_publish")
                }

                else -> {
                    // With info, the publish page reopens prefilled only when both addresses are
                    // present; without info, msg is toasted, or an empty string if msg is null.
                    if (info != null) {
                        if (info.startAddress != null && info.endAddress != null) {
                            HitchPublishDriverActivity.startWithAddresses(ctx, info.startAddress, info.endAddress, info.startTime, info.endTime, true)
                        }
                    } else {
                        ctx.showToast(msg ?: "")
                    }
                }
            }
        }
    }


    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }
}
