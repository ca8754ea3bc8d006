package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toLongOrDefault
import com.jingyao.freight.R
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverSuccessPresenterImplNew : HitchDriverSuccessPresenterNew, HitchBaseMapPresenterImpl() {

    private var driverAuditStatus: Int = 0
    private var type = 0
    private var index = 0

    private lateinit var publishVM: HitchDriverPublishVM

    private var cacheResponse: HiResponse<MainMarketInfo>? = null

    private var paxCountInCity = 0
    private var paxCountAcrossCity = 0
    private var mFromType: String? = null

    private val hasSeeDataForInCity: Queue<DriverMatchOrderInfo> = LinkedList()
    private val hasSeeDataForCrossCity: Queue<DriverMatchOrderInfo> = LinkedList()

    private fun showBannerCard(
        cacheResponse: HiResponse<MainMarketInfo>?,
        orderList: MutableList<HitchMatchDriverEntity>
    ) {
        val matchBannerItem = cacheResponse?.data?.driverMatchBanners ?: return
        val enable = matchBannerItem.showRepeatable
        // firstShowLocation is 1-based; this converts it to a list index.
        var firstPosition = matchBannerItem.firstShowLocation - 1
        val duration = matchBannerItem.intervalShowLocation

        var totalCount = orderList.size
        val listSize = orderList.size - 1
        var originalIdx = -1
        // Find the last banner already in the list
        for (index in listSize downTo 0) {
            if (orderList[index].type == 12) {
                originalIdx = index
                break
            }
        }
        if (originalIdx == -1) {
            // With fewer orders than the configured position, the first banner goes at the end of
            // the list.
            if (totalCount < firstPosition) {
                firstPosition = totalCount
            }
            if (!enable) {
                // A non-repeatable banner is placed exactly once.
                totalCount = 1
            } else {
                // Example: 20 orders, firstShowLocation 3, interval 5 gives firstPosition 2 and
                // (20 - 2) / 5 + 1 = 4 banners.
                totalCount = (totalCount - firstPosition) / duration + 1
            }
        } else {
            if (!enable) {
                // A non-repeatable banner is already in the list, so nothing more is added.
                return
            }
            // The next banner follows the last existing one, with `duration` orders in between.
            firstPosition = originalIdx + duration + 1
            totalCount = (totalCount - originalIdx) / duration + 1
        }
        val bannerList = ArrayList<HitchMatchDriverEntity>()
        for (i in 0 until totalCount) {
            val bannerInfo = MatchBannerEntity().also {
                // Each slot spans `duration` orders plus the banner, so with 2 and 5 the indices
                // are 2, 8, 14, 20.
                it.index = (duration + 1) * i + firstPosition
                // A slot that lands on a function card moves one place later.
                if (isFunctionCard(it.index, orderList)) {
                    it.index++
                }
            }
            bannerList.add(HitchMatchDriverEntity(type = 12, bannerInfo = bannerInfo))
        }

        view.showMatchBanners(bannerList)
    }

    private fun showDriverTopNotice(
        marketAnnounces: ArrayList<MainMarketAnnounceItem>
    ) {
        context?.let {
            val sp = HitchSPConfig.createSpHandle(it)
            val driverAuthStatusKey = sp.getInt(HitchSPConfig.driverAuthStatusKey(), -1)
            // Announcements show only when the audit status is 1, either in memory or stored.
            // Otherwise an empty list is passed, which clears them. -1 means nothing is stored.
            val annonnces = if (driverAuditStatus == 1
                || driverAuthStatusKey == 1
            ) marketAnnounces else arrayListOf()
            view.showMarketAnnounces(annonnces)
        }
    }

    private suspend fun showMatchListViews(matchOrderList: DriverMatchOrderList, loadMore: Boolean) {
        if (matchOrderList.list.isNullOrEmpty()) {
            // index counts the non-empty pages shown so far, so later pages and the first page get
            // different empty handling.
            if (index > 1) {
                view.showEmptyPage()
                return
            }
            view.onShowEmpty()
            return
        }
        // A fresh load resets the seen queues, so the cap of 10 applies to each refresh.
        if (!loadMore) {
            hasSeeDataForCrossCity.clear()
            hasSeeDataForInCity.clear()
        }

        // The guid and the stored seen list are read off the main thread.
        val pair = withContext(Dispatchers.IO) {
            DBAccessor.getInstance().getUserAccessor().getGuid() to JsonUtils.fromJsonList(
                if (type == 2)
                    HitchSp.getSpData().driverOrderHasSeeDataForInCity
                else
                    HitchSp.getSpData().driverOrderHasSeeDataForCrossCity,
                DriverOrderSee::class.java
            )
        }
        val displayList = (matchOrderList.list?.map { item ->
            pair.second?.forEach {
                if (pair.first == it.guid && it.journeyId == item.journeyId) {
                    // At most 10 items per tab are marked as seen. Type 2 uses the in-city list,
                    // and any other type reads the cross-city list.
                    if (type == 2 && hasSeeDataForInCity.size < 10) {
                        item.hasSee = true
                        hasSeeDataForInCity.offer(item)
                    } else if (type == 3 && hasSeeDataForCrossCity.size < 10) {
                        item.hasSee = true
                        hasSeeDataForCrossCity.offer(item)
                    }
                }
            }

            // The journeyType is mapped to a row type. Banners use row type 12.
            when (item.journeyType) {
                2 -> HitchMatchDriverEntity(type = 8, orderInfo = item)
                3 -> HitchMatchDriverEntity(type = 11, orderInfo = item)
                4 -> HitchMatchDriverEntity(type = 16, orderInfo = item)
                else -> HitchMatchDriverEntity(type = 1, orderInfo = item)
            }
        } as? ArrayList<HitchMatchDriverEntity>) ?: ArrayList()
        view.showDriverOrderList(displayList, loadMore, matchOrderList.recommendMoreIndex)
        // index advances only after a non-empty page.
        index++
    }

    private fun ubtDestination(isNeaPax: Boolean, input: String) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_FILTER_DESTINATION,
            "search_content" to input,
            "pageEntry" to if (mFromType == "0") "1" else "2",
            "tab" to if (isNeaPax) "附近乘客" else "城际乘客"
        )
    }

    private fun ubtDestinationAll(isNeaPax: Boolean) {
        // The search content is sent as "0+<all label>+<passenger count of the chosen tab>".
        ubtDestination(isNeaPax, "${0}+${context.getString(R.string.hitch_all)}+${if (isNeaPax) paxCountInCity else paxCountAcrossCity}")
    }

    var phoneVerificationTask: Deferred<Boolean>? = null

    private fun withPhoneVerification(needCheckPhone: Boolean, callback: () -> Unit) {
        if (!needCheckPhone) {
            callback()
            return
        }
        coroutine?.launch {
            view.showLoading()
            val phoneVerification = mPhoneVerification
            // No pending task counts as verified
            val phoneVerificationResult = phoneVerificationTask?.await()

            // Only an explicit false from the task counts as unverified.
            if (phoneVerification.verify(phoneVerificationResult != false)) {
                callback()
            }
            // Loading is hidden whether or not the callback ran.
            view.hideLoading()
        }
    }

    override fun clickButtonPublish() {
        context ?: return
        // -1 publishes directly. 0, 2 and 4 show audit dialogs. Any other value does nothing.
        when (publishVM.selectedIndex) {
            -1 -> {
                publishVM.startAddress ?: return view.showError("未获取当前位置，请输入出发地")
                publishVM.endAddress ?: return view.showError("请输入目的地")
                val context1 = this.context ?: return
                val isCurrentCity = publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode
                // Seconds and millis are zeroed so that the rounding below works on whole minutes.
                var earliestTime = HitchPublishTimeManager.getEarliestPublishTime(context1, mainConfig, isCurrentCity, false)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0)
                // Round up to the next 5 minutes
                if (earliestTime.minuteOfHour % 5 != 0) {
                    // Example: 10:07 becomes 10:07 + 3 = 10:10.
                    earliestTime = earliestTime.plusMinutes(5 - earliestTime.minuteOfHour % 5)
                }
                // A missing or zero start time counts as too early, so it is replaced with the
                // earliest time.
                val isBelowEarliest = publishVM.startTime.value.toLongOrDefault(0).let {
                    if (it == 0L) {
                        null
                    } else {
                        DateTime(it)
                    }
                }?.let { it.millis < earliestTime.millis } ?: true
                if (isBelowEarliest) {
                    view.showError("超过可发布最早时间，已自动变更")
                    setStartTime(earliestTime.millis.toString())
                    // "2" marks the departure time as auto-changed.
                    publishVM.departureTimeModify = "2"
                }
                withPhoneVerification(true) {
                    // The start time is read again because it may have just been replaced. A zero
                    // value aborts the publish.
                    val start = publishVM.startTime.value.toLongOrDefault(0).run {
                        if (this != 0L) this else null
                    } ?: return@withPhoneVerification
                    requestPublish(
                        publishVM.startAddress,
                        publishVM.endAddress,
                        DateTime(start).toString("yyyy-MM-dd HH:mm") ?: "",
                        4,
                        onSuccess = PublishSuccessCallback(this),
                        onFailure = PublishFailureCallback(this)
                    )
                }
            }
            0 -> {
                context?.let {
                    showAuditingDialog(it)
                }
            }
            2 -> {
                context?.let {
                    showAuditFailDialog(it) {
                        jumpAuthFailReasonPage()
                    }
                }
            }
            4 -> {
                context?.let {
                    showAddAuditDialog(it) {
                        checkAndJumpToEditAudit(1)
                    }
                }
            }
        }
    }
}
