package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.sinan.HitchFloatSiNanView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitchplatform.utils.getSingleType
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.ubt.UBTParam
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    companion object {
        const val REQUEST_CODE_FIRST: Int = 15
        const val REQUEST_CODE_SECOND: Int = 16
        const val SELECT_FROM_LIST: Int = 0
        const val SELECT_FROM_MAP: Int = 1
        /**
         * These values match the "0"/"1" sent as search_source in the page tracking.
         */
        const val SEARCH_SOURCE_TOP: String = "0"
        const val SEARCH_SOURCE_OTHER: String = "1"
        const val DATA_SELECTED: String = "data_selected"
        const val KEY_FROM_TYPE: String = "key_from_type"
        const val KEY_JOURNEY_LINE_ID: String = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID: String = "key_journey_discover_id"
        const val KEY_POOLING_FROM: String = "key_pooling_from"
        const val KEY_FROM_PUBLISH: String = "key_from_publish"
        const val KEY_IN_CITY: String = "key_in_city"
        const val KEY_TEMPORARY: String = "key_temporary"
        const val KEY_SELECTED_PAX: String = "key_selected_pax"
        const val KEY_FROM_DRIVER_PUBLISH: String = "key_from_driver_publish"
        const val KEY_END_ADDRESS: String = "key_end_address"
        const val KEY_SELECTED_WEEKS: String = "key_selected_weeks"
        const val KEY_LINE_START_TIME: String = "key_line_start_time"
        const val ENTITY_TYPE_POOL: Int = 2
    }

    private var autoTakeOrder: Boolean = false
    private var autoTakingOrderHandled: Boolean = false
    private var autoTakingOrder: Boolean = false
    private var headerDataLoaded: Boolean = false
    private var immersionBar: ImmersionBar? = null
    private var headerAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null
    private val handler: Handler = Handler()
    /**
     * Always 0.
     */
    private val auditStatus: Int by lazy { 0 }
    private val delayHandler: Handler = Handler()
    private val delayHandler2: Handler = Handler()
    private var currentText: String = ""
    private val filterHandler: Handler = Handler()
    private var orderTypeFlag: String = "1"


    override fun onPageLoadFinished()  {
        HuskyAPM.pageLoadFinishTime(this)
        // onPageLoadFinished can run more than once, but the header data loads only once per
        // activity instance.
        if (!this.headerDataLoaded) {
            headerDataLoaded = true
            loadInitHeaderData()
        }
        // Latched true once, so this branch runs only on the first call with autoTakingOrder set.
        if (!autoTakingOrderHandled && this.autoTakingOrder) {
            autoTakingOrderHandled = true
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        show(orderAdapter.emptyView)
        val tvEmptyMsg = orderAdapter.emptyView.findViewById<TextView>(R.id.tvEmptyMsg)
        tvEmptyMsg.text = getEmptyText(fromType)
        // Clears the list and shows the empty view with a text chosen by fromType; the order count
        // is reset to 0 to match.
        orderAdapter.setNewData(arrayListOf())
        // tvCheckMore is hidden for pooling orders and for fromType 2, 3, 5 and 6. Its click
        // listener below is still attached either way.
        if (presenter.isPoolingOrder() || fromType == 2 || fromType == 3 || fromType == 6 || fromType == 5) {
            val tvCheckMore = orderAdapter.emptyView.findViewById<TextView>(R.id.tvCheckMore)
            hide(tvCheckMore)
        }
        updateOrderCount(0)
        val tvCheckMore = orderAdapter.emptyView.findViewById<TextView>(R.id.tvCheckMore)
        tvCheckMore.setOnClickListener({
            onCheckMoreClick(this, it)
        })
        if (presenter.isCanWeChatNoticeBottom()) {
            val wxNoticeOnBottomLayout = findViewById<View>(R.id.wxNoticeOnBottomLayout)
            wxNoticeOnBottomLayout?.visibility = View.VISIBLE
            showWxNoticeOnBottomLayout()
        }
    }


    override fun onRefreshFinished()  {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun getContentView() = R.layout.hitch_activity_match_driver
    override fun onLoadMoreEnd()  {
        orderAdapter.loadMoreEnd()
    }

    override fun onAutoRefresh()  {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun init()  {
        // The presenter gets the intent before the recycler and listeners are built, so it is set
        // up before they exist.
        setPresenter(presenter)
        presenter.setData(intent)
        coroutine.launch {
        }
        // Defaults to false when the extra is absent. It is read before loadTemporaryInfo runs.
        autoTakeOrder = intent.getBooleanExtra(KEY_TEMPORARY, false)
        loadTemporaryInfo()

        initRecycler()

        initListeners()

        findViewById<HitchFloatSiNanView>(R.id.siNanView).load("hitch_driv_seek_list")
    }

    override fun isTintStatusBar() = true
    override fun getOrderList() = orderAdapter.poolOrderInfos
    override fun getRecommendOrderList() = orderAdapter.recommendOrderInfos
    override fun getEntityList() = orderAdapter.data

    // Removes the last entity of type ENTITY_TYPE_POOL, if any
    override fun removeTypeTwoEntity()  {
        // Stays -1 when no entity matches, so nothing is removed. For types [1, 2, 1, 2] the loop
        // ends at 3 and only that last row is removed.
        var index = -1
        orderAdapter.data.forEachIndexed { i, entity ->
            if (entity.type == ENTITY_TYPE_POOL) {
                index = i
            }
        }
        if (index >= 0 && index < orderAdapter.data.size) {
            orderAdapter.remove(index)
        }
    }

    override fun onLoadMoreFail()  {
        orderAdapter.loadMoreFail()
    }

    override fun getJourneyIdList(): List<String>  {
        val list = ArrayList<String>()
        for (entity in orderAdapter.data) {
            // Entities without orderInfo are skipped, so the result can be shorter than the
            // adapter data. Order is kept and duplicate journey ids are not removed.
            val info = entity.orderInfo ?: continue
            list.add(info.journeyId)
        }
        return list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)  {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed()  {
        // super is not called, so back press never finishes the page here; the presenter decides
        // what happens.
        presenter.showTemporaryDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this)
        // Paired with unregisterEventBus in onDestroy; onEvent is delivered on the main thread.
        registerEventBus(this)

        // Removed in onDestroy; while registered, each received IM message refreshes the unread
        // display.
        ImManager.addMessageListener(this)

        // Falls back to "1" when the preference has never been written.
        orderTypeFlag = HitchSPConfig.hitchSp().getString(
                "key_driver_page_root_source", "1")


        DialogManager.getInstance().showDialog(this, "B03", UBTParam("hitch", "driv_homepage"), {
        })

        lifecycleScope.launchWhenResumed {
        }
        // Observed with this activity as LifecycleOwner, so LiveData drops the observer on
        // destroy.
        HitchDriverDiscussFareManager.getBargainJourneyLiveData().observe(this, Observer {
        })

    }

    override fun onDestroy()  {
        super.onDestroy()
        // The view may already be gone, hence the safe call; pending guide runnables are dropped.
        findViewById<View>(R.id.vGuidePlaceholder)?.removeCallbacks(getRouteSelectGuideRunnable())
        ImManager.removeMessageListener(this)
        immersionBar?.destroy()
        // Passing null clears every pending callback and message, so no delayed work runs against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        delayHandler2.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        filterHandler.removeCallbacksAndMessages(null)
        // Running animators are cancelled so their update callbacks stop after destroy.
        hideAnimator?.cancel()
        headerAnimator?.cancel()
        unregisterEventBus(this)
    }

    override fun onDetachedFromWindow()  {
        super.onDetachedFromWindow()
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.animation?.cancel()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent)  {
        if (event.isHealthStatementSuccess()) {
            presenter.openAutoTakeOrderForYiQing()
        }
    }

    override fun onPause()  {
        super.onPause()
        // Registered again in onResume, so pushed messages are received only while the page is in
        // the foreground.
        HLMessagePusher.getInstance().unregisterReceiver(this)

    }

    override fun onReceived(msg: ImMessage)  {
        showUnReadMessage()
    }

    override fun onResume()  {
        super.onResume()
        // Rebinds every row on each resume.
        orderAdapter?.notifyDataSetChanged()
        showUnReadMessage()
        HLMessagePusher.getInstance().receiveMessage(this, "cytavel://cytavel.com/driver_match_passenger")

        HitchDriverDiscussFareManager.getBargainJourneyLiveData().value?.also {
            // Exposure is tracked only when totalBargainCount is above 0; a null count tracks
            // nothing. A null redPoint is reported as "false".
            it.totalBargainCount?.takeIf { count -> count > 0 }?.let { _ ->
                HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_DRIV_BARGAIN_ENTRY,
                        Pair("bargain_num", (it.totalBargainCount ?: 0).toString()),
                        Pair("is_notice", (it.redPoint ?: false).toString()))
            }
        }
    }

    override fun onStart()  {
        super.onStart()
        // Prefers the pre-selected passenger's journeyId. TextUtils.isEmpty treats null and ""
        // alike, so both fall back to the first pool passenger's guid, or "" if there is none.
        val poolingCode = poolingCode
        val journeyId: String?
        val passengerJourneyId: String? = presenter.getPreSelectedPaxInfo()?.matchOrder?.journeyId

        if (TextUtils.isEmpty(passengerJourneyId)) {
            journeyId = presenter.getFirstPoolPaxDetail()?.passengerJourneyGuid ?: ""
        } else {
            journeyId = passengerJourneyId
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_SEEK_ORDER,
                Pair("source", poolingCode), Pair("driv_journey_guid", presenter.getJourneyId()),
                Pair("driv_route_guid", presenter.getLineId()),
                Pair("pax_journey_num", getOrderList()?.size.toString()),
                Pair("rank_type", presenter.getUbtRankSort().toString()),
                Pair("destination_label", presenter.getSelectedAddressItem()?.text ?: ""),
                Pair("time_filter", presenter.getLastTimeOptionSelected()),
                Pair("business_type", getSingleType(presenter.getSelectTypeArray()).toString()),
                Pair("drive_route_list_source", presenter.getPageFrom()),
                Pair("carpool_before_reply_list_source", presenter.sourceUbt()),
                Pair("carpool_before_after_list_source", presenter.afterPoolSource),
                Pair("carpooling_first_pax_journey_guid", journeyId ?: ""),
                Pair("search_source", if (presenter.isFromDriverMainTopSearchView()) "0" else "1"))
    }

    override fun onStop()  {
        super.onStop()
        // Same journey id choice as onStart.
        val poolingCode = poolingCode
        val journeyId: String?
        val passengerJourneyId: String? = presenter.getPreSelectedPaxInfo()?.matchOrder?.journeyId

        if (TextUtils.isEmpty(passengerJourneyId)) {
            journeyId = presenter.getFirstPoolPaxDetail()?.passengerJourneyGuid ?: ""
        } else {
            journeyId = passengerJourneyId
        }
        // Sends the same parameters as the page event in onStart. Keep both lists in sync so
        // page-in and page-out records match.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIVER_SEEK_ORDER_OUT,
                Pair("source", poolingCode), Pair("driv_journey_guid", presenter.getJourneyId()),
                Pair("driv_route_guid", presenter.getLineId()),
                Pair("pax_journey_num", getOrderList()?.size.toString()),
                Pair("rank_type", presenter.getUbtRankSort().toString()),
                Pair("destination_label", presenter.getSelectedAddressItem()?.text ?: ""),
                Pair("time_filter", presenter.getLastTimeOptionSelected()),
                Pair("business_type", getSingleType(presenter.getSelectTypeArray()).toString()),
                Pair("drive_route_list_source", presenter.getPageFrom()),
                Pair("carpool_before_reply_list_source", presenter.sourceUbt()),
                Pair("carpool_before_after_list_source", presenter.afterPoolSource),
                Pair("carpooling_first_pax_journey_guid", journeyId ?: ""),
                Pair("search_source", if (presenter.isFromDriverMainTopSearchView()) "0" else "1")
        )
    }


}
