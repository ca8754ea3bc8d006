package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishView
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {
    private var currentTab: Int = 0
    private var noticeView: View? = null
    private var auditStatus: Int? = null
    private var lastAuditStatus: Int? = null
    private var handler: Handler? = null
    private var areaChecked: Boolean = false
    private var topView: View? = null
    private var headerView: HitchNewSwitchHeaderView? = null
    private var searchView: HitchNewSwitchSearchView? = null
    private var isLoaded: Boolean = false
    private var routeAddress: HitchRouteAddress? = null
    private var pageIndex: Int = 0
    private var acrossMode: Boolean = false

    private fun updateAuditStatus() {
        // A change is counted only between two known statuses. A first value, or a null on either
        // side, keeps noticeView.
        if (lastAuditStatus != null && auditStatus != null && lastAuditStatus != auditStatus) {
            noticeView = null
        }
        updateNoticeLayout()
        // The status is stored after the layout update, so the next call compares against this
        // one.
        lastAuditStatus = auditStatus

        when (auditStatus) {
            4 -> {
                view?.findViewById<HitchDriverPublishView>(R.id.publishView)
                        ?.setAuditStatus(if (presenter.isAutoMatchEnabled) 4 else -1)
                hideNoticeIfIdle()
                noticeView = view?.findViewById(R.id.flNoticeNew)
                val announceItem = MainMarketAnnounceItem()
                announceItem.announce = getString(R.string.hitch_driver_unsupplementary_materials_tip)
                announceItem.butDesc = getString(R.string.hitch_driver_supplementary_materials_rightnow)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_MAIN_ADD_INFO)
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)
                        ?.showNotice(TYPE_COMPLETE, announceItem)
            }
            // Statuses 1 and 5 set -1 and show no notice.
            1, 5 -> view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.setAuditStatus(-1)
            else -> {
                view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.let { show(it) }
                view?.findViewById<HitchDriverPublishView>(R.id.publishView)
                        ?.setAuditStatus(if (presenter.isAutoMatchEnabled) 0 else -1)
                if (auditStatus == 0) {
                    hideNoticeIfIdle()
                    noticeView = view?.findViewById(R.id.flNoticeNew)
                    val announceItem = MainMarketAnnounceItem()
                    announceItem.announce = if (presenter.isRoleThree) {
                        getString(R.string.hitch_driver_supplementary_materials_authing)
                    } else {
                        getString(R.string.hitch_driver_platform_authing_tip)
                    }
                    view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)
                            ?.showNotice(TYPE_NONE, announceItem)
                }
                if (auditStatus == 2) {
                    hideNoticeIfIdle()
                    noticeView = view?.findViewById(R.id.flNoticeNew)
                    val announceItem = MainMarketAnnounceItem()
                    announceItem.announce = getString(R.string.hitch_driver_auth_fail)
                    view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)
                            ?.showNotice(TYPE_TO_VERIFY, announceItem)
                }
            }
        }
    }

    private fun resetAreaSelection() {
        // The selected tags are cleared before the label goes back to the default area text.
        presenter.selectedTags = null
        areaChecked = false
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        updateAreaArrow(true)
    }

    // 构造埋点参数
    private fun buildTrackParams(): HashMap<String, String> {
        return hashMapOf(
                "tab" to if (acrossMode) "市内路线" else "城际路线",
                "pageEntry" to if (getEntryType() == 6) "1" else "2"
        )
    }

    // 处理订单曝光埋点
    private fun trackExposedOrders() {
        val layoutManager = view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                ?.layoutManager as LinearLayoutManager?
        val firstCompletelyVisibleItemPosition = layoutManager
                ?.findFirstCompletelyVisibleItemPosition() ?: -1
        val lastVisibleItemPosition = layoutManager
                ?.findLastVisibleItemPosition() ?: -1

        if (firstCompletelyVisibleItemPosition >= 0 &&
                lastVisibleItemPosition >= 0 &&
                firstCompletelyVisibleItemPosition <= lastVisibleItemPosition) {
            var index = 0
            // The range runs from the first fully shown row to the last row that is even partly
            // shown. With no layout manager both ends are -1 and nothing is logged.
            for (i in firstCompletelyVisibleItemPosition..lastVisibleItemPosition) {
                // Positions can run past adapter.data while the list is changing, so those rows
                // are skipped instead of indexed.
                if (i >= adapter.data.size) {
                    continue
                }
                val type = adapter.data[i].type
                if (type != TYPE_FIRST_LEVEL_DONE &&
                        type != TYPE_SORT &&
                        type != TYPE_CITY_ORDER) {
                    continue
                }
                val entity = adapter.getOrderInfo(i) ?: continue
                // The key joins journeyId and requestType, so one journey is logged once per
                // request type until idSet is cleared.
                val key = entity.journeyId.toString() + entity.requestType
                if (presenter.idSet.contains(key)) {
                    continue
                }
                // Rank counts only orders logged in this pass, so it restarts at 1 on every call
                // and skips rows already in idSet.
                index += 1
                HitchUbt.trackExpose(HitchExposeUbtLogValues.HITCH_DRIVER_NEW_PAGE_EXPOSE,
                        "order_id" to entity.journeyId,
                        "rank" to index.toString(),
                        "source" to (if (acrossMode) "市内路线" else "城际路线"),
                        "drive_route_list_source" to "",
                        "exclusive_price" to entity.price.toString(),
                        "journey_type" to entity.journeyType.toString(),
                        "driverPlanStartTime" to (presenter.matchDriverInfo?.driverStartTime
                                ?: ""),
                        "start_start_distance" to entity.startDistance,
                        "earliest_plan_start_time" to entity.startPlanStartTime,
                        "carpool_before_reply_list_source" to "",
                        "latest_plan_start_time" to entity.endPlanStartTime,
                        "shared_price" to entity.driverProPoolFarePrice.toString(),
                        "end_end_distance" to entity.endDistance,
                        "driv_journey_guid" to (presenter.matchDriverInfo?.driverGuid ?: ""),
                        "passenger_start_address" to
                                (entity.startAddr?.shortAddr ?: entity.startAddr?.longAddr ?: ""),
                        "passenger_end_address" to
                                (entity.endAddr?.shortAddr ?: entity.endAddr?.longAddr ?: ""),
                        "carpool_before_after_list_source" to "",
                        "session_id" to "",
                        "hitch_rate" to (entity.hitchPercent.takeIf { it > 0 }?.toString() ?: "")
                )
                if (entity.journeyType == 2) {
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                            "hbird_order_show_source" to if (acrossMode) "8" else "9",
                            "sub_biz_type" to if (entity.subBizType == 101) "2" else "1")
                }
                // The key is recorded only after both events are sent, and only rows that pass the
                // type check are ever added.
                presenter.idSet.add(key)
            }
        }
    }

    // 超过配置的刷新间隔（秒）时重置缓存
    private fun refreshJourneyCacheIfExpired() {
        val now = System.currentTimeMillis()
        val refreshSeconds = context
                ?.let { MainConfigMgr.getConfigInfo(it)?.refreshJourneyListInterval }
                ?: RV_TIME
        // The interval is in seconds. For example, the fallback of 60 means caches older than
        // 60000 ms are cleared. The fallback applies when there is no context or the config gives
        // no value.
        if (now - presenter.lastUpdateTime <= refreshSeconds * 1000) {
            return
        }
        presenter.lastUpdateTime = System.currentTimeMillis()
        // Clearing idSet lets orders already logged be logged again after the interval.
        presenter.nameSet.clear()
        presenter.idSet.clear()
    }

    companion object {
        /**
         * List item types (first level, sort, city order) and notice types (verify, complete,
         * none) come from separate sets. TYPE_FIRST_LEVEL_DONE and TYPE_COMPLETE are both 1 but
         * are never compared with each other.
         */
        private const val TYPE_FIRST_LEVEL_DONE = 1
        private const val TYPE_TO_VERIFY = 0
        private const val TYPE_COMPLETE = 1
        private const val TYPE_NONE = 2
        private const val TYPE_SORT = 8
        private const val TYPE_CITY_ORDER = 11
        private const val RV_TIME = 60
        const val whiteColor = "ffffff"
    }
}
