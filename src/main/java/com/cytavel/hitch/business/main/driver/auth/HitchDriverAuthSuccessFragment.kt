/*
 * Runs the driver home page once the driver is authenticated. The page holds a collapsing header,
 * a publish card, notices, a filter bar (destination, area, sort, quick filters) and the
 * matched-order list. HitchDriverSuccessPresenterImpl does the loading and answers through this
 * fragment's View overrides (showDriverOrderList, showQuickFilters, showHomeAddresses and others),
 * which draw the results. acrossMode switches between tab 0 and tab 1, and each tab keeps its own
 * destination and sort labels so switchTab can restore them. Opening a filter panel shows a mask
 * (bottomView) and stops scroll interception, and the arrow helpers undo both when the panel
 * closes. onViewCreated must read the arguments and set entrance before initView2 and initListener
 * run, because both look up header views by entrance.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.LocationSource
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cheyaoshi.cknetworking.logger.Logger
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.common.priority.PriorityTaskChain
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchGreyConfig
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.common.model.entity.RouteWindowInfo
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.dialog.TrustDialogFragment
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverUserGuideAddressAdapter
import com.cytavel.hitch.business.main.driver.advert.HitchDriverCouponBanner
import com.cytavel.hitch.business.main.driver.advert.HitchDriverRedEnvelopeDialog
import com.cytavel.hitch.business.main.driver.advert.HitchDriverSpringAwardDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverCommonRouteView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishView
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.driver.view.SideIndexBar
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hitch.business.widget.award.HitchMultiTaskView
import com.cytavel.hitch.business.widget.hitchsnackbar.HitchSnackBar
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.HitchUbtLogValues
import com.cytavel.hitch.utils.colorOf
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.getStatusBarHeight
import com.cytavel.hitch.utils.getThemeColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.inflateLayout
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.slideInFromLeft
import com.cytavel.hitch.utils.slideInFromRightAfterLayout
import com.cytavel.hitch.utils.slideOutLeftWithCallback
import com.cytavel.hitch.utils.slideOutToRight
import com.cytavel.hitchplatform.utils.HitchItemDecoration
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.gyf.barlibrary.ImmersionBar
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import java.util.ArrayList
import kotlinx.android.synthetic.main.hitch_fragment_driver_auth_success.*
import kotlinx.android.synthetic.main.hitch_main_fragment_driver_new.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements HitchDriverSuccessPresenter.View, so the presenter pushes results back through the
 * override methods below. Most other methods react to taps on the filter bar and its panels.
 */
class HitchDriverAuthSuccessFragment  : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenter.View {

    /**
     * The JVM getter is renamed so it cannot clash with getPresenter() declared further down,
     * which would otherwise compile to the same signature.
     */
    @get:JvmName("presenterLazy")
    private val presenter: HitchDriverSuccessPresenterImpl by lazy {
        // Built on first access with mActivity and this fragment as its view. The lazy adapters
        // and initListener can trigger that first access, so mActivity must already be set when
        // they run.
        HitchDriverSuccessPresenterImpl(
            mActivity,
            this
        )
    }
    /**
     * Renamed for the same reason as presenter: getOrderAdapter() below would otherwise collide
     * with the generated getter.
     */
    @get:JvmName("orderAdapterLazy")
    private val orderAdapter by lazy { OrderAdapterProvider() }
    /**
     * Takes the presenter, so creating this adapter also creates the presenter. The same instance
     * is reached as adapter (for item clicks) and through getGuideAdapter() (for the grid in
     * initView2).
     */
    private val userGuideAddrAdapter by lazy { HitchDriverUserGuideAddressAdapter(this, presenter) }

    /**
     * True for tab 0 and false for tab 1 (buildTrackParams labels them the in-city and intercity
     * routes). It decides which destination and sort label are shown, which quick filter row
     * applies and whether fetchOrderList gets type 2 or 3.
     */
    private var acrossMode = true

    private var defaultFilterIndex = -1

    /**
     * showNetworkError's first call after each onFragmentHide only clears this flag; later calls
     * show the loading indicator.
     */
    private var creditChecked = true

    /**
     * Evaluated once and read through isOldUser, which gates the min-distance row, the distance
     * sort option and isLoginRequired.
     */
    private val driverHomeFilterGray by lazy { DriverHomeFilterGray() }

    /**
     * Destination label for tab 0, restored by switchTab and rewritten by showNearDestination,
     * showSortDestination and resetFilter.
     */
    private var acrossDestinationText = ""
    /**
     * Sort label for tab 0, set by the near sort view callback. An empty value makes switchTab
     * fall back to the default sort text.
     */
    private var acrossSortText = ""
    /**
     * Destination label for tab 1; showAcrossDestination, showSortDestination, showErrorMessage
     * and showAcrossCityHistory write it.
     */
    private var acrossDestination = ""
    /**
     * Sort label for tab 1 despite its name, set by the across sort view callback and restored by
     * switchTab.
     */
    private var acrossSelectedCity = ""
    private var lastTabType = -1

    /**
     * Status last drawn by updateAuditStatus. A different incoming status clears noticeView so the
     * old notice is dropped before the new one is shown.
     */
    private var lastAuditStatus: Int? = null
    /**
     * Starts true, so the first status reply from requestDriverAuthStatus resets the presenter.
     * setDriverAudit and a matching OrderDriverTcpEvent set it true again.
     */
    private var auditChanged = true
    /**
     * journeyId of the order whose detail was last opened from the list. A TCP event carrying a
     * passenger journey with the same guid clears it, and so does each onFragmentShow.
     */
    private var filterKey = ""

    /**
     * In entrance 6 the scroll animation callback writes a '#'-prefixed color string here, and
     * onFragmentShow hands it back to notifyAddressChanged.
     */
    internal var cityName = ""
    /**
     * User id seen at the previous onFragmentShow. A different id (or a logged-out user) in
     * entrance 6 resets the top views and filters.
     */
    private var lastLoginKey = ""

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. It carries the delayed super.onFragmentShow, scrollToTopThen actions and
     * dismissRunnable, all removed in onDestroy.
     */
    private var handler = Handler()

    private var lastTabSelectViewHeight = 0
    /**
     * bindFilterViews gives it the filter bar and the eight quick filter checkboxes, the scroll
     * animation feeds it the collapse percent, and onDestroy releases it.
     */
    private var acrossViewMediator = HitchDriverAcrossViewMediator()

    /**
     * onViewCreated adds the coupon banner to this chain and starts it. setDriverAudit starts it
     * again on every call.
     */
    private val advertBannerTaskChain by lazy {
        PriorityTaskChain(
            lifecycleScope
        )
    }
    /**
     * onViewCreated adds the red envelope dialog and then the spring award dialog, and starts the
     * chain once.
     */
    private val advertDialogTaskChain by lazy {
        PriorityTaskChain(
            lifecycleScope
        )
    }

    /**
     * True while tab 1's destination is the all-city entry. onAcrossCityAreaClick then shows a
     * toast instead of opening the area panel.
     */
    private var allCitySelected = true

    /**
     * Set only after showQuickFilters received at least four filters. resetFilterStyle shows a
     * quick filter row only when its flag is set.
     */
    private var hasQuickFilter = false
    private var hasQuickFilterCross = false

    /**
     * updatePublishGuide shows the publish guide only while this is false and the search view is
     * off.
     */
    private var dataLoaded = false
    /**
     * Read once from the grey config. It picks the search view over the switch header and enables
     * the arrow state changes in updateQuickFilterState.
     */
    private val useSearchView: Boolean by lazy { HitchGreyConfig.isUseSearchView() }
    /**
     * Snaps the pull-to-refresh header back. It is removed from the handler whenever the user
     * starts dragging the header.
     */
    private val dismissRunnable = Runnable { resetRefreshSpinner() }
    /**
     * In tab 0 it marks that a specific destination is chosen. updateBottomView reads it to draw
     * the highlighted destination arrow, and showSortDestination clears it when the label returns
     * to the all entry.
     */
    private var autoRefresh = false

    private var isFromFilterCross = false

    private var needRefresh = false

    private var isPaused = false

    private var hasInitialized = false

    private var isGuideShown = false

    private var bottomHidden = false

    private var isLoading = false
    private var isScrolling = false
    /**
     * Becomes true on the first non-null location fix, so only that fix reloads the list.
     */
    private var isLocated = false

    /**
     * Kept in a field because the same instance must be passed to removeOnLocationChangedListener
     * in onDestroy.
     */
    private var locationListener: LocationSource.OnLocationChangedListener =
        LocationSource.OnLocationChangedListener { location -> onLocationUpdate(location) }

    // The list is ordered by the driver's position, so the first fix reloads it.
    private fun onLocationUpdate(location: Location?) {
        // Null fixes are ignored and isLocated never resets, so later fixes do nothing.
        if (location == null || isLocated) return
        isLocated = true
        // Passes false, which reloads the list; requestOrderList passes true to fetch the next
        // page.
        presenter.fetchOrderList(if (acrossMode) 2 else 3, false)
    }
    /**
     * True once the header has fully collapsed (hideTopViews). While true the animation callback
     * stops rewriting cityName.
     */
    internal var isAuthPassed = false

    /**
     * showNoticeIfIdle and loadFloatAd act only while this is 0.
     */
    private var currentTab: Int = 0

    /**
     * The cached tab view and the three views below are looked up from the activity in
     * layoutTopViews. They stay null until then, and also when the activity layout lacks those
     * ids, so every use goes through ?.
     */
    internal var cachedView: View? = null
    private var tabSelectView: View? = null
    private var guideView: View? = null
    private var bottomView: View? = null
    internal var topAnimView: HitchNewHomeTopAnimView? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    internal var switchSearchView: HitchNewSwitchSearchView? = null
    private var hasPendingRefresh = false
    /**
     * showRouteAddress keeps a value only for position 2 and clears it for positions 0 and 1.
     */
    private var routeAddress: HitchRouteAddress? = null
    private var driverAudit: DriverAudit? = null
    /**
     * Read from the arguments in onViewCreated. Bundle.getInt yields 0 when the key is absent, so
     * this is null only when the fragment has no arguments.
     */
    private var entranceType: Int? = null
    /**
     * Comes from the arguments, setDriverAudit or requestDriverAuthStatus, and updateAuditStatus
     * draws the publish view and notice from it.
     */
    private var auditStatus: Int? = null
    /**
     * Set by updateQuickFilterState. updateSnackAndRefresh does nothing while it is false.
     */
    private var canShowSnack = false
    /**
     * Lottie guide animation, shown by switchTab and hidden whenever the destination, area or sort
     * panel is opened.
     */
    private var animationView: LottieAnimationView? = null
    private var alphaValue = 0f
    private var isPlaying = false
    /**
     * markNeedRefresh sets it and the next onFragmentShow clears it.
     */
    private var isOrderListShown: Boolean = false

    /**
     * Picks a source tag by whether entrance is 6 and hands it to presenter.onMessageReceived and
     * the publish view. HitchSecurityMainActivity.source is set by the same test.
     */
    private fun updatePublishFromType() {
        val fromType = if (entrance == 6) {
            ""
        } else {
            ""
        }
        presenter.onMessageReceived(fromType)
        view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.setFromType(fromType)
        HitchSecurityMainActivity.source = if (entrance == 6) "" else ""
    }

    /**
     * 滚顶
     */
    private fun scrollToTop() {
        // Called from onPageReset and scrolls the whole home scroll view to its top.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2Top()
    }

    private var vibrator: Vibrator? = null

    private fun getBackgroundDrawableId(): Int {
        return R.drawable.hitch_main_background
    }

    private fun getBannerDrawableId(): Int {
        return R.drawable.hitch_driver_main_banner
    }



    private var refreshPending = false
    private var isHeaderFixed = false
    private var pageIndex = 0
    /**
     * The guide grid adapter seen as a BaseQuickAdapter<*, *>, so initListener can attach a
     * generic item click listener that leads to onAddressItemClick.
     */
    private val adapter: BaseQuickAdapter<*, *> by lazy {
        userGuideAddrAdapter
    }

    private var isFirstLoad = false
    internal var scrollOffset = 0
    private var isHeaderShown = false

    /**
     * Wires every tap, scroll and selection callback. It must run after initView2, because
     * switchHeaderView and topAnimView are set in layoutTopViews, and callbacks on a view that is
     * still null are skipped through ?. Many lookups use requireView(), so the fragment view must
     * exist.
     */
    private fun initListener() {
        // Paired with removeOnLocationChangedListener in onDestroy.
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)

        // Home scroll
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.apply {
            setOnScrollCallback { }
            setOnAttachRecyclerViewScrollCallback {
                // A pull down at the list's top (negative) reloads the order list; reaching its end
                // loads the next page.
                if (it < 0f) getPresenter().fetchOrderList(if (acrossMode) 2 else 3, false) else requestOrderList(this@HitchDriverAuthSuccessFragment)
            }
        }

        // Order adapter callbacks
        orderAdapter.setOnItemContentClick(fun(entity: HitchMatchDriverEntity?, position: Int) {
            // Written as an anonymous function, so a bare return leaves only this callback. Types
            // 1, 8 and 11 open the order detail, type 16 opens the recommended pre-order detail,
            // and type 12 only resets the snack state.
            entity ?: return
            when (entity.type) {
                1, 8 -> {
                    orderAdapter.getOrderInfo(position)?.let { info ->
                        updateQuickFilterState(false)
                        // Remembered so a later OrderDriverTcpEvent for this journey can be
                        // matched.
                        filterKey = info.journeyId
                        // Passes the tapped position and the pool size for the detail page.
                        presenter.showOrderDetail(info, position, orderAdapter.poolOrderInfos.size)
                    }
                }
                16 -> {
                    val info = orderAdapter.getOrderInfo(position) ?: return
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI,
                        "orderId" to info.journeyId
                    )
                    // Every extra comes from the tapped order, and orderType is fixed at "1".
                    HelloRouter.build(mActivity, "/eco_driver_selected_pre_order_detail")
                        .putExtra("orderType", "1")
                        .putExtra("distance", info.distance)
                        .putExtra("startDistance", info.startDistance)
                        .putExtra("journeyId", info.journeyId)
                        .start()
                }
                11 -> {
                    orderAdapter.getOrderInfo(position)?.let { info ->
                        updateQuickFilterState(false)
                        filterKey = info.journeyId
                        presenter.showOrderDetail(info, position, orderAdapter.poolOrderInfos.size)
                    }
                }
                12 -> { updateQuickFilterState(false) }
                else -> {}
            }
        })

        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            OpenUserPageAction(adapter, position, this)()
        }
        // Load-more goes through requestOrderList, which passes true so the presenter fetches the
        // next page.
        orderAdapter.setOnLoadMoreListener({ requestOrderList(this) }, view?.findViewById<RecyclerView>(R.id.rvMatchOrders))
        // Forwards each item that becomes visible to the presenter for recommendation tracking.
        // This is separate from the scroll-idle exposure pass in trackExposedOrders.
        orderAdapter.setItemShowListener { position: Int, item: HitchMatchDriverEntity ->
            presenter.trackRecommendExpose(position, item)
        }
        // Taps on the new-user guide grid choose that address as the destination.
        this.adapter.setOnItemClickListener { adapter, view, position ->
            onAddressItemClick(adapter, view, position)
        }

        // Refresh button
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.let {
            // Keeps the refresh button out of accessibility services.
            ViewCompat.setImportantForAccessibility(it, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
        // Returning true from this touch listener consumes the event, so the click listener set
        // below fires only when the touch is not swallowed (an unknown tool type while isTouchable).
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.setOnTouchListener { v, event ->
            isTouchable && event.pointerCount > 0 && event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN
        }
        // A tap that the touch listener above does not consume refreshes through onConfirmClick.
        requireView().findViewById<ImageButton>(R.id.btnRefresh)
            .setOnClickListener { v -> onConfirmClick(v) }

        // Scroll to recycler
        requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            .setAttachRecycleView(requireView().findViewById<HitchNewHomeRecyclerView?>(R.id.rvMatchOrders)!!)

        // Main filter tabs
        requireView().findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter).setOnSelectCallback { position ->
            if (isLoaded && position == 0) { /* skip */ }
            else if (!isLoaded && position == 1) { /* skip */ }
            else {
                // Tab selections are ignored in two cases: tab 0 while isLoaded, and tab 1 while
                // not loaded. isFirstGuide is true only when newUserGuide exists and is hidden.
                val isFirstGuide = view?.findViewById<View>(R.id.newUserGuide)?.let { !it.isVisible() } ?: false
                // Only old users with the guide hidden get their min-distance row switched: shown
                // on tab 0 along with a home exposure event, hidden on tab 1.
                if (isOldUser && isFirstGuide) {
                    if (position == 0) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                        presenter.trackHomeExpose()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }
                }
                // The tab switch waits until the fragment is resumed, because switchTab calls
                // requireView().
                lifecycleScope.launchWhenResumed { switchTab(position) }
                // Mirrors the selection on the second header so both show the same tab.
                switchHeaderView?.setDefaultSelected(position)
                // Any open filter panel is closed when tabs change.
                hideAllFilterViews()
            }
        }

        // New header filter (tabs)
        switchHeaderView?.setOnSelectCallback { position ->
            if (isLoaded && position == 0) { /* skip */ }
            else if (!isLoaded && position == 1) { /* skip */ }
            else {
                // Same skip rules and min-distance handling as the main filter tabs.
                val isFirstGuide = view?.findViewById<View>(R.id.newUserGuide)?.let { !it.isVisible() } ?: false
                if (isOldUser && isFirstGuide) {
                    if (position == 0) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                        presenter.trackHomeExpose()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }
                }
                // Unlike the main filter tabs, this path does not sync the other header.
                lifecycleScope.launchWhenResumed { switchTab(position) }
            }
        }

        // Header left arrow
        switchHeaderView?.setLeftArrowClickListener { v -> resetScrollPosition(v) }

        // Top anim view callbacks
        topAnimView?.setLeftArrowClickListener { view?.let { resetScrollPosition(it) } }
        // A tap on the anim view's right area only closes the filter panels.
        topAnimView?.setRightAreaClickListener { hideAllFilterViews() }

        // Notice
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeCloseCallback {
            // Clearing noticeView makes updateNoticeLayout hide the notice and realign the
            // floating ad.
            noticeView = null
            updateNoticeLayout()
        }
        // Type 0 opens the auth failure page. Other types act on the item: a button text equal to
        // the supplementary-materials string (the notice built for audit status 4) opens the
        // add-audit-info flow, otherwise a non-empty jumpUrl is tracked and opened.
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeViewClickCallback { type, item ->
            if (type == 0) {
                HitchDriverAuthFailActivity.start(mActivity)
            } else if (item != null) {
                if (item.msgId.isNotEmpty()) {
                    // A read report is sent only for notices with a msgId.
                    lifecycleScope.launch { clickMarketAnnounceRecord(item) }
                }
                if (item.butDesc == getString(R.string.hitch_driver_supplementary_materials_rightnow)) {
                    presenter.jumpToAddAuditInfo()
                } else if (item.jumpUrl?.isNotEmpty() == true) {
                    trackNoticeClick(item)
                    HitchWebStarter.start(mActivity, item.jumpUrl ?: "")
                }
            }
        }

        // Near pax destination view
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)
            .setCallback(object : HitchDriverNearPaxDestinationView.SelectedAddressCallback {
                // Acts only when a second-level address is chosen. The label drops the first level
                // when it is the hot-passengers entry and otherwise joins both names, for example
                // "North" and "Gate" become "NorthGate".
                override fun onSelected(addr1: HitchDriverMainAddress?, pos1: Int, addr2: HitchDriverMainAddress?, pos2: Int) {
                    val prefix = addr1?.address ?: ""
                    if (addr2 != null) {
                        if (!requireView().findViewById<View>(R.id.tvSort).isVisible()) {
                            requireView().findViewById<View>(R.id.tvSort).show()
                        }
                        // The min-distance row is shown only to old users once isLoaded is set.
                        if (isOldUser && isLoaded) {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                        } else {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                        }
                        val selectedText = if (prefix == getString(R.string.hitch_discover_hot_passengers)) {
                            addr2.address
                        } else {
                            prefix + addr2.address
                        }
                        showNearDestination(selectedText)
                        // Applies the filter first, then reports both positions.
                        presenter.applyCommercialAddress(addr1, addr2, selectedText)
                        presenter.reportAddresses(addr1, pos1, addr2, pos2)
                    }
                }

                // The all entry becomes the label at once, clears the hot area list and is
                // selected directly. Any other zone asks the presenter to load its areas.
                override fun onSelectedZone(zone: HitchDriverMainAddress?) {
                    zone ?: return
                    when (zone.address) {
                        getString(R.string.hitch_all) -> {
                            showNearDestination(getString(R.string.hitch_all))
                            requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)
                                .setHotAreaData(ArrayList())
                            presenter.selectAddress(zone)
                            if (!requireView().findViewById<View>(R.id.tvSort).isVisible()) {
                                requireView().findViewById<View>(R.id.tvSort).show()
                            }
                            if (isOldUser && isLoaded) {
                                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                                view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                            } else {
                                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                                view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                            }
                        }
                        else -> presenter.loadAreaAddresses(zone)
                    }
                }
            })

        // Mantle view
        requireView().findViewById<HitchMantleView>(R.id.bottomView).setOnClickListener { onResetClick(it) }

        // Destination text
        requireView().findViewById<TextView>(R.id.tvDestination).setOnClickListener { onMatchViewClick(it) }

        // Area text
        view?.findViewById<TextView>(R.id.tvArea)?.setOnClickListener { onAcrossCityAreaClick(it) }

        // Sort text
        requireView().findViewById<TextView>(R.id.tvSort).setOnClickListener { onSortClick(it) }

        // Near sort view
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortView).clickCallback = { pos, label, changed ->
            if (changed) presenter.trackRankClick(pos, true)
            isNearSortSelected = true
            acrossSortText = label
            requireView().findViewById<View>(R.id.sortView).hide()
            requireView().findViewById<TextView>(R.id.tvSort).text = label
            updateSortArrow(true)
            context?.let {
                // This sits inside the near sort callback. Choosing a sort option stores its label
                // for tab 0, marks the near sort as selected and closes the panel, and the
                // min-distance label returns to the neutral color.
                view?.findViewById<TextView>(R.id.tvMinDistance)
                    ?.setTextColor(it.getColorCompat(R.color.hitch_color_242729))
            }
            crossFilterChecked = false
        }

        // Across sort view
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortAcrossView).clickCallback = { pos, label, changed ->
            if (changed) presenter.trackRankClick(pos, false)
            acrossFilterChecked = true
            acrossSelectedCity = label
            requireView().findViewById<View>(R.id.sortAcrossView).hide()
            requireView().findViewById<TextView>(R.id.tvSort).text = label
            updateSortArrow(true)
        }

        // Across destination view
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)
            .selectedCallback = { pos, addr ->
                if (addr != null && addr.address != getString(R.string.hitch_all)) {
                    // A specific city opens its areas through presenter.showCityAreas. The all
                    // entry ends the selection here: it becomes tab 1's label, the panel closes
                    // and the presenter selects it.
                    presenter.showCityAreas(pos, addr)
                } else if (addr != null) {
                    // Marks tab 1's destination as chosen, so updateBottomView draws the
                    // highlighted arrow.
                    acrossDestinationSelected = true
                    acrossDestination = addr.address
                    requireView().findViewById<TextView>(R.id.tvDestination).text = acrossDestination
                    hideAcrossDestination()
                    presenter.selectNearbyAddress(addr)
                    if (!requireView().findViewById<View>(R.id.tvSort).isVisible()) {
                        requireView().findViewById<View>(R.id.tvSort).show()
                    }
                }
            }

        // Across zone view
        requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView).backCallback = {
            slideInFromLeft(requireView().findViewById<View>(R.id.acrossPaxDestinationView))
            slideOutToRight(requireView().findViewById<View>(R.id.acrossPaxZoneView))
        }
        // The label is the city name, plus the area name unless the area is the all entry: "CityA"
        // with "Zone1" gives "CityAZone1", and "CityA" with all gives "CityA". The local cityName
        // shadows the field, so the field is not touched.
        requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)
            .selectedCallback = { addr1, pos1, addr2, pos2 ->
                var cityName = addr1?.address ?: ""
                if (addr2 != null) {
                    acrossDestinationSelected = true
                    if (addr2.address != getString(R.string.hitch_all)) {
                        cityName += addr2.address
                    }
                    showAcrossDestination(cityName)
                    requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
                    presenter.applyAddresses(addr1, addr2, cityName)
                    presenter.reportAddresses(addr1, pos1, addr2, pos2)
                    if (!requireView().findViewById<View>(R.id.tvSort).isVisible()) {
                        requireView().findViewById<View>(R.id.tvSort).show()
                    }
                }
            }

        // Across city view
        requireView().findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView).setSelectedCallback { cityModel, type ->
            if (cityModel != null) {
                // A null city model is ignored and nothing below runs.
                acrossDestinationSelected = true
                showAcrossDestination(cityModel.address)
                requireView().findViewById<View>(R.id.acrossCityView).hide()
                // Compared with the all-city title, which decides whether a later area tap opens
                // the area panel or shows a toast.
                allCitySelected = cityModel.address == context?.getString(R.string.hitch_order_filter_all_city_title)
                // The area label goes back to its default text while no area is chosen.
                if (!areaChecked) {
                    view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                }
                // Selects the city in the presenter and shows the area row for the new city.
                presenter.selectCheckedAddress(cityModel)
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                view?.findViewById<TextView>(R.id.tvArea)?.show()
                if (!requireView().findViewById<View>(R.id.tvSort).isVisible()) {
                    requireView().findViewById<View>(R.id.tvSort).show()
                }
                // Banner ads are reloaded after every city choice.
                loadBannerAds()
                when (type) {
                    // Recommended cities (type 1) and list items send different click events, and
                    // "cityList" is "1" only for the all-city entry.
                    1 -> HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_RECOMMEND,
                        "cityType" to cityModel.recommendType.toString(),
                        "cityCode" to cityModel.cityCode
                    )
                    else -> HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_ITEM,
                        "cityList" to if (cityModel.address == context?.getString(R.string.hitch_order_filter_all_city_title)) "1" else "2",
                        "cityCode" to cityModel.cityCode
                    )
                }
            }
        }

        // Area selection callback
        requireView().findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView).selectedCallback = { addresses: ArrayList<HitchDriverMainAddress> ->
            val adCodeList = ArrayList<String>()
            addresses.forEach { adCodeList.add(it.adCode) }
            presenter.setSelectedTags(adCodeList)
            if (addresses.size > 0) {
                // At least one area is chosen. With several areas the label is the first name cut
                // to three characters plus "...", for example "Haidian" and "Xicheng" give
                // "Hai...". A single area goes through truncateText(3).
                areaChecked = true
                val tvLabel = if (addresses.size > 1) {
                    // The cut happens only for names longer than three characters; shorter names
                    // are used whole.
                    val first = if (addresses[0].address.length > 3) {
                        addresses[0].address.substring(0, 3)
                    } else {
                        addresses[0].address
                    }
                    "$first..."
                } else {
                    // Used only when exactly one area was chosen.
                    addresses[0].address.truncateText(3)
                }
                view?.findViewById<TextView>(R.id.tvArea)?.text = tvLabel
                // The chosen addresses filter the list. setSelectedTags above already got their
                // adCodes.
                presenter.filterByAddresses(addresses)
            } else {
                // An empty choice restores the default label and fetches again by the presenter's
                // last address, if there is one.
                areaChecked = false
                view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                val lastAddr = presenter.lastAddress
                lastAddr?.let { presenter.fetchMatchByAddress(it) }
            }
            // Build area names string for UBT
            val areaNames = StringBuilder()
            for (i in 0..addresses.size - 1) {
                // The loop runs over 0..size-1, which is empty when nothing was chosen. Names are
                // joined with commas, but no comma follows an all entry: [A, B] gives "A,B".
                if (addresses[i].address == getString(R.string.hitch_all)) {
                    areaNames.append(addresses[i].address)
                } else {
                    areaNames.append(addresses[i].address)
                    if (i < addresses.size - 1) areaNames.append(",")
                }
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_MULTI_AREA,
                "areaName" to areaNames.toString()
            )
            updateAreaArrow(true)
            requireView().findViewById<View>(R.id.acrossCityAreaView).hide()
        }

        // Select button
        requireView().findViewById<TextView>(R.id.btnSelect).setOnClickListener { onDestinationClearClick(it) }

        // Publish guide
        // The guide consumes every touch, so touches never reach the views beneath it.
        requireView().findViewById<LinearLayout>(R.id.llPublishGuide).setOnTouchListener { v, event ->
            true
        }
        // The close icon hides the guide and records the close; the publish text opens publishing.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { onPublishGuideCloseClick(it) }
        requireView().findViewById<TextView>(R.id.tvPublish).setOnClickListener { onPublishClick(it) }

        // Old user: hide distance sort
        if (isOldUser) {
            // The distance radio option is removed from the near sort view for old users.
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<View>(R.id.rbDistance)
                ?.visibility = View.GONE
        }

        // Min distance text
        view?.findViewById<TextView>(R.id.tvMinDistance)
            ?.setOnClickListener { onMinDistanceClick(it) }
    }
    private var currentTabId = 0
    private var smoothToTop = false

    private var touchEnabled = false

    private val runnable = Runnable { }


    /**
     * Used when the new-user guide replaces the list. It hides the divider and both quick filter
     * rows and floats the filter bar with an 8dp radius, 0.4 shadow alpha and 6dp elevation. The
     * !! lookups and the cast need these views, with sllFilter being a ShadowLinearLayout.
     */
    private fun applyFilterStyle() {
        view?.findViewById<View>(R.id.divider)!!.hide()
        if (view?.findViewById<View>(R.id.llQuickFilter)!!.isVisible()) {
            view?.findViewById<View>(R.id.llQuickFilter)!!.hide()
        }
        if (view?.findViewById<View>(R.id.llQuickFilterCross)!!.isVisible()) {
            view?.findViewById<View>(R.id.llQuickFilterCross)!!.hide()
        }
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setRadius(8.dpToPxInt())
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowAlpha(0.4f)
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowElevation(6.dpToPxInt())
    }

    /**
     * Undoes applyFilterStyle and flattens the bar. A quick filter row comes back only when its
     * presenter data arrived: llQuickFilter in tab 0 when hasQuickFilter is set,
     * llQuickFilterCross in tab 1 when hasQuickFilterCross is set.
     */
    private fun resetFilterStyle() {
        view?.findViewById<View>(R.id.divider)!!.show()
        if (acrossMode) {
            if (hasQuickFilter) {
                view?.findViewById<View>(R.id.llQuickFilter)!!.show()
                view?.findViewById<View>(R.id.llQuickFilterCross)!!.hide()
            }
        } else {
            if (hasQuickFilterCross) {
                view?.findViewById<View>(R.id.llQuickFilterCross)!!.show()
                view?.findViewById<View>(R.id.llQuickFilter)!!.hide()
            }
        }
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setRadius(0)
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowAlpha(0f)
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowElevation(0)
    }

    /**
     * Closes the tab 1 destination panel and, through updateBottomView(true), the mask.
     */
    private fun hideAcrossDestination() {
        view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
        updateBottomView(true)
    }

    /**
     * Runs only for logged-in users. The credit result is fetched with the saved user type; a
     * success with data shows the trust dialog with creditHome.pop as isDriver, and a missing body
     * or failure shows nothing.
     */
    private fun initCreditDialog() {
        if (!isLogin()) {
            return
        }
        coroutine.launch {
            val userType = TrustScoreManager(context).getSavedUserType()
            val result =
                HitchCreditRepo.getCreditResult(context, userType, null)
            if (result.isSuccess) {
                val creditHome = result.data ?: return@launch
                showTrustScoreDialog(
                    creditHome,
                    creditHome.pop
                )
            }
        }
    }

    private fun getCachedUserId() = DBAccessor.getInstance().getUserAccessor().getUserId()

    /**
     * Called on every onFragmentShow, so the audit state is fetched again each time the page is
     * shown.
     */
    private fun requestDriverAuthStatus() {
        coroutine.launch {
            val response = HitchDriverRepo.getDriverAuditStatus()
            if (response.isSuccess) {
                response.data?.let {
                    // A response without hitchAuditInfo leaves auditStatus and the presenter
                    // untouched.
                    val auditInfo = it.hitchAuditInfo ?: return@launch
                    // Assigned before auditChanged is read below.
                    auditStatus = auditInfo.auditStatus
                    // A changed status clears the presenter's route address, runs init and redraws
                    // the audit notice. An unchanged one only refreshes the snack and filter
                    // shadow state.
                    if (auditChanged) {
                        presenter.setRouteAddress(null)
                        presenter.init()
                        updateAuditStatus()
                    } else {
                        updateQuickFilterState(true)
                    }
                }
            }
        }
    }

    /**
     * The same reset as the audit-change path, triggered by onPageRefresh.
     */
    private fun resetPresenter() {
        presenter.setRouteAddress(null)
        presenter.init()
    }

    override fun onPageRefresh() {
        resetPresenter()
    }

    // the page has no view yet (or any more), so showing it loads nothing
    private fun interceptFragmentShow(): Boolean = view == null || !isAdded

    /**
     * Scrolls the whole page back to its top.
     */
    override fun onPageReset() {
        scrollToTop()
    }

    private var backView: View? = null
    internal var adContainer: View? = null
    private var fixCurrentScrollChanged = false
    private var pendingRefresh = false

    /**
     * Picks the activity-level header views by entrance. Entrance 6 uses the platform anim view
     * and the statusBarNew container with no back view; other entrances use rl_title, fl_back and
     * the home anim view. Called once from initView2, before bindFilterViews, which needs
     * topAnimView.
     */
    private fun layoutTopViews() {
        val tabType = entrance
        // Entrance 6 is the branch taken when the page is opened after a successful
        // authentication.
        val authSuccess = tabType == 6
        // Both branches first raise the compatible line by 13.5dp and push the notice down by
        // however much the status bar exceeds 20dp.
        if (authSuccess) {
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.layoutParams?.run {
                (this as? RelativeLayout.LayoutParams)?.topMargin = dpToPxInt(-13.5)
            }
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.requestLayout()
            val statusBarHeight = getStatusBarHeight(requireContext())
            // For example, at 3x density 20dp is 60px, so a 72px status bar adds 12px to the
            // notice's top margin.
            if (statusBarHeight > dpToPxInt(20)) {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let { flNotice ->
                    flNotice.layoutParams.run {
                        (this as RelativeLayout.LayoutParams).topMargin += (statusBarHeight - dpToPxInt(20))
                    }
                    flNotice.requestLayout()
                }
            }
            // In this branch there is no back view and the ad container is looked up further down.
            cachedView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)?.apply {
                // Arrow state 1 here and 0 in the other branch. updateQuickFilterState changes it
                // later only when entrance is not 6.
                setArrowState(1)
            }?.apply {
                setCallback(object : HitchNewSwitchSearchView.Callback {
                    // Back does nothing in entrance 6; the other branch calls onBackPressed.
                    override fun onClickBack() {
                    }

                    // Restores the scroll position, closes the panels and moves the list to its
                    // first item.
                    override fun onClickDown() {
                        view
                            ?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                            ?.restoreScrollPosition()
                        this@HitchDriverAuthSuccessFragment.hideAllFilterViews()
                        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                            ?.scrollToPosition(0)
                    }

                    // Stores a flag that the search came from the top view, then clicks the
                    // publish card's end address row to start the destination search. clickType 0
                    // is tracked as a destination search and any other value as a search button
                    // tap.
                    override fun onClickSearch(clickType: Int) {
                        HitchSPConfig.defaultSpHandle.putBoolean(HitchSPConfig.publishByClickTopSearchViewKey(), true)
                        view?.findViewById<LinearLayout>(R.id.llEndAddress)?.performClick()
                        if (clickType == 0) {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                        } else {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                        }
                    }
                })
            }
            // Exactly one of the search view and the switch header is visible.
            if (useSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            // The top anim view gets this container as its top tab in the code below.
            adContainer = activity?.findViewById(R.id.statusBarNew)
            backView = null
            topAnimView = activity?.findViewById(R.id.hitchPlatformHomeNewTopAnimView)
            // In this branch the entrance was 6 on entry. The 60dp and 46.5dp heights apply only
            // if it now returns another value. The search view is 23dp taller than the header in
            // both cases (83 vs 60, 69.5 vs 46.5).
            if (useSearchView) {
                if (tabType == 6) {
                    cachedView?.layoutParams?.height = dpToPxInt(83)
                } else {
                    cachedView?.layoutParams?.height = dpToPxInt(60)
                }
            } else {
                if (tabType == 6) {
                    cachedView?.layoutParams?.height = dpToPxInt(69.5)
                } else {
                    cachedView?.layoutParams?.height = dpToPxInt(46.5)
                }
            }
            // Both the anim view and the scroll view are told the page opened in entrance 6.
            topAnimView?.initByEntrance(true)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.run {
                initByEntrance(true)
            }
            // The banner image sits 12.5dp below its anchor in this entrance.
            view!!.findViewById<ImageView>(R.id.driverTopImage_scroll_content).apply {
                (layoutParams as RelativeLayout.LayoutParams).run {
                    topMargin = dpToPxInt(12.5)
                }
            }
        } else {
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.layoutParams?.run {
                (this as? RelativeLayout.LayoutParams)?.topMargin = dpToPxInt(-13.5)
            }
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.requestLayout()
            val statusBarHeight = getStatusBarHeight(requireContext())
            if (statusBarHeight > dpToPxInt(20)) {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let { flNotice ->
                    flNotice.layoutParams.run {
                        (this as RelativeLayout.LayoutParams).topMargin += (statusBarHeight - dpToPxInt(20))
                    }
                    flNotice.requestLayout()
                }
            }
            // Other entrances use the activity's title bar and back button as the top views.
            adContainer = activity?.findViewById(R.id.rl_title)
            backView = activity?.findViewById(R.id.fl_back)
            topAnimView = activity?.findViewById(R.id.hitchHomeNewTopAnimView)
            cachedView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)?.apply {
                setArrowState(0)
            }?.apply {
                setCallback(object : HitchNewSwitchSearchView.Callback {
                    override fun onClickBack() {
                        activity?.onBackPressed()
                    }

                    override fun onClickDown() {
                        view
                            ?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                            ?.restoreScrollPosition()
                        this@HitchDriverAuthSuccessFragment.hideAllFilterViews()
                        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                            ?.scrollToPosition(0)
                    }

                    override fun onClickSearch(clickType: Int) {
                        HitchSPConfig.defaultSpHandle.putBoolean(HitchSPConfig.publishByClickTopSearchViewKey(), true)
                        view?.findViewById<LinearLayout>(R.id.llEndAddress)?.performClick()
                        if (clickType == 0) {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                        } else {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                        }
                    }
                })
            }
            if (useSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            // Both views are told the page did not open in entrance 6.
            topAnimView?.initByEntrance(false)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.run {
                initByEntrance(false)
            }

            // Reads the notice's current top margin, which already includes the status-bar
            // adjustment above. Only when the notice is missing does it rebuild the value from 6dp
            // plus the excess.
            val addMargin = view
                ?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)
                ?.run { (layoutParams as RelativeLayout.LayoutParams).topMargin }
                ?: if (statusBarHeight > dpToPxInt(20)) dpToPxInt(6) + (statusBarHeight - dpToPxInt(20)) else dpToPxInt(6)

            // The banner sits 6dp below that margin; with a 66px notice margin at 3x density it
            // gets 84px.
            view!!.findViewById<ImageView>(R.id.driverTopImage_scroll_content).apply {
                (layoutParams as RelativeLayout.LayoutParams).run {
                    topMargin = addMargin + dpToPxInt(6)
                }
            }
        }
        view
            ?.findViewById<View>(R.id.driverTopImage_scroll_content)!!
            .requestLayout()
        // Gives the anim view the top container and the first filter row, which its collapse
        // animation uses. view!! requires the fragment view to exist.
        topAnimView?.run {
            setTopHomeTabView(adContainer)
            setBottomPaxFilterTabView(
                view!!.findViewById<View>(R.id.driver_pax_filter_area)
                    .findViewById(R.id.llFirstPaxContentGroup)
            )
        }
        // Aligns the floating ad with the notice's new margin.
        syncFloatViewMargin()
    }

    /**
     * Runs when the collapse animation ends at its maximum. It stops the cityName rewriting, hides
     * the ad container and back view, shows the cached tab with its left arrow, and lets the snack
     * and refresh button return through updateQuickFilterState(true).
     */
    private fun hideTopViews() {
        isAuthPassed = true
        adContainer?.visibility = View.GONE
        backView?.visibility = View.GONE
        topAnimView?.stopAnim()
        cachedView?.visibility = View.VISIBLE
        switchHeaderView?.showLeftArrayIcon(true)
        cachedView?.requestLayout()
        adContainer?.requestLayout()
        updateQuickFilterState(true)
    }

    /**
     * Runs when the collapse animation ends below its maximum. The cached tab becomes INVISIBLE so
     * it keeps its space, every filter panel closes and the list returns to its first item.
     */
    private fun showTopViews() {
        isAuthPassed = false
        adContainer?.visibility = View.VISIBLE
        backView?.visibility = View.VISIBLE
        topAnimView?.stopAnim()
        cachedView?.visibility = View.INVISIBLE
        cachedView?.requestLayout()
        adContainer?.requestLayout()
        hideAllFilterViews()
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
            ?.scrollToPosition(0)
    }

    /**
     * Skipped entirely while the page has no view. Otherwise it replays the header color, tracks
     * the location permission level, resets filters after a login change and finally fetches the
     * audit status again.
     */
    override fun onFragmentShow() {
        if (interceptFragmentShow()) {
            return
        }
        when (entrance) {
            6 -> {
                if (activity != null) {
                    // Passes the stored color string back; isGlobal is true only when it equals
                    // the fixed white value.
                    cityName?.let {
                        notifyAddressChanged(it, it == "#ffffffff")
                    }
                }
            }
        }
        if (isOrderListShown) {
            isOrderListShown = false
        }
        // The base class's onFragmentShow runs 300ms later through the handler, so onDestroy's
        // removeCallbacksAndMessages can cancel it.
        handler.postDelayed({
            super.onFragmentShow()
        }, 300L)
        context?.let { ctx ->
            val hasPermission = VehiclePermissionDelegate.hasFineLocation(ctx)
            // Location always allowed gives "1", whatever the while-in-use result.
            // While-in-use alone gives "2", and neither gives "3".
            val loc_set = if (VehiclePermissionDelegate.hasLocationAlways(ctx)) {
                "1"
            } else {
                if (hasPermission) {
                    "2"
                } else {
                    "3"
                }
            }
            // The page view event carries the permission level worked out above.
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER, "loc_set" to loc_set)
        }
        // A missing user id becomes an empty key.
        val loginKey = getCachedUserId() ?: ""
        // lastLoginKey starts empty, so unless the cached id is also empty the first show counts
        // as a change. Logging out or switching user scrolls to the top, shows the top views and
        // resets the presenter's filters.
        if (entrance == 6 && (!isLogin() || lastLoginKey != loginKey)) {
            view
                ?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                ?.scroll2Top()
            showTopViews()
            if (!view!!.findViewById<View>(R.id.tvSort).isVisible()) {
                view!!.findViewById<View>(R.id.tvSort).show()
            }
            presenter.resetFilters(false)
        }
        // Under the across-city grey config the area choice is cleared on every show.
        if (presenter.isAcrossCityGray()) {
            resetAreaSelection()
        }
        // Panels close before the key is updated; lastLoginKey must be saved after the comparison
        // above.
        hideAllFilterViews()
        lastLoginKey = loginKey
        filterKey = ""
        // Each show ends with a new audit status request.
        requestDriverAuthStatus()
    }

    internal var endAddressBottomY = 0f

    /**
     * Uses the synthetic view accessors, so the layout must already be inflated. It registers the
     * filter bar, the quick filter container and all eight checkboxes (four per tab), then lets
     * the anim view drive the mediator.
     */
    private fun bindFilterViews() {
        acrossViewMediator.bindFilterView(sllFilter)
        acrossViewMediator.bindQuickFilterView(sllQuickFilter)
        acrossViewMediator.addQuickFilterView(cbQuickOne)
        acrossViewMediator.addQuickFilterView(cbQuickTwo)
        acrossViewMediator.addQuickFilterView(cbQuickThree)
        acrossViewMediator.addQuickFilterView(cbQuickFour)
        acrossViewMediator.addQuickFilterView(cbQuickOneCross)
        acrossViewMediator.addQuickFilterView(cbQuickTwoCross)
        acrossViewMediator.addQuickFilterView(cbQuickThreeCross)
        acrossViewMediator.addQuickFilterView(cbQuickFourCross)
        topAnimView?.setPaxBannerMediator(acrossViewMediator)
    }

    // Remembers the bottom edge of the end address row inside the publish card
    private fun computeEndAddressOffset() {
        // The result is in the coordinates of the publish card's parent: card y plus row y plus
        // the row's measured height. Nothing is stored while the card is missing. A global layout
        // listener in initView2 recomputes it on every layout pass.
        sllPublishView?.let { parent ->
            endAddressBottomY = parent.y + llEndAddress.y + llEndAddress.measuredHeight
        }
    }

    /**
     * Acts only while canShowSnack is set and the mask is not visible; a null bottomView counts as
     * not visible. It hides the snack container, shows the refresh button and re-checks the
     * publish guide.
     */
    private fun updateSnackAndRefresh() {
        if (canShowSnack && bottomView?.isVisible() != true) {
            flSnackViewNew.hide()
            btnRefresh.show()
            updatePublishGuide()
        }
    }

    /**
     * moveSpinner(0) puts the refresh header back at rest.
     */
    private fun resetRefreshSpinner() {
        driveRefreshLayoutTotal?.moveSpinner(0)
        isPlaying = true
    }

    /**
     * Hides the three floating bottom items (snack, refresh button, publish guide) when a panel
     * opens or the header animates.
     */
    private fun hideTransientViews() {
        if (flSnackViewNew.isVisible()) {
            flSnackViewNew.hide()
        }
        if (btnRefresh.isVisible()) {
            btnRefresh.hide()
        }
        if (llPublishGuide.isVisible()) {
            llPublishGuide.hide()
        }
    }

    /**
     * The guide's expose event carries the tab and entry params from buildTrackParams.
     */
    private fun updatePublishGuide() {
        if (!dataLoaded && !useSearchView) {
            llPublishGuide.show()
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_HOME_PAGE_PUBLISH_GUIDE, buildTrackParams())
        } else {
            llPublishGuide.hide()
        }
    }

    private fun runDeferredUpdate() {
        activity?.let {
            syncFloatViewMargin()
        }
    }

    /**
     * Default images, shown before showDialog's remote images load and again if loading throws.
     */
    private fun setTopImages() {
        driverTopImage_scroll_content?.setImageResource(getBannerDrawableId())
        driverTopImage_scroll_bkg?.setImageResource(getBackgroundDrawableId())
    }

    /**
     * The notice is shown only on tab 0, followed by a float ad realignment.
     */
    private fun showNoticeIfIdle() {
        if (currentTab == 0) {
            flNoticeNew?.show()
            postFloatViewAdjust()
        }
    }

    // Moves the floating ad view below the notice bar once the notice is laid out
    private fun postFloatViewAdjust() {
        flNoticeNew?.post(Runnable {
            if (activity == null) {
                return@Runnable
            }
            // The floating ad overlaps the notice's bottom by 4dp: margin 30px plus height 120px
            // at 3x density gives 138px. The work is posted so the notice's height is measured
            // first.
            val layoutParamsCenter = flNoticeNew?.layoutParams as RelativeLayout.LayoutParams
            driverFloatView?.let {
                val layoutParams2 = it.layoutParams as RelativeLayout.LayoutParams
                layoutParams2.topMargin = layoutParamsCenter.topMargin + flNoticeNew.height - 4.dpToPxInt()
                it.requestLayout()
            }
        })
    }

    /**
     * Wrapped in launchWhenResumed, so calls made while paused run on resume. It hides all eight
     * filter panels, sets the min-distance row, restores the intelligent sort when needed and
     * resets the mask, arrows and audit notice.
     */
    internal fun hideAllFilterViews() {
        lifecycleScope.launchWhenResumed {
            sortView.hide()
            sortAcrossView.hide()
            nearPaxDestinationView.hide()
            acrossPaxDestinationView.hide()
            acrossPaxZoneView.hide()
            noOrderView.hide()
            acrossCityView.hide()
            acrossCityAreaView.hide()
            // Only loaded old users without the guide see the min-distance row, and each time it
            // is shown the presenter refreshes the minimum distance.
            if (isOldUser && isLoaded && !newUserGuide.isVisible()) {
                rlMinDistance?.show()
                tvMinDistance?.show()
                getPresenter().requestMinDistance()
            } else {
                rlMinDistance?.hide()
                tvMinDistance?.hide()
            }
            // With the near sort on its first tab, intelligent sort is checked in bold again
            // unless min distance is the active choice.
            if (sortView?.currentTab == 0) {
                if (isLoaded && !isMinDistanceSelected) {
                    isNearSortSelected = true
                    sortView?.findViewById<RadioButton>(R.id.rbIntelligent)?.typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                    sortView?.findViewById<RadioGroup>(R.id.rgSort)?.check(R.id.rbIntelligent)
                }
            }

            updateSortArrow(true)
            // The audit notice is redrawn each time the panels close.
            updateAuditStatus()
            updateAreaArrow(true)
        }
    }
    //车主场公告
    private var noticeView: View? = null

    // on for one A/B group: touches with an unknown tool type are then swallowed
    private var isTouchable = false

    /**
     * Pushes the first suitable market announcement into the notice view.
     */
    private fun showAnnounceNotice(type: Int, list: List<MainMarketAnnounceItem>?) {
        // Without login, without items, or when the NetworkUtil.isNetworkConnected check fails, no notice is shown
        // and only the layout is refreshed.
        if (!isLogin() || list.isNullOrEmpty() || !NetworkUtil.isNetworkConnected(context?.applicationContext
                        ?: mActivity)) {
            updateNoticeLayout()
            return
        }
        // The early return already ensured at least one item, so list[0] is always present.
        val newItem = list.firstOrNull { it.announceType == "push" }
                ?: list[0]
        // Runs before noticeView is set, so the layout check still sees the previous notice state.
        updateNoticeLayout()
        noticeView = view?.findViewById(R.id.flNoticeNew)
        // Push announcements are always shown with notice type 3
        (view?.findViewById(R.id.flNoticeNew) as HitchNewHomeNoticeView?)?.showNotice(
                if (newItem.announceType == "push") 3 else type, newItem)
    }


    private var acrossTargetToId = ""
    private var hasAutoFilledQuickFilterList = false


    private var isShowAcrossCityRcView = false


    // Sets up the page's views: nested scroll containers, the match-order and guide lists,
    // the scroll animation callbacks and the pull-to-refresh listener.
    private fun initView2(view: View) {

        // The refresh button image comes from a remote resource.
        getView()?.findViewById<ImageButton>(R.id.btnRefresh)
            ?.loadImage("https://resource.example/hitch_icon_driver_main_new_refresh_bg.webp")
        animationView = view.findViewById(R.id.animGuide)
        // Both inner lists get setScrollDirection(false).
        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonAddress)
            ?.setScrollDirection(false)
        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonRoute)
            ?.setScrollDirection(false)


        // Each inner list is registered with the home scroll view so their scrolls are
        // coordinated; eight lists are registered below.
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.rvCommonAddress))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.rvCommonRoute))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.paxRecycleLeft))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.paxRecycleRight))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.rcDestinationDetail))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.rcDestination))
        //周边城市
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.rcAcrossCity))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.addSubScrollView(requireView().findViewById(R.id.rcArea))


        // The order adapter is told it sits inside the scroll view before it is attached to the
        // list.
        getOrderAdapter().setInScrollView(true)
        getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.apply {
            // trackExposedOrders casts this manager to LinearLayoutManager, so it must stay a
            // linear one.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = getOrderAdapter()
            // Spaces items with a 12 value.
            addItemDecoration(HitchItemDecoration(context, 12f))
        }
        getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Order exposure is tracked only once the list has stopped scrolling.
                            trackExposedOrders()
                        }
                    }
                }
            })

        }


        // The guide grid has three columns and 8dp gaps between cells, with no gap at the outer
        // edges.
        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcGuide)?.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = getGuideAdapter()

            addItemDecoration(HitchGridSpaceDecoration.Builder()
                    .setIncludeEdge(false)
                    .setSpanCount(3)
                    .setSpace(DeviceUtil.dp2px(activity, 8F))
                    .build())
        }


        // Both tabs start with the "discover all" label.
        acrossDestinationText = getString(R.string.hitch_match_discover_all)
        acrossDestination = getString(R.string.hitch_match_discover_all)


        // On every layout change the filter area and the order list are sized from the scroll
        // view. With a scroll height of 1800, a filter bar of 150 and a bottom tab of 120, the
        // area gets 1920 and the list 1770.
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnLayoutChangeCallback {
            // Any exception during the resize is caught and the pass is skipped.
            try {

                // Every view used below must exist and topAnimView must be set, or this layout
                // pass changes nothing.
                if (activity != null &&
                        requireView().findViewById<View>(R.id.driver_pax_filter_area) != null &&
                        requireView().findViewById<View>(R.id.rvMatchOrders) != null &&
                        requireView().findViewById<View>(R.id.sllFilter) != null &&
                        topAnimView != null &&
                        requireView().findViewById<View>(R.id.driver_new_scroll) != null
                ) {
                    requireView().findViewById<View>(R.id.driver_pax_filter_area)
                            ?.run {
                                layoutParams?.height = requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.height!! + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                            }

                    requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                            .run {
                                layoutParams.height =
                                        requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.height!! -
                                                requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter)?.height!! +
                                                topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                            }

                    // Entrance 6 uses the display height for the filter area and makes the list
                    // 20dp taller.
                    if (entrance == 6) {
                        val h = requireActivity().windowManager.defaultDisplay.height
                        requireView().findViewById<View>(R.id.driver_pax_filter_area).run {
                            layoutParams.height = h
                        }
                        requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).run {
                            layoutParams.height += dpToPxInt(20)
                        }
                    }
                    requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).requestLayout()
                    requireView().findViewById<View>(R.id.driver_pax_filter_area).requestLayout()
                    // After a tap on refresh, the next layout takes the list back to its top once.
                    if (refreshRequested) {
                        refreshRequested = false
                        // The 100ms delay lets the new heights apply before the page scrolls to
                        // the list's top, the list returns to item 0 and the attach offset resets.
                        requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.postDelayed({

                            try {
                                if (activity != null) {
                                    requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop(true)
                                    requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                                        ?.scrollToPosition(0)

                                    requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
                                }
                            } catch (e: Exception) {
                            }

                        }, 100L)
                    }
                }
            } catch (e: Exception) {
            }


        }


        // isAnim marks the start of the collapse animation: transient views, the ad container, the
        // coupon banner and the cached tab are hidden. At the end isMax picks the collapsed layout
        // (hideTopViews) or the expanded one (showTopViews).
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationTriggerCallback { isAnim, isMax ->
            if (isAnim) {
                hideTransientViews()

                adContainer?.setVisibility(View.INVISIBLE)
                view?.findViewById<View>(R.id.driverCouponBanner)?.setVisibility(View.INVISIBLE)
                cachedView?.setVisibility(View.INVISIBLE)
                topAnimView?.startAnim()
                isGuideShown = false
            } else {

                topAnimView?.stopAnim()

                if (isMax) {
                    hideTopViews()
                } else {
                    showTopViews()
                }
            }
        }
        // Receives the collapse percent, which feeds the anim view and the mediator. In entrance 6
        // it also builds a color string for notifyAddressChanged.
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationValueCallback {
            topAnimView?.animationByPercent(it)

            acrossViewMediator.onAnimationPercent(it)

            if (entrance == 6) {
                if (activity == null) {
                    return@setAnimationValueCallback
                }
                // From 0.7 up, the alpha is 255 times the percent: 0.8 gives 204, which is "cc".
                // Below 0.7 it is 255 times (1 minus the percent): 0.3 gives 178, which is "b2". A
                // one-digit result gets a leading zero.
                if (it >= 0.7) {
                    var endColorRgb = Integer.toHexString((0xFF * it).toInt())
                    if (endColorRgb.length == 1) {
                        endColorRgb = "0$endColorRgb"
                    }
                    // The alpha is worked out before this check, but nothing is stored once the
                    // header is collapsed.
                    if (isAuthPassed) {
                        return@setAnimationValueCallback
                    }
                    cityName = "#${endColorRgb}${whiteColor}"
                } else {
                    // Below 0.7 the alpha is followed by the fixed blue hex instead of whiteColor.
                    var startColorRgb = Integer.toHexString((0xFF * (1 - it)).toInt())
                    if (startColorRgb.length == 1) {
                        startColorRgb = "0$startColorRgb"
                    }
                    if (isAuthPassed) {
                        return@setAnimationValueCallback
                    }
                    cityName = "#${startColorRgb}0b82f1"
                }
                notifyAddressChanged(cityName, false)
            }
        }
        // Switches the status bar to dark or light font as the header theme changes.
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationThemeSwitchCallback {
            if (activity != null) {
                ImmersionBar.with(requireActivity()).statusBarDarkFont(it).init()
            }
        }
        getView()?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setOnMultiPurposeListener(
                object : SimpleMultiPurposeListener() {
                    // State and hadVibrated belong to this listener and last as long as the
                    // refresh layout.
                    var state = RefreshState.None
                    var hadVibrated = false

                    override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {

                        // A drag cancels any pending spinner reset.
                        if (isDragging) {
                            handler.removeCallbacks(dismissRunnable)
                        }
                    }

                    // A pull resets both tabs' filters and the area choice, then finishes at once.
                    // Reloading follows from those resets rather than from this callback.
                    override fun onRefresh(refreshLayout: RefreshLayout) {

                        resetFilter()
                        resetAreaSelection()
                        refreshLayout.finishRefresh()
                    }


                    // Vibrates once per pull: hadVibrated is cleared only when the state returns
                    // to None.
                    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                        Logger.i("onStateChanged--->", "${newState.name}")
                        state = newState
                        if (newState == RefreshState.None) {
                            hadVibrated = false
                        }
                        if (newState == RefreshState.ReleaseToTwoLevel) {
                            if (!hadVibrated) {
                                // The vibrator is fetched once and kept.
                                if (vibrator == null) {
                                    vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                                }
                                // API 26 and later uses a 50ms one-shot effect with amplitude 5;
                                // older versions use the plain 50ms call.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    vibrator?.vibrate(VibrationEffect.createOneShot(50, 5));
                                } else {
                                    vibrator?.vibrate(50);
                                }
                                hadVibrated = true;

                            }
                        }
                    }
                })

        getView()?.findViewById<LinearLayout>(R.id.llEndAddress)?.run {
            val observer = this.getViewTreeObserver()
            // The listener stays registered, so the end address offset is recomputed after every
            // layout pass.
            observer?.addOnGlobalLayoutListener { computeEndAddressOffset() }
        }


        // Must run before bindFilterViews, which hands the mediator to the topAnimView chosen
        // here.
        layoutTopViews()


        bindFilterViews()


    }
  private var isReady = false

  /**
   * Shows the route text in a single-button dialog whose confirm listener is empty.
   */
  private fun showRouteInfoDialog(info: RouteWindowInfo) {
    val dialog = HitchSimpleDialog(mActivity)
    dialog.Builder()
      .isSingleBtn(true)
      .setTitle(info.text ?: "")
      .setTitleTextSize(15f)
      .setConfirmText(mActivity.getString(R.string.hitch_known))
      .setConfirmClick { v -> }
      .build()
      .show()
  }

  /**
   * The loading indicator shown here is hidden by showRouteNoticeWindowAsync, which then opens
   * publishing with the route.
   */
  private fun showRouteNoticeWindow(route: HitchRoute) {
    showLoading()
    coroutine.launch {
      showRouteNoticeWindowAsync(route, this@HitchDriverAuthSuccessFragment)
    }
  }

  /**
   * Shows the credit tip bar in the snack container, but only when TrustScoreManager says a
   * reminder is due.
   */
  private fun showCreditTipBar(creditHome: CreditHome) {
    if (!TrustScoreManager(mActivity).setCreditHome(creditHome).shouldRemind()) {
      return
    }
    // The integer score is highlighted in orange inside the reminder text, so a score of 87.6
    // highlights "87". If highlightText returns null, the plain reminder is shown.
    HitchSnackBar.Builder(mActivity)
      .setShowMode(-2)
      .setIcon(R.drawable.hitch_credit_btn)
      .setMessage(
        creditHome.remind.highlightText(
          "${creditHome.creditScore.toInt()}",
          ForegroundColorSpan(mActivity.colorOf(R.color.hitch_color_ff7700))
        ) ?: creditHome.remind
      )
      .setMessageColor(R.color.hitch_color_ffffff)
      .setLayoutGravity(Gravity.BOTTOM)
      .setBarAction(
        object : HitchSnackBar.OnActionClickListener {
          // The action opens the credit home with user type 2 and entry 1.
          override fun onClick() {
            TrustScoreManager(mActivity)
              .setCreditHome(creditHome)
              .setUserType(2)
              .openCreditHome(1)
          }
        },
        {
          // Hides the container when the bar goes away.
          view?.findViewById<View>(R.id.flSnackViewNew)!!.hide()
        }
      ).setActionIcon(R.drawable.hitch_credit_animate_btn)
      .show(true, view?.findViewById<ViewGroup>(R.id.flSnackViewNew))
    // The container is shown after the bar is attached to it.
    view?.findViewById<View>(R.id.flSnackViewNew)!!.show()
  }

  /**
   * The trust dialog appears only when isDriver (creditHome.pop in initCreditDialog) is true; the
   * tip bar is tried either way.
   */
  private fun showTrustScoreDialog(trustScore: CreditHome, isDriver: Boolean) {
    if (isDriver) {
      TrustDialogFragment.newInstance(trustScore)
        .showDialog(requireActivity(), trustScore, {
          mActivity.let {
            TrustScoreManager(it)
              .setCreditHome(trustScore)
              .setUserType(2)
              .openCreditHome(1)
          }
        }, false)
    }
    // Records whether the credit data changed.
    bottomHidden = TrustScoreManager(mActivity).hasUpdated(trustScore)
    showCreditTipBar(trustScore)
  }

  // Scrolls to the top, then runs the action shortly after while the fragment is still attached.
  private fun scrollToTopThen(action: (() -> Unit)? = null) {
    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop()
    // The action runs 100ms after the scroll and only while an activity is attached. onDestroy
    // drops pending actions.
    action?.let { handler!!.postDelayed({ if (activity != null) it() }, 100) }
  }

  /**
   * Acts only when no notice is held: it hides the notice view and realigns the floating ad after
   * layout. A held notice is left as it is.
   */
  private fun updateNoticeLayout() {
    if (noticeView == null) {
      view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.hide()
      view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.post { syncFloatViewMargin() }
    }
  }

  // Aligns the floating ad's top margin with the notice view.
  private fun syncFloatViewMargin() {
    // Unlike postFloatViewAdjust, this puts the ad at the notice's top margin without adding the
    // notice's height.
    if (view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew) != null) {
      val noticeLayoutParams =
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)!!.layoutParams as RelativeLayout.LayoutParams
      (view?.findViewById<HBContainerAdView>(R.id.driverFloatView)!!.layoutParams as RelativeLayout.LayoutParams).topMargin =
        noticeLayoutParams.topMargin
      view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.requestLayout()
    }
  }

  /**
   * Puts a type 14 entry at position 0, showing the current short address (or a fixed fallback
   * label) and the destination.
   */
  private fun addDestinationEntry() {
    val currentAddress = presenter.getCurrentAddress()?.shortAddress ?: "当前位置"
    // In tab 1 with areas selected, a non-default area label is appended: "CityA" and "Zone1" give
    // "CityAZone1".
    val destinationAddress = if (!acrossMode && presenter.isAreaSelected()) {
      if (view?.findViewById<TextView>(R.id.tvArea)?.text == getString(R.string.hitch_driver_main_area)) {
        view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
      } else {
        "${view?.findViewById<TextView>(R.id.tvDestination)!!.text}${view?.findViewById<TextView>(R.id.tvArea)?.text}"
      }
    } else {
      view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
    }
    orderAdapter.addData(0, HitchMatchDriverEntity(14).apply {
      setJourneyCurAddress(currentAddress)
      setJourneyDesAddress(destinationAddress)
    })
  }

  /**
   * Loads both ad containers. Each one shows itself when its ad loads and hides when loading
   * fails.
   */
  private fun loadBannerAds() {
    view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.setOnAdEventListener(object :
      HBContainerAdView.OnHBContainerAdViewEventListener {
      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.hide()
      }

      override fun onAdLoaded() {
        view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.show()
      }
    })?.loadAd()

    view?.findViewById<HBContainerAdView>(R.id.adBanner)?.setOnAdEventListener(object :
      HBContainerAdView.OnHBContainerAdViewEventListener {
      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        view?.findViewById<HBContainerAdView>(R.id.adBanner)?.hide()
      }

      override fun onAdLoaded() {
        view?.findViewById<HBContainerAdView>(R.id.adBanner)?.show()
      }
    })?.loadAd()
  }

  /**
   * The floating ad loads only on tab 0; it shows on load and hides on failure.
   */
  private fun loadFloatAd() {
    if (currentTab == 0) {
      view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.setOnAdEventListener(object :
        HBContainerAdView.OnHBContainerAdViewEventListener {
        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
          view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()
        }

        override fun onAdLoaded() {
          view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
        }
      })?.loadAd()
    }
  }
    /**
     * True while at least one area is chosen. A new city choice keeps the area label only while
     * this is set.
     */
    private var areaChecked: Boolean = false
    private var topView: View? = null
    private var headerView: HitchNewSwitchHeaderView? = null
    private var searchView: HitchNewSwitchSearchView? = null
    /**
     * Gates the tab callbacks, the min-distance row and the intelligent sort restore in
     * hideAllFilterViews.
     */
    private var isLoaded: Boolean = false

    /**
     * Draws the publish view and the audit notice for the current auditStatus. For example, status
     * 2 followed by 0 drops the failure notice and shows the pending notice.
     */
    private fun updateAuditStatus() {
        if (lastAuditStatus != null && auditStatus != null && lastAuditStatus != auditStatus) {
            noticeView = null
        }
        updateNoticeLayout()
        lastAuditStatus = auditStatus

        when (auditStatus) {
            // Status 4: the publish view gets 4 only when auto match is enabled, otherwise -1. The
            // notice gets the supplementary-materials button handled by the notice click callback.
            4 -> {
                view?.findViewById<HitchDriverPublishView>(R.id.publishView)
                        ?.setAuditStatus(if (presenter.isAutoMatchEnabled()) 4 else -1)
                updateNoticeLayout()
                noticeView = view?.findViewById(R.id.flNoticeNew)
                val announceItem = MainMarketAnnounceItem()
                announceItem.announce = getString(R.string.hitch_driver_unsupplementary_materials_tip)
                announceItem.butDesc = getString(R.string.hitch_driver_supplementary_materials_rightnow)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_MAIN_ADD_INFO)
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)
                        ?.showNotice(TYPE_COMPLETE, announceItem)
            }
            // Statuses 1 and 5 disable the publish view state and add no notice.
            1, 5 -> view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.setAuditStatus(-1)
            else -> {
                // All other statuses, including null, show the publish view with state 0 when auto
                // match is enabled, otherwise -1.
                view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.let { show(it) }
                view?.findViewById<HitchDriverPublishView>(R.id.publishView)
                        ?.setAuditStatus(if (presenter.isAutoMatchEnabled()) 0 else -1)
                // Status 0 gets an in-review notice whose text depends on presenter.isRoleThree.
                if (auditStatus == 0) {
                    updateNoticeLayout()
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
                // Status 2 gets an auth failure notice that leads to verification.
                if (auditStatus == 2) {
                    updateNoticeLayout()
                    noticeView = view?.findViewById(R.id.flNoticeNew)
                    val announceItem = MainMarketAnnounceItem()
                    announceItem.announce = getString(R.string.hitch_driver_auth_fail)
                    view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)
                            ?.showNotice(TYPE_TO_VERIFY, announceItem)
                }
            }
        }
    }

    /**
     * Clears the presenter's area tags, the area flag and label, and redraws the area arrow with
     * the mask closed.
     */
    private fun resetAreaSelection() {
        presenter.selectedTags = null
        areaChecked = false
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        updateAreaArrow(true)
    }

    // 构造埋点参数
    private fun buildTrackParams(): HashMap<String, String> {
        // The tab value follows acrossMode, and pageEntry is "1" only for entrance 6.
        return hashMapOf(
                "tab" to if (acrossMode) "市内路线" else "城际路线",
                "pageEntry" to if (entrance == 6) "1" else "2"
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

        // Walks from the first fully visible row to the last row that is at least partly visible,
        // and skips rows past the end of the adapter data.
        if (firstCompletelyVisibleItemPosition >= 0 &&
                lastVisibleItemPosition >= 0 &&
                firstCompletelyVisibleItemPosition <= lastVisibleItemPosition) {
            var index = 0
            for (i in firstCompletelyVisibleItemPosition..lastVisibleItemPosition) {
                if (i >= orderAdapter.data.size) {
                    continue
                }
                // Only item types 1, 8 and 11 count as orders, the same types whose taps open a
                // detail.
                val type = orderAdapter.data[i].type
                if (type != TYPE_FIRST_LEVEL_DONE &&
                        type != TYPE_SORT &&
                        type != TYPE_CITY_ORDER) {
                    continue
                }
                val entity = orderAdapter.getOrderInfo(i) ?: continue
                // Built from the journey id and the request type; journey "J1" with request type 2
                // gives "J12".
                val key = entity.journeyId.toString() + entity.requestType
                // Orders already in presenter.idSet are skipped until refreshJourneyCacheIfExpired
                // clears it.
                if (presenter.idSet.contains(key)) {
                    continue
                }
                // rank counts only the orders tracked in this pass, starting from 1.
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
                // Journey type 2 also sends an express-order event; sub_biz_type is "2" only when
                // subBizType is 101.
                if (entity.journeyType == 2) {
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                            "hbird_order_show_source" to if (acrossMode) "8" else "9",
                            "sub_biz_type" to if (entity.subBizType == 101) "2" else "1")
                }
                // The key is added after tracking, so each order and request type is tracked once
                // per cache period.
                presenter.idSet.add(key)
            }
        }
    }

    // 超过配置的刷新间隔（秒）时重置缓存
    private fun refreshJourneyCacheIfExpired() {
        val now = System.currentTimeMillis()
        // Falls back to RV_TIME (60 seconds) when no context or config value is available.
        val refreshSeconds = context
                ?.let { MainConfigMgr.getMainConfig(it)?.refreshJourneyListInterval }
                ?: RV_TIME
        // With the 60-second default, 50 seconds since the last update returns here, while 70
        // seconds clears both sets. Exactly 60000ms still counts as fresh.
        if (now - presenter.lastUpdateTime <= refreshSeconds * 1000) {
            return
        }
        presenter.lastUpdateTime = System.currentTimeMillis()
        presenter.nameSet.clear()
        presenter.idSet.clear()
    }
    /**
     * True once tab 1 has a specific destination. While it is false, switchTab loads discover data
     * and keeps the mask up, and updateBottomView draws the normal arrow.
     */
    private var acrossDestinationSelected = false
    /**
     * Set by the refresh button and consumed by the next layout callback, which scrolls the list
     * to its top once.
     */
    private var refreshRequested = false
    private var crossFilterChecked = false
    internal fun notifyAddressChanged(address: String?, isGlobal: Boolean) {

    }
    /**
     * Applies tab 0 or tab 1 state; any other index only sets pageIndex and shows the guide
     * animation.
     */
    internal fun switchTab(index: Int){
        // showDriverOrderList compares this with lastPageIndex to scroll a new tab's list to the
        // top.
        pageIndex=index
        animationView?.show()
        // Tab 0 restores its destination and sort labels. When the new-user guide is visible it
        // loads the guide data instead.
        if (index == 0){
            acrossMode = true
            requireView().run {
                // The min-distance row is hidden for old users without the guide and shown
                // otherwise.
                if (isOldUser&&!findViewById<View>(R.id.newUserGuide).isVisible()){
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }else{
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    findViewById<TextView>(R.id.tvMinDistance)?.show()

                }
                findViewById<View>(R.id.acrossPaxDestinationView).show()
                findViewById<View>(R.id.acrossPaxZoneView).show()
                findViewById<View>(R.id.noOrderView).show()
                findViewById<RelativeLayout>(R.id.rlArea)?.show()
                findViewById<TextView>(R.id.tvArea)?.show()
                findViewById<View>(R.id.acrossCityView).show()
                findViewById<View>(R.id.acrossCityAreaView).show()
                //处理目的点
                findViewById<TextView>(R.id.tvDestination).text = acrossDestinationText
                updateBottomView(true)

                // With the guide visible the rest is skipped and the presenter loads the new-user
                // discover data.
                if (findViewById<View>(R.id.newUserGuide).isVisible()){
                    coroutine.launch { getPresenter().loadDiscoverDataForNewUser() }
                }else {
                    // Restores the sort label from acrossSortText, or the default when it is
                    // empty.
                    findViewById<View>(R.id.sortView).show()
                    findViewById<View>(R.id.sortAcrossView).show()
                    (findViewById<TextView>(R.id.tvSort)).text =
                        if (acrossSortText.isEmpty()) {
                            getString(R.string.hitch_match_sort_default)
                        } else {
                            acrossSortText
                        }
                    findViewById<View>(R.id.divider).show()
                    findViewById<View>(R.id.llQuickFilterCross).show()

                    updateSortArrow(true)

                    if (isOldUser) {
                        findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    } else {
                        findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        findViewById<TextView>(R.id.tvMinDistance)?.show()
                    }

                    resetFilterStyle()

                    // The presenter reloads for tab 0 using the restored destination label.
                    getPresenter().refreshDestination(true, acrossDestinationText)
                }
            }
        } else if(index==1){
            // Tab 1 restores acrossDestination and the sort label from acrossSelectedCity.
            acrossMode = false
            requireView().run {

                // The across-city grey config hides the area row unless the guide is visible.
                if (getPresenter().isAcrossCityGray() && !findViewById<View>(R.id.newUserGuide).isVisible()) {
                    findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                    findViewById<TextView>(R.id.tvArea)?.hide()
                } else {
                    findViewById<RelativeLayout>(R.id.rlArea)?.show()
                    findViewById<TextView>(R.id.tvArea)?.show()
                }

                findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                findViewById<TextView>(R.id.tvMinDistance)?.show()
                findViewById<View>(R.id.nearPaxDestinationView).show()

                findViewById<View>(R.id.noOrderView).show()

                (findViewById<TextView>(R.id.tvDestination)).text = if (getPresenter().isAcrossCityGray() &&
                    acrossDestination ==
                    getString(R.string.hitch_match_discover_all)
                ) {
                    // Under the grey config the "discover all" label is shown as the all-city
                    // title.
                    getString(R.string.hitch_order_filter_all_city_title)
                } else {
                    acrossDestination
                }
                // Scroll interception is turned off while the tab is set up.
                setScrollInterceptable(false)

                // As in tab 0, a visible guide means only the new-user data is loaded.
                if (findViewById<View>(R.id.newUserGuide).isVisible()){
                    coroutine.launch { getPresenter().loadDiscoverDataForNewUser() }
                }else {
                    // 展示到展示列表
                    findViewById<View>(R.id.sortView).show()
                    findViewById<View>(R.id.sortAcrossView).show()
                    (findViewById<TextView>(R.id.tvSort)).text =
                        if (acrossSelectedCity.isEmpty()) {
                            getString(R.string.hitch_match_sort_default)
                        } else {
                            acrossSelectedCity
                        }
                    findViewById<View>(R.id.divider).show()
                    findViewById<View>(R.id.llQuickFilter).show()

                    resetFilterStyle()
                    // The third argument is true when no destination has been chosen yet.
                    getPresenter().refreshDestination(false, acrossDestination, !acrossDestinationSelected)
                    updateSortArrow(true)
                    // With no destination chosen, discover data loads and updateBottomView(false)
                    // keeps the mask up.
                    if (!acrossDestinationSelected) {
                        getPresenter().loadDiscoverData(true)
                    }
                    updateBottomView(acrossDestinationSelected)
                }
            }

        }

    }
    /**
     * Sets the second quick filter and reloads the discover data.
     */
    private fun quickFilterAction(checked: Boolean, quickFilterList: ArrayList<*>) {
        // Fixed index 1, so the list needs at least two entries.
        (quickFilterList[1] as QuickFilterInfo).isChecked = checked
        presenter.loadDiscoverData()
    }

    /**
     * Handler for the second near quick filter: the flag changes only after the page has scrolled
     * to the top.
     */
    private fun onQuickFilterChecked2(
        quickFilterList: ArrayList<*>,
        button: CompoundButton,
        checked: Boolean
    ) {
        scrollToTopThen { quickFilterAction(checked, quickFilterList) }
    }
    /**
     * The tapped guide cell becomes the current tab's destination. Here view is the tapped item,
     * while this.view is the fragment's root.
     */
    private fun onAddressItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ){
        // Other item types give null; the label then falls back to the "discover all" text.
        val address = adapter.data[position] as? HitchDriverMainAddress
        getPresenter().selectDiscoverAddress(acrossMode, address)
        // In tab 0 the choice counts as a selected destination, and old users lose the
        // min-distance row.
        if (acrossMode) {
            autoRefresh = true
            if (isOldUser) {
                requireView().run {
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    findViewById<View>(R.id.tvMinDistance).hide()
                }
                
            } else {
                this.view?.run {
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    findViewById<TextView>(R.id.tvMinDistance)?.show()
                }
            }

        } else {
            // In tab 1 under the grey config the area row is hidden, and the all entry sets
            // allCitySelected.
            if (getPresenter().isAcrossCityGray()) {
                this.view?.run {
                    findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                    findViewById<TextView>(R.id.tvArea)?.hide()
                }

                allCitySelected = address?.address == getString(R.string.hitch_all)
            }
            acrossDestinationSelected = true
        }
        view?.let { resetScrollPosition(it) }
        // showSortDestination recomputes the chosen flag from the final label.
        showSortDestination(address?.address ?: getString(R.string.hitch_match_discover_all))
    }

   /**
    * Handler for the refresh button.
    */
   private fun onConfirmClick(view: View){
        getPresenter().trackClickRefresh(acrossMode)


            resetFilterStyle()
            // The next layout change scrolls the list back to its top.
            refreshRequested = true
            // Clears the exposure caches if the configured interval has passed, so orders can be
            // tracked again.
            refreshJourneyCacheIfExpired()


        var presenter = getPresenter()
        // Tab 0 reloads recommendations; tab 1 queries by location as a refresh.
        if (acrossMode) {
            presenter.loadRecommendations(true)
            return
        }
        presenter.queryByLocation(isRefresh = true)
    }

    // 更新下订单title
    private fun updateEmptyHeader(total: Int) {
        // Headers and inserted entries are rebuilt only once the presenter reports the city as
        // loaded.
        getOrderAdapter().removeAllHeaderView()
        if (getPresenter().isCityLoaded()) {
            // A negative total adds only the destination entry at position 0.
            if (total < 0) {
                addDestinationEntry()
            } else if (total == 0) {
                (context)?.let { notNullContext ->
                    getOrderAdapter().addHeaderView(notNullContext.inflateLayout(R.layout.hitch_driver_main_match_emtpy))
                }
                // A total of 0 adds the empty-result header and puts the recommendation title at
                // position 0.
                addRecommendTitle(total)
            } else {
                // For a positive total the title goes after that many orders and the destination
                // entry then goes first: with 3 orders the title ends up at position 4.
                addRecommendTitle(total)
                addDestinationEntry()
            }
        }
    }
    private var acrossFilterChecked = false

    /**
     * Sets tab 0's destination, marks it chosen, closes the near panel and closes the mask.
     */
    private fun showNearDestination(destination: String) {
        autoRefresh = true
        acrossDestinationText = destination
        tvDestination.text = acrossDestinationText
        hide(nearPaxDestinationView)
        updateBottomView(true)
    }

    /**
     * Sets tab 1's label only; callers set acrossDestinationSelected themselves.
     */
    private fun showAcrossDestination(destination: String) {
        acrossDestination = destination
        tvDestination.text = acrossDestination
        updateBottomView(true)
    }

    /**
     * Writes the label for the current tab. The chosen flag is true unless the label is the
     * "discover all" text, and the mask closes afterwards.
     */
    private fun showSortDestination(destination: String) {
        tvDestination.text = destination
        show(tvSort)
        if (acrossMode) {
            acrossDestinationText = destination
            autoRefresh = destination != getString(R.string.hitch_match_discover_all)
        } else {
            acrossDestination = destination
            acrossDestinationSelected =
                destination != getString(R.string.hitch_match_discover_all)
        }
        updateBottomView(true)
    }

    /**
     * The title names the checked address in tab 0 and the presenter's last address in tab 1, or
     * nothing when either is null.
     */
    private fun addRecommendTitle(index: Int) {
        val adName = if (acrossMode) {
            presenter.getCheckedAddress()?.adName
        } else {
            presenter.lastAddress?.address
        }
        val title = getString(R.string.hitch_driver_main_match_recommend_title, adName ?: "")
        val entity = HitchMatchDriverEntity(13)
        entity.setRecommendMatchTitle(title)
        // Inserts only at positions 0 through size; with 4 items, index 5 is skipped.
        if (index >= 0 && index <= orderAdapter.data.size) {
            orderAdapter.addData(index, entity)
        }
    }

    private fun setScrollInterceptable(interceptable: Boolean) {
        // The argument is inverted: opening a panel passes true, which turns move interruption
        // off.
        driver_new_scroll?.interruptMoveEvent(!interceptable)
    }

    // Hides the bottom mask when the filter panels are closed, shows it otherwise,
    // then restyles the destination label.
    private fun updateBottomView(panelClosed: Boolean) {
        if (panelClosed) {
            setScrollInterceptable(false)
            hide(bottomView)
            updateSnackAndRefresh()
        } else {
            setScrollInterceptable(true)
            show(bottomView)
            hideTransientViews()
        }
        if (context != null) {
            // The highlighted arrow follows autoRefresh in tab 0 and acrossDestinationSelected in
            // tab 1; a closed panel gets the down arrow.
            if (if (acrossMode) autoRefresh else acrossDestinationSelected) {
                setDestinationSelectedArrow(panelClosed)
            } else {
                setDestinationNormalArrow(panelClosed)
            }
        }
    }

    /**
     * Tapping the destination label toggles the destination panels. If one of them (or the loading
     * panel) is visible, the first visible one closes; otherwise discover data loads and the mask
     * opens.
     */
    private fun onMatchViewClick(v: View) {
        // Scrolls to the top without a follow-up action.
        scrollToTopThen()

        if (isVisible(sortView)) {
            hide(sortView)
            updateSortArrow(true)
        }

        if (isVisible(sortAcrossView)) {
            hide(sortAcrossView)
            updateSortArrow(true)
        }

        if (isVisible(acrossCityAreaView)) {
            hide(acrossCityAreaView)
            updateAreaArrow(true)
        }

        // The guide animation is hidden while a destination panel is handled.
        animationView?.let { hide(it) }

        // Tab 0 checks the loading panel and the near destination panel in that order.
        if (acrossMode) {
            val viewToHide = when {
                isVisible(noOrderView) -> noOrderView
                isVisible(nearPaxDestinationView) -> nearPaxDestinationView
                else -> {
                    // Nothing was open, so the presenter loads the destination data and the mask
                    // opens.
                    presenter.loadDiscoverData()
                    updateBottomView(false)
                    return
                }
            }
            hide(viewToHide)
            updateBottomView(true)
        } else {
            // Tab 1 checks the loading, destination, zone and city panels in that order.
            val viewToHide = when {
                isVisible(noOrderView) -> noOrderView
                isVisible(acrossPaxDestinationView) -> acrossPaxDestinationView
                isVisible(acrossPaxZoneView) -> acrossPaxZoneView
                isVisible(acrossCityView) -> acrossCityView
                else -> {
                    presenter.loadDiscoverData()
                    updateBottomView(false)
                    // The tap is tracked only under the across-city grey config.
                    if (presenter.isAcrossCityGray()) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY)
                    }
                    return
                }
            }
            hide(viewToHide)
            updateBottomView(true)
        }
    }

    /**
     * Handler for the fourth near quick filter.
     */
    private fun onNearFilterChecked(
        quickFilterList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            // Index 3 is fixed for this filter, so quickFilterList needs at least four entries; the
            // flag changes and data reloads only once the scroll callback runs.
            quickFilterList[3].isChecked = isChecked
            presenter.loadDiscoverData()
        }
    }

    /**
     * Handler for the third near quick filter. Index 2 is fixed, so the list needs at least three
     * entries; the change applies after the scroll.
     */
    private fun onQuickFilterChecked3(
        quickFilterList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            quickFilterList[2].isChecked = isChecked
            presenter.loadDiscoverData()
        }
    }

    /**
     * Tapping the mask closes every filter panel.
     */
    private fun onResetClick(v: View) {
        hideAllFilterViews()
    }

    /**
     * v is not read. The scroll position is restored, panels close and the list returns to its
     * first item.
     */
    private fun resetScrollPosition(v: View) {
        driver_new_scroll?.restoreScrollPosition()
        hideAllFilterViews()
        rvMatchOrders?.scrollToPosition(0)
    }

    /**
     * Tapping the area label toggles the area panel, after closing both sort panels and the city
     * panel.
     */
    private fun onAcrossCityAreaClick(v: View) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA)
        scrollToTopThen()

        if (isVisible(sortView)) {
            hide(sortView)
            updateSortArrow(true)
        }

        if (isVisible(sortAcrossView)) {
            hide(sortAcrossView)
            updateSortArrow(true)
        }

        if (isVisible(acrossCityView)) {
            hide(acrossCityView)
            updateBottomView(true)
        }

        // A visible loading or area panel is closed. Otherwise the all-city selection shows a
        // toast, and a specific city loads its areas with ads and opens the mask.
        val viewToHide = when {
            isVisible(noOrderView) -> noOrderView
            isVisible(acrossCityAreaView) -> acrossCityAreaView
            else -> {
                if (allCitySelected) {
                    context?.let { toast(it.getString(R.string.hitch_driver_main_select_city_tip)) }
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_HOMEPAGE_CITY_TOAST)
                } else {
                    presenter.loadDiscoverData(withAds = true)
                    updateAreaArrow(false)
                }
                return
            }
        }
        hide(viewToHide)
        updateAreaArrow(true)
    }

    /**
     * Sets the fourth cross quick filter after scrolling; index 3 needs at least four entries.
     */
    private fun onAcrossCrossFilterChecked(
        quickFilterCrossList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            quickFilterCrossList[3].isChecked = isChecked
            presenter.loadDiscoverData()
        }
    }

    /**
     * Sets the second cross quick filter after scrolling; index 1 needs at least two entries.
     */
    private fun onAcrossQuickFilterChecked(
        quickFilterCrossList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            quickFilterCrossList[1].isChecked = isChecked
            presenter.loadDiscoverData()
        }
    }

    /**
     * Highlights the sort label in tab 0. The near sort callback sets it and onMinDistanceClick
     * clears it.
     */
    private var isNearSortSelected = false
    private var isAcrossSortSelected = false
    /**
     * updateAreaArrow highlights the area label from this flag.
     */
    private var isAreaSelected = false
    private var isPublishGuideClosed = false
    /**
     * While true, hideAllFilterViews does not re-check intelligent sort.
     */
    private var isMinDistanceSelected = false

    // true: same-city list with sortView, false: cross-city list with sortAcrossView
    private val isNearMode: Boolean get() = acrossMode

    /**
     * Tapping the sort label toggles the sort panel for the current tab: an open panel closes with
     * the down arrow.
     */
    private fun onSortClick(v: View) {
        scrollToTopThen()
        animationView?.hide()
        if (isNearMode) {
            if (view?.findViewById<View>(R.id.sortView)!!.isVisible()) {
                view?.findViewById<View>(R.id.sortView)!!.hide()
                updateSortArrow(true)
                return
            }
            view?.findViewById<View>(R.id.noOrderView)!!.hide()
            view?.findViewById<View>(R.id.nearPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
            view?.findViewById<View>(R.id.acrossCityView)!!.hide()
            // The mask is closed here and updateSortArrow(false) at the end shows it again for the
            // sort panel.
            updateBottomView(true)
            updateAreaArrow(true)
            view?.findViewById<View>(R.id.sortView)!!.show()
        } else {
            if (view?.findViewById<View>(R.id.sortAcrossView)!!.isVisible()) {
                view?.findViewById<View>(R.id.sortAcrossView)!!.hide()
                updateSortArrow(true)
                return
            }
            view?.findViewById<View>(R.id.noOrderView)!!.hide()
            view?.findViewById<View>(R.id.nearPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
            view?.findViewById<View>(R.id.acrossCityView)!!.hide()
            view?.findViewById<View>(R.id.acrossCityAreaView)!!.hide()
            updateBottomView(true)
            updateAreaArrow(true)
            view?.findViewById<View>(R.id.sortAcrossView)!!.show()
        }
        // Shows the mask and the up arrow for the newly opened sort panel.
        updateSortArrow(false)
    }

    /**
     * Handler for the third cross quick filter: the presenter gets the whole list after the
     * scroll.
     */
    private fun onQuickFilterCrossThirdChecked(
        quickFilterCrossList: ArrayList<*>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            presenter.changeQuickFilterCross(isChecked, quickFilterCrossList)
        }
    }

    /**
     * Colors the destination label blue and sets the selected arrow, down when the panel is closed
     * and up when it is open.
     */
    private fun setDestinationSelectedArrow(isDown: Boolean) {
        val context = context
        if (context != null) {
            view?.findViewById<TextView>(R.id.tvDestination)!!
                .setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
            val textView: TextView
            val drawableRes: Int
            if (isDown) {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_selected_down
            } else {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_selected_up
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    /**
     * Clears the destination, then clicking the label re-enters onMatchViewClick to open the
     * destination choice again.
     */
    private fun onDestinationClearClick(v: View) {
        view?.findViewById<View>(R.id.tvSort)!!.show()
        presenter.resetDestination()
        view?.findViewById<TextView>(R.id.tvDestination)!!.performClick()
    }

    /**
     * Same as the third cross filter handler: the presenter decides from the whole list.
     */
    private fun onQuickFilterCrossFourthChecked(
        quickFilterCrossList: ArrayList<*>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            presenter.changeQuickFilterCross(isChecked, quickFilterCrossList)
        }
    }

    /**
     * Neutral color and plain arrows, used when no destination is chosen.
     */
    private fun setDestinationNormalArrow(isDown: Boolean) {
        val context = context
        if (context != null) {
            view?.findViewById<TextView>(R.id.tvDestination)!!
                .setTextColor(context.getThemeColor(R.color.hitch_color_242729))
            val textView: TextView
            val drawableRes: Int
            if (isDown) {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_down
            } else {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_up
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    /**
     * Hides the publish guide, records that it was closed and tracks the close.
     */
    private fun onPublishGuideCloseClick(v: View) {
        view?.findViewById<View>(R.id.llPublishGuide)!!.hide()
        isPublishGuideClosed = true
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY_CLOSE,
            buildTrackParams()
        )
    }

    // isDown: the filter panel is closed, so the bottom view comes back
    private fun updateAreaArrow(isDown: Boolean) {
        if (isDown) {
            setScrollInterceptable(false)
            view?.findViewById<View>(R.id.bottomView)!!.hide()
            updateSnackAndRefresh()
        } else {
            setScrollInterceptable(true)
            view?.findViewById<View>(R.id.bottomView)!!.show()
            hideTransientViews()
        }
        val context = context
        if (context != null) {
            val textView: TextView
            val drawableRes: Int
            // The area label is highlighted only while isAreaSelected is set. A missing tvArea
            // leaves after the mask has been updated.
            if (isAreaSelected) {
                view?.findViewById<TextView>(R.id.tvArea)
                    ?.setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
                if (isDown) {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_down
                } else {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_up
                }
            } else {
                view?.findViewById<TextView>(R.id.tvArea)
                    ?.setTextColor(context.getThemeColor(R.color.hitch_color_242729))
                if (isDown) {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_down
                } else {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_up
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    /**
     * Opens publishing with a source that depends on the tab; nothing happens without a context.
     */
    private fun onPublishClick(v: View) {
        val context = context
        if (context != null) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY,
                buildTrackParams()
            )
            HitchPublishDriverActivity.startWithPubSource(context, if (isNearMode) "" else "")
        }
    }

    /**
     * Handles the mask like updateAreaArrow. The highlight comes from isNearSortSelected in tab 0
     * and isAcrossSortSelected in tab 1.
     */
    private fun updateSortArrow(isDown: Boolean) {
        if (isDown) {
            setScrollInterceptable(false)
            view?.findViewById<View>(R.id.bottomView)!!.hide()
            updateSnackAndRefresh()
        } else {
            setScrollInterceptable(true)
            view?.findViewById<View>(R.id.bottomView)!!.show()
            hideTransientViews()
        }
        val context = context
        if (context != null) {
            val textView: TextView
            val drawableRes: Int
            if (if (isNearMode) isNearSortSelected else isAcrossSortSelected) {
                view?.findViewById<TextView>(R.id.tvSort)!!
                    .setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
                if (isDown) {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_down
                } else {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_up
                }
            } else {
                view?.findViewById<TextView>(R.id.tvSort)!!
                    .setTextColor(context.getThemeColor(R.color.hitch_color_242729))
                if (isDown) {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_down
                } else {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_up
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    /**
     * In tab 1 the min-distance row is hidden and the tap does nothing else.
     */
    private fun onMinDistanceClick(v: View) {
        if (!isNearMode) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            return
        }
        val context = context
        if (context != null) {
            view?.findViewById<TextView>(R.id.tvMinDistance)
                ?.setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
            // sort type 3: nearest distance first
            presenter.changeSort(3, true)
            // The sort label goes back to the default text in the neutral color, with the arrow
            // matching whether the sort panel is open.
            view?.findViewById<TextView>(R.id.tvSort)
                ?.setTextColor(context.getThemeColor(R.color.hitch_color_242729))
            view?.findViewById<TextView>(R.id.tvSort)?.text = getString(R.string.hitch_match_sort_default)
            if (view?.findViewById<View>(R.id.sortView)!!.isVisible()) {
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.hitch_icon_small_arrow_up),
                    null
                )
            } else {
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.hitch_icon_small_arrow_down),
                    null
                )
            }
            // Clears the radio choice. Moving currentTab off 0 keeps hideAllFilterViews from
            // checking intelligent sort again.
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
                ?.findViewById<RadioGroup>(R.id.rgSort)?.clearCheck()
            if (view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab == 0) {
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab = 1
            }
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.reset()
            // Min distance replaces the near sort as the active choice.
            isNearSortSelected = false
            isMinDistanceSelected = true
        }
    }
  private var isGuideChecked: Boolean = false
  private var isListLoaded: Boolean = false
  private var isHeaderExpanded: Boolean = false
  private var isFilterChanged: Boolean = false
  private var isRouteShown: Boolean = false
  private var isNoticeShown: Boolean = false
  private var isTopBarShown: Boolean = false
  private var isAuditingOrFailed: Boolean = false

    /**
     * true allows the snack and refresh button to return and floats the quick filter bar with
     * shadow; false shows the snack container, hides the refresh button and guide, and flattens
     * the bar.
     */
    private fun updateQuickFilterState(aq: Boolean) {
        canShowSnack = aq
        if (aq) {
            getPresenter().trackExposeFuzzySearch(acrossMode)
            val animRefresh = requireView().findViewById<View>(R.id.newUserGuide)
            // While the new-user guide is visible, the refresh state and order exposures are left
            // alone.
            if (!animRefresh.isVisible()) {
                updateSnackAndRefresh()
                trackExposedOrders()
            }
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).run { setShadowAlpha(0.40f); setShadowElevation(dpToPxInt(6)) }
            // The search view's arrow state changes only outside entrance 6.
            if (useSearchView && entrance != 6) switchSearchView?.setArrowState(1)
        } else {
            val snackView = requireView().findViewById<View>(R.id.flSnackViewNew)
            snackView.show()
            val btnRefresh = requireView().findViewById<View>(R.id.btnRefresh)
            btnRefresh.hide()
            val publishGuide = requireView().findViewById<View>(R.id.llPublishGuide)
            publishGuide.hide()
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).run { setShadowAlpha(0.00f); setShadowElevation(0) }
            if (useSearchView && entrance != 6) switchSearchView?.setArrowState(0)
        }
    }

  /**
   * Plain accessors, needed because the lazy properties' JVM getters were renamed.
   */
  private fun getPresenter(): HitchDriverSuccessPresenterImpl = presenter

  private fun getOrderAdapter(): HitchMatchDriverOrderAdapter = orderAdapter

  private fun getGuideAdapter(): HitchDriverUserGuideAddressAdapter = userGuideAddrAdapter

  /**
   * Slides the zone panel in from the right after layout while the destination panel slides out to
   * the left, then fills the zone panel. Scroll interception is on while the panel is open.
   */
  override fun showSavedAddresses(position: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>) {
      setScrollInterceptable(true)
      val halfSlideIn = requireView().findViewById<View>(R.id.acrossPaxZoneView)
      slideInFromRightAfterLayout(halfSlideIn)
      val slideOutLeft = requireView().findViewById<View>(R.id.acrossPaxDestinationView)
      slideOutLeftWithCallback(slideOutLeft)
      requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView).refreshData(position, cityData, data)
  }

  override fun showRouteAddress(position: Int, routeAddress: HitchRouteAddress?) {
      // Positions 0 and 1 clear the stored route address, 2 keeps it, and other positions leave it
      // unchanged; the publish view is updated in every case.
      when (position) {
          0, 1 -> this.routeAddress = null
          2 -> this.routeAddress = routeAddress
      }
      val publishView = view?.findViewById<HitchDriverPublishView>(R.id.publishView)
      publishView?.setStartAddressState(position, routeAddress)
  }

  override fun showMatchProgress(currentProgress: Int, isExpand: Boolean) {
      val multiTaskView = view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)
      multiTaskView?.setAwardStatus(currentProgress, isExpand)
  }

  /**
   * A null audit or null audit info leaves the status untouched. Otherwise a different or
   * first-known status sets auditChanged. Because onViewCreated already read a status from the
   * arguments (0 when the key is absent), this compares against that value.
   */
  fun setDriverAudit(audit: DriverAudit?) {
      driverAudit = audit
      audit?.hitchAuditInfo?.let {
          if (auditStatus != null) {
              if (auditStatus != it.auditStatus) {
                  auditChanged = true
                  auditStatus = it.auditStatus
              }
          } else {
              auditChanged = true
              auditStatus = it.auditStatus
          }
          // Statuses 0 and 2 count as under review or failed.
          isAuditingOrFailed = it.auditStatus == 0 || it.auditStatus == 2
      }
      // The banner chain is started on every call.
      advertBannerTaskChain.start()
  }

  fun setRouteAddress(routeAddress: HitchRouteAddress?) {
    this.routeAddress = routeAddress
  }

    /**
     * With a checked city, the separate common route card is used: tapping a route opens its
     * notice window and the add action opens route creation. Without one, the publish view shows
     * the routes itself.
     */
    override fun onCommonAddressShow(list: HitchRouteList) {
        val isCheckCity = getPresenter().hasCheckedCity()
        if (isCheckCity) {
            requireView().findViewById<View>(R.id.sllCommonRouteViewNew).show()
            context?.also { ctx ->
                requireView().findViewById<HitchDriverCommonRouteView>(R.id.commonRouteViewNew).setCallback({
                    showRouteNoticeWindow(this)
                }, { HitchRouteAddActivity.start(ctx, false) })
            }
            requireView().findViewById<HitchDriverCommonRouteView>(R.id.commonRouteViewNew).setCommonAddressList(list)
            view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.hideCommonAddressView()
        } else {
            requireView().findViewById<View>(R.id.sllCommonRouteViewNew).hide()
            view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.setCommonAddressList(list) {
                showRouteNoticeWindow(it)
            }
        }
    }

    /**
     * The three callbacks receive a task, receive a stage award at an index, and open the rules
     * page, each followed by its click event.
     */
    override fun showMultiTask(multiTaskResult: MultiTaskResult?) {
        // The task card is hidden when there is no result or its task list is empty
        multiTaskResult?.let {
            view?.findViewById<ShadowLinearLayout>(R.id.slMultiTaskView)?.show()
            view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)?.setData(it, { task ->
                getPresenter().loadMultiTasks(mutableListOf(task))
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MARKET_TASK_CLICKRECEIVE,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to task.taskGroupCode,
                    "taskcode" to task.taskCode,
                    "taskname" to task.taskName,
                    "userTag" to task.userTags.toString()
                )
            }, { task, index ->
                getPresenter().receiveStageAward(task.taskGuid, task.stageOffers[index].stageNo, index)
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MARKET_TASK_GETREWARDS,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to task.taskGroupCode,
                    "taskcode" to task.taskCode,
                    "taskname" to task.taskName,
                    "userTag" to task.userTags.toString(),
                    "currentProgress" to task.currentProgress.toString()
                )
            }, { task ->
                context?.also { ctx -> HitchWebStarter.start(ctx, task.titleBarUrl) }
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MARKET_TASK_CHECKRULES,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to task.taskGroupCode,
                    "taskcode" to task.taskCode,
                    "taskname" to task.taskName,
                    "userTag" to task.userTags.toString()
                )
            })
            // The exposure event describes only the first task, and only when the list is not
            // empty.
            it.taskList.takeIf { tasks -> tasks.isNotEmpty() }?.let { head ->
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MARKET_TASK,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to head[0].taskGroupCode,
                    "taskcode" to head[0].taskCode,
                    "taskname" to head[0].taskName,
                    "userTag" to head[0].userTags.toString(),
                    "taskSendType" to head[0].taskSendType.toString(),
                    "pageEntry" to if (entrance == 6) "hitch_new_driver_tab" else "driv_homepage"
                )
            }
        } ?: run {
            view?.findViewById<ShadowLinearLayout>(R.id.slMultiTaskView)?.hide()
        }
    }

  override fun showTip(content: String) {
    requireView().findViewById<HitchDriverCommonRouteView>(R.id.commonRouteViewNew).setTvTipText(content)
  }
    /**
     * When set, the next full reload scrolls the list to the top once even without a tab change.
     */
    private var needScrollReset = false

    // page index the order list was last shown for
    private var lastPageIndex = 0

    /**
     * Puts up the default images first, then replaces each with its remote image if a URL is given
     * and Glide delivers it. Any exception restores the defaults.
     */
    override fun showDialog(topImageSmall: String?, topImageBkgImage: String?) {
        setTopImages()
        try {
            if (!topImageSmall.isNullOrEmpty()) {
                Glide.with(context).load(topImageSmall)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            // The fragment view may be gone when the image arrives, so the lookup
                            // uses ?.
                            view?.findViewById<ImageView>(R.id.driverTopImage_scroll_content)
                                ?.setImageBitmap(resource)
                        }

                    })
            }
            if (!topImageBkgImage.isNullOrEmpty()) {
                Glide.with(context).load(topImageBkgImage)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            view?.findViewById<ImageView>(R.id.driverTopImage_scroll_bkg)
                                ?.setImageBitmap(resource)
                        }

                    })
            }

        } catch (e: Exception) {
            setTopImages()
        }

    }

    /**
     * Passes the task status and its dates to the task view.
     */
    override fun showConfirmDialog(taskStatus: String, startDate: String, expireDate: String) {
        view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)?.setTaskStatus(taskStatus)
        view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)
            ?.setTaskDate(startDate, expireDate)
    }

    /**
     * Restores a remembered tab 1 destination without going through switchTab. The destination
     * counts as chosen unless resetHomeCity is true.
     */
    override fun showAcrossCityHistory(name: String, resetHomeCity: Boolean) {
        this.acrossMode = false
        requireView().findViewById<TextView>(R.id.tvDestination).text = name
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
        view?.findViewById<TextView>(R.id.tvArea)?.show()
        acrossDestinationSelected = !resetHomeCity
        acrossDestination = name
        // Compared with the all-city title, as in the city panel callback.
        allCitySelected = name ==
                getString(R.string.hitch_order_filter_all_city_title)

        updateBottomView(true)
        // Both headers are moved to tab 1 so they match acrossMode.
        switchHeaderView?.setDefaultSelected(1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(1)
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        // On the across sort view's first tab, the sort label is set to neutral with a down arrow.
        if (view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)
                ?.currentTab == 0
        ) {
            context?.let { ctx ->
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setTextColor(ctx.getColorCompat(R.color.hitch_color_242729))
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            ctx,
                            R.drawable.hitch_icon_small_arrow_down
                        ),
                        null
                    )
            }
        }
    }

    /**
     * Needs at least four filters; a shorter list hides the divider and the row and returns.
     */
    override fun showQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>) {
        if (quickFilterList.isEmpty() || quickFilterList.size < 4) {
            requireView().findViewById<View>(R.id.divider).hide()
            requireView().findViewById<View>(R.id.llQuickFilter).hide()
            return
        }
        // Lets resetFilterStyle show this row from now on.
        hasQuickFilter = true
        resetFilterStyle()
        requireView().findViewById<CheckBox>(R.id.cbQuickOne).text = quickFilterList[0].name
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo).text = quickFilterList[1].name
        requireView().findViewById<CheckBox>(R.id.cbQuickThree).text = quickFilterList[2].name
        requireView().findViewById<CheckBox>(R.id.cbQuickFour).text = quickFilterList[3].name
        // The first checkbox's handler is a companion function, so the fragment is passed to it
        // explicitly.
        val fragment = this

        // Each listener keeps this call's list, and a later call replaces all four listeners.
        requireView().findViewById<CheckBox>(R.id.cbQuickOne)
            .setOnCheckedChangeListener { btn, checked ->
                onQuickFilterChecked(fragment, quickFilterList, btn, checked)
            }
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo)
            .setOnCheckedChangeListener { btn, checked ->
                onQuickFilterChecked2(quickFilterList, btn, checked)
            }

        requireView().findViewById<CheckBox>(R.id.cbQuickThree)
            .setOnCheckedChangeListener { btn, checked ->
                onQuickFilterChecked3(quickFilterList, btn, checked)
            }
        requireView().findViewById<CheckBox>(R.id.cbQuickFour)
            .setOnCheckedChangeListener { btn, checked ->
                onNearFilterChecked(quickFilterList, btn, checked)
            }
    }

    override fun showCityList(
        data: ArrayList<HitchCityEntity>,
        indexList: ArrayList<String>
    ) {
        setScrollInterceptable(true)

        requireView().findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView).show()
        requireView().findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView).updateCityInfo(data)
        requireView().findViewById<SideIndexBar>(R.id.indexBar).updateIndexBar(indexList)
    }

    /**
     * Load-more appends only entities not already in the adapter (compared with equals). A full
     * load replaces the data, shows the list and rebuilds the headers.
     */
    override fun showDriverOrderList(
        dataList: ArrayList<HitchMatchDriverEntity>,
        loadmore: Boolean,
        destinationSize: Int
    ) {
        if (loadmore) {
            val datas = ArrayList<HitchMatchDriverEntity>()
            dataList.forEach { entity ->
                if (!getOrderAdapter().data.contains(entity)) {
                    datas.add(entity)
                }
            }
            // loadMoreComplete lets the adapter ask for the next page again.
            getOrderAdapter().addData(datas)
            getOrderAdapter().loadMoreComplete()
        } else {
            // A full load hides the guide and the empty view and shows the list container.
            requireView().findViewById<View>(R.id.newUserGuide).hide()
            requireView().findViewById<View>(R.id.llEmptyView).hide()
            requireView().findViewById<View>(R.id.filterRefreshLayout).show()
            requireView().findViewById<View>(R.id.tvSort)
                .apply {
                    if (!isVisible()) {
                        requireView().findViewById<View>(R.id.tvSort).show()
                    }
                }
            // Replaces the list; the scroll reset and header rebuild below depend on it.
            getOrderAdapter().setNewData(dataList)
            //筛选后数据返回，滑动列表到顶部
            if (lastPageIndex != pageIndex) {
                // After a tab switch the list and the attach offset go back to the top.
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                    ?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                    ?.resetAttachScrollViewY()
            } else if (needScrollReset) {
                needScrollReset = false
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                    ?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                    ?.resetAttachScrollViewY()
            }
            //筛选结束更新默认筛选标准
            lastPageIndex = pageIndex
            // destinationSize decides the header layout in updateEmptyHeader.
            updateEmptyHeader(destinationSize)

        }
        // Exposures and the presenter see the adapter data after headers and entries were added.
        trackExposedOrders()
        getPresenter().onDriversLoaded(getOrderAdapter().data)
    }

    override fun showMarketAnnounce(traffic: List<MainMarketAnnounceItem>?) {
        // The notice is skipped only when the stored audit status is 0; a missing value (-1) still
        // shows it, with type 2.
        if (HitchSPConfig.getCreateSpHandle(requireContext()).getInt(
                HitchSPConfig.driverAuthStatusKey(),
                -1
            ) != 0
        ) {
            showAnnounceNotice(2, traffic)
        }
    }

    /**
     * isEmpty selects tab 0. acrossMode is set first so showSortDestination writes the matching
     * tab's label.
     */
    override fun showNoticeBanner(isEmpty: Boolean, text: String) {
        acrossMode = isEmpty
        showSortDestination(text)
        // Both headers follow the chosen tab.
        switchHeaderView?.setDefaultSelected(
            if (isEmpty) 0 else 1
        )
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)
            ?.setDefaultSelected(
                if (isEmpty) 0 else 1
            )
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()
        // Old users on tab 0 without the guide get the min-distance row; in every other case it is
        // hidden.
        if (
            isOldUser && isEmpty && !requireView().findViewById<View>(R.id.newUserGuide)
                .isVisible()
        ) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            // On tab 1 with the across sort view on its first tab, the sort label is reset to
            // neutral with a down arrow.
            if (!isEmpty && view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)
                    ?.currentTab == 0
            ) {
                context?.let { ctx ->
                    view?.findViewById<TextView>(R.id.tvSort)
                        ?.setTextColor(ctx.getColorCompat(R.color.hitch_color_242729))
                    view?.findViewById<TextView>(R.id.tvSort)
                        ?.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                ctx,
                                R.drawable.hitch_icon_small_arrow_down
                            ),
                            null
                        )
                }
            }
        }
    }

    /**
     * Shows the given name as tab 1's destination and marks it chosen. allCitySelected is set when
     * the name is either the all-city title or "discover all".
     */
    override fun showErrorMessage(name: String) {
        requireView().findViewById<TextView>(R.id.tvDestination).text = name
        acrossDestination = name
        allCitySelected = (name ==
                getString(R.string.hitch_order_filter_all_city_title) ||
                name == getString(R.string.hitch_match_discover_all))

        acrossDestinationSelected = true
        updateBottomView(true)

    }

    /**
     * Opens the near destination panel with zone data and shows the mask directly, without
     * changing the arrow.
     */
    override fun showHomeAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterceptable(true)
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).show()
        requireView().findViewById<View>(R.id.bottomView).show()
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)
            .setZoneData(data)
    }

    /**
     * Reads the filter grey value created once in driverHomeFilterGray.
     */
    val isOldUser: Boolean
        get() = driverHomeFilterGray

    /**
     * Answers with acrossMode, so tab 0 counts as visible.
     */
    override fun isPageVisible(): Boolean {
        return acrossMode
    }

    /**
     * Reports a fixed page type of 2.
     */
    override fun getType(): Int {
        return 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregisterEventBus in onDestroy, so the two @Subscribe handlers receive
        // events only in between.
        registerEventBus(this)
        HuskyAPM.pageLoadStartTime(this)
        // The load finish time is taken the first time the fragment reaches resumed.
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragment)
        }
        HitchDriverMainFragmentManager.trackHomeCardExpose()
    }

    /**
     * The page inflates this layout, while the synthetic imports also cover views from the auth
     * success layout.
     */
    override fun getContentViewId(): Int {
        return R.layout.hitch_main_fragment_driver_new
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        // Removes the same listener instance that initListener registered.
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        // Drops the delayed super.onFragmentShow, pending scrollToTopThen actions and
        // dismissRunnable.
        handler.removeCallbacksAndMessages(null)
        acrossViewMediator.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AutoPublishEvent) {
        // Auto-publish only once, guarded by a stored flag
        if (HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.autoPublishKey)) {
            // The flag is cleared before publishing, so a later event publishes only if the flag
            // is set again.
            HitchSPConfig.defaultSpHandle.putBoolean(HitchSPConfig.autoPublishKey, false)
            presenter.autoPublish(event.data)
        }
    }

    /**
     * onFragmentShow resets this flag on the next show.
     */
    fun markNeedRefresh() {
        isOrderListShown = true
    }

    override fun onDataCleared() {

    }

    /**
     * Shows the empty view with the no-destination image and text in place of the list and the
     * guide.
     */
    override fun onShowEmpty(refreshable: Boolean) {
        newUserGuide.hide()
        filterRefreshLayout.hide()
        imgEmpty.setImageResource(R.drawable.hitch_icon_no_order_bg)
        tvEmpty.text = getString(R.string.hitch_driver_no_destination_order)
        llEmptyView.show()
        // A refreshable empty state brings the refresh button back (only while canShowSnack is
        // set); otherwise the button and guide are hidden.
        if (refreshable) {
            updateSnackAndRefresh()
        } else {
            btnRefresh.hide()
            llPublishGuide.hide()
        }
    }

    override fun onHideLoading() {

    }

    /**
     * Switches to the new-user guide: loading, sort, area, min distance and the list are hidden,
     * the filter bar floats, and the grid gets the addresses.
     */
    override fun showAddressHistory(data: ArrayList<HitchDriverMainAddress>) {
        llLoading?.hide()
        tvSort.hide()
        rlArea?.hide()
        tvArea?.hide()
        filterRefreshLayout.hide()
        applyFilterStyle()

        newUserGuide.show()
        rlMinDistance?.hide()
        tvMinDistance?.hide()

        hideTransientViews()
        getGuideAdapter().setNewData(data)
    }

    /**
     * Deferred until resumed. The isOldUser parameter shadows the property and decides whether the
     * refresh button may return.
     */
    override fun onServerError(isOldUser: Boolean) {
        lifecycleScope.launchWhenResumed {
            newUserGuide?.hide()
            filterRefreshLayout?.hide()
            imgEmpty?.setImageResource(R.drawable.hitch_icon_driver_main_match_load_order_failed_bg)
            tvEmpty?.text = "${getString(R.string.hitch_match_drivers_orders_failed)}"
            llEmptyView?.show()

            if (isOldUser) {
                updateSnackAndRefresh()
            } else {
                btnRefresh.hide()
                llPublishGuide.hide()
            }
        }
    }

    override fun onDataReady() {

    }

    override fun showProcessingInfo(orderList: List<DriverProcessingInfo>) {
        // The apply block is inline, so return on an empty list leaves the whole method after
        // hiding the card.
        sllProcessOrderView?.apply {
            if (orderList.isEmpty()) {
                visibility = View.GONE
                return
            } else {
                visibility = View.VISIBLE
            }
            processOrderView?.refreshProcessOrder(orderList, {
                // The tap sends a new DriverProcessingInfo that copies five fields from the tapped
                // item.
                presenter.openProcessingOrder(
                    DriverProcessingInfo().apply {
                        driverJourneyGuid = it.driverJourneyGuid
                        orderStatus = it.orderStatus
                        passengerJourneyGuid = it.passengerJourneyGuid
                        journeyType = it.journeyType
                        packageTakeOrder = it.packageTakeOrder
                    }
                )
            })
        }
    }

    /**
     * Opens the area panel with the given addresses and turns scroll interception on.
     */
    override fun showFavoriteAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterceptable(true)
        acrossCityAreaView.show()
        acrossCityAreaView.updateData(data)
    }

    /**
     * Opens tab 1's destination panel with city data and shows the mask.
     */
    override fun showCompanyAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterceptable(true)
        acrossPaxDestinationView.show()
        acrossPaxDestinationView.setCityData(data)
        bottomView?.show()
    }

    /**
     * Fills the near panel's hot area list without opening anything.
     */
    override fun showRecentAddresses(data: ArrayList<HitchDriverMainAddress>) {
        nearPaxDestinationView.setHotAreaData(data)
    }

    /**
     * Inserts each banner at its own index when that index is between 0 and the current size and
     * the item already there is not type 12. With 3 items and banners at 1 and 5, the first goes
     * in (size 4) and the second is skipped.
     */
    override fun showMatchedDrivers(bannerList: List<HitchMatchDriverEntity>) {
        bannerList.forEach { matchedEntity ->
            val bannerInfo = matchedEntity.bannerInfo
            if (bannerInfo != null &&
                bannerInfo.index in 0..orderAdapter.data.size &&
                orderAdapter.data.getOrNull(bannerInfo.index)?.itemType != 12
            ) {
                orderAdapter.addData(bannerInfo.index, matchedEntity)
            }
        }
    }

    override fun showFilterOptions(quickFilterCrossList: ArrayList<QuickFilterInfo>) {
        // Like showQuickFilters, fewer than four entries hide the divider and the cross row.
        if (quickFilterCrossList.isEmpty() || quickFilterCrossList.size < 4) {
            divider.hide()
            llQuickFilterCross.hide()
            return
        }

        hasQuickFilterCross = true
        resetFilterStyle()

        cbQuickOneCross.text = quickFilterCrossList[0].name
        cbQuickTwoCross.text = quickFilterCrossList[1].name
        cbQuickThreeCross.text = quickFilterCrossList[2].name
        cbQuickFourCross.text = quickFilterCrossList[3].name

        // Each box sets its content description to the filter name, tracks the click and tells the
        // presenter which filter changed.
        cbQuickOneCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[0].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[0], isChecked)
        }
        cbQuickTwoCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[1].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[1], isChecked)
        }
        cbQuickThreeCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[2].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[2], isChecked)
        }
        cbQuickFourCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[3].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[3], isChecked)
        }
    }
    private var matchResolved: Boolean = false
    private var selectedIndex: Int = 0

    /**
     * A journey matching filterKey clears the key and marks the audit as changed, so the next
     * status reply resets the presenter. Every event then refreshes the orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        // Nothing is matched while no detail was opened, or after the key was cleared.
        if (filterKey.isNotEmpty()) {
            event.driverOrder.paxJourneys.forEach { paxJoruney ->
                if (paxJoruney.passengerJourneyGuid == filterKey) {
                    filterKey = ""
                    auditChanged = true
                    matchResolved = true
                    Logger.d(
                        "hitch99",
                        "-------> OrderDriverTcpEvent: match = $filterKey "
                    )
                }
            }
        }
        Logger.d("hitch99", "-------> OrderDriverTcpEvent: ")
        presenter.refreshOrder()
    }

    /**
     * The order matters: the arguments and entrance come first, because initView2 and initListener
     * lay out the header by entrance and need the presenter set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            driverAudit =
                getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
            entranceType = getInt("key_eco_driver_entrance_data")
            auditStatus = getInt("key_eco_driver_auth_status_data")
        }
        // Defaults to entrance 1 only when the arguments are missing; otherwise getInt already
        // yields 0 for an absent key.
        entrance = if (entranceType != null) entranceType!! else 1
        setPresenter(presenter)
        initView2(view)
        initListener()
        updatePublishFromType()
        initCreditDialog()
        loadBannerAds()
        loadFloatAd()
        updateNoticeLayout()
        // setDriverAudit starts the banner chain once before the coupon banner has been added.
        setDriverAudit(driverAudit)
        view.findViewById<HitchDriverCouponBanner>(R.id.driverCouponBanner)?.run {
            setBannerStyle(1)
            advertBannerTaskChain.addTask(this)
        }
        // Started again after the coupon banner joins the chain.
        advertBannerTaskChain.start()
        // The red envelope dialog is added first, then the spring award dialog.
        advertDialogTaskChain.addTask(HitchDriverRedEnvelopeDialog(this))
        advertDialogTaskChain.addTask(HitchDriverSpringAwardDialog(this))
        advertDialogTaskChain.start()

        // The A/B result is read once the fragment is resumed, and the security layout's touch
        // listener is installed only then.
        lifecycleScope.launchWhenResumed {
            isTouchable = TextUtils.equals(
                HitchABTestManager2.getAbTestResult("202208111342216814", "202208111342365431").groupId,
                "202208111342365947"
            )
            val securityRelativeLayout =
                this@HitchDriverAuthSuccessFragment.view?.findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)
            securityRelativeLayout?.setMOnTouchListener { _, event ->
                // Touches without a known tool type are swallowed while the check is enabled
                if (isTouchable && (event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    return@setMOnTouchListener true
                }
                // Lifting or cancelling a touch sends its coordinates to the presenter; returning
                // false lets the touch continue to the views below.
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    presenter.moveToLocation(event.x, event.y)
                }
                false
            }
        }
    }

    /**
     * Reports the entrance set in onViewCreated.
     */
    override fun getCurrentPage(): Int = entrance

    /**
     * Shows the loading panel and the mask with scroll interception off.
     */
    override fun showLoading2() {
        setScrollInterceptable(false)
        requireView().findViewById<View>(R.id.noOrderView).show()
        requireView().findViewById<View>(R.id.bottomView).show()
    }

    /**
     * Returns both tabs' labels, flags and panels to their defaults. Unchecking a checked box
     * fires its listener, so each active quick filter also schedules its own reset.
     */
    override fun resetFilter() {
        acrossDestinationText = getString(R.string.hitch_match_discover_all)
        // Tab 1's label is the all-city title when the presenter has all cities selected,
        // otherwise "discover all".
        acrossDestination = if (presenter.isAllCitySelected) {
            getString(R.string.hitch_order_filter_all_city_title)
        } else {
            getString(R.string.hitch_match_discover_all)
        }
        acrossSortText = getString(R.string.hitch_match_sort_default)
        acrossSelectedCity = getString(R.string.hitch_match_sort_default)
        autoRefresh = false
        acrossDestinationSelected = false
        hasInitialized = false
        acrossFilterChecked = false
        areaChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickOne).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickThree).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickFour).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).run {
            isChecked = false
        }
        // The label shown matches the current tab.
        requireView().findViewById<TextView>(R.id.tvDestination).run {
            if (acrossMode) {
                text = acrossDestinationText
            } else {
                text = acrossDestination
            }
        }
        requireView().findViewById<TextView>(R.id.tvSort).run {
            text = getString(R.string.hitch_match_sort_default)
        }
        requireView().findViewById<TextView>(R.id.tvArea)?.run {
            text = getString(R.string.hitch_driver_main_area)
        }
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortView).run {
            this.reset()
        }
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortAcrossView).run {
            this.reset()
        }
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).run {
            this.reset()
        }
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView).run {
            this.reset()
        }
        // Finishes by closing every panel, which also redraws the arrows and the audit notice.
        hideAllFilterViews()
    }

    /**
     * The first call after each onFragmentHide only clears creditChecked; later calls show the
     * loading indicator.
     */
    override fun showNetworkError() {
        if (creditChecked) {
            creditChecked = false
        } else {
            showLoading()
        }
        // With an empty list and neither the empty view nor the guide visible, the loading layout
        // replaces the list container.
        if (!requireView().findViewById<View>(R.id.llEmptyView).isVisible() && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
            if (orderAdapter.getData().isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llLoading)?.run {
                    this.show()
                }
                requireView().findViewById<View>(R.id.filterRefreshLayout).hide()
            }
        }
    }

    /**
     * Ends the adapter's load-more, so no further pages are requested.
     */
    override fun showRetryView() {
        orderAdapter.loadMoreEnd()
    }

    /**
     * Hides the loading indicator and layout from a coroutine on lifecycleScope.
     */
    override fun showMapView() {
        lifecycleScope.launch {
            hideLoading()
            view?.findViewById<LinearLayout>(R.id.llLoading)?.run {
                hide()
            }
        }
    }

    /**
     * Brings back the sort label and the list state after the guide is hidden.
     */
    override fun hideMapView() {
        requireView().findViewById<View>(R.id.tvSort).show()
        requireView().findViewById<View>(R.id.newUserGuide).hide()
        updateSnackAndRefresh()
    }

    /**
     * Login is required only for old users.
     */
    override fun isLoginRequired(): Boolean = isOldUser

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Reset so the next showNetworkError after this hide skips the loading indicator once.
        creditChecked = true
    }
    override fun onPause() {
        super.onPause()
        // Entrance 6 unregisters the message receiver that onResume registered.
        when (entrance) {
            6 -> {
                context?.run { HLMessagePusher.getInstance().unregisterReceiver(this) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        when (entrance) {
            6 -> {
                // Only entrance 6 receives messages, for the driver tab address.
                HLMessagePusher.getInstance().receiveMessage(this, "cytavel://cytavel.com/app_driver_tab_hitch")
            }
        }
        // Redraws every order row each time the page resumes.
        orderAdapter.notifyDataSetChanged()
    }


    /**
     * Holds shared constants and helpers that take the fragment explicitly.
     */
    companion object {
        const val animDuration = 300L
        const val SCROLL_RATIO = 2.1F
        const val SCALE_MID = 3.6F
        const val BKG_SCALE_FACTOR = 0.8F
        const val SCALE_LARGE = 2.8F
        /**
         * Appended after the alpha in the animation callback's color string.
         */
        const val whiteColor = ""
        const val blueColorHex = ""

        const val ANIM_DURATION = 300L
        const val RATIO_2_1 = 2.1f
        const val RATIO_3_6 = 3.6f
        const val RATIO_0_8 = 0.8f
        const val RATIO_2_8 = 2.8f
        const val COLOR_WHITE = "ffffff"
        const val COLOR_BLUE = "0b82f1"

        /**
         * Handler for the first near quick filter, wired in showQuickFilters.
         */
        private fun onQuickFilterChecked(
            fragment: HitchDriverAuthSuccessFragment,
            quickFilterList: ArrayList<QuickFilterInfo>,
            button: CompoundButton,
            isChecked: Boolean
        ) {
            fragment.scrollToTopThen {
                // Fixed index 0, so the list needs at least one entry.
                quickFilterList[0].isChecked = isChecked
                fragment.presenter.loadDiscoverData()
            }
        }

        // A tapped common route opens publishing with that route.
        private fun showRouteNoticeWindowAsync(route: HitchRoute, fragment: HitchDriverAuthSuccessFragment) {
            fragment.hideLoading()
            fragment.context?.let { HitchPublishDriverActivity.startWithRoute(it, route) }
        }

        // Reloads the orders: type 2 in across mode, otherwise 3.
        private fun requestOrderList(fragment: HitchDriverAuthSuccessFragment) {
            // true asks the presenter for the next page instead of reloading.
            fragment.presenter.fetchOrderList(if (fragment.acrossMode) 2 else 3, true)
        }
        /**
         * Values 1, 8 and 11 are order item types checked in trackExposedOrders, while
         * TYPE_TO_VERIFY, TYPE_COMPLETE and TYPE_NONE are notice types for showNotice.
         * TYPE_FIRST_LEVEL_DONE and TYPE_COMPLETE share the value 1 in these separate roles.
         */
        private const val TYPE_FIRST_LEVEL_DONE = 1
        private const val TYPE_TO_VERIFY = 0
        private const val TYPE_COMPLETE = 1
        private const val TYPE_NONE = 2
        private const val TYPE_SORT = 8
        private const val TYPE_CITY_ORDER = 11
        /**
         * Default exposure cache interval in seconds, used when the main config has none.
         */
        private const val RV_TIME = 60
    }
}
