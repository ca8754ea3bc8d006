package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.grey.GreyProxy
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements the presenter's view and the callbacks of the address, date, order-type and sort
 * panels.
 */
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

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
    private val presenter by lazy { HitchMatchDriverPresenterImpl(this, this) }
    /**
     * Read once on first access and cached. Defaults to 0 when the extra is absent, and a later
     * setIntent is not seen.
     */
    private val fromType by lazy { intent.getIntExtra(KEY_FROM_TYPE, 0) }
    private val adapter by lazy { HitchMatchDriverOrderAdapter(this) }
    /**
     * A no-argument Handler binds to the looper of the creating thread, here the main thread where
     * the activity is constructed.
     */
    private val handler = Handler()
    private val auditStatus by lazy { intent.getIntExtra("auditStatus", 0) }
    private val auditType by lazy { intent.getIntExtra("auditType", 0) }
    private val driverType by lazy { intent.getIntExtra("driverType", 0) }
    private val newDriver by lazy { intent.getBooleanExtra("newDriver", false) }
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
    private val packageOrderAdapter by lazy {
        HitchMatchDriverPackageOrderListAdapter()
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
        setSortFilterSelected(false)
        setDateFilterSelected(false)
        setOrderTypeFilterSelected(false)
        // Refreshes the panel from the presenter's current choice on every click, whether it is
        // about to open or close.
        findViewById<HitchMatchAddressListView>(R.id.addressList)
            .setSelectedData(presenter.getSelectedAddressItem())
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
        setAddressFilterSelected(findViewById<HitchMatchAddressListView>(R.id.addressList).isShown)
    }

    // Toggles the date filter panel and closes the other filter panels.
    private fun onDateFilterClick() {
        findViewById<HitchMatchSortView>(R.id.sortView).hide()
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        setSortFilterSelected(false)
        setOrderTypeFilterSelected(false)
        setAddressFilterSelected(false)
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
            setTemporaryDateSelected(findViewById<HitchMatchDateView>(R.id.matchDate).isShown)
        }
        setDateFilterSelected(findViewById<HitchMatchDateView>(R.id.matchDate).isShown)
    }

    // Keeps the start address at most half the screen width.
    private fun limitStartAddressWidth() {
        // The cap is half the screen minus 40dp, not half the screen. For example, a 1080 px
        // screen where 40.dp() is 120 px gives 540 - 120 = 420 px.
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dp()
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
        val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 40.dp()
        if (findViewById<LinearLayout>(R.id.llStartAddress).width > maxWidth) {
            val layoutParams = findViewById<LinearLayout>(R.id.llStartAddress).layoutParams
            layoutParams.width = maxWidth
            findViewById<LinearLayout>(R.id.llStartAddress).layoutParams = layoutParams
        }
    }

    private fun onStartAddressClick() {
        selectStartAddress()
    }

    private fun onStartAddressArrowClick() {
        selectStartAddress()
    }

    private fun onEndAddressClick() {
        selectEndAddress()
    }

    private fun onEndAddressArrowClick() {
        selectEndAddress()
    }

    private fun initHeaderData() {
        // launch returns at once, so updateHeaderLayout runs before the header data arrives. If
        // coroutine is null, nothing is loaded.
        coroutine?.launch { presenter.loadHeaderData() }
        updateHeaderLayout()
    }

    private fun onCloseWeChatNoticeClick() {
        // The flag is set before refreshBottomLayout so the recalculated bottom layout leaves the
        // notice out.
        presenter.mUserCloseWeChatNotice = true
        findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
        refreshBottomLayout()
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
            onOrderItemChildClick(adapter1, view, position)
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
            onRefreshList(layout)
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
        packageOrderAdapter.setItemShowListener { position, item -> onPackageOrderItemShow(position, item) }
    }

    private fun onDebouncedClick() {
        throttleClick { handleDebouncedClick() }
    }
}
