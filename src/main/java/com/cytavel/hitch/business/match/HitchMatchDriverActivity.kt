package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.grey.GreyProxy
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter
import com.cytavel.hitch.business.match.dialog.HitchMatchMoreHelpDialog
import com.cytavel.hitch.business.match.dialog.HitchRetainDialog
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.sinan.HitchFloatSiNanView
import kotlinx.android.synthetic.main.hitch_activity_match_driver.*
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.getColorInt
import com.cytavel.hitch.utils.getColorValue
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitch.utils.slideInOrOut
import com.cytavel.hitchplatform.utils.getSingleType
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.middle.securitycenter.util.Spanny
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ubt.UBTParam
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.joda.time.DateTime

/**
 * 司机端匹配
 *
 * Driver-side matching screen. It implements the presenter's View and the callbacks of the
 * address list, date, order-type and sort panels, and forwards each pick to the presenter.
 * It also shows route addresses, order lists, match banners, discovery results and the WeChat
 * notice; the auto-take and re-publish buttons, loading and empty states, the package order
 * list, header animation, touch handling and the reset of the match view.
 */
class HitchMatchDriverActivity : BaseActivity(),
        HitchImMessageListener,
        HitchMatchDriverPresenter.View,
        HitchMatchAddressListView.SelectAddressCallBack,
        HitchMatchDateView.Callback,
        HitchMatchOrderView.Callback,
        HitchMatchSortView.SortCallback {


    companion object {

        const val FROM_TYPE_1 = 1
        const val FROM_TYPE_2 = 2
        const val FROM_TYPE_3 = 3
        const val FROM_TYPE_4 = 4
        const val FROM_TYPE_5 = 5
        const val FROM_TYPE_6 = 6
        const val FROM_TYPE_10 = 10
        const val FROM_TYPE_15 = 15
        const val FROM_TYPE_16 = 16
        const val LIST_MODE_0 = 0
        const val LIST_MODE_1 = 1
        const val LIST_MODE_2 = 2
        const val FLAG_NO = "0"
        const val FLAG_YES = "1"
        const val KEY_POOLING_PASSENGER_DETAIL = "key_pooling_passenger_detail"
        const val KEY_SECOND_POOLING_PASSENGER_DETAIL = "key_second_pooling_passenger_detail"
        const val PAGE_SOURCE_1 = "1"
        const val PAGE_SOURCE_2 = "2"
        const val PAGE_SOURCE_3 = "3"
        const val DATA_SELECTED = "data_selected"
        /**
         * Milliseconds.
         */
        const val ANIMATION_DURATION = 450L
        /**
         * 5000 ms, that is 5 seconds.
         */
        private const val ROUTE_SELECT_GUIDE_DELAY = 5000L
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_FROM_PUBLISH = "key_from_publish"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_TEMPORARY = "key_temporary"
        const val KEY_SELECTED_PAX = "key_selected_pax"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW = "key_is_from_driver_main_top_search_view"
        const val KEY_PAGE_SOURCE = "key_page_source"
        const val KEY_START_ADDRESS = "key_start_address"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val KEY_LINE_PEOPLE_COUNT = "key_line_people_count"
        const val KEY_LINE_SHOW_TOMORROW = "key_line_show_tomorrow"
        const val KEY_DEST_PASSENGER_START_TIME = "keyt_dest_passenger_start_time"
    

        const val MAX_DISPLAY_ITEMS = 15
        const val SORT_TYPE_0 = 0
        const val SORT_TYPE_1 = 1
        const val SORT_TYPE_2 = 2
        const val SORT_TYPE_3 = 3
        const val SORT_TYPE_6 = 6
        const val MAX_SELECTED_COUNT = 10
        const val FLAG_ON = "1"
        const val FLAG_OFF = "0"
        const val REQUEST_CODE_TIME = 16
        const val POOLING_PASSENGER_DETAIL_KEY = "key_pooling_passenger_detail"
        const val SECOND_POOLING_PASSENGER_DETAIL_KEY = "key_second_pooling_passenger_detail"
        const val FROM_DRIVER_MAIN_TOP_SEARCH_KEY = "key_is_from_driver_main_top_search_view"
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MAX_PASSENGERS = 5
        const val MAX_RETRY_COUNT = 4
    
        const val linePeopleCountKey = "key_line_people_count"
        const val lineShowTomorrowKey = "key_line_show_tomorrow"
        const val destPassengerStartTimeKey = "keyt_dest_passenger_start_time"
        const val FILTER_ON = "1"
        const val FILTER_TWO = "2"
        const val FILTER_THREE = "3"
        const val KEY_SELECTED_DATA = "data_selected"
        // 重新拉取匹配列表，count 大于 0 时在回调中继续重试
        private fun runRetryMatchList(count: Int, activity: HitchMatchDriverActivity) {
            // Each callback passes on count minus one, and at zero the refresh carries no
            // callback, so this function starts no further retry.
            if (count > 0) {
                activity.presenter.refreshMatchList(callback = { activity.retryMatchList(count - 1) })
            } else {
                activity.presenter.refreshMatchList()
            }
            // For a temporary journey or fromType 4 the package order list is fetched on every
            // call, whatever the value of count.
            if (activity.presenter.tempJourney() || activity.fromType == FROM_TYPE_4) {
                activity.presenter.getPackageOrderList()
            }
        }
    

        const val FROM_TYPE_PACKAGE_ORDER = 4

        const val DATA_SELECTED_KEY = "data_selected"
        const val pageSourceKey = "key_page_source"
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val poolingPassengerDetailKey = "key_pooling_passenger_detail"
        const val secondPoolingPassengerDetailKey = "key_second_pooling_passenger_detail"
        const val selectedDataKey = "data_selected"
        const val journeyDriverGuidKey = "key_journey_driver_guid"
        const val journeyDiscoverIdKey = "key_journey_discover_id"
        const val fromDriverPublishKey = "key_from_driver_publish"
        const val selectedWeeksKey = "key_selected_weeks"
        const val lineStartTimeKey = "key_line_start_time"
        const val SORT_TYPE_10 = 10
        const val SORT_TYPE_16 = 16
        const val KEY_DATA_SELECTED = "data_selected"

        const val REQUEST_CODE_FIRST: Int = 15
        const val REQUEST_CODE_SECOND: Int = 16
        const val SELECT_FROM_LIST: Int = 0
        const val SELECT_FROM_MAP: Int = 1
        /**
         * These values match the "0"/"1" sent as search_source in the page tracking.
         */
        const val SEARCH_SOURCE_TOP: String = "0"
        const val SEARCH_SOURCE_OTHER: String = "1"
        const val ENTITY_TYPE_POOL: Int = 2
    
        const val POOLING_FROM_PASSENGER = 2
        /**
         * Opens the driver's matching list, the one way to start the page: for the driver's trip
         * [driverJourneyId], a route line [journeyLineId] (from type 4, with the line's ends, weekdays,
         * start time and people), a pair of addresses ([startAddr]/[endAddr], from type 5 or 6, with
         * the passenger's start time [destJourneyStartTime]), pooling on a passenger trip ([poolingPax],
         * [secondPoolingPax]), a selected passenger ([selectedPax]) or the discovery list ([discovery]
         * with [discoverySelected]). [fromTemporarySearchJourney] is kept under "key_from_publish".
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            driverJourneyId: String? = null,
            fromType: Int? = null,
            journeyLineId: String? = null,
            startAddr: HitchRouteAddr? = null,
            endAddr: HitchRouteAddr? = null,
            destJourneyStartTime: String = "",
            poolingPax: DriverPaxJourney? = null,
            secondPoolingPax: DriverPaxJourney? = null,
            selectedPax: MatchDriverInfo? = null,
            discovery: HitchDiscoveryInfo? = null,
            discoverySelected: HitchDiscoveryItem? = null,
            fromTemporarySearchJourney: Boolean = false,
            isTemporary: Boolean = false,
            sourceType: String = "3",
            isFromDriverPublish: Boolean = false,
            isFromDriverMainTopSearchView: Boolean = false,
            inCity: Boolean = true,
            lineStartAddress: HitchRouteAddress? = null,
            lineEndAddress: HitchRouteAddress? = null,
            selectedWeeks: List<Int>? = null,
            lineStartTime: String? = null,
            showTomorrow: Boolean = false,
            linePeopleCount: Int = 0
        ) {
            // without a from type: 5 for a pair of addresses, 4 for a line, the selected passenger's, else 1
            val type = fromType ?: when {
                startAddr != null -> 5
                journeyLineId != null -> 4
                selectedPax != null -> selectedPax.type
                else -> 1
            }
            val params = arrayListOf<Pair<String, Any?>>(
                "key_from_type" to type,
                KEY_PAGE_SOURCE to sourceType,
                "key_from_publish" to fromTemporarySearchJourney,
                KEY_TEMPORARY to isTemporary,
                "key_from_driver_publish" to isFromDriverPublish,
                FROM_DRIVER_MAIN_TOP_SEARCH_KEY to isFromDriverMainTopSearchView
            )
            (driverJourneyId ?: selectedPax?.driverGuid)?.let { params.add(KEY_JOURNEY_DRIVER_GUID to it) }
            journeyLineId?.let {
                params.add(KEY_JOURNEY_LINE_ID to it)
                params.add("key_in_city" to inCity)
                params.add(KEY_SELECTED_WEEKS to selectedWeeks)
                params.add(KEY_LINE_START_TIME to lineStartTime)
                params.add("key_line_show_tomorrow" to showTomorrow)
                params.add("key_line_people_count" to linePeopleCount)
            }
            (startAddr ?: lineStartAddress)?.let { params.add(KEY_START_ADDRESS to it) }
            (endAddr ?: lineEndAddress)?.let { params.add(KEY_END_ADDRESS to it) }
            if (destJourneyStartTime.isNotEmpty()) params.add("keyt_dest_passenger_start_time" to destJourneyStartTime)
            poolingPax?.let {
                params.add("key_pooling_passenger_detail" to it)
                params.add("key_second_pooling_passenger_detail" to secondPoolingPax)
                params.add(KEY_POOLING_FROM to POOLING_FROM_PASSENGER)
            }
            selectedPax?.let {
                params.add("key_selected_pax" to it)
                params.add(KEY_POOLING_FROM to 1)
            }
            discovery?.let {
                params.add(KEY_JOURNEY_DISCOVER_ID to it)
                params.add("data_selected" to discoverySelected)
            }
            context.startActivity<HitchMatchDriverActivity>(*params.toTypedArray())
        }
    
    }
    private var job: Job? = null
    private var temporary = false
    private var headerView: View? = null
    private var packageOrderRecyclerView: RecyclerView? = null
    private var packageListShown = false
    private var guide: Guide? = null
    private var headerInitialized = false
    private var listLoaded = false
    private var hasScrolled = false
    private var selectedIndex = 0
    private var isTemporaryMode = false
    private var discoveryItems: ArrayList<HitchDiscoveryItem>? = null
    private var selectedDiscoveryItem: HitchDiscoveryItem? = null
    private var popupWindow: PopupWindow? = null
    private var immersionBar: ImmersionBar? = null
    private var isPaused = false
    private var guideShown = false
    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null
    /**
     * Created on first use, not at construction, so this and intent-backed fields are ready by
     * then.
     */
    internal val presenter by lazy { HitchMatchDriverPresenterImpl(this, this) }
    /**
     * Read once on first access and cached. Defaults to 0 when the extra is absent, and a later
     * setIntent is not seen.
     */
    private val fromType by lazy { intent.getIntExtra(KEY_FROM_TYPE, 0) }
    internal val adapter by lazy { HitchMatchDriverOrderAdapter(this) }
    /**
     * A no-argument Handler binds to the looper of the creating thread, here the main thread where
     * the activity is constructed.
     */
    private val handler = Handler()
    private val auditStatus by lazy { intent.getIntExtra("auditStatus", 0) }
    private val auditType by lazy { intent.getIntExtra("auditType", 0) }
    private val driverType by lazy { intent.getIntExtra("driverType", 0) }
    private val newDriver by lazy { intent.getIntExtra("newDriver", 0) }
    /**
     * A missing extra becomes an empty string, never null.
     */
    private val infoGuid by lazy { intent.getStringExtra("infoGuid") ?: "" }
    private val delayHandler = Handler()
    private val emptyMatchHeaderView by lazy {
        View.inflate(this, R.layout.hitch_view_match_driver_header_empty, null)
    }
    private val tipHandler = Handler()
    private var expectCount = 3
    private var discoverId = ""
    private val driverTemporaryFilterGray by lazy {
        GreyProxy.isGray("GZP200_62_driver_match")
    }
    internal val packageOrderAdapter by lazy {
        HitchMatchDriverPackageOrderListAdapter(arrayListOf())
    }
    private val animHandler = Handler()
    /**
     * Captured when the activity object is created, before onCreate runs.
     */
    private var createTime = System.currentTimeMillis()
    private var sourceFlag = "1"
    private val preCheckGreyResult by lazy {
        GreyProxy.isGray("GZP200_159_d_trip_match_area")
    }
    private val intoDriverMatchRoute by lazy {
        GreyProxy.isGray("GZP200_d_into_driver_match_route")
    }
    /**
     * Lazy gives one Runnable instance, so the same object that was posted can be passed to
     * removeCallbacks.
     */
    private val routeSelectGuideRunnable by lazy {
        Runnable { showRouteSelectGuide() }
    }
    // Toggles the address filter panel and closes the other filter panels.
    private fun onAddressFilterClick() {
        // Closes the other three panels and clears their highlights before toggling, so at most
        // one filter panel is open at a time.
        findViewById<HitchMatchSortView>(R.id.sortView).hide()
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        updateSortArrow(false)
        setDateArrow(false)
        updateAllOrdersArrow(false)
        // Refreshes the panel from the presenter's current choice on every click, whether it is
        // about to open or close.
        findViewById<HitchMatchAddressListView>(R.id.addressList)
            .setSelectedData(presenter.selectedAddressItem)
        // isShown is true only if the panel and all its ancestors are visible and attached, so a
        // hidden parent makes this click open the panel.
        if (findViewById<HitchMatchAddressListView>(R.id.addressList).isShown) {
            findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
            // Closed state: grey bar and a fully transparent second row (#00ffffff has alpha 0).
            // Open state below turns both white.
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<HitchMatchAddressListView>(R.id.addressList).show()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // Reads visibility after the toggle, so the highlight always matches the panel's new
        // state.
        setAddressArrow(findViewById<HitchMatchAddressListView>(R.id.addressList).isShown)
    }
    // Toggles the date filter panel and closes the other filter panels.
    private fun onDateFilterClick() {
        findViewById<HitchMatchSortView>(R.id.sortView).hide()
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        updateSortArrow(false)
        updateAllOrdersArrow(false)
        setAddressArrow(false)
        if (findViewById<HitchMatchDateView>(R.id.matchDate).isShown) {
            findViewById<HitchMatchDateView>(R.id.matchDate).hide()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<HitchMatchDateView>(R.id.matchDate).show()
            // The slide-in runs only when opening. Closing hides the panel at once.
            findViewById<HitchMatchDateView>(R.id.matchDate).startTranslation()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // The temporary-date highlight is synced only for FROM_TYPE_4. For other types it is never
        // touched here.
        if (fromType == FROM_TYPE_4) {
            setDateArrow(findViewById<HitchMatchDateView>(R.id.matchDate).isShown)
        }
        setDateArrow(findViewById<HitchMatchDateView>(R.id.matchDate).isShown)
    }
    // Keeps the start address at most half the screen width.
    private fun limitStartAddressWidth() {
        // The cap is half the screen minus 40dp, not half the screen. For example, a 1080 px
        // screen where 40.dp is 120 px gives 540 - 120 = 420 px.
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dp
        // Only shrinks the view, never widens it. width is 0 until the view has been laid out, so
        // before that nothing changes.
        if (findViewById<LinearLayout>(R.id.llStartAddress).width > maxWidth) {
            val layoutParams = findViewById<LinearLayout>(R.id.llStartAddress).layoutParams
            layoutParams.width = maxWidth
            findViewById<LinearLayout>(R.id.llStartAddress).layoutParams = layoutParams
        }
    }
    /**
     * Same cap as limitStartAddressWidth. It has effect only once llStartAddress has a measured
     * width.
     */
    private fun limitStartAddressWidthOnPost() {
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dp
        if (findViewById<LinearLayout>(R.id.llStartAddress).width > maxWidth) {
            val layoutParams = findViewById<LinearLayout>(R.id.llStartAddress).layoutParams
            layoutParams.width = maxWidth
            findViewById<LinearLayout>(R.id.llStartAddress).layoutParams = layoutParams
        }
    }
    private fun onStartAddressClick() {
        checkBargainBeforeAlter()
    }
    private fun onStartAddressArrowClick() {
        checkBargainBeforeAlter()
    }
    private fun onEndAddressClick() {
        checkBargainBeforeAlter()
    }
    private fun onEndAddressArrowClick() {
        checkBargainBeforeAlter()
    }
    private fun initHeaderData() {
        // launch returns at once, so updateHeaderLayout runs before the header data arrives. If
        // coroutine is null, nothing is loaded.
        coroutine?.launch { presenter.loadHeaderData() }
        updateHeaderLayout(presenter.journeyId, presenter.startAddr, presenter.endAddr, presenter.passengerNumber, 0, null, presenter.startTime, null, emptyList())
    }
    private fun onCloseWeChatNoticeClick() {
        // The flag is set before refreshBottomLayout so the recalculated bottom layout leaves the
        // notice out.
        presenter.mUserCloseWeChatNotice = true
        findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
        updateWeChatNoticeBottomLayout()
    }
    private fun loadTemporaryInfo() {
        presenter.getTemporaryInfo(temporary)
    }
    private fun onWeChatNoticeClick() {
        presenter.handlerWeChatNotice()
    }
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.orderRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.orderRecycler).adapter = adapter
        findViewById<RecyclerView>(R.id.orderRecycler).addItemDecoration(
            SpaceItemDecoration(
                this,
                fromType,
                true
            )
        )

        adapter.setOnItemChildClickListener { adapter1, view, position ->
            onItemChildClick(adapter1, view, position)
        }
        adapter.setOnItemClickListener { adapter1, view, position ->
            onOrderItemClick(adapter1, view, position)
        }
        adapter.setOnLoadMoreListener(
            { presenter.loadMatchOrders(true) },
            findViewById<RecyclerView>(R.id.orderRecycler)
        )

        // Inflated without a parent and added as the first header. headerView and
        // packageOrderRecyclerView stay null only if inflation returns null, which is why later
        // calls on them are null-safe.
        val view = View.inflate(this, R.layout.hitch_layout_package_pooling, null)?.also {
            adapter.addHeaderView(it, 0)
        }
        headerView = view
        packageOrderRecyclerView = view?.findViewById(R.id.rvPackageOrder)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { layout ->
            onRefreshTriggered(layout)
        }
        // With setHeaderAndEmpty(true), the package header stays visible alongside the empty view.
        // The empty view starts hidden and appears only when something makes it visible again.
        adapter.setEmptyView(R.layout.hitch_view_match_driver_empty)
        val emptyView = adapter.emptyView
        emptyView?.findViewById<ImageView>(R.id.ivEmpty)?.let {
            val params = it.layoutParams
            if (params is RelativeLayout.LayoutParams) {
                // Raw pixel sizes, not dp. They apply only when the image sits in a
                // RelativeLayout.
                params.width = 540
                params.height = 276
                it.layoutParams = params
            }
            it.loadImage("https://cdn.example/hitch_ic_match_empty.webp")
        }
        adapter.setHeaderAndEmpty(true)
        adapter.emptyView.hide()

        findViewById<RecyclerView>(R.id.orderRecycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onOrderListScrolled(recyclerView, dy)
            }
        })

        adapter.setItemShowListener { position, item -> onOrderItemShow(position, item) }

        // Passes the listener itself so the callee can unregister it. Otherwise it fires on every
        // layout pass of the list.
        findViewById<RecyclerView>(R.id.orderRecycler).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    onOrderListGlobalLayout(this)
                }
            })

        // Header and list react to app bar collapse through this offset callback.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                onAppBarOffsetChanged(appBarLayout, verticalOffset)
            })

        // Package orders scroll horizontally inside the header, separate from the vertical order
        // list.
        packageOrderRecyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        packageOrderRecyclerView?.adapter = packageOrderAdapter
        packageOrderRecyclerView?.addItemDecoration(PackageOrderItemDecoration(this, fromType))
        packageOrderAdapter.setOnItemClickListener { adapter1, view1, position ->
            onPackageOrderItemClick(adapter1, view1, position)
        }
        packageOrderAdapter.setItemAttachedListener(HitchMatchDriverPackageOrderExpose(this))
    }
    private fun onDebouncedClick() {
        throttleClick { handleAutoTakingOrder() }
    }


    internal var discoveryItem: HitchDiscoveryItem? = null
    private var autoTakeOrder = false
    /**
     * Does nothing until the address list has been loaded. A null selection shows an empty label
     * and a count of 0.
     */
    private fun refreshAddressFilter() {
        val items = discoveryItems
        if (items != null) {
            // Multi-type mode writes only the combined label and shows no count; single mode also
            // updates the count badge.
            if (presenter.isOpenMultiType) {
                findViewById<TextView>(R.id.tvDriverMatchAllAddress).text = discoveryItem?.text ?: ""
            } else {
                findViewById<TextView>(R.id.tvAddress).text = discoveryItem?.text ?: ""
                updateAddressCount(discoveryItem?.count ?: 0)
            }
            // Runs after the labels so the list is rebuilt with the presenter's current selection
            // highlighted.
            findViewById<HitchMatchAddressListView>(R.id.addressList)
                .setData(items, presenter.selectedAddressItem)
        }
    }
    private fun onRouteSelectClick(view: View) {
        HitchMatchDriverRouteSelectActivity.startActivityForResult(this, 103, presenter.journeyId)
        // The click is tracked after the launch, keyed by the same journey id passed to the route
        // screen.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_ROUTE_SELECTION,
            "driv_journey_guid" to presenter.journeyId
        )
    }
    /**
     * Switches the bottom notice from the small message to the large one.
     */
    private fun updateWeChatNoticeBottomLayout() {
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<AppCompatTextView>(R.id.message)
            ?.setVisible(false)
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<AppCompatTextView>(R.id.messageBig)
            ?.setVisible(true)
        // The as? cast gives null when the parent is not a FrameLayout, and then the margin is
        // left as is.
        val params = findViewById<ImageView>(R.id.ivBackTop)?.layoutParams as? FrameLayout.LayoutParams
        if (params != null) {
            // Lift the back-to-top button above the bottom notice unless the publish bar is showing
            params.bottomMargin = if (presenter.isCanWeChatNoticeBottom &&
                findViewById<LinearLayout>(R.id.llDriverPublish)?.visibility != View.VISIBLE
            ) {
                // 50dp, which on a 3x density screen is 150px.
                50.dpToPxInt()
            } else {
                0
            }
            // Assigning layoutParams back triggers a new layout pass; changing the margin field
            // alone does not.
            findViewById<ImageView>(R.id.ivBackTop)?.layoutParams = params
        }
    }
    /**
     * Shares the deferred auto-take path with the temporary take-order entry.
     */
    private fun onAutoOrderGuideClick(view: View) {
        runDelayed { handleAutoTakingOrder() }
    }
    private fun initListener() {
        findViewById<TextView>(R.id.tvDiscussPaxNum)?.typeface = TypefacesTools.getTypeface(this)
        findViewById<ImageView>(R.id.ivTopBarBg)?.loadImage("https://resource.cdn.example/hitch_bg_match_top_bar.png")
        findViewById<HitchMatchSortView>(R.id.sortView).setSortCallback(this)
        findViewById<HitchMatchAddressListView>(R.id.addressList).selectAddressCallBack = this
        findViewById<HitchMatchDateView>(R.id.matchDate).setCallBack(this)
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).setOrderCallback(this)
        findViewById<ImageView>(R.id.ivTopBarLeft).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvSort).setOnClickListener { onSortClick(it) }
        findViewById<TextView>(R.id.tvAddress).setOnClickListener { onAddressClick(it) }
        findViewById<TextView>(R.id.tvTime).setOnClickListener { onTimeClick(it) }
        findViewById<HitchMatchDateView>(R.id.matchDate).rootClick {
            findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        }
        findViewById<HitchMatchSortView>(R.id.sortView).rootClick {
            findViewById<HitchMatchSortView>(R.id.sortView).hide()
        }
        findViewById<HitchMatchAddressListView>(R.id.addressList).rootClick {
            findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        }
        // Unlike the other panels, a root tap here goes through the toggle, so the filter
        // highlights reset along with the panel.
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).rootClick { toggleOrderTypeView() }
        // A root click handler that does nothing.
        findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).rootClick { }
        findViewById<TextView>(R.id.tvPublish).setOnClickListener { onSearchClick(it) }
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener { onAutoRefresh() }
        findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener { onNotificationTipClick(it) }
        findViewById<TextView>(R.id.tvOpen).setOnClickListener { onOpenSettingsClick(it) }
        findViewById<ImageView>(R.id.ivBackTop).setOnClickListener { onScrollToTopClick(it) }
        findViewById<TextView>(R.id.tvRightAction).setOnClickListener { onCancelOrderClick(it) }
        findViewById<ImageView>(R.id.ivMessageCenter)?.setOnClickListener { onImMessageClick(it) }
        findViewById<ImageView>(R.id.ivMore)?.setOnClickListener { onMoreClick(it) }
        findViewById<ConstraintLayout>(R.id.clFunctionMore)?.setOnClickListener { onMoreMenuClick(it) }
        findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setOnClickListener { onAutoTakingOrderBtnClick(it) }
        findViewById<TextView>(R.id.tvAutoTakeOrder).setOnClickListener { onTempTakeOrderViewClick(it) }
        findViewById<TextView>(R.id.tvAutoTakeOrder2)?.setOnClickListener { onAutoOrderGuideClick(it) }
        findViewById<TextView>(R.id.tvOrderTrusteeship)?.setOnClickListener { onAutoTakingOrderClick(it) }
        findViewById<ConstraintLayout>(R.id.llWarning)?.setOnClickListener { clickEditTrusteeship() }
        findViewById<TextView>(R.id.tvDriverMatchAllOrders).setOnClickListener { toggleOrderTypeView() }
        findViewById<LinearLayout>(R.id.llAllOrders)?.setOnClickListener { toggleOrderTypeView() }
        findViewById<TextView>(R.id.tvDriverMatchAllSort).setOnClickListener { refreshSortFilter() }
        findViewById<LinearLayout>(R.id.llSort)?.setOnClickListener { refreshSortFilter() }
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).setOnClickListener { onAddressFilterClick() }
        findViewById<TextView>(R.id.tvDriverMatchDateTime).setOnClickListener { onDateFilterClick() }
        // The earliest-time sort entry is shown only for auto-take or temporary journeys and only
        // when the switch allows it. The upload runs each time this block runs.
        if ((autoTakeOrder || presenter.tempJourney()) && driverTemporaryFilterGray) {
            findViewById<HitchMatchSortView>(R.id.sortView)?.setFromType(16, false)
            findViewById<RelativeLayout>(R.id.rlEarlyTime)?.show()
            findViewById<TextView>(R.id.tvEarlyTime2)?.show()
            presenter.uploadEarliestUtb()
        }
        // Listeners are attached whether or not the early-time entries were made visible above.
        findViewById<RelativeLayout>(R.id.rlEarlyTime)?.setOnClickListener { selectEarliestSort() }
        findViewById<TextView>(R.id.tvEarlyTime2)?.setOnClickListener { selectEarliestSort() }
        findViewById<LinearLayout>(R.id.llModifyOrder)?.setOnClickListener { checkBargainBeforeAlter() }
        findViewById<LinearLayout>(R.id.llModifyOrder3)?.setOnClickListener { checkBargainBeforeAlter() }
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<View>(R.id.wxCloseButton)
            ?.setOnClickListener { onCloseWeChatNoticeClick() }
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<View>(R.id.wxOpenButton)
            ?.setOnClickListener { onWeChatNoticeClick() }
        findViewById<ConstraintLayout>(R.id.llEmptyView)?.setOnClickListener { onAutoRefresh() }
        findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener {
            HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value?.let { response ->
                HitchDriverDiscussFareManager.showDiscussFareListDialog(this, response)
            }
        }
        findViewById<ConstraintLayout>(R.id.clRouteSelect3)?.setOnClickListener { onRouteSelectClick(it) }
    }
    /**
     * Same deferred path as the auto-order guide.
     */
    private fun onTempTakeOrderViewClick(view: View) {
        runDelayed { handleAutoTakingOrder() }
    }
    /**
     * Hides the other three panels before toggling so at most one filter panel is open. isShown is
     * read after the toggle, so the highlight and filter-bar state below follow the new
     * visibility. isShown is also false when an ancestor is hidden.
     */
    private fun toggleOrderTypeView() {
        findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        findViewById<HitchMatchSortView>(R.id.sortView).hide()
        findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        if (findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown) {
            // Closing restores the grey bar with a transparent second row. Opening paints both
            // white so they join the open panel.
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
            findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        } else {
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<HitchMatchOrderView>(R.id.orderTypeView).show()
            findViewById<HitchMatchOrderView>(R.id.orderTypeView).startTranslation()
        }
        updateAllOrdersArrow(findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown)
        setAddressArrow(false)
        updateSortArrow(false)
        setDateArrow(false)
        // Only these two entry sources keep a filter bar whose state tracks the order panel.
        if (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4) {
            setHeaderSortState(findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown)
        }
    }
    private fun onReCreateOrderClick(view: View) {
        presenter.reCreateOrder()
    }
    /**
     * Exactly one outcome per call: either the intercept or the presenter's dialog, never both.
     */
    private fun handleAutoTakingOrder() {
        if (needsAudit()) {
            showNoticeDialog()
        } else {
            presenter.showAutoTakingOrderDialog()
        }
    }
    private var orderTypeFlag: String = "1"
    private fun clickEditTrusteeship() {
        // While an audit is needed, the notice dialog replaces the trusteeship dialog and no click
        // is tracked.
        if (needsAudit()) {
            showNoticeDialog()
        } else {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EDIT_TRUSTEESHIP,
                "isTrusteeship" to (if (presenter.orderTrusteeshipDetailConfig?.type == 1) "1" else "0"),
                "driv_journey_guid" to presenter.journeyId
            )
            showOrderTrusteeshipDialog()
        }
    }
    /**
     * 选择最早出发
     */
    private fun selectEarliestSort() {
        findViewById<TextView>(R.id.tvEarlyTime )?.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
        findViewById<TextView>(R.id.tvEarlyTime2 )?.apply {
            this.typeface = Typeface.DEFAULT_BOLD
            this.setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
        }
        presenter.selectSortType(2)
        updateSortTabs(true)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_EARLIEST)
    }
    /**
     * 排序筛选器
     */
    private fun refreshSortFilter() {
        // The other panels are hidden first, so the sort panel is the only one that can be open.
        findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        // 设置箭头状态
        setDateArrow(false)
        updateAllOrdersArrow(false)
        setAddressArrow(false)
        val sortView = findViewById<HitchMatchSortView>(R.id.sortView)
        // This toggles the panel, and the later isShown checks read the state after the toggle.
        if (sortView.isShown) {
            sortView.hide()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            // Alpha 00 makes the second filter fully transparent while the panel is collapsed.
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            sortView.show()
            sortView.startTranslation()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // The sort arrow follows the new panel state, except when the temporary filter is gray and
        // either auto take order or a temporary journey is on.
        if ((!autoTakeOrder && !presenter.tempJourney()) || !driverTemporaryFilterGray) {
            updateSortArrow(sortView.isShown)
        }


        val tvSort = findViewById<TextView>(R.id.tvSort2)
        // The arrow icon is chosen by the label's typeface; a typeface other than DEFAULT or
        // DEFAULT_BOLD leaves the icon unchanged.
        if (sortView.isShown){
            //展开
            if (tvSort?.typeface == Typeface.DEFAULT){
                //不加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_grey)
            }else if (tvSort?.typeface == Typeface.DEFAULT_BOLD){
                //加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
            }
        }else{
            //折叠
            if (tvSort?.typeface == Typeface.DEFAULT){
                //不加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
            }else if (tvSort?.typeface == Typeface.DEFAULT_BOLD){
                //加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
            }
        }
        // The header sort state is updated only when the screen was opened with fromType 1 or 4.
        if (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4) {
            setHeaderSortState(sortView.isShown)
        }
        // When no address is selected, the destination label is tracked as an empty string.
        val destination = presenter.selectedAddressItem?.text ?: ""
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to getPoolingCode(),
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "time_filter" to presenter.lastTimeOptionSelected,
            "pax_journey_num" to getOrderList().size.toString(),
            "rank_type" to presenter.getUbtRankSort().toString(),
            "destination_label" to destination
        )
    }
    private fun checkBargainBeforeAlter() {
        val bargainResponse =
            HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value
        // 判断是否正在协商
        val discuss = bargainResponse?.driverBargainOrderList?.find {
            // A journey counts as under negotiation only when its driver journey guid matches and
            // at least one passenger order has bargainStatus 2. If the live data has no value,
            // discuss is null and editing goes ahead.
            it.driverJourneyGuid == presenter.journeyId &&
                    it.paxBargainOrderList?.find { orderInfo ->
                        orderInfo.bargainStatus == 2
                    } != null
        }
        if (discuss != null) {
            toast("请先处理协商中订单")
        } else {
            // Trusteeship type 1 blocks editing; the click is tracked only when the publish page
            // is opened.
            if (presenter.orderTrusteeshipDetailConfig?.type == 1) {
                toast(getString(R.string.hitch_stop_order_trusteeship_to_modify))
            } else {
                openPublishDriver()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ALTER_JOURNEY, "driver_journey_guid" to presenter.journeyId)
            }
        }
    }
    private fun isMatchingStatus(): Boolean {
        // newDriver defaults to 0 when the extra is missing, so this is then false.
        return newDriver == 3
    }
    private fun needsAudit(): Boolean {
        val status = auditStatus
        // Status 2 always needs an audit. Otherwise status must not be 1, infoGuid must be 1,
        // newDriver must be 3 and isNewDriver() must be false. Without the extras, the defaults
        // (-1, 0, 0) give false.
        return status == 2 || (status != 1 && infoGuid == "1" && newDriver == 3 && !isNewDriver())
    }
    private fun showNoticeDialog() {
        // Only statuses 0, 2 and 4 open a dialog; any other status shows nothing here.
        when (auditStatus) {
            0 -> showAuditingDialog(this, isFastDriver = isMatchingStatus())
            2 -> showAuditFailDialog(this, isFastDriver = isMatchingStatus()) { checkZmAndJumpToEditAudit() }
            4 -> showAddAuditDialog(this) { jumpToAddAudit() }
        }
    }
    private fun jumpToAddAudit() {
        // If coroutine is null, nothing is launched and the page does not open.
        coroutine?.launch {
            openFailReasonPage()
        }
    }
    private fun checkZmAndJumpToEditAudit() {
        coroutine?.launch {
            openFailReasonPage()
        }
    }
    private fun openFailReasonPage() {
        // A missing city code or name is sent as an empty string.
        val cityCode = LocationManager.getInstance().getCurrentCityCode() ?: ""
        val cityName = LocationManager.getInstance().getCityName() ?: ""
        val bizScene = "201"
        val applyMethod = "10"
        val noIntroduce = "1"
        openWebPage(
            "aggregate-page/fail-reason", listOf(
                "cityCode" to cityCode,
                "cityName" to cityName,
                "bizScene" to bizScene,
                "applyMethod" to applyMethod,
                "noIntroduce" to noIntroduce
            )
        )
    }
    private fun styleAddressView() {
        findViewById<TextView>(R.id.tvAddress).run {
            setTextColor(getContextColor( R.color.hitch_color_0b82f1))
            setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                    this@HitchMatchDriverActivity, R.drawable.hitch_ic_match_triangle_down
                ), null
            )
        }
    }
    private fun styleAllAddressView() {
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).run {
            setTextColor(getContextColor(R.color.hitch_color_0b82f1))
            setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_arrow_down_gray), null)
        }
    }
    private fun buildNewPassengerSpanny(context: Context, count: Int): Spanny = Spanny().apply {
        append(
            "发现",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_666666))
        )
        // Counts above 99 show as "99+": 120 gives "99+" and 5 gives "5". Every part uses 12 dp
        // text.
        append(
            if (count > 99) "99+" else "$count",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_0b82f1))
        )
        append(
            "位新乘客，",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_666666))
        )
        append(
            "点击刷新",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_0b82f1))
        )
    }
    private var modifyOrderTipPopup: PopupWindow? = null
    private var isBannerClosed = false
    private var orderRecyclerView: RecyclerView? = null
    private var routeGuide: Guide? = null
    private fun ignoreView(view: View) {}
    private fun setHeaderInfo(
            startTime: Long, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderCount: Int,
            journeyGuid: String?, lineId: String?, discoverId: String?
    ) {
        findViewById<TextView>(R.id.tvDate).text =
                HitchDateUtils.formatDate(startTime)
        findViewById<TextView>(R.id.tvStartAddress).text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = endAddr?.shortAddr
        findViewById<TextView>(R.id.tvPeopleCount).text =
                getString(R.string.hitch_passenger_count, orderCount)
        findViewById<View>(R.id.viewDivider).hide()
        findViewById<TextView>(R.id.tvPoolingStatus).hide()
        // Posted so the width limit is computed after the start address row has been laid out.
        this@HitchMatchDriverActivity.findViewById<LinearLayout>(R.id.llStartAddress).post {
            limitStartAddressWidth()
        }
        // The "2" and "3" variants are looked up nullably and may be absent from the layout. Each
        // one is filled with the same date, addresses and count.
        findViewById<TextView>(R.id.tvStartAddress2)?.text =
                startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress2)?.text =
                endAddr?.shortAddr
        val startAddrStr = startAddr?.shortAddr.orEmpty()
        val endAddrStr = endAddr?.shortAddr.orEmpty()
        // Long addresses: shorten both, or give the start address only the width left over by the end address
        if (startAddrStr.length > 8 && endAddrStr.length > 8) {
            findViewById<TextView>(R.id.tvStartAddress2)?.text =
                    startAddrStr.truncateText(8)
            findViewById<TextView>(R.id.tvEndAddress2)?.text =
                    endAddrStr.truncateText(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth =
                    Integer.MAX_VALUE
        } else if (startAddrStr.length > 8) {
            val addressParentViewWidth =
                    findViewById<LinearLayout>(R.id.llAddress)?.width ?: 0
            val endAddrNameWidth =
                    findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(
                            endAddr?.shortAddr.orEmpty()
                    )?.toInt() ?: 0
            // The start address gets what is left of the address row after the end address text
            // and 42dp of fixed spacing. E.g. a 900px row, a 200px end address and density 3 (42dp
            // = 126px) give a max width of 574px.
            val leftAddrViewWidth =
                    addressParentViewWidth - endAddrNameWidth - DeviceUtil.dp2px(
                            this@HitchMatchDriverActivity,
                            36f + 6f
                    ).toInt()
            // Before layout the row width reads 0, so the result is not positive and the previous
            // max width stays.
            if (leftAddrViewWidth > 0) {
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth =
                        leftAddrViewWidth
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth =
                    Integer.MAX_VALUE
        }
        findViewById<TextView>(R.id.tvDate2)?.text =
                HitchDateUtils.formatDate(startTime)
        findViewById<TextView>(R.id.tvPeopleCount2)?.text =
                getString(R.string.hitch_passenger_count, orderCount)
        findViewById<TextView>(R.id.tvStartAddress3)?.text =
                startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress3)?.text =
                endAddr?.shortAddr
        findViewById<TextView>(R.id.tvDate3)?.text =
                HitchDateUtils.formatDate(startTime)
        findViewById<TextView>(R.id.tvPeopleCount3)?.text =
                getString(R.string.hitch_driver_count_new, orderCount)
    }
    private fun updateBottomHeight(animator: ValueAnimator) {
        val value = animator.animatedValue
        // Only Float animated values change the heights; any other value leaves both views as they
        // are.
        if (value != null && value is Float) {
            val h = value.toInt()
            // Reassigning the same params makes the view request a new layout, so the changed
            // height takes effect.
            if (headerView?.layoutParams is LinearLayout.LayoutParams) {
                (headerView?.layoutParams as LinearLayout.LayoutParams).height = h
                headerView?.layoutParams = headerView?.layoutParams
            }

            orderRecyclerView?.let {
                (it.layoutParams as LinearLayout.LayoutParams).height = h
                it.layoutParams = it.layoutParams
            }
            orderRecyclerView?.adapter?.notifyDataSetChanged()
            // On the final frame the reference is dropped, so a later hide can start a new
            // animator.
            if (animator.animatedFraction == 1f) {
                hideAnimator = null
            }
        }
    }
    private fun onAutoTakingOrderBtnClick(view: View) {
        throttleClick {
            handleAutoTakingOrder()
        }
    }
    private fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Avatar and more-help taps run directly; the card actions below are wrapped in
        // throttleClick.
        when (view.id) {
            R.id.ivAvatar -> {
                openPassengerPage(position)
            }
            R.id.ivMoreHelp -> {
                showMoreHelpDialog(fromType)
            }
            R.id.tvCardCancel -> {
                throttleClick {
                    HitchMatchDriverCardCancel(this, position)()
                }
            }
            R.id.tvAddRouteQuick -> {
                throttleClick {
                    HitchMatchDriverAddRouteClick(this)()
                }
            }
            R.id.tvOrderShareButton -> {
                throttleClick {
                    HitchMatchDriverShareClick(this)()
                }
            }
            R.id.tvOrderShareClose -> {
                throttleClick {
                    HitchMatchDriverShareCardClose(this, position)()
                }
            }
            R.id.ivClose -> {
                throttleClick {
                    HitchMatchDriverMatchCardClose(this, position)()
                }
            }
            R.id.closeBannerIv -> {
                // Items of type 7 are the banner
                val newList = adapter.data.filterNot { it.type == 7 }
                adapter.setNewData(newList)
                isBannerClosed = true
            }
        }
    }
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The offset is 0 when the app bar is fully expanded and negative while it collapses.
        // Pull-to-refresh is therefore enabled only at full expansion.
        this@HitchMatchDriverActivity.findViewById<SmartRefreshLayout>(
                R.id.refreshLayout
        ).setEnabled(verticalOffset >= 0)
        if (presenter.isModifyOrderCase) {
            if (findViewById<LinearLayout>(R.id.llOrderInfo2)?.isVisible() == true) {
                // Once the scroll passes the status text height (e.g. height 60, offset -61), its
                // text moves into the top bar title and the bar turns opaque white. Otherwise the
                // title is cleared and the background image returns.
                if ((findViewById<TextView>(R.id.tvStatus)?.height ?: 0) + verticalOffset < 0) {
                    findViewById<TextView>(R.id.tvTitle2)?.text =
                            findViewById<TextView>(
                                    R.id.tvStatus
                            )?.text
                    findViewById<ImageView>(R.id.ivTopBarBg)?.hide()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#ffffff"))
                } else {
                    findViewById<TextView>(R.id.tvTitle2)?.text = ""
                    findViewById<ImageView>(R.id.ivTopBarBg)?.show()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
            val date = findViewById<View>(R.id.llMatchHeader)
            // While part of the match header is still on screen, the filter rows keep grey and
            // transparent backgrounds. Once it has scrolled away, both turn white.
            if ((date?.height ?: 0) + verticalOffset > 0) {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
            } else {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            // Any upward scroll dismisses the tip popup and clears the field, so only a newly
            // created popup can show again.
            if (verticalOffset < 0 && modifyOrderTipPopup != null && modifyOrderTipPopup!!.isShowing) {
                modifyOrderTipPopup?.dismiss()
                modifyOrderTipPopup = null
            }
        }
    }
    private fun onDiscussFareResponse(entity: HitchDriverGetBargainJourneyListResponse) {
        HitchDriverDiscussFareManager.updateDiscussEntrance(
                entity,
                findViewById<ConstraintLayout>(R.id.clDiscussEntrance) as View?,
                findViewById<TextView>(R.id.tvDiscussPaxNum),
                findViewById<View>(R.id.vRedPoint)
        )
    }
    private fun onRefreshTriggered(it: RefreshLayout) {
        // 下拉刷新给ubt前置
        presenter.setUbtSessionId(UUID.randomUUID().toString())
        presenter.requestOrderList(isPullRefresh = true)
        // Package orders reload only for a temp journey or when entered as a package order.
        if (presenter.tempJourney() || fromType == FROM_TYPE_PACKAGE_ORDER) {
            // 这里触发了下拉刷新拼单接口
            if (presenter.fromDropDownRefresh) {
                // The state update runs only when package orders are already listed; an empty list
                // just gets the request.
                if (packageOrderAdapter.data.size != 0) {
                    animateHeaderForState(2)
                }
                presenter.getPackageOrderList()
            }
        }
        presenter.fromDropDownRefresh = true
        HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_LIST_REFRESH,
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId
        )
    }
    private var isRequesting: Boolean = false
    internal var isShowingWxNotice: Boolean = false
    internal var isHidingWxNotice: Boolean = false
    private var headerAnimator: ValueAnimator? = null
    private val taskHandler = Handler()
    internal var displayMode = 3
    private fun bindRouteInfo(passengerText: String, startAddr: HitchRouteAddr?,
                              endAddr: HitchRouteAddr?, passengerCount: Int,
                              dates: List<Int>?) {
        findViewById<TextView>(R.id.tvPeopleCount).text = passengerText
        // A null dates list leaves the date text as it was rather than clearing it.
        dates?.run { findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatWeekdays(this@HitchMatchDriverActivity, this) }
        findViewById<TextView>(R.id.tvStartAddress).text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = endAddr?.shortAddr
        findViewById<View>(R.id.viewDivider).hide()
        findViewById<TextView>(R.id.tvPoolingStatus).hide()

        // 兼容路线过长处理逻辑
        findViewById<LinearLayout>(R.id.llStartAddress).post {
            limitStartAddressWidthOnPost()
        }
        // These second-row views are looked up as nullable and every access is a safe call, so a
        // layout without them is tolerated.
        findViewById<TextView?>(R.id.tvStartAddress2)?.text = startAddr?.shortAddr
        findViewById<TextView?>(R.id.tvEndAddress2)?.text = endAddr?.shortAddr
        val startShortAddr = startAddr?.shortAddr ?: ""
        val endShortAddr = endAddr?.shortAddr ?: ""
        // When both addresses are over 8 characters, both are cut to 8 with limitLength and the
        // start view's width is left unbounded. When only the start is long, its width is capped
        // instead.
        if (startShortAddr.length > 8 && endShortAddr.length > 8) {
            findViewById<TextView?>(R.id.tvStartAddress2)?.text = startShortAddr.truncateText(8)
            findViewById<TextView?>(R.id.tvEndAddress2)?.text = endShortAddr.truncateText(8)
            findViewById<TextView?>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startShortAddr.length > 8) {
            // llAddress reports width 0 before its first layout. The subtraction then goes
            // negative and takeIf leaves maxWidth unchanged.
            val startWidth = findViewById<LinearLayout?>(R.id.llAddress)?.width ?: 0
            val endWidth = findViewById<TextView?>(R.id.tvEndAddress2)?.paint?.measureText(endAddr?.shortAddr
                    ?: "")?.toInt() ?: 0
            val paddingWidth = DeviceUtil.dp2px(this, 42f)
            // For example, a 600px row, a 150px end address and 42dp of padding at density 3
            // (126px) cap the start address at 324px. A result of 0 or less is dropped.
            val maxWidth: Int? = (startWidth - endWidth - paddingWidth).takeIf {
                it > 0
            }
            maxWidth?.run {
                findViewById<TextView?>(R.id.tvStartAddress2)?.maxWidth = this
            }
        } else {
            findViewById<TextView?>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        }
        dates?.run {
            findViewById<TextView>(R.id.tvDate2).text = HitchDateUtils.formatWeekdays(this@HitchMatchDriverActivity, this)
        }
        findViewById<TextView?>(R.id.tvPeopleCount2)?.text = passengerText
    }
    private fun openWebPage(url: String, params: List<Pair<String, String>>) {
        val realUrl = HitchH5Helper.getH5Url(url).appendCommonParams().appendParams(params)
        HitchWebStarter.start(this, realUrl)
    }
    private fun getPoolingCode(): String {
        // poolingFrom == 1 wins over fromType. Within fromType 1, poolingFrom == 2 selects a
        // different code. Any fromType outside 1..6 yields "-1".
        return if (presenter.poolingFrom == 1) {
            "10"
        } else {
            when (fromType) {
                FROM_TYPE_1 -> {
                    if (presenter.poolingFrom == 2) "7" else "1"
                }
                FROM_TYPE_2 -> "2"
                FROM_TYPE_3 -> "3"
                FROM_TYPE_4 -> "4"
                FROM_TYPE_5 -> "5"
                FROM_TYPE_6 -> "6"
                else -> "-1"
            }
        }
    }
    private fun showGuidePlaceholder() {
        val sp = HitchSPConfig.getCreateSpHandle(this)
        // The guide is scheduled only while the preference flag is still false. The 500 ms delay
        // gives the header time to lay out.
        val noRouteSelectGuide = !sp.getBoolean(HitchSPConfig.driverRouteSelectGuideKey(), false)

        if (noRouteSelectGuide) {
            findViewById<View?>(R.id.vGuidePlaceholder)?.postDelayed(
                    routeSelectGuideRunnable, 500)
        }
    }
    private fun showRouteSelectGuide() {
        // Visibility is re-checked when the delayed runnable fires, because the header or card may
        // have been hidden in the meantime.
        val needShowGuide = findViewById<View?>(R.id.llMatchHeader)?.isVisible() == true
                && findViewById<ShadowConstraintLayout?>(R.id.clOrderInfo3)?.isVisible() == true

        if (needShowGuide) {
            findViewById<View?>(R.id.vGuidePlaceholder)?.let { placeholder ->
                routeGuide = GuideBuilder()
                        .setTargetView(placeholder)
                        .setAlpha(204)
                        .setHighTargetGraphStyle(1)
                        .setAutoDismiss(true)
                        .setOnVisibilityChangedListener(GuideRouteSelectVisibilityListener(this))
                        .addComponent(GuideRouteSelectComponent(this))
                        .createGuide()

                routeGuide?.show(this)
            }
        }
    }
    private fun openPublishDriver() {
        HitchPublishDriverActivity.startWithRoute(this, HitchRoute().apply {
            // A null presenter start time becomes an empty string rather than null.
            startTimeStamp = presenter.startTime.orEmpty()
            passengerCount = presenter.passengerNumber
            startAddress = HitchRouteAddr.toRouteAddress(presenter.startAddr)
            endAddress = HitchRouteAddr.toRouteAddress(presenter.endAddr)
        }, false, requestCode = 101,
                modifyDriverOrderGuId = presenter.journeyId)
    }
    private fun showOrderTrusteeshipDialog() {
        // If startTime cannot be read, the default passed here is 0L, so the dialog gets the
        // epoch.
        val startTime = DateTime(presenter.startTime.toLongOrDefault(0L))
        val dialog = OrderTrusteeshipDialog.newInstance(2, presenter.orderTrusteeshipDetailConfig,
                startTime)
        dialog.ubtParams = mapOf("driv_journey_guid" to presenter.journeyId)
        dialog.setOnConfirmClickListener { condition, trusteeshipDialog, callback ->
            presenter.confirmOrderTrusteeship(condition, trusteeshipDialog, callback)
        }
        dialog.show(supportFragmentManager)
    }
    private fun showWxNoticeOnBottomLayout() {
        // The flag blocks a second show while one is still sliding in. The visibility check skips
        // a layout that is already shown. Setting isHidingWxNotice to false lets a later hide
        // start even mid-animation.
        if (!isShowingWxNotice && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility != View.VISIBLE) {
            isShowingWxNotice = true
            isHidingWxNotice = false

            findViewById<View?>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            findViewById<View?>(R.id.wxNoticeOnBottomLayout)?.let { noticeLayout ->
                noticeLayout.animation?.cancel()
                // Slides up from one full own-height below its final position to rest, over 300
                // ms.
                val animation = TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f)
                animation.setAnimationListener(WxNoticeShowAnimationListener(this))
                animation.duration = 300
                noticeLayout.animation = animation
                animation.start()
            }
        }
    }
    private fun hideWxNoticeOnBottomLayout() {
        if (!isHidingWxNotice && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility == View.VISIBLE) {
            isHidingWxNotice = true
            isShowingWxNotice = false

            findViewById<View?>(R.id.wxNoticeOnBottomLayout)?.let { noticeLayout ->
                noticeLayout.animation?.cancel()
                // Mirror of the show: slides from rest down by its own height. Any running
                // animation on the layout is cancelled first.
                val animation = TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f)
                animation.setAnimationListener(WxNoticeHideAnimationListener(this))
                animation.duration = 300
                noticeLayout.animation = animation
                animation.start()
            }
        }
    }
    private fun showUnReadMessage() {
        // Only one load runs at a time. launchWhenResumed suspends the load while the screen is
        // not resumed.
        job?.cancel()
        job = lifecycleScope.launchWhenResumed {
            presenter.loadUnReadMessage()
        }
    }
    // Resizes the header and the order list together while the height animation runs.
    private fun onHeaderAnimationUpdate(animator: ValueAnimator) {
        // Only Float values are applied, so the animator feeding this must animate floats.
        if (animator.animatedValue != null && animator.animatedValue is Float) {
            val height = (animator.animatedValue as Float).toInt()
            (headerView?.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.height = height
                headerView?.layoutParams = params
            }
            orderRecyclerView?.let { recyclerView ->
                val params = recyclerView.layoutParams as LinearLayout.LayoutParams
                params.height = height
                recyclerView.layoutParams = params
            }
            // Rows are rebound on every frame so they follow the list's changing height.
            orderRecyclerView?.adapter?.notifyDataSetChanged()
            // The animator reference is released only on the final frame. Until then
            // headerAnimator still points at the running animation.
            if (animator.animatedFraction == 1f) {
                headerAnimator = null
            }
        }
    }
    private fun onAutoTakingOrderClick(view: View) {
        throttleClick {
            showOrderTrusteeshipDialog()
        }
    }
    private fun onOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Item types not listed here are ignored on click. Types 1, 8, 11 and 16 need order info,
        // and a missing entry returns silently.
        when ((adapter.getItem(position) as HitchMatchDriverEntity?)?.type) {
            1, 8, 11 -> {
                val info = this.adapter.getOrderInfo(position) ?: return
                presenter.clickConfirmItem(info, position)
            }
            3 -> {
                val recommendInfo = (adapter.getItem(position) as HitchMatchDriverEntity?)
                        ?.recommendOrderInfo ?: return
                presenter.invitePassenger(recommendInfo, position)
            }
            6 -> throttleClick {
                openPublishDriver()
            }
            16 -> {
                val info = this.adapter.getOrderInfo(position) ?: return
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND,
                        "card_rank" to (position + 1).toString(), "orderId" to info.journeyId)
                HelloRouter.build(this, "/eco_driver_selected_pre_order_detail")
                        .putExtra("orderType", "1")
                        .putExtra("distance", info.distance)
                        .putExtra("startDistance", info.startDistance)
                        .putExtra("journeyId", info.journeyId)
                        .start()
            }
        }
    }
    private fun updateTitleText(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }
    private fun updateHeaderLayout(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderType: Int, status: Int, bigPicture: String?, startTime: String?, endTime: String?, selectedWeeks: List<Int>) {
        // The header is built only when both addresses are present and fromType is 1 or 4. If
        // fromType is 1 or 4 but an address is null, neither branch runs and the header views keep
        // their current state.
        if (startAddr != null && endAddr != null && (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4)) {
            if (fromType == FROM_TYPE_4) {
                findViewById<View>(R.id.llMatchHeader).show()
                findViewById<Space>(R.id.spaceFilterTop)?.show()
                findViewById<Space>(R.id.spaceFilterBottom)?.show()
                findViewById<TextView>(R.id.tvCommonAutoTakeOrder).show()
                // A null journeyId is passed as an empty string, so bindRouteInfo always receives
                // a non-null id.
                bindRouteInfo(journeyId ?: "", startAddr, endAddr, orderType, selectedWeeks)
            } else {
                findViewById<View>(R.id.llMatchHeader).setVisible(!presenter.isPoolingOrder)
                findViewById<Space>(R.id.spaceFilterTop)?.setVisible(!presenter.isPoolingOrder)
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisible(!presenter.isPoolingOrder)
                // A null journeyId maps to 0L, while a non-numeric string makes toLong() throw.
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture.orEmpty(), startTime.orEmpty(), endTime.orEmpty())
                bindDetailHeader(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture.orEmpty(), startTime.orEmpty(), endTime.orEmpty())
            }
        } else if (fromType != FROM_TYPE_1 && fromType != FROM_TYPE_4) {
            findViewById<View>(R.id.llMatchHeader).hide()
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorCompat(R.color.hitch_color_ffffff))
        }
        // Pooling orders hide both the address and date filters, whatever fromType is.
        if (presenter.isPoolingOrder) {
            findViewById<RelativeLayout>(R.id.rlAllAddress).hide()
            findViewById<RelativeLayout>(R.id.rlDateTime).hide()
        } else {
            // For fromType values outside 2–5, the address and date rows keep their previous
            // visibility.
            when (fromType) {
                FROM_TYPE_2, FROM_TYPE_3 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).show()
                    findViewById<RelativeLayout>(R.id.rlDateTime).hide()
                }
                FROM_TYPE_4 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).hide()
                    findViewById<RelativeLayout>(R.id.rlDateTime).show()
                }
                FROM_TYPE_5 -> {
                    // When isShowDes() is false, the address row is left as it was rather than
                    // hidden.
                    if (presenter.isShowDes) {
                        findViewById<RelativeLayout>(R.id.rlAllAddress).show()
                    }
                    findViewById<RelativeLayout>(R.id.rlDateTime).hide()
                }
            }
            // The publish bar is hidden for fromType 1, 5 and 6 and shown for every other value.
            findViewById<LinearLayout>(R.id.llDriverPublish).setVisible((fromType != FROM_TYPE_5 && fromType != FROM_TYPE_6 && fromType != FROM_TYPE_1))
        }
        findViewById<View>(R.id.headerView).show()
        // The modify-order case on a driver match route swaps llFilter1 for clFilter2. The
        // dropdowns then sit 40dp below the top instead of 45dp.
        if (presenter.isModifyOrderCase && !presenter.isPoolingOrder && intoDriverMatchRoute) {
            findViewById<LinearLayout>(R.id.llFilter1)?.hide()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.show()
            findViewById<HitchMatchOrderView>(R.id.orderTypeView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 40.dpToPxInt()
                    layoutParams = it
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 40.dpToPxInt()
                    layoutParams = it
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llFilter1)?.show()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.hide()
            findViewById<HitchMatchOrderView>(R.id.orderTypeView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 45.dpToPxInt()
                    layoutParams = it
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 45.dpToPxInt()
                    layoutParams = it
                }
            }
        }
    }
    /**
     * Unlike updateHeaderLayout, this variant also shows rlHeaderSort and leaves the filter rows
     * and the publish bar alone.
     */
    private fun updateRouteHeaderLayout(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderType: Int, status: Int, bigPicture: String?, startTime: String?, endTime: String?, selectedWeeks: List<Int>) {
        if (startAddr != null && endAddr != null && (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4)) {
            if (fromType == FROM_TYPE_4) {
                findViewById<View>(R.id.llMatchHeader).show()
                findViewById<Space>(R.id.spaceFilterTop)?.show()
                findViewById<Space>(R.id.spaceFilterBottom)?.show()
                bindRouteInfo(journeyId ?: "", startAddr, endAddr, status, selectedWeeks)
            } else {
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture.orEmpty(), startTime.orEmpty(), endTime.orEmpty())
                bindDetailHeader(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture.orEmpty(), startTime.orEmpty(), endTime.orEmpty())
                findViewById<View>(R.id.llMatchHeader).setVisible(!presenter.isPoolingOrder)
                findViewById<Space>(R.id.spaceFilterTop)?.setVisible(!presenter.isPoolingOrder)
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisible(!presenter.isPoolingOrder)
            }
            findViewById<View>(R.id.rlHeaderSort).show()
        } else if (fromType != FROM_TYPE_1 && fromType != FROM_TYPE_4) {
            findViewById<View>(R.id.rlHeaderSort).show()
            findViewById<View>(R.id.llMatchHeader).hide()
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            // Pooling orders keep the sort bar's existing background.
            if (!presenter.isPoolingOrder) {
                findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorCompat(R.color.hitch_color_ffffff))
            }
        }
    }
    private fun onReCreateOrderClick2(view: View){
         presenter.reCreateOrder()
    }
    private fun onPackageOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on a position outside the adapter data are ignored.
        val passengerJourneys = packageOrderAdapter.data.getOrNull(position) ?: return
        val journeyIds = arrayListOf<String>()
        passengerJourneys.passengers?.forEach {
            // Passengers without a journeyId are skipped, and return@forEach moves on to the next
            // one. A null passengers list yields an empty id list.
            journeyIds.add(it.journeyId ?: return@forEach)
        }
        // The tapped item and its position are captured now, so the success callback refers to
        // this row.
        PreCheckOrderDetailManager().preCheckOrderDetail(this, journeyIds, HitchMatchDriverPackageOrderOpen(this, passengerJourneys, position), HitchMatchDriverPackageOrderRefresh(this))
    }
    private var autoTakingOrder: Boolean = false
    private var defaultSortText: String = ""
    private fun initNewTypeView(useDefaultSort: Boolean) {
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).setMultiOrderType(presenter.multiOrderType)
        val poolingOrder = presenter.isPoolingOrder
        // Discover-style titles apply only to types 2, 3, 5 and 6 when not pooling; everything
        // else gets the generic searching title.
        if (!poolingOrder && (fromType == FROM_TYPE_2 || fromType == FROM_TYPE_3 || fromType == FROM_TYPE_5 || fromType == FROM_TYPE_6)) {
            when (fromType) {
                FROM_TYPE_2 -> {
                    updateTitleText(getString(R.string.hitch_discover_incity_orders))
                    // Types 2 and 3 keep the sort view's own label when the default sort is in
                    // use; types 5 and 6 always show start-time sorting.
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                FROM_TYPE_3 -> {
                    updateTitleText(getString(R.string.hitch_discover_outcity_orders))
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                FROM_TYPE_5 -> {
                    updateTitleText(getString(R.string.hitch_nearby_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                            getString(R.string.hitch_match_sort_start_time)
                }
                FROM_TYPE_6 -> {
                    updateTitleText(getString(R.string.hitch_back_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                            getString(R.string.hitch_match_sort_start_time)
                }
            }
            // This branch only sees types 2, 3, 5 and 6, so the publish entry ends up visible for
            // 2 and 3 only.
            findViewById<LinearLayout>(R.id.llDriverPublish)
                    .setVisible(fromType != FROM_TYPE_5 && fromType != FROM_TYPE_6 && fromType != FROM_TYPE_1)
        } else {
            updateTitleText(getString(R.string.hitch_looking_for_orders))
        }
        // Checked after the title was set above, so the pooling title always wins and the header
        // and filter spacing are hidden.
        if (presenter.isPoolingOrder) {
            findViewById<View>(R.id.llMatchHeader).hide()
            // Null-safe calls let a layout without these spaces pass without a crash.
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            updateTitleText(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4) {
            updateTitleText(getString(R.string.hitch_looking_for_orders))
        }
        // && binds tighter than ||, so this reads (fromType is neither 1 nor 10) or pooling. Only
        // non-pooling pages of type 1 or 10 load the operation views; every other page hides them,
        // and type 4 shows the auto-receive row instead.
        if (fromType != FROM_TYPE_1 && fromType != FROM_TYPE_10 || presenter.isPoolingOrder) {
            if (fromType == FROM_TYPE_4) {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).show()
            } else {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).hide()
            }
        } else {
            // Runs asynchronously; if coroutine is null, nothing is launched and the operation
            // views stay in their layout state.
            coroutine?.launch {
                HitchMatchDriverOperationBarShow(this@HitchMatchDriverActivity)()
            }
        }
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, useDefaultSort)
        when (fromType) {
            FROM_TYPE_1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                        .setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
            FROM_TYPE_4 -> {
                // For type 4 the date row and time options appear only outside pooling.
                if (!presenter.isPoolingOrder) {
                    findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                            .setBackgroundResource(R.color.hitch_color_ffffff)
                    findViewById<RelativeLayout>(R.id.rlDateTime).show()
                    findViewById<TextView>(R.id.tvDriverMatchDateTime).text = presenter.lastTimeOptionSelected
                    findViewById<HitchMatchDateView>(R.id.matchDate).setDefaultStatus(presenter.timeOptionSelected)
                }
            }
        }
        // Remembers the sort label currently shown, falling back to the label that fits the page type
        defaultSortText = when (fromType) {
            // With a null label, types 2 and 3 fall back to start-time sorting only when the
            // default sort is off; 5 and 6 always fall back to it.
            FROM_TYPE_2, FROM_TYPE_3 -> if (!useDefaultSort) {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: getString(R.string.hitch_match_sort_start_time)
            } else {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: getString(R.string.hitch_match_sort_default)
            }
            FROM_TYPE_5, FROM_TYPE_6 -> findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: getString(R.string.hitch_match_sort_start_time)
            else -> findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: getString(R.string.hitch_match_sort_default)
        }
    }
    private fun startAnimation(targetHeight: Int) {
        // A null header counts as height 0, so the animation may still start. A non-null
        // hideAnimator blocks any second start while it is still assigned.
        if ((headerView?.height ?: 0) <= 10 && hideAnimator == null) {
            // Animates from 1 up to targetHeight over 450 ms, e.g. 200 gives values 1 to 200
            // passed to updateBottomHeight.
            hideAnimator = ValueAnimator.ofFloat(1f, targetHeight.toFloat()).apply {
                addUpdateListener {
                    updateBottomHeight(it)
                }
                duration = 450
                start()
            }
        }
    }
    private fun onCheckMoreClick(view: View) {
        // Pages that need an audit show the notice and never reach the presenter.
        if (needsAudit()) {
            showNoticeDialog()
            return
        }
        presenter.initCheckMore()
    }
    private fun initView(useDefaultSort: Boolean) {
        val poolingOrder = presenter.isPoolingOrder
        if (!poolingOrder && (fromType == FROM_TYPE_2 || fromType == FROM_TYPE_3 || fromType == FROM_TYPE_5 || fromType == FROM_TYPE_6)) {
            when (fromType) {
                FROM_TYPE_2 -> {
                    updateTitleText(getString(R.string.hitch_discover_incity_passengers))
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                FROM_TYPE_3 -> {
                    updateTitleText(getString(R.string.hitch_discover_outcity_passengers))
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                FROM_TYPE_5 -> {
                    updateTitleText(getString(R.string.hitch_dest_near_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
                FROM_TYPE_6 -> {
                    updateTitleText(getString(R.string.hitch_dest_back_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
            }
            // For types 2 and 3 the publish entry also needs the stored flag to equal 1; a missing
            // value reads as -1 and hides it.
            findViewById<LinearLayout>(R.id.llDriverPublish).setVisible(
                    fromType != FROM_TYPE_5 && fromType != FROM_TYPE_6 &&
                            HitchSPConfig.getCreateSpHandle(this).getInt(HitchSPConfig.driverPublishKey, -1) == 1)
            // Type 6 hides the discover header even though it shares this branch.
            setDiscoverHeaderVisible(fromType != FROM_TYPE_6)
        } else {
            setDiscoverHeaderVisible(false)
            findViewById<LinearLayout>(R.id.llDriverPublish).hide()
            // Non-discover pages start with no selected routes counted.
            updateSelectedRouteCount(0)
        }
        // Runs after the discover branch so that pooling overrides its title and header.
        if (presenter.isPoolingOrder) {
            findViewById<View>(R.id.llMatchHeader).hide()
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            updateTitleText(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4) {
            updateTitleText(getString(R.string.hitch_match_driver_searching))
        }
        // Same grouping as initNewTypeView: operation views load only for non-pooling types 1 and
        // 10; the rest hide them, with type 4 keeping the auto-receive row.
        if (fromType != FROM_TYPE_1 && fromType != FROM_TYPE_10 || presenter.isPoolingOrder) {
            if (fromType == FROM_TYPE_4) {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).show()
            } else {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).hide()
            }
        } else {
            coroutine?.launch {
                HitchMatchDriverOperationBarShow(this@HitchMatchDriverActivity)()
            }
        }
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, useDefaultSort)
        when (fromType) {
            FROM_TYPE_1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                        .setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
            FROM_TYPE_4 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                        .setBackgroundResource(R.color.hitch_color_ffffff)
                findViewById<TextView>(R.id.tvTime).show()
                findViewById<TextView>(R.id.tvTime).text = presenter.lastTimeOptionSelected
            }
        }
    }
    private fun postDelayedAction(value: Int) {
        // The lambda captures value and runs on the handler's looper about 2000 ms later.
        handler.postDelayed({ updateSelectedRouteCount(value) }, 2000L)
    }
    private fun onTemporaryTipClick(view: View) {
        presenter.showTemporaryDialog()
    }
    /**
     * Switches the sort label and its end-side icon together between the blue highlighted look and
     * the gray normal look.
     */
    private fun setSortHighlighted(highlighted: Boolean) {
        val context: Context = this
        val sortView: TextView
        val drawableRes: Int
        if (highlighted) {
            findViewById<TextView>(R.id.tvSort).setTextColor(context.getColorCompat(R.color.hitch_color_0b82f1))
            sortView = findViewById(R.id.tvSort)
            drawableRes = R.drawable.hitch_ic_sort_blue
        } else {
            findViewById<TextView>(R.id.tvSort).setTextColor(context.getColorCompat(R.color.hitch_color_666666))
            sortView = findViewById(R.id.tvSort)
            drawableRes = R.drawable.hitch_ic_sort_gray
        }
        sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
    }
    private var pendingSource = ""
    private fun updateSortArrow(isOpen: Boolean) {
        if (isOpen) {
            tvDriverMatchAllSort.setTextColor(getColorCompat(R.color.hitch_color_0b82f1))
            tvSort2?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }
        } else {
            // The label goes back to grey only while it still shows pendingSource. A label showing
            // any other text keeps its current color.
            if (TextUtils.equals(tvDriverMatchAllSort.text, pendingSource)) {
                tvDriverMatchAllSort.setTextColor(getColorCompat(R.color.hitch_color_333333))
            }
        }

        // The second sort arrow is chosen from tvSort2's typeface, not from isOpen. Closing does
        // not reset that typeface, so the arrow stays black until the typeface returns to DEFAULT.
        // Any other typeface leaves the image unchanged.
        if (tvSort2?.typeface == Typeface.DEFAULT) {
            ivSortArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
        } else if (tvSort2?.typeface == Typeface.DEFAULT_BOLD) {
            ivSortArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
        }
        tvDriverMatchAllSort.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(this, R.drawable.hitch_match_driver_header_sort),
            null
        )
    }
    private fun showMoreHelpDialog(fromType: Int) {
        HitchMatchMoreHelpDialog.newInstance(2)
            .apply {
                // fromType is handed to the callback so it can tell which entry opened the dialog.
                setCallback(ClickMoreHelpCallback(this@HitchMatchDriverActivity, fromType))
                show(supportFragmentManager)
            }
    }
    private fun updateAddressArrow(visible: Boolean) {
        if (visible) {
            tvAddress.setTextColor(getColorCompat(R.color.hitch_color_0b82f1))
            tvAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_ic_match_triangle_up_blue), null)
        } else {
            tvAddress.setTextColor(getColorCompat(R.color.hitch_color_666666))
            tvAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_ic_match_triangle_down), null)
        }
    }
    /**
     * fromType 5 and 6 get their own empty tips; every other value uses the general one.
     */
    private fun getEmptyTips(fromType: Int) = when (fromType) {
        FROM_TYPE_5 -> getString(R.string.hitch_match_empty_tips_near)
        FROM_TYPE_6 -> getString(R.string.hitch_match_empty_tips_end)
        else -> getString(R.string.hitch_match_empty_tips)
    }
    private fun showTotalHeader(count: Int) {
        llTotal.show()
        tvRefresh.hide()
        tvTotal.text = getString(R.string.hitch_match_driver_header_tips)
    }
    private fun updateAllOrdersArrow(isOpen: Boolean) {
        if (isOpen) {
            tvDriverMatchAllOrders.setTextColor(getColorCompat(R.color.hitch_color_0b82f1))
            tvDriverMatchAllOrders.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.hitch_arrow_up_gray),
                null
            )
            tvAllOrder2?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }
            ivAllOrderArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
        } else {
            // Only the default "all orders" text is reset to grey. Any other label keeps its
            // highlight after the dropdown closes.
            if (TextUtils.equals(tvDriverMatchAllOrders.text, getString(R.string.hitch_match_drivers_all_order))) {
                tvDriverMatchAllOrders.setTextColor(getColorCompat(R.color.hitch_color_333333))
            }
            if (TextUtils.equals(tvAllOrder2.text, getString(R.string.hitch_match_drivers_all_order))) {
                tvAllOrder2?.run {
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
                }
            }

            tvDriverMatchAllOrders.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray),
                null
            )

            // The grey arrow follows whichever text color tvAllOrder2 ended with, since that label
            // keeps its bold style when it shows something other than the default text. If neither
            // color matches, the arrow image is left as it was.
            kotlin.runCatching {
                val colorInt = Color.parseColor("#5A6066")
                if (colorInt == tvAllOrder2?.currentTextColor) {
                    ivAllOrderArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
                    return@runCatching
                }

                val colorInt2 = Color.parseColor("#242629")
                if (colorInt2 == tvAllOrder2?.currentTextColor) {
                    ivAllOrderArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
                    return@runCatching
                }
            }
        }
    }
    private fun onSortTabClick() {
        // Only one dropdown is open at a time, so the address list is closed before the sort view
        // toggles.
        addressList.hide()
        updateAddressArrow(false)
        if (sortView.isShown) {
            sortView.hide()
        } else {
            sortView.show()
            sortView.startTranslation()
        }
        // Reads isShown after the toggle, so callers see the new state.
        updateSortArrow(sortView.isShown)
        // The header sort state is synced only for fromType 1 or 4, or for pooling orders.
        if (fromType in listOf(1, 4) || presenter.isPoolingOrder) {
            setHeaderSortState(sortView.isShown)
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT, "source" to getPoolingCode(),
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "time_filter" to presenter.lastTimeOptionSelected, "pax_journey_num" to getOrderList().size.toString(),
            "rank_type" to presenter.getUbtRankSort().toString(), "destination_label" to (presenter.selectedAddressItem?.text ?: "")
        )
    }
    private fun onAddressClick() {
        // Mirrors onSortTabClick: the sort view is closed before the address list toggles.
        sortView.hide()
        updateSortArrow(false)
        // The selection is pushed before showing, so the list reflects the presenter's current
        // choice.
        addressList.setSelectedData(presenter.selectedAddressItem)
        if (addressList.isShown) {
            addressList.hide()
        } else {
            addressList.show()
        }
        updateAddressArrow(addressList.isShown)
    }
    private fun onDateClick() {
        presenter.showTimeFilterDialog()
    }
    private fun openPassengerPage(position: Int) {
        // Only item types 3 and 1 open a user page; other types do nothing. Missing ids are passed
        // as empty strings.
        when (adapter.getItem(position)?.type) {
            // Recommended items use their order's journeyId as the order guid.
            3 -> {
                UserPageStarter.create(this)
                    .setIdentity(1)
                    .setUserId(adapter.getRecommendOrderInfo(position)?.orderInfo?.passengerId ?: "")
                    .setOrderGuid(adapter.getRecommendOrderInfo(position)?.orderInfo?.journeyId ?: "")
                    .setUserType(10)
                    .setSourceType(0)
                    .openViewDetails()
            }
            1 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CLICK_PAX_AVATAR,
                    "source" to getPoolingCode(),
                    "driv_journey_guid" to presenter.journeyId,
                    "driv_route_guid" to presenter.lineId,
                    "rank_type" to "${presenter.getUbtRankSort()}"
                )
                // Regular orders use journeyId, and the page style falls back to 1 when
                // journeyType is null.
                UserPageStarter.create(this)
                    .setIdentity(1)
                    .setUserId(adapter.getOrderInfo(position)?.passengerId ?: "")
                    .setOrderGuid(adapter.getOrderInfo(position)?.journeyId ?: "")
                    .setUserType(10)
                    .setUserGuid(adapter.getOrderInfo(position)?.passengerGuid ?: "")
                    .setSourceType(0)
                    .setPageStyle(adapter.getOrderInfo(position)?.journeyType ?: 1)
                    .openViewDetails()
            }
        }
    }
    private val delayHandler2 = Handler()
    internal fun setDateArrow(isArrowUp: Boolean) {
        if (isArrowUp) {
            findViewById<TextView>(R.id.tvDriverMatchDateTime).setTextColor(getColorInt(R.color.hitch_color_0b82f1))
            findViewById<TextView>(R.id.tvDriverMatchDateTime).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this,R.drawable.hitch_arrow_up_gray),
                null
            )
        }else{
            if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchDateTime).text,presenter.timeOptionDefaultSelected)){
                findViewById<TextView>(R.id.tvDriverMatchDateTime).setTextColor(getColorInt(R.color.hitch_color_333333))
            }
            findViewById<TextView>(R.id.tvDriverMatchDateTime).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this,R.drawable.hitch_arrow_down_gray),
                null
            )
        }
    }
    internal fun setAddressArrow(isArrowUp: Boolean) {
        if (isArrowUp) {
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).setTextColor(getColorInt(R.color.hitch_color_0b82f1))
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this,R.drawable.hitch_arrow_up_gray),
                null
            )
        }else{
            if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchAllAddress).text ,discoveryItem?.text)){
                findViewById<TextView>(R.id.tvDriverMatchAllAddress).setTextColor(getColorInt(R.color.hitch_color_333333))
            }
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
            ContextCompat.getDrawable(this,R.drawable.hitch_arrow_down_gray),
                null
            )
        }
    }
    private var statusFlag = false
    private var extraStatusFlag = false
    internal fun setHeaderSortState(isTextBlack: Boolean) {
        if (isTextBlack) {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorInt(R.color.hitch_color_ffffff))
            findViewById<View>(R.id.llMatchHeader).show()
            findViewById<Space>(R.id.spaceFilterTop)?.show()
            findViewById<Space>(R.id.spaceFilterBottom)?.show()
        } else {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorInt(R.color.hitch_color_f5f5f5))
            if (!presenter.isPoolingOrder && (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4)) {
                findViewById<View>(R.id.llMatchHeader).hide()
                findViewById<Space>(R.id.spaceFilterTop)?.hide()
                findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            }
        }
    }
    internal fun setMatchHeaderVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<View>(R.id.llMatchHeader).show()
            findViewById<Space>(R.id.spaceFilterTop)?.show()
            findViewById<Space>(R.id.spaceFilterBottom)?.show()
        } else {
            if (!presenter.isPoolingOrder && (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4))  {
                findViewById<View>(R.id.llMatchHeader).hide()
                findViewById<Space>(R.id.spaceFilterTop)?.hide()
                findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            }
        }
    }
    private fun updateSortTabs(isDefault: Boolean) {
        if (isDefault) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort)?.text = getString(R.string.hitch_match_sort_default)
            findViewById<TextView>(R.id.tvDriverMatchAllSort)?.setTextColor(getColorInt(R.color.hitch_color_333333))
            findViewById<TextView>(R.id.tvDriverMatchAllSort)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.hitch_match_driver_header_sort),
                null
            )
            findViewById<TextView>(R.id.tvSort2)?.apply {
                text = getString(R.string.hitch_match_sort_default)
                typeface = Typeface.DEFAULT
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
            }
            findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
            findViewById<HitchMatchSortView>(R.id.sortView)?.clearCheck()
        } else {
            findViewById<TextView>(R.id.tvEarlyTime)?.setTextColor(getColorInt(R.color.hitch_color_333333))
            findViewById<TextView>(R.id.tvEarlyTime2)?.apply {
                typeface = Typeface.DEFAULT
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
            }
        }
    }
    private fun onSearchClick(view: View?) {
        val context = this
        if(needsAudit()) {
            // 如果需要审核，则展示审核提示
            showNoticeDialog()
        } else {
            HitchPublishDriverActivity.startWithPubSource(context, if (fromType == FROM_TYPE_3) "" else "")

            val source = getPoolingCode()
            val click = HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SEARCH
            val orders = getOrderList()
            val value = presenter.selectedAddressItem
            val destinationName = value?.text ?: ""

            HitchUbt.trackClick(click,
                "source" to source,
                "driv_journey_guid" to presenter.journeyId,
                "driv_route_guid" to presenter.lineId,
                "time_filter" to presenter.lastTimeOptionSelected,
                "pax_journey_num" to orders?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to destinationName
            )
        }
    }
    /** 展示更多 浮层*/
    private fun onMoreClick(view: View?) {
        findViewById<ImageView>(R.id.ivMore)?.let {
            HitchPopupWindow.showDriverMatchMore(this, it,{
                // 重新发布行程
                HitchPublishDriverActivity.startWithPubSource(this, if (fromType == FROM_TYPE_3) "" else "")
            }){
                // 取消行程
                presenter.cancelOrder()
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE,
                "driv_journey_guid" to presenter.journeyId
            )
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_REPUBLISH,"driv_journey_guid" to presenter.journeyId
            )
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_CANCEL,"driv_journey_guid" to presenter.journeyId)
        }
    }
    private fun onImMessageClick(it: View) {
        HitchConversationListActivity.start(this)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_IM,
            "driv_journey_guid" to presenter.journeyId,
            "im_unread" to (findViewById<TextView>(R.id.tvUnReadMessage)?.text?.toString()?: "")
        )
    }
    private fun onScrollToTopClick(view: View?) {
        findViewById<RecyclerView>(R.id.orderRecycler).smoothScrollToPosition(0)
    }
    private fun onOpenSettingsClick(view: View?) {
        SystemUtils.openAppSettings(this)
    }
    private fun onNotificationTipClick(view: View?) {
        slideInOrOut(findViewById<LinearLayout>(R.id.llNotificationTip), 800L, false)
    }
    private fun onSortTabClick(view: View?) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        if (fromType == FROM_TYPE_1) {
            findViewById<HitchMatchSortView>(R.id.sortView).show()
            setHeaderSortState(false)
            if (!presenter.isPoolingOrder) {
                findViewById<View>(R.id.llMatchHeader).hide()
                findViewById<Space>(R.id.spaceFilterTop)?.hide()
                findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            }
        }
    }
    private fun onCancelOrderClick(view: View?) {
        presenter.cancelOrder()
    }
    private fun onMoreMenuClick(view: View) {
        val layout = findViewById<ConstraintLayout>(R.id.clFunctionMore)
        // Without the anchor layout no menu is shown at all.
        if (layout != null) {
            // The republish entry is left out while the order cannot be re-created
            val republish: Triple<Int, String, () -> Unit>? = if (presenter.autoOrderState == -1) {
                null
            } else {
                Triple(R.drawable.hitch_icon_match_more_recreate_order2, getString(R.string.hitch_republish),
                    { presenter.reCreateOrder() })
            }
            val cancel: Triple<Int, String, () -> Unit> = Triple(R.drawable.hitch_icon_match_more_cancel_order2,
                getString(R.string.hitch_order_cancel), { presenter.cancelOrder() })
            // listOfNotNull drops the absent republish entry, so the menu then holds only cancel;
            // otherwise republish comes first.
            HitchPopupWindow.showDriverMatchMore2(this, layout, listOfNotNull(republish, cancel))
        }
    }
    private fun onGuideClick(view: View) {
        throttleClick { showRouteSelectGuide() }
    }
    private fun onSortClick(view: View) {
        throttleClick { refreshSortFilter() }
    }
    private fun onDateClick(view: View) {
        throttleClick { onDateFilterClick() }
    }
    private fun onAddressClick(view: View) {
        throttleClick { onAddressFilterClick() }
    }
    private fun onTimeClick(view: View) {
        throttleClick { onDateClick() }
    }
    /**
     * The order row and its title share one action, so both respond alike.
     */
    private fun onOrderClick(view: View) {
        presenter.reCreateOrder()
    }
    private fun onOrderTitleClick(view: View) {
        presenter.reCreateOrder()
    }
    /**
     * The cancel row and its title share one action as well.
     */
    private fun onCancelClick(view: View) {
        presenter.cancelOrder()
    }
    private fun onCancelTitleClick(view: View) {
        presenter.cancelOrder()
    }
    override fun updateListState() {
        // An empty list shows the loading block instead of the list; a non-empty one triggers a
        // pull-style refresh on every call.
        if (adapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.llLoading).show()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).hide()
        } else {
            findViewById<LinearLayout>(R.id.llLoading).hide()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).show()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }
    override fun showRefreshText(count: Int) {

        // The new-passenger text takes the place of the total line; nothing here brings the total
        // back.
        findViewById<LinearLayout>(R.id.llTotal).hide()
        findViewById<TextView>(R.id.tvRefresh).show()
        findViewById<TextView>(R.id.tvRefresh).text = buildNewPassengerSpanny(this, count)
    }
    override fun setTrusteeshipState(state: Int, isTrusteeship: Boolean) {
        // Only states 0, 2, 1 and -1 are handled; any other value leaves every view as it was.
        when (state) {
            0, 2 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                findViewById<ImageView>(R.id.ivWarning)?.hide()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.show()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(isTrusteeship)

                // The row's click listener is replaced on each call, so it always follows the
                // latest state; llFunction1 is looked up without a null check and must exist in
                // the layout.
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onAutoTakingOrderBtnClick(it)
                }
            }
            1 -> {
                if (isTrusteeship) {
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.text = "托管中"
                } else {
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.text = "订单托管"
                }

                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.show()
                findViewById<ImageView>(R.id.ivWarning)?.show()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(isTrusteeship)
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()

                // The exposure flag comes from the presenter's trusteeship config type, not from
                // isTrusteeship, so the two can differ.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EDIT_TRUSTEESHIP,
                    "isTrusteeship" to if (presenter.orderTrusteeshipDetailConfig?.type == 1) FLAG_ON else FLAG_OFF,
                    "driv_journey_guid" to presenter.journeyId
                )

                // Icon, label and colour switch together so the row never shows a mixed state.
                if (isTrusteeship) {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                    findViewById<TextView>(R.id.tvFunction1Name)?.let {
                        it.text = "正在托管"
                        it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_0083ff))
                    }
                } else {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                    findViewById<TextView>(R.id.tvFunction1Name)?.let {
                        it.text = "订单托管"
                        it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    }
                }

                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    clickEditTrusteeship()
                }
            }
            -1 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.hide()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                findViewById<ImageView>(R.id.ivWarning)?.hide()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.hide()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()

                findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                findViewById<TextView>(R.id.tvFunction1Name)?.let {
                    it.text = getString(R.string.hitch_republish)
                    it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                }

                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onReCreateOrderClick(it)
                }
            }
        }
    }
    override fun addShareCard(cardDetail: MatchOrderShareCardEntity) {
        // cardDetail.index must lie between 0 and the current list size, or the insert throws; the
        // whole list is rebound afterwards.
        adapter.data.add(cardDetail.index, HitchMatchDriverEntity(5, null, null,
            null, cardDetail, null, false))
        adapter.notifyDataSetChanged()
    }
    /**
     * The adapter gets the new time option before the refresh, so the refreshed list uses it.
     */
    override fun updateTime(text: String) {
        findViewById<TextView>(R.id.tvTime).text = text
        adapter.setTimeOption(text)
        onAutoRefresh()
    }
    override fun startMatch(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?,
                            peopleCount: Int, vehicleLength: Int, vehicleLicensePlateNum: String,
                            vehicleModelName: String, vehicleColor: String, warehouseNames: MutableList<Int>?) {
        // Both header variants take the same arguments (the seats where they read them, after the
        // vehicle length); isOpenMultiType alone picks which one is drawn.
        if (presenter.isOpenMultiType) {
            updateHeaderLayout(
                journeyId,
                startAddr,
                endAddr,
                vehicleLength,
                peopleCount,
                vehicleLicensePlateNum,
                vehicleModelName,
                vehicleColor,
                warehouseNames ?: emptyList()
            )
        } else {
            updateRouteHeaderLayout(
                journeyId,
                startAddr,
                endAddr,
                vehicleLength,
                peopleCount,
                vehicleLicensePlateNum,
                vehicleModelName,
                vehicleColor,
                warehouseNames ?: emptyList()
            )
        }
    }
    private var bannersLoaded = false
    private var autoTakeOrderHandled = false
    private var headerDataLoaded = false
    override fun showRouteAddresses(startAddress: String, endAddress: String, date: String, peopleCount: Int) {
        var tmpStartAddress = startAddress
        var tmpEndAddress = endAddress
        val maxTextLength = 8

        // Both texts are longer than 8 chars, so both are cut to 8 and the start needs no width
        // cap.
        if (startAddress.length > maxTextLength && endAddress.length > maxTextLength) {
            tmpStartAddress = startAddress.truncateText(maxTextLength)
            tmpEndAddress = endAddress.truncateText(maxTextLength)
            findViewById<TextView>(R.id.tvStartAddress2)?.setMaxWidth(Int.MAX_VALUE)
        } else if (startAddress.length > maxTextLength) {
            val llAddress = findViewById<LinearLayout>(R.id.llAddress)
            val addressWidth = llAddress?.width ?: 0
            val endWidth = findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddress)?.toInt()
                ?: 0
            val addressSpaceView = DeviceUtil.dp2px(this, 42f)
            val maxWidth = addressWidth - endWidth - addressSpaceView

            maxWidth.takeIf { it > 0 }?.let {
                findViewById<TextView>(R.id.tvStartAddress2)?.setMaxWidth(it)
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.setMaxWidth(Int.MAX_VALUE)
        }

        if (!tmpStartAddress.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvStartAddress2)?.text = tmpStartAddress
        }
        if (!tmpEndAddress.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvEndAddress2)?.text = tmpEndAddress
        }
        // These views always get the full addresses, with no shortening.
        findViewById<TextView>(R.id.tvStartAddress3)?.text = startAddress
        findViewById<TextView>(R.id.tvEndAddress3)?.text = endAddress

        // A date not in "yyyy-MM-dd HH:mm" form is ignored, and both date views keep their old
        // text.
        try {
            val convertedDate = HitchDateUtils.formatDate(HitchDateUtils.parse(date, "yyyy-MM-dd HH:mm").millis)
            findViewById<TextView>(R.id.tvDate2)?.text = convertedDate
            findViewById<TextView>(R.id.tvDate3)?.text = convertedDate
        } catch (e: Exception) {
        }

        // A count of zero or less leaves the old text in both views.
        if (peopleCount > 0) {
            findViewById<TextView>(R.id.tvPeopleCount2)?.text =
                getString(R.string.hitch_passenger_count, peopleCount)
            findViewById<TextView>(R.id.tvPeopleCount3)?.text =
                getString(R.string.hitch_driver_count_new, peopleCount)
        }

    }
    override fun setDiscoveryItems(allList: ArrayList<HitchDiscoveryItem>, selected: HitchDiscoveryItem) {
        discoveryItems = allList
        discoveryItem = selected
    }
    override fun showOrderList(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean) {
        HuskyAPM.pageLoadFinishTime(this)
        // The empty view is replaced by the list as soon as any result arrives, even on a
        // load-more.
        if (adapter.emptyView.isShown) {
            adapter.emptyView.hide()
            findViewById<RecyclerView>(R.id.orderRecycler).show()
        }
        if (isLoadMore) {
            // For these sources, and for pooling orders, a later page can repeat rows already
            // shown, so rows the adapter already holds (by equals) are dropped. Other sources
            // append the page unchanged.
            val addList = if (fromType == FROM_TYPE_1 || fromType == FROM_TYPE_4 || fromType == FROM_TYPE_2 || fromType == FROM_TYPE_3 || presenter.isPoolingOrder) {
                dataList.filter { !adapter.data.contains(it) }
            } else {
                dataList
            }
            adapter.addData(addList)
            adapter.loadMoreComplete()
        } else {
            adapter.updateOrderType(presenter.multiOrderType,
                presenter.selectTypeArray)
            // Header data is loaded once, with the first full list.
            if (!headerDataLoaded) {
                headerDataLoaded = true
                initHeaderData()
            }
            adapter.updateMatchInfo(presenter.driverMatchInfo(), fromType, presenter.poolingFrom)
            adapter.setNewData(dataList)
            // 列表淡入动画
            val alphaAnim = AlphaAnimation(0F, 1F)
            alphaAnim.duration = 1000L
            findViewById<RecyclerView>(R.id.orderRecycler).animation = alphaAnim
            alphaAnim.start()

            // Jump to the top unless this is the scene-2 grey pre-check case with a full page (at
            // least requestOrderNum rows); in that case the current scroll position is kept.
            if (!(presenter.requestScene == 2 && preCheckGreyResult) ||
                dataList.size < presenter.requestOrderNum) {
                findViewById<RecyclerView>(R.id.orderRecycler).scrollToPosition(0)
            }

            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if (presenter.isCanWeChatNoticeBottom) {
                findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
                updateWeChatNoticeBottomLayout()
            }
        }
        if (fromType != FROM_TYPE_2 && fromType != FROM_TYPE_3) {
            findViewById<LinearLayout>(R.id.llTotal).show()
            findViewById<TextView>(R.id.tvRefresh).hide()
            findViewById<TextView>(R.id.tvTotal).text = getString(R.string.hitch_match_driver_header_tips)
        }

        // Banners are placed among order rows only, so rows of type 3, 4 and 6 are left out of the
        // request. This runs on every list update until bannersLoaded is set.
        if (!bannersLoaded) {
            presenter.getMatchBanners(adapter.data.filter {
                !(it.type == 3 || it.type == 4 || it.type == 6)
            })
        }

        findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).run {
            var params = this.layoutParams as AppBarLayout.LayoutParams
            // With two rows or fewer the header is pinned (NO_SCROLL); with more it scrolls away
            // and comes back on any scroll up.
            params.scrollFlags = if (adapter.data.size > 2) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS else AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            this.layoutParams = params
        }

        // The order list is read only once, on the first list shown while autoTakingOrder is set.
        if (!autoTakeOrderHandled && autoTakingOrder) {
            // 读取一次订单列表
            getOrderList()
            autoTakeOrderHandled = true
        }
    }
    override fun showMatchBanners(bannerList: List<HitchMatchDriverEntity>) {
        bannerList.forEach {
            val bannerInfo = it.bannerInfo ?: return@forEach
            // Banners are inserted in list order, so each insert shifts later rows. An index past
            // the current size is skipped; an index equal to the size appends at the end.
            if (bannerInfo.index > adapter.data.size) return@forEach
            adapter.addData(bannerInfo.index, it)
        }
    }
    override fun setLoadMoreEnabled(enable: Boolean) {
        adapter.setEnableLoadMore(enable)
    }
    override fun showDiscoveryResult(isFirstPage: Boolean, passengers: HitchDiscoveryInfo) {
        // The check runs before the "all" entry is added, so that entry alone never counts as a
        // result. This list is then reopened as a new screen, with type 2 for the first page and 3
        // otherwise, and this one is closed.
        if (passengers.total > 0 && passengers.itemList.isNotEmpty()) {
            passengers.itemList.add(0, HitchDiscoveryItem(getString(R.string.hitch_match_discover_all),
                passengers.total, ""))
            HitchMatchDriverActivity.start(this, discovery = passengers, discoverySelected = passengers.itemList[0],
                fromType = if (isFirstPage) 2 else 3)
            finish()
        } else {
            toast(getString(R.string.hitch_no_more_orders))
        }
    }
    override fun showWechatNotice(show: Boolean, item: WechatNoticeItem?) {
        if (show) {
            // A null item skips the dialog and closes the screen. Otherwise the dialog is shown
            // and year, day of year and user id are joined with no separator and saved under
            // "key_wechat_retain".
            val pass = item?.run {
                HitchRetainDialog.newInstance(item, 2)
                    .show(supportFragmentManager)
                HitchSPConfig.getCreateSpHandle(this@HitchMatchDriverActivity)
                    .putString("key_wechat_retain",
                        Calendar.getInstance().run { "" + get(Calendar.YEAR) +
                            get(Calendar.DAY_OF_YEAR) + DBAccessor.getInstance().getUserAccessor().getUserId()
                        })
            }
            if (pass == null) {
                finish()
            }
        } else {
            finish()
        }
    }
    override fun setOrderStatusTitle(isOrderStatus: Boolean, title: String) {
        findViewById<ShadowConstraintLayout>(R.id.clOrderInfo3)?.run {
            setVisible(isOrderStatus && intoDriverMatchRoute)
        }
        findViewById<FrameLayout>(R.id.flContent)?.setBackgroundResource(
            if (isOrderStatus
                && !presenter.isPoolingOrder
                && intoDriverMatchRoute
            ) {
                R.color.hitch_color_EEF2F6
            } else {
                R.color.hitch_color_f5f5f5
            }
        )
        if (isOrderStatus
            && !presenter.isPoolingOrder
            && intoDriverMatchRoute
        ) {
            findViewById<AppBarLayout>(R.id.appBarLayout)?.setBackgroundResource(R.color.hitch_color_EEF2F6)
        }
        findViewById<LinearLayout>(R.id.llOrderInfo2)?.setVisible(isOrderStatus && !intoDriverMatchRoute)
        findViewById<LinearLayout>(R.id.llOrderInfo)?.setVisible(!isOrderStatus)
        findViewById<TextView>(R.id.tvStatus)?.text = title
        findViewById<TextView>(R.id.tvTitle2)?.setVisible(isOrderStatus)
        findViewById<TextView>(R.id.tvTitle)?.setVisible(!isOrderStatus)
        if (isOrderStatus) {
            if (
                presenter.isPoolingOrder
                || !intoDriverMatchRoute
            ) {
                // do nothing;
            } else {
                // The title is restyled only for the driver match route outside pooling; other
                // cases keep the default style.
                findViewById<TextView>(R.id.tvTitle2)?.let {
                    it.textSize = 18f
                    it.typeface = Typeface.DEFAULT_BOLD
                    it.setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                    it.text = "顺路订单"
                }
                showGuidePlaceholder()
            }
            // The immersive status bar is set up only once, the first time an order status is
            // shown; it is not undone later.
            if (immersionBar == null) {
                findViewById<View>(R.id.viewStatusBar)?.show()
                findViewById<ImageView>(R.id.ivTopBarBg)?.show()
                findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                immersionBar = ImmersionBar.with(this).apply {
                    statusBarView(R.id.viewStatusBar)
                    statusBarDarkFont(true)
                    init()
                }
            }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ALTER_JOURNEY,
                "driver_journey_guid" to (presenter.journeyId))
        }
    }
    // When set, touch events whose tool type is unknown are swallowed
    private var blockUnknownToolTouch = false
    private val filterHandler = Handler()
    override fun updateAutoTakeOrderState(showButton: Boolean, hasSetAutoTake: Boolean) {
        var tip: String
        // fromType 4 uses the common auto-take views and skips the function-button states below.
        if (fromType == FROM_TYPE_4) {
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setVisible(showButton)
            findViewById<HitchLoadingIndicatorView>(R.id.commonLoadingView).setVisible(hasSetAutoTake)
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).text = if (hasSetAutoTake) getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
        } else {
            tip = if (hasSetAutoTake) getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.apply {
                setVisible(showButton)
            }
            findViewById<HitchLoadingIndicatorView>(R.id.loadingView)?.apply {
                setVisible(hasSetAutoTake)
            }
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.text = tip
            // autoOrderState picks what the first function button does: 1 opens the trusteeship
            // editor, -1 re-publishes, and 0 or 2 toggles auto-take. For any other value, the button
            // keeps its previous look and click action.
            when (presenter.autoOrderState) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.show()
                    findViewById<ImageView>(R.id.ivWarning)?.show()
                    // Each call replaces the previous click listener, so only the latest state's
                    // action fires.
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        clickEditTrusteeship()
                    }
                }
                -1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.hide()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.hide()
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                    findViewById<ImageView>(R.id.ivWarning)?.hide()
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                    findViewById<TextView>(R.id.tvFunction1Name)?.let {
                        it.text = getString(R.string.hitch_republish)
                        it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    }
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onReCreateOrderClick2(it)
                    }
                }
                0, 2 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.show()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                    findViewById<ImageView>(R.id.ivWarning)?.hide()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.text = tip
                    if (hasSetAutoTake) {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                        findViewById<TextView>(R.id.tvFunction1Name)?.let {
                            it.text = "正在抢单"
                            it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_0083ff))
                        }
                    } else {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                        findViewById<TextView>(R.id.tvFunction1Name)?.let {
                            it.text = "自动抢单"
                            it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                        }
                    }
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onAutoTakingOrderBtnClick(it)
                    }
                }
            }
        }
    }
    override fun hideMatchLoading() {
        findViewById<LinearLayout>(R.id.llLoading).hide()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).show()
        if (presenter.isModifyOrderCase) {
            val left = findViewById<LinearLayout>(R.id.llOrderInfo2)?.isVisible()
            if (left == true) {
                // The modify-order tip is shown at most once. The flag is written right after
                // showing, so later calls skip it even if the tip is dismissed at once.
                if (!HitchSPConfig.getCreateSpHandle(this).getBoolean(HitchSPConfig.driverModifyOrderPopupWindowKey(), false)) {
                    findViewById<TextView>(R.id.tvModifyOrder)?.let {
                        val content = getString(R.string.hitch_can_modify_order_here)
                        modifyOrderTipPopup = HitchPopupWindow.showDriverModifyOrderTip(this, it, content) {
                            // The dismiss callback drops the reference, so the field is non-null
                            // only while the tip is showing.
                            modifyOrderTipPopup = null
                        }
                        HitchSPConfig.getCreateSpHandle(this).putBoolean(HitchSPConfig.driverModifyOrderPopupWindowKey(), true)
                    }
                }
            }
        }
    }
    override fun removePackageOrderAt(position: Int) {
        // Out-of-range positions are ignored, so a stale index cannot throw.
        if (position in 0 until packageOrderAdapter.data.size) {
            packageOrderAdapter.remove(position)
            packageOrderAdapter.notifyDataSetChanged()
            // Removing the last package order collapses the header, but only while the list is on
            // screen.
            if (packageOrderAdapter.data.isEmpty()) {
                val left = findViewById<RecyclerView>(R.id.orderRecycler)?.isVisible()
                if (left == true) {
                    animateHeaderForState(2)
                }
            }
        }
    }
    override fun setPackageOrders(list: List<PackageOrderInfo>?) {
        // Null and empty lists are treated alike. The adapter is cleared only if it still holds
        // data, and the header is left as it is.
        if (list == null || list.isEmpty()) {
            if (!packageOrderAdapter.data.isNullOrEmpty()) {
                packageOrderAdapter.setNewData(emptyList())
            }
        } else {
            packageOrderAdapter.setNewData(list)
            // A non-empty list restores the collapsed header height.
            animateHeaderForState(1)
        }
    }
    override fun updateAddressVisibility(show: Boolean) {
        // The presenter's flag is updated even when the view lookup or visibility change does
        // nothing visible.
        presenter.isShowDes = show
        var view: View = if (presenter.isOpenMultiType) findViewById<RelativeLayout>(R.id.rlAllAddress) else findViewById<TextView>(R.id.tvAddress)
        view.setVisible(show)
    }
    override fun showEmptyView(show: Boolean, emptyText: String?) {
        if (show) {
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.show()
            if (immersionBar != null) {
                findViewById<ConstraintLayout>(R.id.llEmptyView)?.run {
                    // This cast requires the empty view's parent to be a FrameLayout. Otherwise it
                    // throws ClassCastException.
                    val lp = layoutParams as FrameLayout.LayoutParams
                    lp.topMargin = dpToPxInt(74)
                    layoutParams = lp
                }
            }
            // A null text keeps whatever text the empty view showed before.
            emptyText?.let {
                findViewById<TextView>(R.id.tvEmpty)?.text = it
            }
            updateTitleText("")
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.hide()
            findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
            findViewById<TextView>(R.id.tvRightAction)?.hide()
            findViewById<TextView>(R.id.tvTitle2)?.hide()
        } else {
            // Hiding the empty view does not bring back the title and action views hidden above.
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.hide()
        }
    }
    override fun refreshHeaderView() {
        // Removing before adding keeps a single copy and places it after all other headers,
        // because headerLayoutCount is read after the removal.
        adapter.removeHeaderView(emptyMatchHeaderView)
        adapter.emptyView.hide()
        val index = adapter.headerLayoutCount
        adapter.addHeaderView(emptyMatchHeaderView, index)
    }
    override fun animateHeaderForState(state: Int) {
        val collapsedHeight = DeviceUtil.dp2px(this, 105f)
        when (state) {
            2 -> {
                val headerHeight = headerView?.height ?: 0
                // A header that has not been laid out reports height 0, so nothing is collapsed
                // until it has a real height above 10 px.
                if (headerHeight > 10) {
                    // The collapse runs only while no animator exists. Each tick goes through
                    // onHeaderAnimationUpdate, animating from 105 dp (converted to px) down to 1 over
                    // 450 ms.
                    if (headerAnimator == null) {
                        headerAnimator = ValueAnimator.ofFloat(collapsedHeight.toFloat(), 1f).apply {
                            addUpdateListener {
                                onHeaderAnimationUpdate(it)
                            }
                            duration = 450
                            start()
                        }
                    }
                }
            }
            1 -> {
                val d = if (headerAnimator != null) {
                    val time = headerAnimator?.currentPlayTime ?: 0
                    100L + (450L - time)
                } else {
                    0L
                }
                // The restore is delayed until the collapse animation would have finished, plus
                // 100 ms. For example, after 200 ms of play the delay is 100 + (450 - 200) = 350
                // ms. With no animator it runs at once.
                filterHandler.postDelayed({
                    startAnimation(collapsedHeight)
                }, d)
            }
        }
    }
    override fun removeHeaderView2() {
        adapter.removeHeaderView(emptyMatchHeaderView)
    }
    override fun updateSelectedRouteCount(count: Int) {
        // Zero or a negative count shows the default route label.
        if (count > 0) {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = "已选" + count + "条"
        } else {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = getString(R.string.hitch_route_select)
        }
    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (blockUnknownToolTouch) {
            // getToolType(0) needs at least one pointer. A null event counts as zero pointers and
            // is never blocked.
            if (ev?.pointerCount ?: 0 >= 1) {
                if (ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    // Returning false here drops the event before any child view or the superclass
                    // sees it.
                    return false
                }
            }
        }
        // The final position of each gesture, whether it ends normally or is cancelled, goes to
        // the presenter before normal dispatch.
        when (ev?.action) {
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                presenter.refreshTouchPoint(ev.x, ev.y)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
    override fun resetMatchView() {
        // autoRefresh reloads the list. The sort and header reset below applies only when fromType
        // is 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        if (fromType == FROM_TYPE_1) {
            findViewById<HitchMatchSortView>(R.id.sortView).hide()
            setHeaderSortState(false)
            // The match header and its filter spacers are shown again only when not pooling
            // orders.
            if (!presenter.isPoolingOrder) {
                findViewById<View>(R.id.llMatchHeader).show()
                findViewById<Space>(R.id.spaceFilterTop)?.show()
                findViewById<Space>(R.id.spaceFilterBottom)?.show()
            }
        }
    }
    private var autoTakingOrderHandled: Boolean = false
    private var currentText: String = ""
    override fun onPageLoadFinished()  {
        HuskyAPM.pageLoadFinishTime(this)
        // onPageLoadFinished can run more than once, but the header data loads only once per
        // activity instance.
        if (!this.headerDataLoaded) {
            headerDataLoaded = true
            initHeaderData()
        }
        // Latched true once, so this branch runs only on the first call with autoTakingOrder set.
        if (!autoTakingOrderHandled && this.autoTakingOrder) {
            autoTakingOrderHandled = true
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        show(adapter.emptyView)
        val tvEmptyMsg = adapter.emptyView.findViewById<TextView>(R.id.tvEmptyMsg)
        tvEmptyMsg.text = getEmptyTips(fromType)
        // Clears the list and shows the empty view with a text chosen by fromType; the order count
        // is reset to 0 to match.
        adapter.setNewData(arrayListOf())
        // tvCheckMore is hidden for pooling orders and for fromType 2, 3, 5 and 6. Its click
        // listener below is still attached either way.
        if (presenter.isPoolingOrder || fromType == FROM_TYPE_2 || fromType == FROM_TYPE_3 || fromType == FROM_TYPE_6 || fromType == FROM_TYPE_5) {
            val tvCheckMore = adapter.emptyView.findViewById<TextView>(R.id.tvCheckMore)
            hide(tvCheckMore)
        }
        showTotalHeader(0)
        val tvCheckMore = adapter.emptyView.findViewById<TextView>(R.id.tvCheckMore)
        tvCheckMore.setOnClickListener({
            onCheckMoreClick(it)
        })
        if (presenter.isCanWeChatNoticeBottom) {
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
        adapter.loadMoreEnd()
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
            initView(false)
        }
        // Defaults to false when the extra is absent. It is read before loadTemporaryInfo runs.
        autoTakeOrder = intent.getBooleanExtra(KEY_TEMPORARY, false)
        loadTemporaryInfo()

        initRecycler()

        initListener()

        findViewById<HitchFloatSiNanView>(R.id.siNanView).load("hitch_driv_seek_list")
    }
    override fun isTintStatusBar() = true
    override fun getOrderList() = adapter.poolOrderInfos
    override fun getRecommendOrderList() = adapter.recommendOrderInfos
    override fun getEntityList() = adapter.data
    // Removes the last entity of type ENTITY_TYPE_POOL, if any
    override fun removeTypeTwoEntity()  {
        // Stays -1 when no entity matches, so nothing is removed. For types [1, 2, 1, 2] the loop
        // ends at 3 and only that last row is removed.
        var index = -1
        adapter.data.forEachIndexed { i, entity ->
            if (entity.type == ENTITY_TYPE_POOL) {
                index = i
            }
        }
        if (index >= 0 && index < adapter.data.size) {
            adapter.remove(index)
        }
    }
    override fun onLoadMoreFail()  {
        adapter.loadMoreFail()
    }
    override fun getJourneyIdList(): List<String>  {
        val list = ArrayList<String>()
        for (entity in adapter.data) {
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
        ImManager.addListener(this)

        // Falls back to "1" when the preference has never been written.
        orderTypeFlag = HitchSPConfig.defaultSpHandle.getString(
                "key_driver_page_root_source", "1")


        DialogManager.getInstance().showDialog(this, "B03", UBTParam("hitch", "driv_homepage"), {
        })

        // The list's first load, once the page is on screen.
        lifecycleScope.launchWhenResumed {
            headerDataLoaded = true
            initHeaderData()
        }
        // Observed with this activity as LifecycleOwner, so LiveData drops the observer on
        // destroy.
        HitchDriverDiscussFareManager.getBargainJourneyListLiveData().observe(this, Observer {
            it?.let { response -> onDiscussFareResponse(response) }
        })

    }
    override fun onDestroy()  {
        super.onDestroy()
        // The view may already be gone, hence the safe call; pending guide runnables are dropped.
        findViewById<View>(R.id.vGuidePlaceholder)?.removeCallbacks(routeSelectGuideRunnable)
        ImManager.removeListener(this)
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
        if (isHealthStatementSuccess(event)) {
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
        adapter?.notifyDataSetChanged()
        showUnReadMessage()
        HLMessagePusher.getInstance().receiveMessage(this, "cytavel://cytavel.com/driver_match_passenger")

        HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value?.also {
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
        val poolingCode = getPoolingCode()
        val journeyId: String?
        val passengerJourneyId: String? = presenter.getPreSelectedPaxInfo()?.matchOrder?.journeyId

        if (TextUtils.isEmpty(passengerJourneyId)) {
            journeyId = presenter.getFirstPoolPaxDetail()?.passengerJourneyGuid ?: ""
        } else {
            journeyId = passengerJourneyId
        }
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_SEEK_ORDER,
                Pair("source", poolingCode), Pair("driv_journey_guid", presenter.journeyId),
                Pair("driv_route_guid", presenter.lineId),
                Pair("pax_journey_num", getOrderList()?.size.toString()),
                Pair("rank_type", presenter.getUbtRankSort().toString()),
                Pair("destination_label", presenter.selectedAddressItem?.text ?: ""),
                Pair("time_filter", presenter.lastTimeOptionSelected),
                Pair("business_type", getSingleType(presenter.selectTypeArray).toString()),
                Pair("drive_route_list_source", presenter.getPageFrom()),
                Pair("carpool_before_reply_list_source", presenter.sourceUbt()),
                Pair("carpool_before_after_list_source", presenter.afterPoolSource),
                Pair("carpooling_first_pax_journey_guid", journeyId ?: ""),
                Pair("search_source", if (presenter.isFromDriverMainTopSearchView()) "0" else "1"))
    }
    override fun onStop()  {
        super.onStop()
        // Same journey id choice as onStart.
        val poolingCode = getPoolingCode()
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
                Pair("source", poolingCode), Pair("driv_journey_guid", presenter.journeyId),
                Pair("driv_route_guid", presenter.lineId),
                Pair("pax_journey_num", getOrderList()?.size.toString()),
                Pair("rank_type", presenter.getUbtRankSort().toString()),
                Pair("destination_label", presenter.selectedAddressItem?.text ?: ""),
                Pair("time_filter", presenter.lastTimeOptionSelected),
                Pair("business_type", getSingleType(presenter.selectTypeArray).toString()),
                Pair("drive_route_list_source", presenter.getPageFrom()),
                Pair("carpool_before_reply_list_source", presenter.sourceUbt()),
                Pair("carpool_before_after_list_source", presenter.afterPoolSource),
                Pair("carpooling_first_pax_journey_guid", journeyId ?: ""),
                Pair("search_source", if (presenter.isFromDriverMainTopSearchView()) "0" else "1")
        )
    }
    /**
     * The back button's top margin is adjusted even when the notice view is not in the layout.
     */
    override fun hideWxNoticeOnBottom() {
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.let {
            it.hide()
        }

        updateWeChatNoticeBottomLayout()
    }
    override fun getPackageOrderCount() = packageOrderAdapter.data.size
    fun noOp() {

    }
    /**
     * 选择地址
     */
    override fun selectAddress(item: HitchDiscoveryItem) {
        if (presenter.isOpenMultiType) {
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).text = item.text
            // TextUtils.equals treats two nulls as equal. Picking the default discovery item
            // resets the arrow, and any other pick gets the highlighted style.
            if (TextUtils.equals(
                    item.text,
                    discoveryItem?.text
                )
            ) setAddressArrow(false) else styleAllAddressView()
            presenter.selectAddress(item)
            // The first filter row goes back to its light grey and the second to fully
            // transparent, which is "#00ffffff". The other pickers do the same.
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvAddress).text = item.text
            if (TextUtils.equals(item.text, discoveryItem?.text)) setAddressArrow(false) else styleAddressView()
            presenter.selectAddress(item)
            // Only the single-type layout shows the count for the chosen address.
            updateAddressCount(item.count)
        }
    }
    override fun selectDate(type: Int, dateValue: String) {
        // Both values are stored before refreshing. lastTimeOptionSelected is also reported as
        // time_filter in the sort tracking.
        presenter.timeOptionSelected = type
        presenter.lastTimeOptionSelected = dateValue
        findViewById<TextView>(R.id.tvDriverMatchDateTime).text = dateValue
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        adapter.updateDate(dateValue)
        onAutoRefresh()
        setDateArrow(false)
    }
    /**
     * 选择订单类型
     */
    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = typeText
        // Any label containing "全部" is shortened to just "全部" in the second filter row.
        findViewById<TextView>(R.id.tvAllOrder2)?.text = if (typeText.contains("全部")) "全部" else typeText
        presenter.selectOrderType(typeArray)
        adapter.updateOrderType(presenter.multiOrderType, presenter.selectTypeArray)
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        // Set before the refresh so that this refresh does not count as a pull-down.
        presenter.fromDropDownRefresh = false
        onAutoRefresh()
        updateAllOrdersArrow(false)
    }
    /**
     * 筛选排序选择的排序条件
     */
    override fun selectSortType(type: Int, sortText: String) {
        if (fromType == FROM_TYPE_1) {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorCompat(R.color.hitch_color_f5f5f5))
        }
        if (presenter.isOpenMultiType) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).text = sortText
            findViewById<TextView>(R.id.tvSort2)?.text = sortText
            updateSortArrow(false)
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvSort).text = sortText
            updateSortArrow(false)
        }

        // If sorting is grayed out for auto-take or temporary journeys, the tabs are disabled
        // again right after a pick.
        if ((autoTakeOrder || presenter.tempJourney()) && driverTemporaryFilterGray) {
            updateSortTabs(false)
            updateSortArrow(true)
        }

        findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
        // Tracked before presenter.selectSortType runs, so before_rank_type reflects the old sort
        // and after_rank_type the type just picked. If orderList is null, pax_journey_num is sent
        // as the string "null".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to getPoolingCode(),
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "before_rank_type" to presenter.getUbtRankSort().toString(),
            "after_rank_type" to presenter.getUbtRankSort(type).toString(),
            "time_filter" to presenter.lastTimeOptionSelected,
            "pax_journey_num" to "${getOrderList().size}",
            "destination_label" to (presenter.selectedAddressItem?.text
                ?: "")
        )
        presenter.selectSortType(type)

        // Read after selectSortType, so the adapter receives the sort value the presenter now
        // reports.
        adapter.updateRankSort(presenter.getUbtRankSort())
    }
    /** Reloads the list; [count] more tries follow while a reload fails. */
    internal fun retryMatchList(count: Int) {
        runRetryMatchList(count, this)
    }
    /** The back-to-top button shows once the list has been scrolled away from its top. */
    private fun onOrderListScrolled(recyclerView: RecyclerView, dy: Int) {
        if (dy != 0) hasScrolled = true
        findViewById<ImageView>(R.id.ivBackTop)?.setVisible(recyclerView.computeVerticalScrollOffset() > 0)
    }
    /** Each passenger order row is reported once when it first comes on screen. */
    private fun onOrderItemShow(position: Int, item: HitchMatchDriverEntity) {
        val info = item.orderInfo ?: return
        if (!exposedJourneyIds.add(info.journeyId)) return
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE,
            "source" to getPoolingCode(),
            "driv_journey_guid" to presenter.journeyId,
            "card_rank" to (position + 1).toString(),
            "pax_journey_guid" to info.journeyId
        )
    }
    private val exposedJourneyIds = HashSet<String>()
    /** The first layout of the list marks it loaded; the listener is removed after it. */
    private fun onOrderListGlobalLayout(listener: ViewTreeObserver.OnGlobalLayoutListener) {
        findViewById<RecyclerView>(R.id.orderRecycler).viewTreeObserver.removeOnGlobalLayoutListener(listener)
        listLoaded = true
    }
    /** The count of passengers at the chosen destination, after its name; 0 shows none. */
    private fun updateAddressCount(count: Int) {
        val name = (presenter.selectedAddressItem ?: discoveryItem)?.text ?: ""
        findViewById<TextView>(R.id.tvAddress)?.text = if (count > 0) "$name($count)" else name
    }
    private fun isNewDriver(): Boolean = driverType == 1
    /** The compact header (third row) of the route: its addresses and start time. */
    private fun bindDetailHeader(journeyId: Long, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, status: Int,
                                 bigPicture: String, startTime: String, endTime: String) {
        findViewById<TextView>(R.id.tvStartAddress3)?.text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress3)?.text = endAddr?.shortAddr
        findViewById<TextView>(R.id.tvDate3)?.text = startTime.toLongOrNull()?.let { HitchDateUtils.formatDate(it) } ?: startTime
    }
    /** The discovery pages' destination filter. */
    private fun setDiscoverHeaderVisible(visible: Boolean) {
        findViewById<RelativeLayout>(R.id.rlAllAddress)?.setVisible(visible)
    }
    internal fun setPoolingHeaderVisible(visible: Boolean) {
        headerView?.setVisible(visible)
    }
    internal fun setPoolingTipVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tvPoolingStatus)?.setVisible(visible)
    }
    /** The order-type filter of the multi-type bar, shown open or closed. */
    internal fun setMultiTypeFilterVisible(visible: Boolean) {
        updateAllOrdersArrow(visible)
    }
    /** The date filter of the multi-type bar, shown open or closed. */
    internal fun setMultiTypeHeaderVisible(visible: Boolean) {
        setDateArrow(visible)
    }
    /**
     * 列表项间距
     */
    class SpaceItemDecoration(
        var context: Context,
        var type: Int,
        var match: Boolean = false
    ) : RecyclerView.ItemDecoration() {

        /**
         * Every item gets a 15dp bottom gap, except the first one when match is set. The first
         * item gets a top gap of 0 when type is 1, otherwise 15dp. An item with no adapter
         * position (-1) is treated as not first.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val dp15 = DeviceUtil.dp2px(context, 15F)
            if (!match || position != 0) {
                outRect.bottom = dp15
            }
            if (position == 0) {
                outRect.top = if (type == 1) 0 else dp15
            }
        }
    }
    class PackageOrderItemDecoration(
        var context: Context,
        var type: Int
    ) : RecyclerView.ItemDecoration() {
        /**
         * This is a horizontal gap. Every item gets 15dp on its right and only the first gets 15dp
         * on its left, so the edges and the spaces between items are all 15dp.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            var position = parent.getChildAdapterPosition(view)
            val dp15 = DeviceUtil.dp2px(context, 15F)
            outRect.right = dp15
            if (position == 0) {
                outRect.left = dp15
            }
        }

    }
}
