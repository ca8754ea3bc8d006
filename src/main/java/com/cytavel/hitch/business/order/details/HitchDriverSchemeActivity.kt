/*
 * Turns an incoming driver scheme intent either into a jump to another driver screen or into a
 * fallback page that recommends matching passenger orders. init reads the intent extras and picks
 * a path: the invite path fetches a pre-order detail and the match path fetches the driver order
 * detail, and each moves on when its order reports status 10. Failed lookups and most other
 * statuses end in showOldScheme, which loads a match list by route line or by driver order, or
 * else shows an empty or re-publish state through the show*Layout helpers. The ids, errorType,
 * source and the cached driverOrderDetail are shared by the loaders, the click handlers and the
 * page and page-out tracking in showOldScheme and onStop.
 */
package com.cytavel.hitch.business.order.details

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.QueryJourneyLineRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetail
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.HitchItemDecoration
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.jingyao.freight.R
import java.util.UUID
import kotlinx.android.synthetic.main.hitch_activity_driver_scheme.*
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class HitchDriverSchemeActivity : BaseBackActivity() {

    /**
     * Built lazily on first access, which is initRecyclerView during init; it holds at most five
     * recommended entries, set by showMatchList.
     */
    private val orderAdapter by lazy {
        HitchMatchDriverOrderAdapter()
    }

    /**
     * These ids are filled from intent extras in init and stay empty strings when an extra is
     * absent; the loaders, tracking params and outgoing bundles all read them.
     */
    var passengerOrderId = ""
    var driverOrderId = ""
    var journeyLineId = ""
    var type = ""
    var hitchPercent = ""
    /**
     * Server message from the last failed request, if any; the tip, error and empty texts fall
     * back to string resources when it is null or empty.
     */
    private var errorMessage: String? = null
    /**
     * Tracking source code, set only by updateSourceCode on the invite path; on the match path it
     * stays empty.
     */
    private var source = ""
    /**
     * Stays empty unless handlePreJourneyDetail sets it to "0" or "1"; an empty value suppresses
     * the error-page click and the non-error page-out tracking.
     */
    private var errorType = ""
    /**
     * Set together with pageOutEnabled by showOldScheme for every fromType except FROM_TYPE_23,
     * and never reset, so onStop keeps reporting the error-page page-out from then on.
     */
    private var isErrorPage = false
    /**
     * Raw entry type from the intent; mapFromType converts it for tracking and outgoing bundles,
     * and showOldScheme and loadDriverOrderDetail branch on it.
     */
    private var fromType = DEFAULT_FROM_TYPE
    /**
     * Built in handleMatchOrderList from the match list response and reused for every item click;
     * it stays null until a match list has loaded.
     */
    private var matchDriverInfo: MatchDriverInfo? = null
    /**
     * Cached by handleTemporaryOrder or rePublish; isPlanStartBefore and rePublish read the same
     * instance.
     */
    private var driverOrderDetail: DriverOrderDetail? = null

    /** 推荐匹配单数量，用于埋点 recommend_pax_journey_num */
    private var recommendCount: Int = 0

    /** 标记是否上报错误页 PageOut 埋点 */
    private var pageOutEnabled = false

    /**
     * 映射 fromType 到埋点 from 参数
     */
    private fun mapFromType(fromType: Int): Int {
        // For example FROM_TYPE_23 (23) maps to 212, and an unlisted value such as FROM_TYPE_50
        // falls through to 10; the result feeds both updateSourceCode and the "key_from" bundle
        // value.
        return when (fromType) {
            DEFAULT_FROM_TYPE -> 103
            FROM_TYPE_11 -> 101
            FROM_TYPE_12 -> 102
            FROM_TYPE_13 -> 106
            FROM_TYPE_14 -> 104
            FROM_TYPE_15 -> 105
            FROM_TYPE_16 -> 109
            FROM_TYPE_17 -> 107
            FROM_TYPE_18 -> 108
            FROM_TYPE_19 -> 112
            FROM_TYPE_20 -> 110
            FROM_TYPE_21 -> 111
            FROM_TYPE_22 -> 113
            FROM_TYPE_23 -> 212
            FROM_TYPE_60 -> 117
            else -> 10
        }
    }

    /**
     * IM message id from the invite intent; it is sent with the pre-order request and passed on to
     * the detail screen.
     */
    private var imMessageId = ""

    override fun getTopBarResid(): Int = R.id.topBar

    override fun getContentView(): Int {
        return R.layout.hitch_activity_driver_scheme
    }

    /**
     * The RecyclerView and click listeners are wired before any request starts, so a response
     * arriving early always finds the adapter in place; a scheme type other than the two known
     * values loads nothing.
     */
    override fun init() {
        super.init()
        initRecyclerView()

        // Missing extra becomes "", which matches neither scheme constant.
        type = intent.getStringExtra(SCHEME_TYPE_EXTRA) ?: ""
        if (type == INVITE_SCHEME) {
            // 邀请单场景
            passengerOrderId = intent.getStringExtra("key_passenger_order_id") ?: ""
            driverOrderId = intent.getStringExtra("key_driver_order_id") ?: ""
            hitchPercent = intent.getStringExtra("key_hitch_percent") ?: ""
            journeyLineId = intent.getStringExtra(LINE_ID_EXTRA) ?: ""
            // The invite path reads "key_from" while the match path reads "key_from_type"; both
            // default to DEFAULT_FROM_TYPE.
            fromType = intent.getIntExtra("key_from", DEFAULT_FROM_TYPE)
            imMessageId = intent.getStringExtra("key_from_im_invite_message_id") ?: ""
            // Derives source before the request so every later tracking call on this path carries
            // it.
            updateSourceCode(fromType)
            requestPreOrderDetail(
                passengerOrderId,
                driverOrderId,
                journeyLineId,
                fromType,
                imMessageId
            )
        } else if (type == MATCH_SCHEME) {
            // 匹配单场景
            driverOrderId = intent.getStringExtra("key_journey_driver_guid") ?: ""
            // The match path never sets passengerOrderId or journeyLineId, so the fallback there
            // always takes the temporary-order branch.
            fromType = intent.getIntExtra("key_from_type", DEFAULT_FROM_TYPE)
            loadDriverOrderDetail()
        }
    }

    /**
     * Runs inside launchWhenResumed, so the request starts only once the activity is resumed and
     * its block is suspended while the activity is below that state.
     */
    private fun requestPreOrderDetail(
        passengerOrderId: String,
        driverOrderId: String,
        journeyLineId: String,
        fromType: Int,
        imMessageId: String
    ) {
        lifecycleScope.launchWhenResumed {
            showLoading()
            // The request pairs both order guids with the optional route line id and IM message
            // id, each taken straight from the intent.
            val response = HitchDriverRepo.getPreOrderDetail(PreOrderDetailRequest().apply {
                driverJourneyGuid = driverOrderId
                passengerJourneyGuid = passengerOrderId
                this.journeyLineId = journeyLineId
                this.imMsgId = imMessageId
            })
            // Loading is hidden on both outcomes before any navigation or fallback view change.
            if (response.isSuccess) {
                hideLoading()
                if (type == INVITE_SCHEME) {
                    // On success data is assumed non-null.
                    handlePreJourneyDetail(response.data!!, fromType)
                }
            } else {
                hideLoading()
                // Keeps the server message so showOldScheme's views can display it instead of the
                // default text.
                errorMessage = response.msg
                showOldScheme()
            }
        }
    }

    /**
     * errorType is derived first so that the later fallback and page-out tracking carry it; with a
     * null passenger detail the status reads as 0 and errorType stays empty.
     */
    private fun handlePreJourneyDetail(data: PreJourneyDetail, fromType: Int) {
        // Status -1 gives "0", any status above 10 gives "1", and every other status leaves
        // errorType as it was.
        if (data.passengerOrderDetail?.orderStatus == -1) {
            errorType = "0"
        } else if ((data.passengerOrderDetail?.orderStatus ?: 0) > 10) {
            errorType = "1"
        }
        // With a route line id the screen forwards only on passenger status 10, passing the line
        // id instead of the driver order id.
        if (journeyLineId.isNotEmpty()) {
            if (data.passengerOrderDetail?.orderStatus == 10) {
                val bundle = Bundle()
                bundle.putString("key_passenger_order_id", passengerOrderId)
                bundle.putString("key_line_id", journeyLineId)
                // Forwards the mapped from value, e.g. raw 14 becomes 104.
                bundle.putInt("key_from", mapFromType(fromType))
                bundle.putString("key_hitch_percent", hitchPercent)
                bundle.putString("key_from_im_invite_message_id", imMessageId)
                val intent = Intent(this, HitchOrderDetailDriverActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                // Finished only after forwarding; the fallback keeps this screen open.
                finish()
            } else {
                showOldScheme()
            }
        } else {
            // Without a route line the passenger order is checked against the driver order id from
            // the intent before any forward.
            if (data.passengerOrderDetail?.orderStatus == 10) {
                val bundle = Bundle()
                bundle.putString("key_passenger_order_id", passengerOrderId)
                bundle.putString("key_driver_order_id", driverOrderId)
                bundle.putInt("key_from", mapFromType(fromType))
                bundle.putString("key_hitch_percent", hitchPercent)
                bundle.putString("key_from_im_invite_message_id", imMessageId)
                val intent = Intent(this, HitchOrderDetailDriverActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else if (data.passengerOrderDetail?.driverJourneyGuid.isNullOrEmpty()) {
                showOldScheme()
                return
            } else if (data.passengerOrderDetail?.driverJourneyGuid != driverOrderId) {
                showOldScheme()
                return
            } else {
                // Reached when the status is not 10 but the passenger order already carries this
                // driver's guid.
                HitchOrderDetailDriverActivity.startByGuids(
                    this,
                    passengerOrderId,
                    driverOrderId
                )
            }
            // Shared by both forwarding branches above; the fallback branches returned before this
            // point.
            finish()
        }
    }

    /**
     * rvNew uses safe calls while llMore and tvRePublish are used directly, so the layout has to
     * provide the last two views.
     */
    private fun initRecyclerView() {
        rvNew?.layoutManager = LinearLayoutManager(rvNew.context, LinearLayoutManager.VERTICAL, false)
        rvNew?.adapter = orderAdapter
        rvNew?.addItemDecoration(HitchItemDecoration(rvNew.context, 6F))

        // Each click is passed with its adapter position to onMatchItemClick.
        orderAdapter.setOnItemClickListener { adapter, view, position ->
            onMatchItemClick(adapter, view, position)
        }
        llMore.setOnClickListener {
            onRecommendMoreClick(it)
        }
        tvRePublish.setOnClickListener {
            onRePublishClick(it)
        }
    }

    /**
     * 加载行程单详情
     */
    private fun loadDriverOrderDetail() {
        // An empty driver order id goes straight to the fallback without a request.
        if (driverOrderId.isNotEmpty()) {
            coroutine.launch {
                val response = HitchDriverRepo.driverOrderDetail(driverOrderId, "")
                if (response.isSuccess) {
                    response.data?.also {
                        // Status 10 opens the match list for this driver order, with type 1 for
                        // FROM_TYPE_50 and 10 otherwise; any other status shows the fallback with
                        // the response message.
                        if (it.orderStatus == 10) {
                            HitchMatchDriverActivity.start(
                                this@HitchDriverSchemeActivity,
                                driverOrderId,
                                fromType = if (fromType == FROM_TYPE_50) 1 else 10
                            )
                            finish()
                        } else {
                            errorMessage = response.msg
                            showOldScheme()
                        }
                    }
                } else {
                    errorMessage = response.msg
                    showOldScheme()
                }
            }
        } else {
            showOldScheme()
        }
    }

    /**
     * 加载匹配单
     */
    private fun loadMatchOrder(pushType: Int) {
        // Shows the match area with its loading view before the request, so the list area is
        // visible while results are pending.
        showErrorLayout()
        // Only the parameter matching pushType is built: 1 uses the driver order id, 4 uses the
        // route line id, and any other value sends neither.
        var type1Param: RequestType1Param? = null
        var type4Param: RequestType4Param? = null
        if (pushType == 1) {
            type1Param = RequestType1Param(driverOrderId)
        } else if (pushType == 4) {
            type4Param = RequestType4Param(journeyLineId)
        }
        coroutine.launch {
            // A fresh upper-case UUID is generated as the session id for each load.
            val sessionId = UUID.randomUUID().toString().toUpperCase()
            val response = HitchDriverRepo.getDriverMatchOrderList(
                sessionId,
                1,
                10,
                1,
                pushType,
                requestType1Param = type1Param,
                requestType4Param = type4Param,
                journeyLineId = journeyLineId
            )
            val list = response.data
            // A successful response without data is treated like a failure and ends in the
            // re-publish layout.
            if (response.isSuccess && list != null) {
                handleMatchOrderList(list)
            } else {
                // The plug-in error code gets its own handling first, and the re-publish layout is
                // shown in either case.
                if (response.code == PlugInUtil.getPlugInErrorCode()) {
                    PlugInUtil.handlePlugInError(this@HitchDriverSchemeActivity, response.msg)
                }
                showRecreateLayout()
            }
        }
    }

    /**
     * Stores the driver route data needed later by openMatchOrderDetail, even when the list itself
     * turns out empty.
     */
    private fun handleMatchOrderList(list: DriverMatchOrderList) {
        matchDriverInfo = MatchDriverInfo().apply {
            driverGuid = list.driverJourneyId
            driverStartPos = list.startAddr
            driverEndPos = list.endAddr
            freLineIndex = list.freLineIndex
        }
        val orderList = list.list
        // A null or empty list shows the empty layout with no re-publish button.
        if (orderList.isNullOrEmpty()) {
            showEmptyLayout()
        } else {
            val items = arrayListOf<HitchMatchDriverEntity>()
            orderList.forEach {
                // Journey type 2 becomes item type 8, 3 becomes 11 and anything else 1;
                // onMatchItemClick accepts exactly these three types.
                val itemType = when (it.journeyType) {
                    2 -> 8
                    3 -> 11
                    else -> 1
                }
                items.add(HitchMatchDriverEntity(itemType, it))
            }
            showMatchList(items)
        }
    }


    /**
     * Swaps the loading view for the content view, then fills the adapter.
     */
    private fun showMatchList(items: ArrayList<HitchMatchDriverEntity>) {
        showLoadingLayout()
        // Records the full count, not the displayed count, for the page tracking.
        recommendCount = items.size
        // Seven items, for example, set recommendCount to 7, show llMore and send its exposure,
        // while the adapter receives only the first five.
        if (items.size > 5) {
            show(llMore)
            // Hash 埋点：匹配空趋推荐更多曝光
            val hashMore = buildUbtParams()
            hashMore["error_type"] = errorType
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_EMPTY_PUSH_RECOMMEND_MORE, hashMore)
        } else {
            hide(llMore)
        }
        // subList is a view over the first five entries of items, not a separate list.
        val displayItems = if (items.size > 5) items.subList(0, 5) else items
        orderAdapter.setNewData(displayItems)

        // Hash 埋点：匹配空趋推荐匹配单曝光
        displayItems.forEach { entity ->
            val info = entity.orderInfo ?: return@forEach
            // One exposure is sent per displayed entry; entries without orderInfo are skipped by
            // the early return above.
            val hashMatchItem = buildUbtParams()
            hashMatchItem["recommend_pax_journey_guid_new"] = info.passengerGuid
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_EMPTY_PUSH_RECOMMEND_MATCH_ITEM, hashMatchItem)
        }
    }

    /**
     * Types 11, 8 and 1 all open the detail; any other item type is ignored.
     */
    private fun onMatchItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (orderAdapter.getItem(position)?.type) {
            11,
            8,
            1 -> {
                // A position without order info returns before any tracking or navigation.
                val orderInfo = orderAdapter.getOrderInfo(position)
                orderInfo ?: return
                // Hash 埋点：匹配空趋推荐匹配单点击
                val hashMatchItem = buildUbtParams()
                hashMatchItem["recommend_pax_journey_guid_new"] = orderInfo.passengerGuid
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_EMPTY_PUSH_RECOMMEND_MATCH_ITEM, hashMatchItem)
                openMatchOrderDetail(orderInfo, position)
            }
            else -> {
            }
        }
    }

    /**
     * Does nothing until handleMatchOrderList has built matchDriverInfo.
     */
    private fun openMatchOrderDetail(matchOrder: DriverMatchOrderInfo, position: Int) {
        val info = matchDriverInfo
        info ?: return
        // The same matchDriverInfo instance is updated in place on each click, so its fields hold
        // the last clicked order.
        info.matchOrder = matchOrder
        info.type = 211
        info.index = position
        // A hitchPercent of zero or below on the order keeps whatever value matchDriverInfo
        // already had.
        if (matchOrder.hitchPercent > 0.0) {
            info.hitchPercent = matchOrder.hitchPercent
        }
        // Navigation leaves this screen open, so the user can return to the list.
        HitchOrderDetailDriverActivity.startWithRecommend(this, info)
    }

    /**
     * The click is tracked before navigating, and this screen is finished in either branch.
     */
    private fun onRecommendMoreClick(view: View) {
        // Hash 埋点：匹配空趋推荐更多点击
        val hashMore = buildUbtParams()
        hashMore["error_type"] = errorType
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_EMPTY_PUSH_RECOMMEND_MORE, hashMore)

        // A route line opens the match list by line with type 4; otherwise it opens by driver
        // order with type 1.
        if (hasJourneyLine()) {
            HitchMatchDriverActivity.start(this, journeyLineId = journeyLineId, fromType = 4)
        } else {
            HitchMatchDriverActivity.start(this, driverOrderId, fromType = 1)
        }
        finish()
    }

    private fun onRePublishClick(view: View) {
        rePublish()
    }

    /**
     * Fallback entry point for failed or non-forwarded lookups; FROM_TYPE_23 shows only a tip,
     * every other type builds the error page with recommendations.
     */
    private fun showOldScheme() {
        // This branch leaves isErrorPage false, so trackPageView and onStop take their non-error
        // branches.
        if (fromType == FROM_TYPE_23) {
            showOrderTips()
        } else {
            // Both flags are set before any async work so onStop reports the error page even if
            // the user leaves while loading.
            isErrorPage = true
            pageOutEnabled = true
            hide(llOld)
            // A route line is first confirmed with queryJourneyLine; success loads matches with
            // push type 4, failure shows the empty layout.
            if (hasJourneyLine()) {
                coroutine.launch {
                    val response =
                        HitchDriverRepo.queryJourneyLine(QueryJourneyLineRequest().apply {
                            journeyLineId = this@HitchDriverSchemeActivity.journeyLineId
                        })
                    if (response.isSuccess) {
                        loadMatchOrder(4)
                    } else {
                        showEmptyLayout()
                    }
                }
            } else {
                // Without a route line, recommendations depend on the driver order and its cancel
                // window.
                handleTemporaryOrder()
            }
        }
        // Runs right after the branches above have started; it reads svMatch visibility at that
        // moment for the recommendation count.
        trackPageView()
    }

    /**
     * Only sets the tip text and reveals the image; it changes no other view.
     */
    private fun showOrderTips() {
        // An empty or null message falls back to the default tip string.
        tvMsg.text =
            if (TextUtils.isEmpty(errorMessage)) getString(R.string.hitch_scheme_order_tips) else errorMessage
        val ivImage = findViewById<ImageView>(R.id.ivImage)
        show(ivImage)
    }

    private fun hasJourneyLine(): Boolean {
        return journeyLineId.isNotEmpty()
    }

    /**
     * 处理临时单匹配
     */
    private fun handleTemporaryOrder() {
        // Without a driver order id there is nothing to match against, so the empty layout is
        // shown.
        if (driverOrderId.isNotEmpty()) {
            coroutine.launch {
                val response = HitchDriverRepo.driverOrderDetail(driverOrderId, "")
                if (!response.isSuccess || response.data == null) {
                    showEmptyLayout()
                    return@launch
                }
                // Caches the detail so rePublish can reuse it without another request.
                driverOrderDetail = response.data!!
                val configInfo = MainConfigMgr.getMainConfig(this@HitchDriverSchemeActivity)
                // Configured delay, or 45 minutes when the config or its value is missing.
                val cancelDelayMinutes = configInfo?.cancelDelayMinutes ?: DEFAULT_CANCEL_DELAY_MINUTES
                // Past the window, the page offers re-publishing instead of loading matches with
                // push type 1.
                if (isPlanStartBefore(cancelDelayMinutes)) {
                    showRecreateLayout()
                } else {
                    loadMatchOrder(1)
                }
            }
        } else {
            showEmptyLayout()
        }
    }

    /**
     * 报错
     */
    private fun showErrorLayout() {
        // Despite the name, this prepares the match area: it hides the old, error and content
        // views and shows svMatch with the loading view.
        topBar.setTitle(getString(R.string.hitch_scheme_title))

        tvErrorMessage.text = if (errorMessage.isNullOrEmpty()) {
            getString(R.string.hitch_scheme_order_cancel_tips)
        } else {
            errorMessage
        }

        // llNewError is hidden so the empty or re-publish state from an earlier step does not stay
        // on screen alongside the list.
        hide(llOld)
        hide(llNewError)
        hide(llContent)

        // svMatch visibility later decides whether page tracking reports recommendCount.
        show(svMatch)
        show(llLoading)
    }

    /**
     * 隐藏加载，展示内容
     */
    private fun showLoadingLayout() {
        // Called from showMatchList once items are ready; it swaps the loading view for the list
        // content.
        hide(llLoading)
        show(llContent)
    }

    /**
     * 空页面
     */
    private fun showEmptyLayout() {
        // The message falls back to the cancel tip when errorMessage is null or empty.
        topBar.setTitle(getString(R.string.hitch_scheme_title))

        tvEmptyMsg.text = if (errorMessage.isNullOrEmpty()) {
            getString(R.string.hitch_scheme_order_cancel_tips)
        } else {
            errorMessage
        }

        // Hiding svMatch makes the page tracking report "null" recommendations.
        hide(svMatch)
        show(llNewError)
        hide(tvRePublish)
    }

    /**
     * 重新发布
     */
    private fun showRecreateLayout() {
        // Same view swap as the empty layout but with tvRePublish shown, and its exposure tracked
        // each time the layout is shown.
        topBar.setTitle(getString(R.string.hitch_scheme_title))
        tvEmptyMsg.text = errorMessage
        hide(svMatch)
        show(llNewError)
        show(tvRePublish)
        // Hash 埋点：匹配空趋推荐去重新发布曝光
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_EMPTY_PUSH_RECOMMEND_RECREATE, buildUbtParams())
    }

    /**
     * 是否超过取消时间
     */
    private fun isPlanStartBefore(minute: Int): Boolean {
        // With no cached detail the window counts as not passed.
        driverOrderDetail ?: return false
        // planStartTime is read as epoch milliseconds; a start 60 minutes ago plus the default 45
        // gives a moment 15 minutes in the past, so the result is true.
        return DateTime(driverOrderDetail!!.planStartTime.toLong()).plusMinutes(minute).isBeforeNow
    }

    /**
     * 重新发布
     */
    private fun rePublish() {
        // The click is tracked at the end of this method without waiting for the coroutine, so it
        // is sent whether or not the detail loads.
        coroutine.launch {
            // The detail is fetched only when it is not cached and a driver order id exists.
            if (driverOrderDetail == null && driverOrderId.isNotEmpty()) {
                val response = HitchDriverRepo.driverOrderDetail(driverOrderId, "")
                if (response.isSuccess && response.data != null) {
                    driverOrderDetail = response.data!!
                }
            }
            if (driverOrderDetail == null) {
                showEmptyLayout()
            } else {
                with(driverOrderDetail!!) {
                    // The route copies start time, seat count and both addresses from the driver
                    // order detail.
                    val route = HitchRoute()
                    route.startTimeStamp = planStartTime
                    route.passengerCount = seatCount
                    route.startAddress = HitchRouteAddr.toRouteAddress(startPosition)
                    route.endAddress = HitchRouteAddr.toRouteAddress(endPosition)
                    // Opens the publish screen with pubSource "2" and the existing driver journey
                    // guid; this screen is not finished.
                    HitchPublishDriverActivity.startWithRoute(
                        this@HitchDriverSchemeActivity,
                        route,
                        true,
                        driverJourneyGuid,
                        pubSource = "2"
                    )
                }
            }
        }
        // Tracked at the end of this method, before the coroutine above has finished.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_EMPTY_PUSH_RECOMMEND_RECREATE, buildUbtParams())
    }

    /**
     * 构建公共 Hash 埋点参数
     */
    private fun buildUbtParams(): HashMap<String, String> {
        // A new map on each call, so callers can add keys without affecting other tracking calls.
        return HashMap<String, String>().apply {
            set("pax_journey_guid", passengerOrderId)
            set("driv_journey_guid", driverOrderId)
            set("driv_route_guid", journeyLineId)
        }
    }

    /**
     * Tracks the error click before showing the find-more button and attaching its click handler.
     */
    private fun initFindMoreButton() {
        trackErrorClick()
        val tvMore = findViewById<TextView>(R.id.tvFindMoreOrder)
        show(tvMore)
        findViewById<TextView>(R.id.tvFindMoreOrder).setOnClickListener {
            onFindMoreClick(it)
        }
    }

    /**
     * Sent only when errorType is set, with the same ids and source as the page tracking.
     */
    private fun trackErrorClick() {
        if (errorType.isNotEmpty()) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_SCHEME_ERROR_PAGE_MORE,
                "pax_journey_guid" to passengerOrderId,
                "driv_journey_guid" to driverOrderId,
                "driv_route_guid" to journeyLineId,
                "error_type" to errorType,
                "source" to source
            )
        }
    }

    /**
     * Both branches reopen the match list only after re-checking that the line or order still
     * holds, and show a toast otherwise.
     */
    private fun onFindMoreClick(view: View) {
        // Wrapped in throttleClick so repeated taps are throttled before any request starts.
        throttleClick {
            if (hasJourneyLine()) {
                // Route line path: a successful queryJourneyLine opens the match list by line with
                // type 4 and closes this screen.
                coroutine.launch {
                    val response = HitchDriverRepo.queryJourneyLine(QueryJourneyLineRequest().apply {
                        journeyLineId = this@HitchDriverSchemeActivity.journeyLineId
                    })
                    if (response.isSuccess) {
                        HitchMatchDriverActivity.start(
                            this@HitchDriverSchemeActivity,
                            journeyLineId = this@HitchDriverSchemeActivity.journeyLineId,
                            fromType = 4
                        )
                        finish()
                    } else {
                        // 请求失败加个提示
                        toast(getString(R.string.hitch_scheme_order_delete))
                    }
                }
            } else {
                // Driver order path: status 10 opens the match list with type 1; another status, a
                // failed request or missing data leaves this screen open, with a toast in the
                // first two cases.
                coroutine.launch {
                    val response = HitchDriverRepo.driverOrderDetail(driverOrderId, "")
                    if (response.isSuccess) {
                        response.data?.also {
                            if (it.orderStatus != 10) {
                                toast(getString(R.string.hitch_scheme_order_delete))
                            } else {
                                HitchMatchDriverActivity.start(
                                    this@HitchDriverSchemeActivity,
                                    driverOrderId,
                                    fromType = 1
                                )
                                finish()
                            }
                        }
                    } else {
                        // 请求失败加个提示
                        toast(getString(R.string.hitch_scheme_order_delete))
                    }
                }
            }
        }
    }

    /**
     * Both branches log the same page event; the error branch adds the recommendation count, or
     * the string "null" when svMatch is not visible.
     */
    private fun trackPageView() {
        if (isErrorPage) {
            // For example, svMatch visible after seven loaded items gives "7".
            val hasRecommend = isVisible(svMatch)
            val recommendNum = if (hasRecommend) recommendCount.toString() else "null"
            HitchUbt.trackPage(
                HitchPageUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE,
                "pax_journey_guid" to passengerOrderId,
                "driv_journey_guid" to driverOrderId,
                "driv_route_guid" to journeyLineId,
                "error_type" to errorType,
                "source" to source,
                "recommend_pax_journey_num" to recommendNum
            )
        } else {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE,
                "pax_journey_guid" to passengerOrderId,
                "driv_journey_guid" to driverOrderId,
                "driv_route_guid" to journeyLineId,
                "error_type" to errorType,
                "source" to source
            )
        }
    }

    /**
     * Maps in two steps through mapFromType: raw 19 becomes 112 and then "5", the same as the
     * default 10 through 103; an unlisted type becomes 10 and so "10".
     */
    private fun updateSourceCode(currentType: Int) {
        // Pairs of mapped values share one source code, e.g. 104 and 107 both give "1".
        source = when (mapFromType(currentType)) {
            103, 112 -> "5"
            101, 110 -> "3"
            102, 111 -> "4"
            104, 107 -> "1"
            105, 108 -> "2"
            106, 109 -> "11"
            212 -> "14"
            113 -> "15"
            117 -> "24"
            else -> "10"
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Runs on every stop, so returning to and leaving the screen again sends another page-out.
     */
    override fun onStop() {
        super.onStop()
        // The error page reports only when pageOutEnabled is set and includes the recommendation
        // count; other pages report only when errorType is set.
        if (isErrorPage) {
            // 错误页：仅在已启用时上报 pageOut 埋点
            if (pageOutEnabled) {
                val hasRecommend = isVisible(svMatch)
                val recommendNum = if (hasRecommend) recommendCount.toString() else "null"
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE_OUT,
                    "pax_journey_guid" to passengerOrderId,
                    "driv_journey_guid" to driverOrderId,
                    "driv_route_guid" to journeyLineId,
                    "error_type" to errorType,
                    "source" to source,
                    "recommend_pax_journey_num" to recommendNum
                )
            }
        } else {
            // 非错误页：有错误类型时上报
            if (errorType.isNotEmpty()) {
                HitchUbt.trackPageOut(
                    HitchPageOutUbtLogValues.HITCH_DRIV_SCHEME_ERROR_PAGE_OUT,
                    "pax_journey_guid" to passengerOrderId,
                    "driv_journey_guid" to driverOrderId,
                    "driv_route_guid" to journeyLineId,
                    "error_type" to errorType,
                    "source" to source
                )
            }
        }
    }

    /**
     * Intent extra keys, scheme values and raw fromType values compared in init, mapFromType,
     * showOldScheme and loadDriverOrderDetail.
     */
    companion object {
        /**
         * Fallback cancel window in minutes, used when the main config provides none.
         */
        const val DEFAULT_CANCEL_DELAY_MINUTES = 45
        const val SCHEME_TYPE_EXTRA = "scheme_type"
        const val INVITE_SCHEME = "invite_scheme"
        const val MATCH_SCHEME = "match_scheme"
        const val FROM_TYPE_50 = 50
        const val LINE_ID_EXTRA = "line_id"
        const val DRIVER_START_TIME_EXTRA = "driver_start_time"
        const val DEFAULT_FROM_TYPE = 10
        const val FROM_TYPE_60 = 60
        const val FROM_TYPE_62 = 62
        const val FROM_TYPE_11 = 11
        const val FROM_TYPE_12 = 12
        const val FROM_TYPE_13 = 13
        const val FROM_TYPE_14 = 14
        const val FROM_TYPE_15 = 15
        const val FROM_TYPE_16 = 16
        const val FROM_TYPE_17 = 17
        const val FROM_TYPE_18 = 18
        const val FROM_TYPE_19 = 19
        const val FROM_TYPE_20 = 20
        const val FROM_TYPE_21 = 21
        const val FROM_TYPE_22 = 22
        const val FROM_TYPE_23 = 23
        const val FROM_TYPE_61 = 61
    }
}
