/*
 * Drives the driver home page, which shows audit-status notices, a trip publish area, the driver's
 * trips in progress and a filterable list of matched passenger orders, split into an in-city tab
 * and a cross-city tab. The fragment is the View side of HitchDriverSuccessPresenterImplV1.
 * Listeners turn user actions into presenter calls, and the presenter answers through the
 * overridden show and hide methods, which open panels, set labels and fill the match adapter.
 * Route and filter state (inCityRoute, acrossFilterOn, isAcrossCity, areaFilterSelected and the
 * destination and sort texts) is shared between those listeners and callbacks, and it decides
 * which panel, label and arrow icon is visible. onViewCreated must run initView before
 * initListeners, because initView fills the lateinit filter texts and setupTopViews looks up the
 * activity-level header views that the listeners use.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.common.priority.PriorityTaskChain
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchGreyConfig
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.dialog.TrustDialogFragment
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAdapter
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverUserGuideAddressAdapter
import com.cytavel.hitch.business.main.driver.adapter.HitchUserGuideAddrAdapter
import com.cytavel.hitch.business.main.driver.advert.HitchDriverCouponBanner
import com.cytavel.hitch.business.main.driver.advert.HitchDriverSpringAwardDialog
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.model.entity.ReCommendPaxOrder
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshHeader
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.driver.view.SideIndexBar
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView.Companion.DOWN
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView.Companion.IDLE
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView.Companion.OTHER
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView.Companion.TOP
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView.Companion.UP
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog2
import com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hitch.business.widget.hitchsnackbar.HitchSnackBar
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitch.event.DriverOrderDetailCloseEvent
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.color
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getColor as getColorCompat
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.getCompatColor
import com.cytavel.hitch.utils.hideWithAnim
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.inflate
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.showWithAnim
import com.cytavel.hitch.utils.slideInFromRightAfterLayout
import com.cytavel.hitch.utils.slideOutLeftWithCallback
import com.cytavel.hitch.utils.toMoneyString
import com.cytavel.hitchplatform.utils.HitchItemDecoration
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.isGone
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.support.router.intercepter.LoginInterceptor
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.gyf.barlibrary.ImmersionBar
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import java.util.ArrayList
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Implements HitchDriverSuccessPresenterNew.View, so each override below is a callback the
 * presenter uses to push data or state back into this page. getContentViewId supplies the layout
 * that the findViewById lookups in this class resolve against.
 */
class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    /**
     * Created on first access, which is setPresenter(presenter) in onViewCreated. It receives this
     * fragment as its View and the order-in-progress ViewModel, so mActivity must already be
     * usable at that point.
     */
    internal val presenter by lazy {
        HitchDriverSuccessPresenterImplV1(mActivity, this, mHitchDriverAuthSuccessVM)
    }

    /**
     * Scoped to this fragment's ViewModelStore. orderInProgressViewModel and orderInProgressVM ask
     * the same owner for the same class, so all three properties resolve to one shared instance,
     * and a refresh through any of them feeds the observers set up in onViewCreated.
     */
    private val mHitchDriverAuthSuccessVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }

    private val orderAdapter by lazy { HitchDriverAdapter() }

    private val userGuideAddrAdapter by lazy { HitchUserGuideAddrAdapter() }

    private var isNeedAreaFilter = true
    private var pageState = 0
    private var lastPageIndex = -1
    private var isSubmitAuditBefore = false
    private var isAnimating = false
    private var isAdBannerLoaded = false
    private var isAdLoaded = false
    /**
     * Becomes true only through setTouchEnabled, when the experiment plan matches. Together with
     * driverHomeFilterGray it gates the minimum-distance row, and it makes isFingerTouch and the
     * security layout's touch listener consume touches whose tool type is unknown.
     */
    private var filterApplied = false
    private var isPageVisible = false
    private var isDataLoaded = false
    private var isNeedAcrossFilter = true
    private var isRefreshing = false
    private var isLoadingMore = false

    /**
     * Read once per fragment instance. In both header select callbacks it decides which tab index
     * is ignored: index 0 when the switch is on, index 1 when it is off.
     */
    private val driverHomeFilterGray: Boolean by lazy { HitchGreyConfig.isDriverHomeFilterGray() }

    private var startCityCode = ""
    private var startCityName = ""
    private var endCityCode = ""
    private var endCityName = ""
    private var isNeedPagerChangeTip = true
    private var isLocationReady = false
    private var orderGuid = ""
    private var hasShownGuide = false
    private var backView: View? = null
    private var titleHeight = 0
    private var isTopAnimShowing = false
    private var filterTag = ""
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment. switchTabBackground and scrollToTopThen post through it, and onDestroy drops
     * every pending callback with removeCallbacksAndMessages(null).
     */
    private var handler: Handler = Handler()
    /**
     * Looked up from the activity in setupTopViews, using a different view id for entrance 6. It
     * stays null until then, so the listeners that use it depend on initView running first.
     */
    private var topAnimView: HitchNewHomeTopAnimView? = null
    /**
     * Links the filter containers and the eight quick-filter check boxes registered in
     * bindFilterViews to the top animation. onDestroy calls release on it.
     */
    private var acrossViewMediator = HitchDriverAcrossViewMediator()
    private var titleView: View? = null
    private var driverContainerView: View? = null
    private var topBgView: View? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    /**
     * Search bar found in the activity. setupTopViews shows either this view or switchHeaderView,
     * depending on isUseSearchView, and topTabBar exposes it to the module.
     */
    internal var switchSearchView: HitchNewSwitchSearchView? = null

    private val params by lazy { TaskParams() }

    /**
     * Task chain for the coupon banner, bound to lifecycleScope. setDriverAudit and onViewCreated
     * both call start on it.
     */
    private val advertBannerTaskChain by lazy { PriorityTaskChain(lifecycleScope) }

    /**
     * Task chain for the fallback dialog. showRedPacketDialog adds HitchDriverSpringAwardDialog to
     * it and starts it only when loading the operation dialog failed.
     */
    private val advertDialogTaskChain by lazy { PriorityTaskChain(lifecycleScope) }

    /**
     * Forwards each location update to the companion onLocationChanged, which ignores the Location
     * and only asks the presenter to run its own location handling.
     */
    private var locationChangedListener: LocationSource.OnLocationChangedListener =
        LocationSource.OnLocationChangedListener { location -> onLocationChanged(this, location) }
    /**
     * Registered for the mobile-change local broadcast in onCreate and unregistered in onDestroy.
     * When it reports a change, the user is routed to login.
     */
    private var changeMobileReceiver = ChangeMobileReceiver()
    private var driverAudit: DriverAudit? = null
    /**
     * The audit status that updateAuditStatusView last rendered. requestDriverAuthStatus compares
     * a freshly fetched status with it to choose between an immediate refresh and just recording
     * needsReload.
     */
    private var lastPageType: Int? = null
    /**
     * Entrance value read from the arguments. onViewCreated copies it into driverState, using 1
     * when it is null.
     */
    private var pendingAuditStatus: Int? = null
    private var isVibrated = false
    /**
     * Fetched from the activity on the first release-to-second-level state, then cached. It stays
     * null if the service is not a Vibrator, and the vibrate calls then do nothing.
     */
    private var vibrator: Vibrator? = null
    private var checkMinSwipDelay = true
    /**
     * Current driver audit status. It is seeded from the arguments, replaced by setDriverAudit and
     * requestDriverAuthStatus, and rendered by updateAuditStatusView: 0, 2 and 4 draw notices,
     * while 1 and 5 only reset the intercept status.
     */
    private var auditStatus: Int? = null
    private var isLottiePlaying = false
    /**
     * Guide animation view from the layout. Tab switches, sort clicks and filter clicks hide it.
     */
    private var lottieView: LottieAnimationView? = null
    private var lastScrollY = 0f
    private var isScrolling = false

    private val useSearchView: Boolean by lazy { HitchGreyConfig.isUseSearchView() }

    private var lastAdCode: String? = null
    private var selectedFilterType: Int? = null
    private var lastFilterType: Int? = null
    private var isSearchViewShown = false

    /**
     * Grey switch, read once. In showDriverOrderList it lets a short in-city result (matchType 2
     * with fewer items than presenter.countA) scroll the list back to its top.
     */
    private val preCheckGreyResult: Boolean by lazy { HitchGreyConfig.preCheckGreyResult() }

    private var isReceiverRegistered = false
    private var isPaused = false
    /**
     * Moves the pull-to-refresh spinner back to offset 0. onHeaderMoving removes any pending post
     * of this runnable while the user is dragging.
     */
    private val refreshSpinnerRunnable = Runnable { finishRefreshSpinner() }

    /**
     * Loads the task center widget with the shared TaskParams. The widget is shown after a
     * successful load and hidden on failure. The callbacks look the view up again, so a callback
     * that arrives after the view is destroyed does nothing. This runs from onViewCreated, from
     * every onFragmentShow, and when the top animation ends with needTopLayoutResume.
     */
    private fun loadTaskCenter() {
        view?.findViewById<TaskCenterView?>(R.id.newMultiTaskView)?.also {
            it.load(params, object : IOnContainerListener {
                override fun onLoadFailed(code: Int, message: String?) {
                    view?.findViewById<TaskCenterView?>(R.id.newMultiTaskView)?.also { taskCenter ->
                        taskCenter.hide()
                    }
                }

                override fun onLoadSuccess() {
                    view?.findViewById<TaskCenterView?>(R.id.newMultiTaskView)?.also { taskCenter ->
                        taskCenter.show()
                    }
                }
            })
        }
    }

    /**
     * Entrance 6 gives the presenter entrance "0" and stores "1" as the page root source. Any
     * other entrance gives "1" and stores "2".
     */
    private fun initDriverPageSource() {
        presenter.initEntrance(if (getPageType() == 6) "0" else "1")
        HitchSecurityMainActivity.source = if (getPageType() == 6) "" else ""
        HitchSPConfig.defaultSpHandle
            .putString(
                "key_driver_page_root_source",
                if (getPageType() == 6) "1" else "2"
            )
    }

    /**
     * Reached through onPageReset. Scrolls the outer scroll view to its very top, not to the top
     * of the passenger list.
     */
    private fun scrollToTop() {
        view?.findViewById<HitchNewHomeScrollView?>(R.id.driver_new_scroll)?.scroll2Top()
    }
    /**
     * Fixes the JVM getter name of this private property. initView attaches this adapter to
     * rvMatchOrders, and the adapter property and getMatchOrderAdapter return this same instance.
     */
    @get:JvmName("matchOrderAdapterLazy")
    private val matchOrderAdapter: HitchMatchDriverOrderAdapter by lazy {
        HitchMatchDriverOrderAdapter()
    }
    /**
     * Item clicks on this adapter go to onAddressItemClick, which reads the tapped entry as a
     * HitchDriverMainAddress.
     */
    private val addressAdapter: HitchCityAddressAdapter by lazy {
        HitchCityAddressAdapter()
    }

    /**
     * Tab last shown by showTabContent: 0 for in-city, 1 for cross-city. showDriverOrderList
     * compares it with lastPageIndex to reset the list's scroll after a tab change, and
     * refreshSwitchHeader reselects it.
     */
    private var currentPageIndex = 0
    private var citySortText: String? = null
    /**
     * Reset to false in showLoadingView. On the cross-city route, updateSortViewState highlights
     * the sort label only while this is true.
     */
    private var hasOrderInProgress: Boolean = false
    private var creditTipShown = false
    /**
     * Sets the area label's look in updateBottomAndAreaState: blue with the selected arrows while
     * true, dark with the plain arrows while false.
     */
    private var acrossFilterSelected: Boolean = true
    /**
     * True while the in-city tab is active. It picks match type 2 or 3 in loadDriverList and
     * onActivityResult, chooses which sort panel onSortClick toggles, and is what the presenter
     * reads through isLoading and isInCity.
     */
    private var inCityRoute: Boolean = false
    /**
     * Set when the in-city quick-filter list arrives with at least four entries. On the in-city
     * route, hideQuickFilter swaps the quick-filter rows only while this is true.
     */
    private var crossFilterVisible: Boolean = false
    /**
     * Marks a cross-city destination filter as applied. While it is false, showTabContent loads
     * discover data and shows the bottom view for the cross-city tab. When cityEnabled is false,
     * toggleBottomView uses it to pick the arrow style.
     */
    private var acrossFilterOn: Boolean = false
    private var isAcrossCity: Boolean = false

    /**
     * Set when the cross-city quick-filter list arrives with at least four entries. On the
     * cross-city route, hideQuickFilter swaps the rows only while this is true.
     */
    var entranceFlag = false

    private var areaFilterSelected = false

    /**
     * Same object as locationChangedListener. It is added in initListeners and onFragmentShow and
     * removed in onFragmentHide and onDestroy, so updates arrive only while the page is shown.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = locationChangedListener

    /**
     * Wires every click, select and scroll callback of the page. Many lookups use !!, so a layout
     * missing one of these ids throws here. It reads switchHeaderView and topAnimView, which
     * setupTopViews fills during initView, so it must run after initView.
     */
    private fun initListeners() {
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)

        // These flags make each scroll state fire its top animation once on entry instead of on
        // every callback. TOP or IDLE clears the other three, while UP and DOWN only clear each
        // other. For example, three DOWN callbacks in a row hide the top area once, and the next
        // UP shows it again.
        var isTopState = false
        var isOtherState = false
        var isDownState = false
        var isUpState = false
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnScrollCallback {
            when (it) {
                // Resting at the top shows the top area with atTopEdge true. The top animation is
                // also reset, unless it reports that it ignores the left callback.
                TOP, IDLE -> {
                    isOtherState = false
                    isDownState = false
                    isUpState = false
                    if (!isTopState) {
                        isTopState = true
                        topOppositeAnim(false, true, true)
                    }
                    if (topAnimView?.isIgnoreLeftCallback() == false) {
                        topAnimView?.reset()
                    }
                }
                // OTHER shows the top area once, without the top-edge mark. It clears isTopState
                // so that a later return to TOP animates again.
                OTHER -> if (!isOtherState) {
                    isTopState = false
                    isOtherState = true
                    topOppositeAnim(false, true)
                }
                DOWN -> if (!isDownState) {
                    isDownState = true
                    isUpState = false
                    topOppositeAnim(false, false)
                }
                UP -> if (!isUpState) {
                    isUpState = true
                    isDownState = false
                    topOppositeAnim(true, false)
                }
            }
        }

        // A negative value from the attached list closes every sort and filter panel. Any other
        // value requests the match list again through loadDriverList.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnAttachRecyclerViewScrollCallback {
            if (it < 0) {
                resetSortFilter()
            } else {
                refreshOrderList()
            }
        }

        // Routes a tap on a match item by its type. Types 1, 8 and 11 remember the journey and
        // bind the match through the presenter, 16 tracks the click and opens the pre-order detail
        // route, and 12 only shows the loading state. A null item or any other type does nothing.
        matchOrderAdapter.setOnItemContentClick { baseEntity, position ->
            if (baseEntity == null) return@setOnItemContentClick
            when (baseEntity.getType()) {
                1, 8, 11 -> {
                    // Items without order info are skipped before the loading state is shown.
                    val orderInfo = matchOrderAdapter.getOrderInfo(position) ?: return@setOnItemContentClick
                    showLoading()
                    showAuditReasons(orderInfo.journeyId)
                    // The presenter receives the tapped position and the current item count along
                    // with the order.
                    presenter.bindMatchOrder(orderInfo, position, matchOrderAdapter.data.size)
                }
                16 -> {
                    val orderInfo = matchOrderAdapter.getOrderInfo(position) ?: return@setOnItemContentClick
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI,
                            "orderId" to orderInfo.journeyId)
                    HelloRouter.build(mActivity, "/eco_driver_selected_pre_order_detail")
                            .putExtra("orderType", "1")
                            .putExtra("distance", orderInfo.distance)
                            .putExtra("startDistance", orderInfo.startDistance)
                            .putExtra("journeyId", orderInfo.journeyId)
                            .start()
                }
                12 -> {
                    showLoading()
                }
            }
        }
        // The companion helper acts only on taps of the avatar view and throttles them to one per
        // second.
        matchOrderAdapter.setOnItemChildClickListener { adapter, clickedView, position ->
            onAvatarClick(this, adapter, clickedView, position)
        }
        // Load more asks for the page after the last one.
        matchOrderAdapter.setOnLoadMoreListener({ presenter.pageIndex++; loadDriverList() }, view?.findViewById<RecyclerView>(R.id.rvMatchOrders))
        // Action buttons inside an item go straight to the presenter with the item and its
        // position.
        matchOrderAdapter.setOnOrderActionCallback { position, item ->
            presenter.onOrderAction(position, item)
        }

        addressAdapter.setOnItemClickListener { adapter, clickedView, position ->
            onAddressItemClick(adapter, clickedView, position)
        }

        // Hides the refresh button from accessibility services.
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.let {
            ViewCompat.setImportantForAccessibility(it, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }

        // When isFingerTouch returns true, the touch is consumed here and the click listener below
        // does not run for that gesture. Otherwise the event continues to normal click handling.
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.setOnTouchListener { touched, event ->
            isFingerTouch(this, touched, event)
        }

        // Manual refresh: the presenter reloads the in-city or cross-city list, depending on the
        // current tab.
        view?.findViewById<ImageButton>(R.id.btnRefresh)!!.setOnClickListener {
            onConfirmClick(it)
        }

        // Links the outer scroll view to the match list, which the scroll view then reports on
        // through the attach callback set above. The cast throws if rvMatchOrders is not a
        // HitchNewHomeRecyclerView.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)!!
                .setAttachRecycleView(view?.findViewById<View>(R.id.rvMatchOrders) as HitchNewHomeRecyclerView)

        // Handles selection in the in-page header. A missing newUserGuide view counts as not
        // hidden, so the minimum-distance row is left untouched. The row appears only for index 0,
        // while filterApplied is on and the guide is hidden, and its exposure is tracked each time
        // it appears.
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)!!.setOnSelectCallback { index ->
            if ((driverHomeFilterGray && index == 0) || (!driverHomeFilterGray && index == 1)) return@setOnSelectCallback
            val newUserGuide = view?.findViewById<View>(R.id.newUserGuide)
            val isGuideHidden = newUserGuide != null && !newUserGuide.isVisible()

            val isGuideState = filterApplied && isGuideHidden
            if (isGuideState) {
                if (index == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    presenter.trackExposeMinDistance()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }

            // The tab switch waits until the fragment is resumed. A selection made while paused
            // is applied on the next resume.
            lifecycleScope.launchWhenResumed {
                showTabContent(index)
            }
            // Mirrors the choice into the activity-level header so both headers show the same tab,
            // then restores the route's sort label.
            switchHeaderView?.setDefaultSelected(index)
            refreshSortState()
        }

        // Handles selection in the activity-level header, with the same guard and minimum-distance
        // handling as the in-page header. It neither mirrors the selection back nor refreshes the
        // sort label.
        switchHeaderView?.setOnSelectCallback { index ->
            if ((driverHomeFilterGray && index == 0) || (!driverHomeFilterGray && index == 1)) return@setOnSelectCallback
            val newUserGuide = view?.findViewById<View>(R.id.newUserGuide)
            val isGuideHidden = newUserGuide != null && !newUserGuide.isVisible()

            val isGuideState = filterApplied && isGuideHidden
            if (isGuideState) {
                if (index == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    presenter.trackExposeMinDistance()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }

            lifecycleScope.launchWhenResumed {
                showTabContent(index)
            }
        }

        // The header's left arrow and the top animation's left arrow both run onFilterClick.
        switchHeaderView?.setLeftArrowClickListener {
            onFilterClick(it)
        }

        topAnimView?.setLeftArrowClickListener {
            onFilterClick(null)
        }

        topAnimView?.setRightAreaClickListener {
            refreshSortState()
        }

        // noticeView must be cleared first, because hideNoticeView hides the notice only while
        // noticeView is null.
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeCloseCallback {
            noticeView = null
            hideNoticeView()
        }

        // Type 0 is the audit-failure notice and opens the failure page. Any other type acts on
        // the announcement item, and a null item does nothing.
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeViewClickCallback { type, item ->
            if (type == 0) {
                HitchDriverAuthFailActivity.start(mActivity)
            } else if (item != null) {

                // The announcement is marked read only when its id is non-empty.
                if (item.msgId.length > 0) {
                    coroutine.launch {
                        HitchCommonRepo.readAnnounce(item.msgId)
                    }
                }

                // The supplementary-materials notice built in updateAuditStatusView carries
                // exactly this button text. Matching it opens the add-audit-info flow instead of a
                // web page.
                if (item.butDesc == getString(R.string.hitch_driver_supplementary_materials_rightnow)) {
                    presenter.jumpToAddAuditInfo()
                } else {
                    // An announcement without a jump link is neither tracked nor opened.
                    if (item.jumpUrl.isNullOrEmpty()) return@setNoticeViewClickCallback
                    trackNoticeClick(item)
                    HitchWebStarter.start(mActivity, item.jumpUrl ?: "")
                }
            }
        }

        // Near-passenger destination panel for the in-city route. Selections are reported to the
        // presenter, and the chosen text becomes the in-city destination label.
        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!
                .setCallback(object : HitchDriverNearPaxDestinationView.SelectedAddressCallback {
            override fun onSelected(firstFilterData: HitchDriverMainAddress?,
                                    parentFirstLevelFixedRecommendIndex: Int,
                                    secondFilterData: HitchDriverMainAddress?,
                                    parentSecondLevelSelectedIndex: Int) {
                // Only a selection with a second-level entry is acted on. The label is that entry
                // alone when the first level is the hot-passengers entry. Otherwise the two names
                // are joined with no separator, so first "A" and second "B" give "AB".
                val tvText = firstFilterData?.getAddress() ?: ""

                secondFilterData?.let {
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                    // Same condition that isMinDistanceShown checks.
                    val isFilterState = filterApplied && driverHomeFilterGray
                    if (isFilterState) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }

                    val text = if (tvText == getString(R.string.hitch_discover_hot_passengers)) it.getAddress() else
                        tvText + it.getAddress()
                    applyDriverText(text)

                    presenter.applyAddressSelection(firstFilterData, it, text)
                    presenter.trackAddresses(firstFilterData, parentFirstLevelFixedRecommendIndex, secondFilterData, parentSecondLevelSelectedIndex)
                }
            }

            // A zone other than the "all" entry goes straight to the presenter. The "all" entry
            // also sets the destination label to the "all" text, empties the hot-area list, and
            // refreshes the sort and minimum-distance rows.
            override fun onSelectedZone(data: HitchDriverMainAddress?) {
                data?.let {
                    val allText = getString(R.string.hitch_all)
                    if (it.getAddress() != allText) {
                        presenter.selectAddress(true, it)
                    } else {
                        applyDriverText(allText)
                        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!
                                .setHotAreaData(ArrayList())
                        presenter.selectAddress(true, data)
                        if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                            view?.findViewById<View>(R.id.tvSort)!!.show()
                        }
                        val isFilterState = filterApplied && driverHomeFilterGray
                        if (isFilterState) {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                        } else {
                            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                        }
                    }
                }
            }
        })

        view?.findViewById<HitchMantleView>(R.id.bottomView)!!.setOnClickListener {
            onPublishJourneyClick(it)
        }

        view?.findViewById<TextView>(R.id.tvDestination)!!.setOnClickListener {
            onOrderInProgressClick(it)
        }

        view?.findViewById<TextView>(R.id.tvArea)?.setOnClickListener {
            onDelayedClick(it)
        }

        view?.findViewById<TextView>(R.id.tvSort)!!.setOnClickListener {
            onDelayedOrderClick(it)
        }

        view?.findViewById<HitchDriverMainSortView>(R.id.sortView)!!.clickCallback = { filterId, text, isByPresenter ->
            if (isByPresenter) presenter.onRankTabClicked(filterId, true)
            setQuickFilterOn(true)
            setFilterText(text)
            view?.findViewById<View>(R.id.sortView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = text
            showLoadingView()
            context?.let { context ->
                view?.findViewById<TextView>(R.id.tvMinDistance)?.setTextColor(context.getColorCompat(R.color.hitch_color_242729))
            }
            setMatchEnabled(false)
        }

        view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)!!.clickCallback = { filterId, text, isByPresenter ->
            if (isByPresenter) presenter.onRankTabClicked(filterId, false)
            setAcrossSortChanged(true)
            setSortText(text)
            view?.findViewById<View>(R.id.sortAcrossView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = text
            showLoadingView()
        }

        // Cross-city destination panel. The "all" entry applies at once and refreshes the
        // order-in-progress data. Any other city asks the presenter for that city's address list,
        // which comes back through showDriverMainAddresses and slides in the zone panel.
        view?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)!!
                .selectedCallback = { filterIndex, filterData ->
            if (filterData != null) {
                if (filterData.getAddress() == getString(R.string.hitch_all)) {
                    acrossFilterOn = true
                    showAcrossDestination(filterData.getAddress())
                    view?.findViewById<TextView>(R.id.tvDestination)!!.text = acrossDestinationText
                    orderInProgressVM.refresh()
                    presenter.selectAddress(false, filterData)
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                } else {
                    presenter.showCityAddressList(filterIndex, filterData)
                }

            }
        }

        // Going back from the zone panel shows the city list again and hides the zones.
        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!.backCallback = {
            view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.showWithAnim()
            view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hideWithAnim()
        }

        // Zone selection in the cross-city detail panel. The label is the city alone when the zone
        // is the "all" entry, otherwise city and zone joined. The presenter receives both levels
        // with their positions, for selection and tracking.
        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!
                .selectedCallback = { firstSelect, firstPosition, secondSelect, secondPosition ->
            val tvText = firstSelect?.getAddress() ?: ""
            secondSelect?.let {
                acrossFilterOn = true
                val text = if (it.getAddress() == getString(R.string.hitch_all)) {
                    tvText
                } else {
                    tvText + it.getAddress()
                }
                showAcrossDestination(text)
                view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
                presenter.selectZone(firstSelect, secondSelect, text)
                presenter.trackAddresses(firstSelect, firstPosition, secondSelect, secondPosition)
                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
            }
        }


        // Cross-city city choice. isAllCitySelected becomes true when the all-cities title is
        // picked, which makes onAcrossAreaClick show a tip instead of opening the area panel.
        view?.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView)!!.setSelectedCallback { data, position ->
            data?.let {
                acrossFilterOn = true
                showAcrossDestination(it.getAddress())
                view?.findViewById<View>(R.id.acrossCityView)!!.hide()
                isAllCitySelected = (it.getAddress() == context?.getString(R.string.hitch_order_filter_all_city_title))
                // An area picked earlier no longer fits the new city, so its label goes back to
                // the default area text.
                if (areaFilterSelected) {
                    view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                }
                presenter.setSelectedAcrossAddress(it)
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                view?.findViewById<TextView>(R.id.tvArea)?.show()
                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
                updateAcrossCityState()
                // Position 1 is tracked as a recommended city, with its recommend type. Any other
                // position is tracked as a list item, with cityList "1" for the all-cities entry
                // and "2" otherwise.
                if (position == 1) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_RECOMMEND,
                            "cityType" to it.getRecommendType().toString(),
                        "cityCode" to it.getCityCode())
                } else {
                    val cityList = if (it.getAddress() == context?.getString(R.string.hitch_order_filter_all_city_title)) "1" else "2"
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_ITEM,
                            "cityList" to cityList,
                            "cityCode" to it.getCityCode())
                }

            }
        }

        // Multi-area selection in the cross-city area panel. The adcodes of the chosen areas
        // replace the presenter's history list before anything else, even when the selection is
        // empty.
        view?.findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView)!!.selectedCallback = { data ->
            presenter.setHistoryList(data.map { it.getAdCode() }.toCollection(ArrayList()))
            if (data.size > 0) {
                // With more than one area, the label shows the first name cut to three characters
                // plus "...", so areas "ABCDE" and "FG" give "ABC...". A single area shows its
                // name through truncateText(3).
                areaFilterSelected = true
                view?.findViewById<TextView>(R.id.tvArea)?.text = "${if (data.size > 1) {
                    "${if (data[0].getAddress().length > 3) {
                        data[0].getAddress().substring(0, 3)
                    } else {
                        data[0].getAddress()
                    }}..."
                } else {
                     data[0].getAddress().truncateText(3)
                }}"
                presenter.selectDistricts(data)
            } else {
                // An empty selection restores the default area label. When the presenter has a
                // city address, it searches that whole city again.
                areaFilterSelected = false
                view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                presenter.getCityAddress()?.let {
                    presenter.searchByCity(it)
                }
            }

            val adressBuilder = StringBuilder()
            for (i in 0..(data.size - 1)) {
                // Names are joined with commas for tracking, so areas "X" and "Y" give "X,Y". An
                // entry equal to the "all" text is appended without a following comma.
                if (data[i].getAddress() == getString(R.string.hitch_all)) {
                    adressBuilder.append(data[i].getAddress())
                } else {
                    adressBuilder.append(data[i].getAddress())
                    if (i < data.size - 1) {
                        adressBuilder.append(",")
                    }
                }
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_MULTI_AREA,
                    "areaName" to adressBuilder.toString())
            setAreaChanged(true)
            view?.findViewById<View>(R.id.acrossCityAreaView)!!.hide()
        }

        // The select button runs onAcrossAreaClick through runDelayed, the same way the area label
        // does.
        view?.findViewById<TextView>(R.id.btnSelect)!!.setOnClickListener {
            onDelayedClick(it)
        }

        // Returning true consumes every touch on the publish guide, so nothing beneath it reacts.
        view?.findViewById<LinearLayout>(R.id.llPublishGuide)!!.setOnTouchListener { _, _ ->
            true
        }

        view?.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            onResetFilterClick(it)
        }

        view?.findViewById<TextView>(R.id.tvPublish)!!.setOnClickListener {
            onFilterClick(it)
        }

        // Hides the distance option of the in-city sort panel when filterApplied is already true
        // at the time the listeners are set up.
        if(filterApplied) {
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<View>(R.id.rbDistance)?.visibility = View.GONE
        }

        // Requests rank tab 3 on the in-city list, the same tab onResetFilterClick requests.
        view?.findViewById<TextView>(R.id.tvMinDistance)?.setOnClickListener {
            presenter.onRankTabClicked(3, true)
        }

        // The marketing image carries, as its tag, the link and tracker pair set in
        // applyMarketingBitmap.
        view?.findViewById<View>(R.id.marketingPlaceholderView)?.setOnClickListener {
            AdTagClickV1(this, it).invoke()
        }

        // The bargain list dialog opens only once the LiveData holds a response.
        view?.findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener {
            HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value?.let { response -> HitchDriverDiscussFareManager.showDiscussFareListDialog(context, response) }
        }
    }


    /**
     * Set through setMatchEnabled, and set to false by the in-city sort callback.
     * hideAllFilterView re-checks the intelligent sort option only while it is false.
     */
    private var filterVisible = false

    /**
     * Requests ads for one placement and takes the first adm entry whose impid equals it. Three
     * slots are filled, each from the first creative that carries its keys: the header background,
     * the middle marketing image, and the publish button colors. The loop stops once all three are
     * filled. Any exception, including a failed request or no matching adm entry, is swallowed and
     * leaves the page as it was.
     */
    private fun initMarketing() {
        lifecycleScope.launch {
            try {
                val response = ServiceFactory.getApiService().loadAds(HBAdRequest(null, arrayOf("46b158c5cc0343fe9eda306d3074e149")))
                val adContent = response.data
                if (response.isSuccess && adContent != null) {
                    // first throws NoSuchElementException when no entry matches, and the outer
                    // catch absorbs it.
                    val admItem = adContent.adm?.first { item ->
                        item.impid == "46b158c5cc0343fe9eda306d3074e149"
                    }
                    val creative = admItem?.creative
                    if (creative != null) {
                        var hasMapMarketing = false
                        var hasTaskMarketing = false
                        var hasButtonMarketing = false
                        for (item in creative) {
                            // Creatives whose segment "data" is not a map are skipped.
                            val hbData = (item.segment?.get("data") as? Map<String, Any>) ?: continue

                            //banner背景，使用 headImage、headLeftColor、headRightColor
                            if (!hasMapMarketing && (hbData.containsKey("headImage")
                                    || hbData.containsKey("headLeftColor")
                                    || hbData.containsKey("headRightColor"))
                            ) {
                                val headImage = hbData["headImage"] as? String
                                var leftColor: Int? = null
                                var rightColor: Int? = null
                                try {
                                    leftColor = Color.parseColor(hbData["headLeftColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                try {
                                    rightColor = Color.parseColor(hbData["headRightColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                // A color that failed to parse copies the other one. With only a
                                // valid headLeftColor, both ends get it and the gradient is flat.
                                // When both fail, both stay null.
                                if (rightColor == null) rightColor = leftColor else if (leftColor == null) leftColor = rightColor
                                // updateMapPosition prefers the head image. The colors are stored
                                // only when the image is absent and both colors are non-null.
                                updateMapPosition(headImage, leftColor, rightColor)
                                hasMapMarketing = true
                            }

                            //广告点击跳转链接，使用 middleImage、link，Pair(first = task_id, second = child_task_id)
                            if (!hasTaskMarketing && hbData.containsKey("middleImage")) {
                                val marketingImgUrl = hbData["middleImage"] as? String
                                val marketingImgUrlLink = item.link
                                val marketingTracker =
                                    Pair(first = item.tracker?.task_id ?: "", second = item.tracker?.child_task_id ?: "")
                                // The image is shown at 0.65 of the slot width, so a slot 1000 px
                                // wide becomes 650 px tall.
                                initMarketingTop(
                                    0.65f,
                                    marketingImgUrl,
                                    marketingImgUrlLink,
                                    marketingTracker)
                                hasTaskMarketing = true

                            }

                            //发布行程按钮，使用 leftColor、rightColor
                            if (!hasButtonMarketing && (hbData.containsKey("leftColor")
                                    || hbData.containsKey("rightColor"))
                            ) {
                                var leftColor: Int? = null
                                var rightColor: Int? = null
                                try {
                                    leftColor = Color.parseColor(hbData["leftColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                try {
                                    rightColor = Color.parseColor(hbData["rightColor"] as? String)
                                } catch (e: Throwable) {
                                }
                                if (rightColor == null) rightColor = leftColor else if (leftColor == null) leftColor = rightColor
                                // The publish button gets the same missing-color fallback as the
                                // header.
                                val publishView = view?.findViewById<HitchDriverPublishViewNew?>(R.id.publishView)
                                publishView?.setPublishButtonGradientBg(leftColor, rightColor)
                                hasButtonMarketing = true
                            }
                            if (hasMapMarketing && hasTaskMarketing && hasButtonMarketing) {
                                break
                            }
                        }
                    }
                }
            } catch (ignore: Throwable) {
            }
        }
    }

    /**
     * Set by onConfirmClick, and by an order event whose journey id matches cityName. The next
     * full list in showDriverOrderList consumes it and scrolls the list to its top once.
     */
    private var adsLoaded = false
    /**
     * Header background image from the marketing ad. While set, switchTabBackground uses it
     * instead of the gradient colors.
     */
    private var addressText: String? = null
    /**
     * Gradient ends for the header background. They are used only while no image is stored and
     * both are non-null.
     */
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null
    /**
     * Paints the header from the stored marketing data: the image if one is stored, otherwise a
     * left-to-right gradient if both colors exist, otherwise nothing. It runs after marketing
     * loads and on every onFragmentShow, so the header is restored when the page comes back.
     */
    private fun switchTabBackground() {
        if (addressText.isNotNullOrEmpty()) {
            context?.let {
                Glide.with(it).load(addressText).asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (resource != null) {
                                //添加异常处理
                                handler.post {
                                    try {
                                        fun applyBackground() {
                                            activity?.findViewById<View?>(R.id.statusBarNew)?.let {
                                                val matrix = Matrix()
                                                // The bitmap is stretched to the target view's size,
                                                // so a 540x100 bitmap on a 1080x200 view scales by 2
                                                // on both axes.
                                                matrix.postScale(it.width / resource.width.toFloat(), it.height / resource.height.toFloat())
                                                val background = bitmapToDrawable(this@HitchDriverAuthSuccessFragmentV1, resource, matrix)
                                                it.background = background

                                                //将背景信息存储下来
                                                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setHeaderBackground(
                                                    background
                                                )
                                            }

                                            (activity as? HitchMainActivityNew)?.let { mainActivity ->
                                                if (mainActivity.isTitleImageShown()) {
                                                    activity?.findViewById<ImageView>(R.id.home_iv_title)?.let {
                                                        val matrix = Matrix()
                                                        matrix.postScale(it.width / resource.width.toFloat(), it.height / resource.height.toFloat())
                                                        val background = bitmapToDrawable(this@HitchDriverAuthSuccessFragmentV1, resource, matrix)
                                                        it.setImageDrawable(background)
                                                    }
                                                } else {
                                                    activity?.findViewById<View?>(R.id.rl_title)?.let {
                                                        val matrix = Matrix()
                                                        matrix.postScale(it.width / resource.width.toFloat(), it.height / resource.height.toFloat())
                                                        val background = bitmapToDrawable(this@HitchDriverAuthSuccessFragmentV1, resource, matrix)
                                                        it.background = background
                                                    }
                                                }
                                            }
                                        }
                                        applyBackground()
                                    } catch (ignore: Throwable) {
                                    }
                                }
                            }
                        }
                    })
            }
        } else {
            // One GradientDrawable instance is shared by the status bar, the grandparent fragment
            // and the title area.
            if (gradientStartColor != null && gradientEndColor != null) {
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColors(intArrayOf(gradientStartColor!!, gradientEndColor!!))
                gradientDrawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                activity?.findViewById<View?>(R.id.statusBarNew)?.background = gradientDrawable

                //将背景信息存储下来
                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setHeaderBackground(gradientDrawable)

                (activity as? HitchMainActivityNew)?.let { mainActivity ->
                    if (mainActivity.isTitleImageShown()) {
                        activity?.findViewById<ImageView>(R.id.home_iv_title)?.setImageDrawable(gradientDrawable)
                    } else {
                        activity?.findViewById<View?>(R.id.rl_title)?.background = gradientDrawable
                    }
                }
            }
        }
    }


    /**
     * Shows the divider and both quick-filter rows, and gives the filter container an 8 dp radius,
     * 0.4 shadow alpha and 6 dp elevation. hideQuickFilter removes the shadow again.
     */
    private fun showQuickFilter() {
        val divider = requireView().findViewById<View>(R.id.divider)
        divider.show()
        val llQuickFilter = requireView().findViewById<View>(R.id.llQuickFilter)
        if (llQuickFilter.isGone()) {
            requireView().findViewById<View>(R.id.llQuickFilter).show()
        }
        val llQuickFilterCross = requireView().findViewById<View>(R.id.llQuickFilterCross)
        if (llQuickFilterCross.isGone()) {
            requireView().findViewById<View>(R.id.llQuickFilterCross).show()
        }
        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).apply {
            setRadius(8.dpToPxInt())
            setShadowAlpha(0.4f)
            setShadowElevation(6.dpToPxInt())
        }
    }

    private var cityName: String? = null
    /**
     * Hides the divider and, depending on the route, swaps which quick-filter row is visible.
     * In-city with crossFilterVisible shows llQuickFilterCross and hides llQuickFilter; cross-city
     * with entranceFlag does the reverse; otherwise the rows stay as they are. The filter
     * container always loses its shadow.
     */
    private fun hideQuickFilter() {
        val divider = requireView().findViewById<View>(R.id.divider)
        divider.hide()
        if (inCityRoute) {
            if (crossFilterVisible) {
                val cityView = requireView().findViewById<View>(R.id.llQuickFilter)
                cityView.hide()
                val crossRouteView = requireView().findViewById<View>(R.id.llQuickFilterCross)
                crossRouteView.show()
            }
        } else {
            if (entranceFlag) {
                val crossView = requireView().findViewById<View>(R.id.llQuickFilterCross)
                crossView.hide()
                val entranceView = requireView().findViewById<View>(R.id.llQuickFilter)
                entranceView.show()
            }
        }

        requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).apply {
            setRadius(0)
            setShadowAlpha(0f)
            setShadowElevation(0)
        }
    }

    private fun hideAcrossPaxDestination() {
        val acrossPaxDestinationView = requireView().findViewById<View>(R.id.acrossPaxDestinationView)
        acrossPaxDestinationView.show()
        toggleBottomView(true)
    }

    /**
     * While true, the red-packet dialog callbacks neither show the loaded dialog nor queue the
     * fallback. showFilterMode sets it and hideFilterMode clears it.
     */
    private var isDestroyed: Boolean = false

    /**
     * The entrance data the page was opened with (1 when there are no arguments).
     */
    private var driverState: Int = 1
    /**
     * Bottom filter tab found in the activity. setupTopViews resizes it for entrance 6.
     */
    private var bottomView: View? = null
    /**
     * Header view that the top animation treats as the home tab: statusBarNew for entrance 6,
     * rl_title otherwise.
     */
    private var emptyView: View? = null
    /**
     * Evaluated once per fragment. The search bar replaces the header only while its grey switch
     * is on and the new-guide preference key is still empty.
     */
    private val isUseSearchView by lazy {
        useSearchView && HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.driverMainNewGuideKey()).isNullOrEmpty()
    }

    /**
     * loadDriverFloatAd requests the floating ad only while this is 0.
     */
    internal var scrollOffset: Int = 0

    /**
     * Recomputed on every layout pass of the recommended destinations view.
     */
    private var scrollOffset2: Float = 0f
    /**
     * True between onFragmentShow and onFragmentHide.
     */
    internal var isAuthPassed: Boolean = false
    /**
     * Set when the top animation starts and when the publish guide is closed. While true,
     * updatePublishGuide keeps the guide hidden.
     */
    private var isAnimRunning: Boolean = false
    /**
     * Non-null while a notice is displayed. hideNoticeView leaves the notice in place until this
     * is cleared.
     */
    private var noticeView: View? = null
    /**
     * Set in onFragmentHide so that the next updateLoadingState skips showLoading once.
     */
    private var isPageCreated: Boolean = false
    /**
     * City code seen at the last onFragmentShow. On entrance 6, a different code resets the list
     * and the filters.
     */
    private var endAddressCode: String? = null

    private fun initPresenter() {
        presenter.init()
    }

    /**
     * Runs only for logged-in users. It fetches the credit result for the saved user type and, on
     * success with data, offers the trust-score dialog and the credit tip bar.
     */
    private fun initCreditDialog() {
        if (!isLogin()) {
            return
        }
        coroutine.launch {
            val result = HitchCreditRepo.getCreditResult(
                context,
                TrustScoreManager(context).getSavedUserType(),
                null
            )
            if (result.isSuccess) {
                result.data?.let { creditHome ->
                    showTrustScoreDialog(creditHome, creditHome.pop)
                }
            }
        }
    }


    /**
     * 查询司机状态
     */
    private fun requestDriverAuthStatus() {
        // Runs on every onFragmentShow and every pull-to-refresh. A failed call or missing data
        // leaves the page unchanged.
        coroutine.launch {
            HitchDriverRepo.getDriverAuditStatus().also {
                if (it.isSuccess && it.data != null) {
                    it.data?.hitchAuditInfo?.let { auditInfo ->
                        auditStatus = auditInfo.auditStatus
                        // The page is refreshed right away only when the data changed. Otherwise
                        // only needsReload = true is recorded.
                        if (lastPageType != auditStatus) {
                            // A changed status marks the presenter data ready and reloads the
                            // publish area and the trips in progress. updateAuditStatusView then
                            // redraws the notice and records the new status as lastPageType.
                            presenter.setDataReady(true)
                            presenter.pageIndex2 = 2
                            refreshPublish()
                            updateAuditStatusView()
                        } else {
                            needsReload = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the activity-level header, top animation, bottom tab and search views for this
     * entrance. Entrance 6 uses the platform views, no back view and arrow state 1; its search-bar
     * back does nothing, and the bottom tab becomes 83 dp with the search bar or 69.5 dp without.
     * Other entrances use the title and back views with arrow state 0, back goes through
     * onBackPressed, and the bottom tab keeps its height.
     */
    private fun setupTopViews() {
        if (getPageType() == 6) {
            emptyView = activity?.findViewById(R.id.statusBarNew)
            backView = null
            topAnimView = activity?.findViewById(R.id.hitchPlatformHomeNewTopAnimView)
            bottomView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById(R.id.paxFilterSearch)
            switchSearchView?.setArrowState(1)
            switchSearchView?.setCallback(object :
                HitchNewSwitchSearchView.Callback {
                override fun onClickBack() {
                }

                // Tapping down in the search bar restores the outer scroll position, refreshes the
                // trips in progress, and puts the match list back at its first item.
                override fun onClickDown() {
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
                        it.restoreScrollPosition()
                    }
                    orderInProgressVM.refresh()
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                        ?.scrollToPosition(0)
                }

                // The preference flag records that publishing started from the top search bar. The
                // AutoPublishEvent handler publishes through clickTopSearchPublish only while the
                // flag is set, and clears it. Click type 0 is tracked as a destination search, any
                // other as the search button.
                override fun onClickSearch(clickType: Int) {
                    HitchSPConfig.defaultSpHandle.putBoolean(
                        HitchSPConfig.publishByClickTopSearchViewKey(),
                        true
                    )
                    presenter.clickEndAddress()
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })
            if (isUseSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            if (isUseSearchView) {
                // 有搜索框时
                if (getPageType() == 6) {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(83)
                    }
                } else {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(60)
                    }
                }
            } else {
                if (getPageType() == 6) {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(69.5)
                    }
                } else {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(46.5)
                    }
                }
            }
            topAnimView?.initByEntrance(true)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.initByEntrance(true)
        } else {
            emptyView = activity?.findViewById(R.id.rl_title)
            backView = activity?.findViewById(R.id.fl_back)
            topAnimView = activity?.findViewById(R.id.hitchHomeNewTopAnimView)
            bottomView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById(R.id.paxFilterSearch)
            switchSearchView?.setArrowState(0)
            switchSearchView?.setCallback(object :
                HitchNewSwitchSearchView.Callback {
                override fun onClickBack() {
                    activity?.onBackPressed()
                }

                override fun onClickDown() {
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
                        it.restoreScrollPosition()
                    }
                    orderInProgressVM.refresh()
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                        ?.scrollToPosition(0)
                }

                override fun onClickSearch(clickType: Int) {
                    HitchSPConfig.defaultSpHandle.putBoolean(
                        HitchSPConfig.publishByClickTopSearchViewKey(),
                        true
                    )
                    presenter.clickEndAddress()
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })
            if (isUseSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            topAnimView?.initByEntrance(false)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                ?.initByEntrance(false)
        }
        // Gives the top animation the header view and the first filter content group that it
        // animates between.
        topAnimView?.setTopHomeTabView(emptyView)
        topAnimView?.setBottomPaxFilterTabView(
            view?.findViewById<View>(R.id.driver_pax_filter_area)!!
                .findViewById<View>(R.id.llFirstPaxContentGroup)
        )
    }

    // 按当前路线类型重新拉取匹配数据
    private fun loadDriverList() {
        // Match type 2 for in-city and 3 for cross-city, the same mapping onActivityResult uses
        // for its retry.
        presenter.getMatchData(if (inCityRoute) 2 else 3, true)
    }

    /**
     * Hides the header and back views, shows the bottom tab with its left arrow, and enters the
     * guide state through setNewUserGuideShown(true).
     */
    private fun showFilterMode() {
        isDestroyed = true
        emptyView?.visibility = View.GONE
        backView?.visibility = View.GONE
        topAnimView?.stopAnim()
        bottomView?.visibility = View.VISIBLE
        switchHeaderView?.showLeftArrayIcon(true)
        bottomView?.requestLayout()
        emptyView?.requestLayout()
        setNewUserGuideShown(true)
    }

    // 发布区域的 y 加推荐目的地的 y，再加 42dp
    private fun updateScrollOffset2() {
        if (view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView) != null) {
            val sllPublishView = view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView)
            val sllPublishViewY = sllPublishView?.y ?: 0f
            val publishView = view
                ?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
            val slideGuideViewY = publishView?.recommendDestinationsView
            val slideGuideY = slideGuideViewY?.y ?: 0f
            // For a publish view at y 300 px and a recommend view at y 120 px inside it, at
            // density 3 the offset is 300 + 120 + 126 = 546 px.
            scrollOffset2 = (sllPublishViewY + slideGuideY + dpToPxInt(42)).toFloat()
        }
    }

    /**
     * Restores the header and back views, makes the bottom tab invisible while keeping its space,
     * closes every panel, and puts the match list back at its first item.
     */
    private fun hideFilterMode() {
        isDestroyed = false
        emptyView?.visibility = View.VISIBLE
        backView?.visibility = View.VISIBLE
        topAnimView?.stopAnim()
        bottomView?.visibility = View.INVISIBLE
        bottomView?.requestLayout()
        emptyView?.requestLayout()
        hideAllFilterView()
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
            ?.scrollToPosition(0)
    }

    // 收起下拉刷新的偏移
    private fun finishRefreshSpinner() {
        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.moveSpinner(0)
        isReceiverRegistered = true
    }
    private val presenterLazy: Lazy<HitchDriverSuccessPresenterImplV1> = AttachLazy {
        HitchDriverSuccessPresenterImplV1(mActivity, this@HitchDriverAuthSuccessFragmentV1, mHitchDriverAuthSuccessVM)
    }
    private val hitchLocationLazy = attach {
        HitchLocation()
    }
    private val matchOrderDataHolder = attach {
        HitchMatchOrderDataCenter()
    }

    /**
     * Set by setNewUserGuideShown. updateSnackView, and through it the refresh button and publish
     * guide, acts only while this is true.
     */
    private var areaFilterActive = false
    /**
     * Registers the filter container, the quick-filter container and all eight quick-filter check
     * boxes (four in-city, four cross-city) with the mediator. The mediator is then handed to the
     * top animation; initView forwards the scroll percentage to it.
     */
    private fun bindFilterViews() {
        acrossViewMediator.bindFilterView(view!!.findViewById(R.id.sllFilter))
        acrossViewMediator.bindQuickFilterView(view!!.findViewById(R.id.sllQuickFilter))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickOne))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickTwo))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickThree))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickFour))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickOneCross))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickTwoCross))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickThreeCross))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickFourCross))
        topAnimView?.setPaxBannerMediator(acrossViewMediator)
    }

    /**
     * In the guide state with the bottom panel hidden, the snack area gives way to the refresh
     * button and the publish guide is re-evaluated.
     */
    private fun updateSnackView() {
        if (areaFilterActive) {
            if (!isVisible(view!!.findViewById(R.id.bottomView))) {
                hide(view!!.findViewById(R.id.flSnackViewNew))
                show(view!!.findViewById(R.id.btnRefresh))
                this.updatePublishGuide()
            }
        }
    }

    /**
     * Hides the snack area, the refresh button and the publish guide, each only if it is visible.
     */
    private fun hideTransientViews() {
        if (isVisible(view!!.findViewById(R.id.flSnackViewNew))) {
            hide(view!!.findViewById(R.id.flSnackViewNew))
        }
        if (isVisible(view!!.findViewById(R.id.btnRefresh))) {
            hide(view!!.findViewById(R.id.btnRefresh))
        }
        if (isVisible(view!!.findViewById(R.id.llPublishGuide))) {
            hide(view!!.findViewById(R.id.llPublishGuide))
        }
    }

    /**
     * The guide stays hidden after the top animation has run or the guide was closed, and whenever
     * the search bar is in use. Each time it is shown, an exposure is tracked with the route and
     * the entrance.
     */
    private fun updatePublishGuide() {
        if (isAnimRunning || isUseSearchView) {
            hide(view!!.findViewById(R.id.llPublishGuide))
        } else {
            show(view!!.findViewById(R.id.llPublishGuide))
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_HOME_PAGE_PUBLISH_GUIDE, this.buildTrackParams())
        }
    }

    /**
     * Presenter callback; closes every filter panel through hideAllFilterView.
     */
    override fun hideAddressPanel() {
        hideAllFilterView()
    }

    /**
     * Waits until the fragment is resumed, then closes all eight sort, destination, zone, city and
     * area panels and resets the dependent rows. It ends by hiding the bottom panel through
     * applyAcrossFilter(true), setting acrossFilterOn and showing the top area.
     */
    private fun hideAllFilterView() {
        lifecycleScope.launchWhenResumed {
            hide(view!!.findViewById(R.id.sortView))
            hide(view!!.findViewById(R.id.sortAcrossView))
            hide(view!!.findViewById(R.id.nearPaxDestinationView))
            hide(view!!.findViewById(R.id.acrossPaxDestinationView))
            hide(view!!.findViewById(R.id.acrossPaxZoneView))
            hide(view!!.findViewById(R.id.noOrderView))
            hide(view!!.findViewById(R.id.acrossCityView))
            hide(view!!.findViewById(R.id.acrossCityAreaView))

            // The minimum distance hint is only shown while the new user guide is hidden
            if (isAcrossCity && driverHomeFilterGray && !isVisible(view!!.findViewById(R.id.newUserGuide))) {
                // The exposure of the minimum-distance row is tracked on every reshow.
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.let { show(it) }
                view?.findViewById<TextView>(R.id.tvMinDistance)?.let { show(it) }
                presenter.trackExposeMinDistance()
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.let { hide(it) }
                view?.findViewById<TextView>(R.id.tvMinDistance)?.let { hide(it) }
            }

            val sortView = view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
            // When the in-city sort panel is on its first tab, the switch is on and filterVisible
            // is false, the intelligent sort option is checked again and shown in bold.
            if (sortView?.currentTab == 0 && driverHomeFilterGray && !filterVisible) {
                setQuickFilterOn(true)
                val rb = view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioButton>(R.id.rbIntelligent)
                rb?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioGroup>(R.id.rgSort)?.check(R.id.rbIntelligent)
            }

            applyAcrossFilter(true)
            acrossFilterOn = true
            setTopVisible(true)
        }
    }

    private fun showNoticeView() {
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let {
            show(it)
        }
    }

    private fun hideNoticeView() {
        // Only hide while no notice has been displayed yet
        if (noticeView == null) {
            view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let {
                hide(it)
            }
        }
    }

    /**
     * Does nothing without a context or an image URL. The bitmap is applied through
     * lifecycleScope, so a launch after the lifecycle is destroyed does not run.
     */
    private fun initMarketingTop(imageScale: Float, imageUrl: String?, linkUrl: String?, extraPair: Pair<String, String>?) {
        val context = this.context ?: return
        if (hasText(imageUrl)) {
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (resource != null) {
                                lifecycleScope.launch {
                                    applyMarketingBitmap(resource, extraPair, linkUrl, imageScale)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Shows the marketing image at [imageScale] of the slot's width (height = width * scale) and
     * keeps Pair(link, Pair(taskId, childTaskId)) on it for the click.
     */
    private fun applyMarketingBitmap(bitmap: Bitmap, extraPair: Pair<String, String>?, linkUrl: String?, imageScale: Float) {
        val marketingView = view?.findViewById<ImageView>(R.id.marketingPlaceholderView) ?: return
        marketingView.setImageBitmap(bitmap)
        marketingView.tag = Pair(linkUrl, extraPair)
        // Before layout the width is 0, and the height keeps its layout value.
        if (marketingView.width > 0) {
            marketingView.layoutParams?.let {
                it.height = (marketingView.width * imageScale).toInt()
                marketingView.layoutParams = it
            }
        }
        marketingView.show()
    }

    /**
     * Hides the notice and stops for a logged-out user, an empty or null list, or no network.
     */
    private fun showMarketAnnouncement(action: Int, list: List<MainMarketAnnounceItem>?) {
        if (!isLogin() || list.isNullOrEmpty() || !NetworkUtil.isNetworkConnected(context?.applicationContext
                        ?: mActivity)) {
            this.hideNoticeView()
            return
        }
        // Prefer a push announcement, otherwise fall back to the first one
        val data = list.find { it.announceType == "push" } ?: list[0]
        showNoticeView()
        noticeView = view?.findViewById<View>(R.id.flNoticeNew)

        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.apply {
            // A push announcement always uses notice action 3. Other announcements use the
            // caller's action, which is 2 from showMarketAnnounces.
            val actionValue = if (data.announceType == "push") 3 else action
            showNotice(actionValue, data)
        }
    }

    /**
     * Reading any of these lateinit strings before assignment throws
     * UninitializedPropertyAccessException. Only the two filter texts are set in initView; the
     * across-city destination and sort start empty.
     */
    private lateinit var localFilterText: String

    private lateinit var crossFilterText: String

    private var acrossDestinationText: String = ""

    private var acrossSortText: String = ""

    private var isAreaPay = false

    private var isTopAnimShown = false

    private var mEntranceFlag = false

    /**
     * Sets up views that do not depend on presenter data: backgrounds, nested scrolling, both
     * lists, layout-driven sizes, scroll animations and pull-to-refresh. It then runs
     * setupTopViews and bindFilterViews and installs the publish callbacks. Both lateinit filter
     * texts are set here, so nothing may read them before this method runs.
     */
    private fun initView(view: View, ) {
        context?.let { ctx ->
            getView()?.findViewById<TextView>(R.id.tvDiscussPaxNum)?.setTypeface(TypefacesTools.getTypeface(ctx))
        }
        getView()?.findViewById<ImageButton>(R.id.btnRefresh)?.loadImage("https://cdn.example/hitch_icon_driver_main_new_refresh_bg.webp")


        // Entrances other than 6 get the hitch background at a 75:32 ratio, so a view 375 dp wide
        // becomes 160 dp tall.
        if(6 != driverState){
            getView()?.findViewById<ImageView>(R.id.topBackground)?.setImageResource(R.drawable.hitch_driver_home_hitch_bg)
            val layoutParams = getView()?.findViewById<ImageView>(R.id.topBackground)?.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.apply {
                dimensionRatio = "75:32"
                getView()?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = this
                getView()?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
            }
        }

        // rl_title 布局变化时同步调整 rlDriverContainer
        activity?.findViewById<View>(R.id.rlDriverContainer)?.let { container ->
            activity?.findViewById<View>(R.id.rl_title)?.let { titleView ->
                titleView.viewTreeObserver?.addOnGlobalLayoutListener {
                    // Sets the container's top padding to the title's measured height on every
                    // layout of the title.
                    applyTitlePadding(container, titleView)
                }
            }
        }

        // 下拉刷新头部浅色化
        getView()?.findViewById<HitchSmartRefreshHeader>(R.id.refreshHeaderNew)?.apply {
            // Both lookups change only children of the refresh header: the status text turns
            // white, and the arrow switches to its white image.
            findViewById<TextView>(R.id.tvTextStatusView)?.setTextColor(Color.WHITE)
        }
        getView()?.findViewById<HitchSmartRefreshHeader>(R.id.refreshHeaderNew)?.apply {
            findViewById<ImageView>(R.id.ivPullArrow)?.setImageResource(R.drawable.hitch_ic_smart_refresh_arrow_white)
        }

        lottieView = view.findViewById(R.id.animGuide)

        // 设置滚动容器可以滚动它内部的列表页面
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleLeft))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleRight))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestinationDetail))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestination))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcAcrossCity))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcArea))


        // Match orders list setup
        matchOrderAdapter.setInScrollView(true)
        getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = matchOrderAdapter
            // Adds spacing of 12 between match items.
            addItemDecoration(HitchItemDecoration(context, 12f))
        }

        // User guide address list (grid layout)
        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcGuide)?.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = userGuideAddressAdapter
            // Three columns with 8 dp gaps between cells and none at the outer edges.
            addItemDecoration(
                HitchGridSpaceDecoration.Builder()
                    .setIncludeEdge(false)
                    .setSpanCount(3)
                    .setSpace(DeviceUtil.dp2px(activity, 8f))
                    .build()
            )
        }

        // Both texts start as the "discover all" string.
        localFilterText = getString(R.string.hitch_match_discover_all)
        crossFilterText = getString(R.string.hitch_match_discover_all)

        // 监听容器高度变化，让筛选区和订单列表撑满（加上底部 tab 高度）
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnLayoutChangeCallback {
            try {
                // 确保Fragment仍然附加到Activity且视图未被销毁
                if (activity == null || requireView().findViewById<View>(R.id.driver_pax_filter_area) == null || requireView().findViewById<View>(R.id.rvMatchOrders) == null || requireView().findViewById<View>(R.id.sllFilter) == null || topAnimView == null || requireView().findViewById<View>(R.id.driver_new_scroll) == null) {
                    return@setOnLayoutChangeCallback
                }
                
                requireView().findViewById<View>(R.id.driver_pax_filter_area)?.layoutParams?.let({
                    // The filter area is as tall as the scroll view plus the bottom tab height.
                    it.height = requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                })
                // The match list gets the scroll view height, minus the filter bar, plus the tab
                // height: 1800 − 150 + 160 = 1810 px. Both lines use !! on BOTTOM_TAB_HEIGHT, and
                // any exception here is caught below and skipped.
                requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).layoutParams.let { it.height = requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height - requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt() }

                // 司机状态为 6 时，筛选区高度取屏幕高度
                if (driverState == 6) {
                    val point = Point()
                    requireActivity().windowManager.defaultDisplay.getSize(point)
                    // Uses the display height in pixels for the filter area and adds 20 dp to the
                    // list height.
                    requireView().findViewById<View>(R.id.driver_pax_filter_area).layoutParams.height = point.y
                    requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).layoutParams.also {
                        it.height =   it.height + dpToPxInt(20)
                    }
                }
                
                // 强制重新布局，确保高度变化生效
                requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).requestLayout()
                requireView().findViewById<View>(R.id.driver_pax_filter_area).requestLayout()
                
                // 需要时延迟滚回乘客列表顶部
                if (isTopAnimShown) {
                    // The 100 ms delay lets the new heights apply before scrolling to the top of
                    // the passenger list. If the fragment is detached by then, nothing runs.
                    getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.postDelayed({
                        try {
                            if (activity != null) {
                                getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop(true)
                                getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                                getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
                            }
                        } catch (e: Exception) {
                        }
                    }, 100L)
                }
            } catch (e: Exception) {
                // 静默处理
            }
        }

        // 按滚动进度驱动顶部动画
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationValueCallback { sx ->
            topAnimView?.animationByPercent(sx)
            // The mediator follows the same scroll percentage as the top animation.
            acrossViewMediator.onAnimationPercent(sx)
        }

        // 顶部栏的主题切换
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationThemeSwitchCallback { isNight ->
            activity?.let { ImmersionBar.with(it).statusBarDarkFont(isNight).init() }
        }

        // 顶部动画开始/结束
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationTriggerCallback { needWithMapLayout, needTopLayoutResume ->
            if (needWithMapLayout) {
                isAnimRunning = true
                topBgView?.visibility = View.INVISIBLE
                driverContainerView?.visibility = View.INVISIBLE
                view?.findViewById<View>(R.id.driver_pax_filter_area)?.visibility = View.INVISIBLE
                topAnimView?.startAnim()
                isTopAnimShown = false
            } else {
                topAnimView?.stopAnim()
                view?.findViewById<View>(R.id.driver_pax_filter_area)?.visibility = View.VISIBLE
                if (needTopLayoutResume) {
                    loadTaskCenter()
                } else {
                    refreshSwitchHeader()
                }

            }
        }

        // 刷新：进入刷新加载态并执行刷新
        getView()?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // Makes the second-level release vibrate once per pull. It resets when the header
            // returns to None.
            var releaseHandled = false
            var lastState: RefreshState = RefreshState.None

            override fun onHeaderMoving(
                header: RefreshHeader,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                // 检测是否开始下拉刷新
                if (isDragging) {
                    // 在下拉过程中取消待执行的任务
                    handler.removeCallbacks(refreshSpinnerRunnable)
                }
            }

            // Finishes the refresh immediately. requestDriverAuthStatus runs in its own coroutine,
            // so the header closes before the status returns.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestDriverAuthStatus()
                refreshPublish()
                refreshLayout.finishRefresh()
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                lastState = newState
                if (newState == RefreshState.None) {
                    releaseHandled = false
                }
                if (newState == RefreshState.ReleaseToTwoLevel && !releaseHandled) {
                    // API 26 and above uses a one-shot VibrationEffect; older versions use
                    // vibrate(long).
                    if (vibrator == null) {
                        val vibratorResult = activity?.getSystemService(Context.VIBRATOR_SERVICE)
                        vibrator = if (vibratorResult is Vibrator) vibratorResult else null
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 创建一次性振动，时长50ms，振幅5
                        vibrator?.vibrate(
                            VibrationEffect.createOneShot(
                                50,
                                2 + 3
                            )
                        )
                    } else {
                        // 旧版方式，时长50ms
                        vibrator?.vibrate(50)
                    }
                    releaseHandled = true // 标记已处理，避免重复震动
                }
            }
        })

        // Recalculates scrollOffset2 each time the recommended destinations view is laid out.
        val hdpvn = getView()?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
        hdpvn?.recommendDestinationsView?.viewTreeObserver?.addOnGlobalLayoutListener {
            updateScrollOffset2()
        }

        setupTopViews()

        bindFilterViews()

        hdpvn?.callback = object : HitchDriverPublishViewNew.PublishCallback {
            // The page index is read before clickTab, so journey tracking runs only when the tab
            // actually changed. Once the presenter has loaded, pageIndex2 becomes 0 for the first
            // tab and 1 otherwise, and then the recommended destinations are requested.
            override fun clickTab(selectedIndex: Int) {
                val pageIndex = presenter.pageIndex
                presenter.clickTab(selectedIndex)
                if (presenter.isLoaded()) {
                    presenter.pageIndex2 = if (selectedIndex == 0) 0 else 1
                    presenter.getRecommendDestinations()
                }
                presenter.setLoading(true)
                if (pageIndex != presenter.pageIndex) {
                    presenter.trackCreateJourneyClick()
                    presenter.trackCreateJourneyExpose()
                }
            }

            // Opens the date-time dialog, seeded with the presenter's current time value.
            override fun clickStartTime() {
                showStartTimeDialog(presenter.getFilterKey())
            }

            override fun clickStartAddress() {
                presenter.clickStartAddress()
            }

            override fun clickEndAddress() {
                presenter.clickEndAddress()
            }

            override fun clickPublishButton() {
                presenter.clickButtonPublish()
                presenter.trackJourneyButtonClick()
            }

            // Sets the chosen destination, then selects the tab by city: the same city code as the
            // departure gives tab 0, a different one gives tab 1. setLoading(false) is called only
            // when this changes the tab. Without both addresses, no tab changes.
            override fun clickRecommendDestination(address: HitchRouteAddr) {
                val oldPageIndex = presenter.pageIndex
                HitchRouteAddr.toRouteAddress(address)?.let { routeAddress ->
                    presenter.updateDestination(routeAddress)
                    lifecycleScope.launch {
                        clickRecommendDestination(
                            this@HitchDriverAuthSuccessFragmentV1, routeAddress
                        )
                    }
                }
                if (presenter.destinationAddress != null && presenter.departureAddress != null) {
                    if (presenter.destinationAddress?.cityCode == presenter.departureAddress?.cityCode) {
                        if (oldPageIndex != 0) {
                            presenter.setLoading(false)
                        }
                        presenter.clickTab(0)
                        showSelectedTab(0)
                    } else {
                        if (oldPageIndex != 1) {
                            presenter.setLoading(false)
                        }
                        presenter.clickTab(1)
                        showSelectedTab(1)
                    }
                }
                // Origin name is "1" when destination and departure share a city code, "2" when
                // they differ, and "5" when there is no destination.
                presenter.setOriginName(
                    if (presenter.destinationAddress != null)
                        if (presenter.destinationAddress?.cityCode == presenter.departureAddress?.cityCode)
                            "1"
                        else
                            "2"
                    else
                        "5"
                )
                presenter.setAutoPublishing(false)
                if (oldPageIndex != presenter.pageIndex) {
                    presenter.trackCreateJourneyExpose()
                }
            }
        }
    }
  /**
   * Result of TrustScoreManager.hasUpdated for the latest credit data, stored in
   * showTrustScoreDialog.
   */
  private var showLoading: Boolean = false
  private lateinit var adapterLazy: Lazy<*>
  private lateinit var driverLocationHelperLazy: Lazy<*>
  private var isNearPax: Boolean = false
  private lateinit var driverAdvertHelperLazy: Lazy<*>

  /**
   * Shows the credit snack bar only when TrustScoreManager says to remind. The integer part of the
   * score is highlighted in the remind text, so a score of 87.6 highlights "87". If highlightText
   * returns null, the plain text is used. Layout gravity 80 is Gravity.BOTTOM.
   */
  private fun showCreditTipBar(creditBean: CreditHome) {
    if (!TrustScoreManager(mActivity).setCreditHome(creditBean).shouldRemind()) {
      return
    }

    val builder: HitchSnackBar.Builder = HitchSnackBar.Builder(mActivity).setShowMode(-2).setIcon(R.drawable.hitch_credit_btn)
    val highlighted: CharSequence? = highlightText(
      creditBean.remind,
      creditBean.creditScore.toInt().toString(),
      ForegroundColorSpan(mActivity.getCompatColor(R.color.hitch_color_ff7700))
    )
    builder.setMessage(highlighted ?: creditBean.remind)
      .setMessageColor(R.color.hitch_color_ffffff)
      .setLayoutGravity(80)
      .setBarAction(object : HitchSnackBar.OnActionClickListener {
        // The action opens the credit home with user type 2. The second callback hides the snack
        // container.
        override fun onClick() {
          TrustScoreManager(mActivity)
            .setCreditHome(creditBean)
            .setUserType(2)
            .openCreditHome(1)
        }
      }, {
        view?.findViewById<View>(R.id.flSnackViewNew)!!.hide()
      })
      .setActionIcon(R.drawable.hitch_credit_animate_btn)
      .show(true, view?.findViewById<ViewGroup>(R.id.flSnackViewNew))
    view?.findViewById<View>(R.id.flSnackViewNew)!!.show()
  }

  /**
   * The dialog opens only when the response asks for it. The tip bar is attempted either way.
   */
  private fun showTrustScoreDialog(creditBean: CreditHome, needShowDialog: Boolean) {
    if (needShowDialog) {
      TrustDialogFragment.newInstance(creditBean).showDialog(requireActivity(), creditBean, { _: View ->
        TrustScoreManager(mActivity)
          .setCreditHome(creditBean)
          .setUserType(2)
          .openCreditHome(1)
      }, false)
    }

    this.showLoading = TrustScoreManager(mActivity).hasUpdated(creditBean)
    showCreditTipBar(creditBean)
  }

  /**
   * An image is stored without clearing the colors. Colors are stored only when there is no image
   * and both are non-null. switchTabBackground then paints from whatever is stored, including
   * earlier values.
   */
  private fun updateMapPosition(address: String?, startColor: Int?, endColor: Int?) {
    if (hasContent(address)) {
      this.addressText = address ?: ""
    } else if (startColor != null && endColor != null) {
      this.gradientStartColor = startColor
      this.gradientEndColor = endColor
    }

    switchTabBackground()
  }

  /**
   * Scrolls to the top of the passenger list at once. The action runs 100 ms later through the
   * handler, and only while the fragment still has an activity. Almost every filter toggle goes
   * through this method.
   */
  private fun scrollToTopThen(action: (() -> Unit)? = null) {
    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop()

    if (action != null) {
      handler.postDelayed({ runIfAttached(this, action) }, 100L)
    }
  }

  /**
   * Builds the item shown at the top of the in-city match list. The departure's short address is
   * used when it is known.
   */
  private fun insertDestinationItem() {
    // Falls back to "current location" when no start address is known
    val currentAddress: String = presenter.departureAddress?.shortAddress ?: "\u5f53\u524d\u4f4d\u7f6e"
    val destination: String
    // On the cross-city route with an area filter and a non-default area label, the destination
    // and area labels are joined, so "CityA" and "AreaB" give "CityAAreaB". Otherwise the
    // destination label is used alone.
    if (!this.isNearPax && presenter.hasAreaFilter()) {
      val tvArea = view?.findViewById<TextView>(R.id.tvArea)
      if (tvArea?.text != getString(R.string.hitch_driver_main_area)) {
        val builder = StringBuilder()
        builder.append(view?.findViewById<TextView>(R.id.tvDestination)!!.text)
        destination = builder.append(view?.findViewById<TextView>(R.id.tvArea)?.text).toString()
      } else {
        destination = view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
      }
    } else {
      destination = view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
    }

    // Item type 14 is inserted at position 0, which shifts every existing item down by one.
    val entity = HitchMatchDriverEntity(14)
    entity.setJourneyCurAddress(currentAddress)
    entity.setJourneyDesAddress(destination)
    getMatchOrderAdapter().addData(0, entity)
  }

  /**
   * The discovery ad container is shown when an ad loads and hidden when loading fails.
   */
  private fun loadDiscoverAd() {
    view?.findViewById<HBContainerAdView>(R.id.discoverAdView)
      ?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
          view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.hide()
        }

        override fun onAdLoaded() {
          view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.show()
        }
      })
      ?.loadAd()
  }

  /**
   * The floating ad is requested only while scrollOffset is 0. It is shown on load and hidden on
   * failure.
   */
  private fun loadDriverFloatAd() {
    if (this.scrollOffset == 0) {
      view?.findViewById<HBContainerAdView>(R.id.driverFloatView)
        ?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
          override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()
          }

          override fun onAdLoaded() {
            view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
          }
        })
        ?.loadAd()
    }
  }

  /**
   * Asks AdvertAgent for the FALL_RED_PACKET_DIALOG operation dialog for this page and shows it on
   * success. On failure, the spring award dialog is queued in the dialog task chain instead. Both
   * callbacks do nothing while isDestroyed is true, and nothing is requested without a context.
   */
  private fun showRedPacketDialog() {
    val context = context
    if (context != null) {
      val page = UbtPage("driv_homepage", "market", "\u793a\u4f8b\u987a\u98ce\u8f66\u8f66\u4e3b\u9996\u9875")
      val bundle = Bundle()
      bundle.putString("visit", "1")
      bundle.putString("scene", "3")
      AdvertAgent.loadOperationDialog(context, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG, page, bundle, object : LoadDialogCallBack {
        override fun onLoadFailed(code: Int, message: String?) {
          if (!isDestroyed) {
            advertDialogTaskChain.addTask(HitchDriverSpringAwardDialog(this@HitchDriverAuthSuccessFragmentV1))
            advertDialogTaskChain.start()
          }
        }

        override fun onLoadSuccess(operationDialog: OperationDialog) {
          if (!isDestroyed) {
            operationDialog.getActionDialog()?.show()
          }
        }
      }, 6)
    }
  }

  /**
   * Redraws the audit notice from auditStatus and stores that status in lastPageType. A changed
   * status clears noticeView, so that hideNoticeView removes the old notice before the new one is
   * drawn.
   */
  private fun updateAuditStatusView() {
    val lastPageType = this.lastPageType
    if (lastPageType != null) {
      val status = this.auditStatus
      if (status != null && lastPageType != status) {
        this.noticeView = null
      }
    }

    hideNoticeView()
    val status = this.auditStatus
    this.lastPageType = status
    // Status 4 shows the supplementary-materials notice (action 1), whose button text the notice
    // click handler in initListeners matches.
    if (status != null && status == 4) {
      presenter.setInterceptStatus(if (presenter.isIntercept()) 4 else -1)
      showNoticeView()
      this.noticeView = view?.findViewById(R.id.flNoticeNew)
      val item = MainMarketAnnounceItem()
      item.announce = getString(R.string.hitch_driver_unsupplementary_materials_tip)
      item.butDesc = getString(R.string.hitch_driver_supplementary_materials_rightnow)
      HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_MAIN_ADD_INFO)
      view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(1, item)
    } else {
      // Statuses 1 and 5 only reset the intercept status and leave the publish view and the notice
      // as they are.
      if ((status == null || status != 1) && (status == null || status != 5)) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.show()

        // Status 0 shows the in-review notice (action 2). Its text depends on whether the flow
        // came from an order.
        presenter.setInterceptStatus(if (presenter.isIntercept()) 0 else -1)
        val pendingStatus = this.auditStatus
        if (pendingStatus != null && pendingStatus == 0) {
          showNoticeView()
          this.noticeView = view?.findViewById(R.id.flNoticeNew)
          val item = MainMarketAnnounceItem()
          item.announce = getString(
            if (presenter.isFromOrder()) {
              R.string.hitch_driver_supplementary_materials_authing
            } else {
              R.string.hitch_driver_platform_authing_tip
            }
          )
          view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(2, item)
        }

        val failedStatus = this.auditStatus
        // Status 2 shows the failure notice (action 0), which the click handler opens as the
        // failure page. It overwrites the intercept status set just above, so for status 2 the
        // presenter ends with 2.
        if (failedStatus != null && failedStatus == 2) {
          presenter.setInterceptStatus(2)
          showNoticeView()
          this.noticeView = view?.findViewById(R.id.flNoticeNew)
          val item = MainMarketAnnounceItem()
          item.announce = getString(R.string.hitch_driver_auth_fail)
          view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(0, item)
        }
      } else {
        presenter.setInterceptStatus(-1)
      }
    }
  }
    private var needsReload: Boolean = false
    private var cityFilterSelected: Boolean = false
    /**
     * In-city destination label text. showTabContent restores it when switching to tab 0 and
     * passes it to the presenter.
     */
    private var cityDestinationText: String = ""

    /**
     * True when the cross-city destination is the all-cities entry, or, in showEmptyMessage,
     * either "all" text. onAcrossAreaClick then shows a tip instead of opening the area panel.
     */
    private var isAllCitySelected = false

    /**
     * The minimum-distance row goes with the applied filter, and only while the filter is enabled.
     */
    private fun isMinDistanceShown(): Boolean = filterApplied && driverHomeFilterGray

    /**地址点击事件处理 */
    private fun onAddressItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Unit {
        // A tapped item that is not a HitchDriverMainAddress becomes null and is passed on as
        // null, and the label then falls back to the "discover all" text.
        var address = adapter.data[position] as? HitchDriverMainAddress
        // 选择地址
        presenter.selectAddress(inCityRoute, address)
        // On the in-city route the choice sets isAcrossCity and recomputes the minimum-distance
        // row. On the cross-city route the area chip appears once the presenter holds a selected
        // address.
        if (inCityRoute) {
            isAcrossCity = true
            if (isMinDistanceShown()) {
                getView()?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                requireView().findViewById<View>(R.id.tvMinDistance).show()
            } else {
                getView()?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                getView()?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }
        } else {
            if (presenter.hasSelectedAddress()) {
                getView()?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                getView()?.findViewById<TextView>(R.id.tvArea)?.show()

                isAllCitySelected = (address?.address == getString(R.string.hitch_all))

            }


            acrossFilterOn = true
        }
        refreshAddressFilter()
        // 显示筛选的地址
        showCitySort(address?.address ?: getString(R.string.hitch_match_discover_all))

    }

    /**
     * Shows a tab: 0 is in-city, 1 is cross-city, and any other value only records the index. With
     * the new-user guide visible, it loads guide data and leaves the filter rows alone. Otherwise
     * it closes the sort panels, restores the tab's sort label and asks the presenter to select
     * the tab's destination.
     */
    private fun showTabContent(index: Int) {
        currentPageIndex = index
        lottieView?.hide()

        when (index) {
            0 -> {
                //切换成市内
                inCityRoute = true
                if (isMinDistanceShown() && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }

                requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
                requireView().findViewById<View>(R.id.noOrderView).hide()
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                view?.findViewById<TextView>(R.id.tvArea)?.hide()
                requireView().findViewById<View>(R.id.acrossCityView).hide()
                requireView().findViewById<View>(R.id.acrossCityAreaView).hide()
                // Restores the in-city destination label from cityDestinationText.
                requireView().findViewById<TextView>(R.id.tvDestination).text = cityDestinationText
                toggleBottomView(true)
                if (requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    coroutine.launch {
                        presenter.loadDiscoverDataForNewUser()
                    }
                } else {
                    //排序
                    requireView().findViewById<View>(R.id.sortView).hide()
                    requireView().findViewById<View>(R.id.sortAcrossView).hide()
                    // An empty or null sort text falls back to the default sort label. The
                    // cross-city branch does the same with acrossSortText.
                    requireView().findViewById<TextView>(R.id.tvSort).text = if (citySortText.isNullOrEmpty()) getString(R.string.hitch_match_sort_default) else citySortText
                    requireView().findViewById<View>(R.id.divider).hide()
                    requireView().findViewById<View>(R.id.llQuickFilterCross).hide()
                    updateSortViewState(true)
                    if (isMinDistanceShown()) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }
                    hideQuickFilter()
                    presenter.selectDestination(true, cityDestinationText, true)
                }
            }
            1 -> {//跨城
                inCityRoute = false
                if (presenter.hasSelectedAddress() && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                    view?.findViewById<TextView>(R.id.tvArea)?.show()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                    view?.findViewById<TextView>(R.id.tvArea)?.hide()
                }

                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.noOrderView).hide()
                // With a selected address and the "discover all" text, the all-cities title is
                // shown instead.
                requireView().findViewById<TextView>(R.id.tvDestination).text = if (presenter.hasSelectedAddress() && acrossDestinationText == getString(R.string.hitch_match_discover_all)) {
                    getString(R.string.hitch_order_filter_all_city_title)
                } else {
                    acrossDestinationText
                }
                setScrollInterruptible(false)
                if (requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    coroutine.launch {
                        presenter.loadDiscoverDataForNewUser()
                    }
                } else {
                    //排序
                    requireView().findViewById<View>(R.id.sortView).hide()
                    requireView().findViewById<View>(R.id.sortAcrossView).hide()
                    requireView().findViewById<TextView>(R.id.tvSort).text = if (acrossSortText.isEmpty()) getString(R.string.hitch_match_sort_default) else acrossSortText
                    requireView().findViewById<View>(R.id.divider).hide()
                    requireView().findViewById<View>(R.id.llQuickFilter).hide()
                    hideQuickFilter()
                    // The third argument is true only when no cross-city filter is applied. In
                    // that case discover data is also loaded here, and the bottom view is shown.
                    presenter.selectDestination(false, acrossDestinationText, !acrossFilterOn)
                    updateSortViewState(true)
                    if (!acrossFilterOn) {
                        presenter.loadDiscoverData(true)
                    }
                    toggleBottomView(acrossFilterOn)
                }
            }
        }
    }

    /**
     * Returns a listener lambda instead of acting. Invoking the lambda scrolls to the list top and
     * then runs QuickFilterOneAction with the list.
     */
    private fun onQuickFilterChecked(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<*>) = { _: CompoundButton, boolean: Boolean ->
        fragment.scrollToTopThen(quickFilterAction(boolean, fragment, quickFilterList))
    }

    /**
     * Tracks the pull for the route, removes the quick-filter shadow, and sets adsLoaded so that
     * the next full list from the presenter scrolls back to its first item.
     */
    private fun onConfirmClick(it: View): Unit {
        presenter.trackPullRefresh(inCityRoute)
        hideQuickFilter()
        adsLoaded = true
        if (inCityRoute)
            presenter.refreshByCity(true)
        else
            presenter.refreshRequest(showLoading = true)
    }

    /**
     * Clears the area history and label and reloads. onFragmentShow calls it whenever the
     * presenter still holds a selected address.
     */
    private fun resetArea(): Unit {
        presenter.setHistoryList(null)
        acrossFilterSelected = false
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        presenter.refreshRequest(true)
    }

    /**
     * Tracking values: the route name for the current tab, and pageEntry "1" for entrance 6, "2"
     * otherwise.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        return hashMapOf("tab" to if (inCityRoute) "市内路线" else "城际路线", "pageEntry" to if (getPageType() == 6) "1" else "2")
    }



    /**
     * While false, onFilterClick walks the cross-city panels, toggleBottomView picks the arrow
     * style by acrossFilterOn, and addRecommendTitle names the city address.
     */
    private var cityEnabled = false
    /**
     * Written by setDriverState and returned by getScrollOffset.
     */
    private var topScrollY = 0f

    /**
     * Passes the opposite value to interruptMoveEvent, so false here becomes
     * interruptMoveEvent(true). Methods that open a panel pass true; the bottom-view helpers pass
     * false when they hide the bottom view.
     */
    private fun setScrollInterruptible(interruptible: Boolean) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.interruptMoveEvent(!interruptible)
    }
    /**
     * Stores the area highlight flag that updateBottomAndAreaState reads.
     */
    fun setQuickFilterOn(on: Boolean) {
        acrossFilterSelected = on
    }

    private fun onRetryClick(v: View?) {
        hideAllFilterView()
    }

    /**
     * Stores the text in cityName, the same field that the order event compares with passenger
     * journey ids and that onFragmentShow clears.
     */
    fun setFilterText(text: String?) {
        cityName = text
    }

    fun setSortText(text: String?) {
        acrossSortText = text ?: ""
    }

    /**
     * A null text shows as an empty destination label.
     */
    fun applyDriverText(text: String?) {
        showCityDestination(text ?: "")
    }

    /**
     * Only updates the sort view state; selected true hides the bottom view.
     */
    fun applyAcrossFilter(selected: Boolean) {
        updateSortViewState(selected)
    }

    // Closes the topmost open panel; with none open, reloads the list and shows the bottom view.
    private fun onFilterClick(v: View?) {
        // The sort and area panels close first, on either route. Only the current route's
        // destination panels are then checked, one at a time. Discover data is tracked as a
        // cross-city click only when the presenter has a selected address.
        scrollToTopThen(null)
        if (view?.findViewById<View>(R.id.sortView)?.isVisible() == true) {
            view?.findViewById<View>(R.id.sortView)?.hide()
            updateSortViewState(true)
        }
        if (view?.findViewById<View>(R.id.sortAcrossView)?.isVisible() == true) {
            view?.findViewById<View>(R.id.sortAcrossView)?.hide()
            updateSortViewState(true)
        }
        if (view?.findViewById<View>(R.id.acrossCityAreaView)?.isVisible() == true) {
            view?.findViewById<View>(R.id.acrossCityAreaView)?.hide()
            updateBottomAndAreaState(true)
        }
        lottieView?.hide()
        if (cityEnabled) {
            if (view?.findViewById<View>(R.id.noOrderView)?.isVisible() == true) {
                view?.findViewById<View>(R.id.noOrderView)?.hide()
            } else if (view?.findViewById<View>(R.id.nearPaxDestinationView)?.isVisible() == true) {
                view?.findViewById<View>(R.id.nearPaxDestinationView)?.hide()
            } else {
                presenter.loadDiscoverData()
                toggleBottomView(false)
                return
            }
        } else {
            if (view?.findViewById<View>(R.id.noOrderView)?.isVisible() == true) {
                view?.findViewById<View>(R.id.noOrderView)?.hide()
            } else if (view?.findViewById<View>(R.id.acrossPaxDestinationView)?.isVisible() == true) {
                view?.findViewById<View>(R.id.acrossPaxDestinationView)?.hide()
            } else if (view?.findViewById<View>(R.id.acrossPaxZoneView)?.isVisible() == true) {
                view?.findViewById<View>(R.id.acrossPaxZoneView)?.hide()
            } else if (view?.findViewById<View>(R.id.acrossCityView)?.isVisible() == true) {
                view?.findViewById<View>(R.id.acrossCityView)?.hide()
            } else {
                presenter.loadDiscoverData()
                toggleBottomView(false)
                if (presenter.hasSelectedAddress()) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY)
                }
                return
            }
        }
        toggleBottomView(true)
    }

    /**
     * Lazy wrapper around matchOrderAdapter. onResume notifies through it, and
     * getMatchOrderAdapter reads it.
     */
    private val adapter = lazy {
        matchOrderAdapter
    }

    private fun getMatchOrderAdapter() = adapter.value

    /**
     * Adds the recommend title item (type 13), naming the middle address when cityEnabled is true
     * and the city address otherwise. It is inserted only when the position lies within 0 to the
     * item count: with 5 items, position 5 appends and position 6 is skipped.
     */
    private fun addRecommendTitle(position: Int) {
        val driverRecommendTitle = if (cityEnabled) {
            resources.getString(
                R.string.hitch_driver_main_match_recommend_title,
                presenter.middleAddress?.adName ?: ""
            )
        } else {
            resources.getString(
                R.string.hitch_driver_main_match_recommend_title,
                presenter.getCityAddress()?.address ?: ""
            )
        }

        val recommendTitleBean = HitchMatchDriverEntity(13)
        recommendTitleBean.setRecommendMatchTitle(driverRecommendTitle)
        if (position >= 0 && position <= getMatchOrderAdapter().data.size) {
            getMatchOrderAdapter().addData(position, recommendTitleBean)
        }
    }

    /**
     * Stores the flag that hideAllFilterView reads before re-checking the intelligent sort.
     */
    fun setMatchEnabled(on: Boolean) {
        filterVisible = on
    }

    /**
     * Rebuilds the in-city list decorations after a full list; on the cross-city list only the
     * header views are removed. Position 0 adds the empty header and a title at 0, then stops. A
     * positive position adds the title there and then the destination item at 0, which shifts the
     * title down, so position 3 ends at 4. A negative position adds only the destination item.
     */
    private fun refreshMatchList(position: Int) {
        getMatchOrderAdapter().removeAllHeaderView()
        if (presenter.isInCityFlag()) {
            if (position >= 0) {
                if (position == 0) {
                    context?.let {
                        val matchEmptyView =
                            it.inflate(R.layout.hitch_driver_main_match_emtpy)
                        getMatchOrderAdapter().addHeaderView(matchEmptyView)
                    }
                    addRecommendTitle(position)
                    return
                } else {
                    addRecommendTitle(position)
                }
            }
            insertDestinationItem()
        }
    }

    /**
     * Returns the scroll value written by setDriverState.
     */
    fun getScrollOffset() = topScrollY
    /**
     * Reports whether the search bar replaces the header.
     */
    fun isMatchEnabled() = isUseSearchView

    /**
     * The entrance this page was opened from; 6 is the platform's driver tab.
     */
    internal fun getPageType(): Int = entrance

    /**
     * Records the scroll position the scroll callback last saw.
     */
    internal fun setDriverState(scrollY: Int) {
        topScrollY = scrollY.toFloat()
    }

    /**
     * The search bar that takes over once the list is scrolled past scrollOffset.
     */
    internal val topTabBar: View?
        get() = switchSearchView

    /**
     * The in-page first filter header, shown while the list is above scrollOffset.
     */
    internal val stickyTabBar: View?
        get() = view?.findViewById(R.id.llPaxFirstFilter)

    /**
     * Selects the publish tab at [index].
     */
    internal fun selectTab(index: Int) {
        showSelectedTab(index)
    }

    fun getPageIndex(): Int {
        return currentPageIndex
    }
    /**
     * Waits until resumed, then shows loading during the prepayment request and hides it when the
     * request returns. A success with data starts payment for one order with business type "5", in
     * brief mode when a past channel can be reused, and only status 200 reloads discover data. A
     * failure shows its message as a toast when the message is non-empty.
     */
    private fun payBlameFee(passengerJourneyGuid: String) {
        lifecycleScope.launchWhenResumed {
            showLoading()
            val response = HitchCommonRepo.getPrePaymentOrder(HitchPrePaymentOrderRequest().apply {
                paySubject = "driver"
                chargeType = 2
                paxOrderGuid = passengerJourneyGuid
            })
            hideLoading()
            if (response.isSuccess()) {
                response.data?.let { prePayResult ->
                    val orderList = listOf(
                        OrderInfoBean().apply {
                            amount = prePayResult.amount.toMoneyString()
                            guid = prePayResult.guid
                            type = "1"
                            businessType = "5"
                        }
                    )
                    activity?.let {
                        val allPayCoreModel = AllPayCoreModel(
                            "5",
                            prePayResult.chargeType.toString(),
                            prePayResult.amount.toMoneyString(),
                            orderList
                        )
                        allPayCoreModel.displayMode =
                            if (prePayResult.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
                        HelloAllPay.pay(it, allPayCoreModel, object : AggregateResultListener {
                            override fun onPayResult(status: Int, activity: Activity?) {
                                when (status) {
                                    200 -> {
                                        presenter.loadDiscoverData()
                                    }
                                }
                            }
                        })
                    }
                }
            } else {
                response.msg?.let {
                    if (!TextUtils.isEmpty(it)) {
                        toast(it)
                    }
                }
            }
        }
    }

    /**
     * After scrolling to the top, checking hides every visible view in the list and opens the
     * city, destination and zone panels. Unchecking closes those three and opens the
     * near-passenger panel. Each entry is cast to View, so an entry that is not a View throws.
     */
    private fun onQuickFilterChanged(
        views: ArrayList<Any>,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            if (isChecked) {
                views.forEach {
                    val view = it as View
                    if (view.isVisible()) {
                        view.hide()
                    }
                }
                view?.findViewById<View>(R.id.acrossCityView)?.show()
                view?.findViewById<View>(R.id.acrossPaxDestinationView)?.show()
                view?.findViewById<View>(R.id.acrossPaxZoneView)?.show()
            } else {
                view?.findViewById<View>(R.id.acrossCityView)?.hide()
                view?.findViewById<View>(R.id.acrossPaxDestinationView)?.hide()
                view?.findViewById<View>(R.id.acrossPaxZoneView)?.hide()
                view?.findViewById<View>(R.id.nearPaxDestinationView)?.show()
            }
        }
    }

    /**
     * Same pattern without the city panel: the destination and zone panels open or close, and
     * unchecking opens the near-passenger panel.
     */
    private fun onQuickFilterToggled(
        views: ArrayList<Any>,
        buttonView: CompoundButton?,
        hide: Boolean
    ) {
        scrollToTopThen {
            if (hide) {
                views.forEach {
                    val view = it as View
                    if (view.isVisible()) {
                        view.hide()
                    }
                }
                view?.findViewById<View>(R.id.acrossPaxDestinationView)?.show()
                view?.findViewById<View>(R.id.acrossPaxZoneView)?.show()
            } else {
                view?.findViewById<View>(R.id.acrossPaxDestinationView)?.hide()
                view?.findViewById<View>(R.id.acrossPaxZoneView)?.hide()
                view?.findViewById<View>(R.id.nearPaxDestinationView)?.show()
            }
        }
    }

    /**
     * Only the zone panel follows the flag. The destination panel is shown in both cases.
     */
    private fun onQuickFilterCrossToggled(
        views: ArrayList<Any>,
        buttonView: CompoundButton?,
        hide: Boolean
    ) {
        scrollToTopThen {
            if (hide) {
                views.forEach {
                    val view = it as View
                    if (view.isVisible()) {
                        view.hide()
                    }
                }
                view?.findViewById<View>(R.id.acrossPaxZoneView)?.show()
            } else {
                view?.findViewById<View>(R.id.acrossPaxZoneView)?.hide()
            }
            view?.findViewById<View>(R.id.acrossPaxDestinationView)?.show()
        }
    }

    /**
     * Restores the outer scroll position, closes every panel, and returns the list to its first
     * item.
     */
    private fun resetScrollToTop(v: View?) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.restoreScrollPosition()
        hideAllFilterView()
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
    }

    /**
     * true hides the bottom view and lets the snack area update; false shows the bottom view and
     * hides the refresh button, snack area and guide. The destination arrow then follows the flag:
     * the city style when (cityEnabled ? isAcrossCity : acrossFilterOn) is true, the blue
     * cross-city style otherwise.
     */
    private fun toggleBottomView(hideBottomView: Boolean) {
        if (hideBottomView) {
            setScrollInterruptible(false)
            view?.findViewById<View>(R.id.bottomView)?.hide()
            updateSnackView()
        } else {
            setScrollInterruptible(true)
            view?.findViewById<View>(R.id.bottomView)?.show()
            hideTransientViews()
        }
        context?.run {
            if (if (cityEnabled) isAcrossCity else acrossFilterOn) {
                updateCityDestinationIcon(hideBottomView)
            } else {
                updateAcrossDestinationIcon(hideBottomView)
            }
        }
    }

    /**
     * Records and shows a cross-city destination, closes the near-passenger panel, and hides the
     * bottom view.
     */
    private fun showAcrossDestination(city: String) {
        isAcrossCity = true
        acrossDestinationText = city
        val tvDestination = view!!.findViewById<TextView>(R.id.tvDestination)
        tvDestination.text = acrossDestinationText
        val nearPaxDestinationView = view!!.findViewById<View>(R.id.nearPaxDestinationView)
        nearPaxDestinationView.hide()
        toggleBottomView(true)
    }
    /**
     * Sets the destination text blue, with the selected-down arrow when true and the selected-up
     * arrow when false.
     */
    private fun updateAcrossDestinationIcon(expanded: Boolean) {
        context?.let {
            view!!.findViewById<TextView>(R.id.tvDestination)
                .setTextColor(it.color(R.color.hitch_color_0b82f1))
            if (expanded) {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.hitch_icon_small_arrow_selected_down
                        ),
                        null
                    )
            } else {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.hitch_icon_small_arrow_selected_up
                        ),
                        null
                    )
            }
        }
    }

    /**
     * Records and shows the in-city destination, then hides the bottom view.
     */
    private fun showCityDestination(city: String) {
        cityDestinationText = city
        val tvDestination = view!!.findViewById<TextView>(R.id.tvDestination)
        tvDestination.text = cityDestinationText
        toggleBottomView(true)
    }

    /**
     * Sets the destination text dark, with the plain down or up arrow.
     */
    private fun updateCityDestinationIcon(expanded: Boolean) {
        context?.let {
            view!!.findViewById<TextView>(R.id.tvDestination)
                .setTextColor(it.color(R.color.hitch_color_242729))
            if (expanded) {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_down),
                        null
                    )
            } else {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_up),
                        null
                    )

            }
        }
    }

    /**
     * Shows the chosen address and the sort label. On the in-city route the text goes into
     * acrossDestinationText, and isAcrossCity turns on unless the text is "discover all". On the
     * cross-city route it goes into cityDestinationText, and acrossFilterOn follows the same test.
     */
    private fun showCitySort(sort: String) {
        val tvDestination = view!!.findViewById<TextView>(R.id.tvDestination)
        tvDestination.text = sort
        val tvSort = view!!.findViewById<View>(R.id.tvSort)
        tvSort.show()
        if(inCityRoute){
            acrossDestinationText = sort
            isAcrossCity = sort != getString(R.string.hitch_match_discover_all)

        }else{
            cityDestinationText = sort
            acrossFilterOn = sort != getString(R.string.hitch_match_discover_all)
        }
        toggleBottomView(true)
    }

    /**
     * Handles the bottom view the same way as toggleBottomView, then styles the area label. A
     * selected area shows blue, with selected-down while the bottom view is hidden and selected-up
     * while it shows. An unselected area uses dark text and the plain arrows.
     */
    private fun updateBottomAndAreaState(hideBackView: Boolean) {
        if (hideBackView) {
            setScrollInterruptible(false)
            view!!.findViewById<View>(R.id.bottomView).hide()
            updateSnackView()
        } else {
            setScrollInterruptible(true)
            view!!.findViewById<View>(R.id.bottomView).show()

            hideTransientViews()
        }

        context?.let {
            val tvArea = view?.findViewById<TextView>(R.id.tvArea)
            if (acrossFilterSelected) {
                tvArea?.setTextColor(it.color(R.color.hitch_color_0b82f1))
            } else {
                tvArea?.setTextColor(it.color(R.color.hitch_color_242729))
            }

            val iconRes = if (acrossFilterSelected) {
                if (hideBackView) {
                    R.drawable.hitch_icon_small_arrow_selected_down
                } else {
                    R.drawable.hitch_icon_small_arrow_selected_up
                }
            } else {
                if (hideBackView) {
                    R.drawable.hitch_icon_small_arrow_down
                } else {
                    R.drawable.hitch_icon_small_arrow_up
                }
            }

            tvArea?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(it, iconRes), null
            )
        }
    }
    private var isListVisible = false
    private var citySwitchedRecently = false
    private var isAutoRefreshing = false
    private var lastPageVisit: Boolean = false
    /**
     * Same ViewModel instance as mHitchDriverAuthSuccessVM and orderInProgressVM. The order-detail
     * close event reports through this property.
     */
    private val orderInProgressViewModel: HitchDriverAuthSuccessOrderInProgressVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }
    private var isAnimating2: Boolean = false
    private var isPageActive: Boolean = false
    private val taskParams: TaskParams by lazy {
        TaskParams()
    }
    /**
     * Adapter for the guide address grid, created with this fragment and the presenter.
     * showCommonAddresses fills it.
     */
    private val userGuideAddressAdapter: HitchDriverUserGuideAddressAdapter by lazy {
        HitchDriverUserGuideAddressAdapter(this, presenter)
    }

    /**
     * Handles the bottom view the same way as toggleBottomView, then styles the sort label. The
     * label is highlighted on the in-city route with an area selected, or on the cross-city route
     * with an order in progress. The arrow points down while active and up otherwise.
     */
    private fun updateSortViewState(active: Boolean) {
        if (active) {
            setScrollInterruptible(false)
            val bottomView: View = view!!.findViewById(R.id.bottomView)
            bottomView.hide()
            updateSnackView()
        } else {
            setScrollInterruptible(true)
            val bottomView: View = view!!.findViewById(R.id.bottomView)
            bottomView.show()
            this.hideTransientViews()
        }

        val linkedContext = this.context ?: return
        // && binds tighter than ||, so either route condition alone is enough to highlight the
        // label.
        if (this.inCityRoute && this.areaFilterSelected || !this.inCityRoute && this.hasOrderInProgress) {
            val highlightedColor = linkedContext.getCompatColor(R.color.hitch_color_0b82f1)
            val tvSort: TextView = view!!.findViewById(R.id.tvSort)
            tvSort.setTextColor(highlightedColor)
            view!!.findViewById<TextView>(R.id.tvSort).setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                    linkedContext, if (active) R.drawable.hitch_icon_small_arrow_selected_down else R.drawable.hitch_icon_small_arrow_selected_up
                ), null
            )
        } else {
            val defaultColor = linkedContext.getCompatColor(R.color.hitch_color_242729)
            val tvSort: TextView = view!!.findViewById(R.id.tvSort)
            tvSort.setTextColor(defaultColor)
            view!!.findViewById<TextView>(R.id.tvSort).setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                    linkedContext, if (active) R.drawable.hitch_icon_small_arrow_down else R.drawable.hitch_icon_small_arrow_up
                ), null
            )
        }
    }

    /**
     * Tracks the click with the route and entrance, then opens the publish screen. Nothing happens
     * without a context.
     */
    private fun onPublishJourneyClick(view: View) {
        val linkedContext = this.context ?: return
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY, this.buildTrackParams())
        HitchPublishDriverActivity.startWithPubSource(
            linkedContext, if (this.inCityRoute) "" else ""
        )
    }

    /**
     * Enters or leaves the guide state that updateSnackView depends on. Entering tracks exposure,
     * refreshes the snack area when the guide view is hidden, and adds a 6 dp shadow. Leaving
     * shows the snack area, hides the refresh button and guide, and removes the shadow. The search
     * bar arrow follows along only for entrances other than 6.
     */
    private fun setNewUserGuideShown(shown: Boolean) {
        this.areaFilterActive = shown
        if (shown) {
            this.presenter.trackFuzzySearchExpose(this.inCityRoute)
            val newUserGuide: View = view!!.findViewById(R.id.newUserGuide)
            if (!newUserGuide.isVisible()) {
                this.updateSnackView()
            }
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0.4f)
            val dp6 = dpToPxInt(6)
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(dp6)
            if (this.isUseSearchView && getPageType() != 6) {
                this.switchSearchView?.setArrowState(1)
            }
        } else {
            val flSnackViewNew: View = view!!.findViewById(R.id.flSnackViewNew)
            flSnackViewNew.show()
            val btnRefresh: View = view!!.findViewById(R.id.btnRefresh)
            btnRefresh.hide()
            val llPublishGuide: View = view!!.findViewById(R.id.llPublishGuide)
            llPublishGuide.hide()
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0.0f)
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(0)
            if (this.isUseSearchView && getPageType() != 6) {
                this.switchSearchView?.setArrowState(0)
            }
        }
    }

    /**
     * On the cross-city route, only the minimum-distance row is hidden. On the in-city route,
     * given a context, it highlights the minimum-distance label, requests rank tab 3 and restores
     * the default sort label with an arrow that matches the sort panel. It then clears the radio
     * selection, moves the panel off tab 0, resets the panel and clears the area flag.
     */
    private fun onResetFilterClick(view: View) {

        val linkedContext = this.context
        if (!inCityRoute) {
            this.view?.findViewById<RelativeLayout?>(R.id.rlMinDistance)?.let {
                it.hide()
            }
            this.view?.findViewById<TextView?>(R.id.tvMinDistance)?.let {
                it.hide()
            }
        } else {
            if (linkedContext == null) return
            this.view?.findViewById<TextView?>(R.id.tvMinDistance)?.setTextColor(linkedContext.getCompatColor(R.color.hitch_color_0b82f1))

            presenter.onRankTabClicked(3, true)
            this.view?.findViewById<TextView?>(R.id.tvSort)?.setTextColor(linkedContext.getCompatColor(R.color.hitch_color_242729))
            this.view?.findViewById<TextView?>(R.id.tvSort)?.text = getString(R.string.hitch_match_sort_default)
            val sortView: View = this.view!!.findViewById(R.id.sortView)
            val showing = sortView.isVisible()
            if (showing) {
                this.view?.findViewById<TextView?>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(linkedContext, R.drawable.hitch_icon_small_arrow_up), null)

            } else {
                this.view?.findViewById<TextView?>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(linkedContext, R.drawable.hitch_icon_small_arrow_down), null)

            }

            this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.let {
                it.findViewById<RadioGroup>(R.id.rgSort)?.clearCheck()
            }
            if (this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.currentTab == 0) {
                this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.currentTab = 1
            }
            this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.reset()
            areaFilterSelected = false
            creditTipShown = true
        }
    }

    /**
     * runDelayed defers the area panel handling; the tapped view is not passed on.
     */
    private fun onDelayedClick(targetView: View) {
        runDelayed {
            onAcrossAreaClick()
        }
    }

    private fun onDelayedOrderClick(targetView: View) {

        runDelayed {
            onSortClick()
        }
    }

    /**
     * The zone panel slides in from the right while the destination list slides out to the left.
     * The zone panel then receives the city's addresses for the page index.
     */
    override fun showDriverMainAddresses(
        pageIndex: Int,
        cityData: HitchDriverMainAddress,
        addressList: ArrayList<HitchDriverMainAddress>
    ) {
        setScrollInterruptible(true)
        val acrossPaxZoneView: View = view!!.findViewById(R.id.acrossPaxZoneView)
        slideInFromRightAfterLayout(acrossPaxZoneView)

        val acrossPaxDestinationView: View = view!!.findViewById(R.id.acrossPaxDestinationView)
        slideOutLeftWithCallback(acrossPaxDestinationView)

        view!!.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView).refreshData(pageIndex, cityData, addressList)
    }

    /**
     * Presenter callback that sets the publish view's start address text; null shows as empty.
     */
    override fun showIndexedText(index: Int, text: String?) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartAddress(index, text ?: "")
    }

    /**
     * Stores the audit data. A new or changed status replaces auditStatus and sets isAnimating.
     * The banner task chain is started every time, even without audit info.
     */
    fun setDriverAudit(driverAudit: DriverAudit?) {
        this.driverAudit = driverAudit
        val auditInfo = driverAudit?.hitchAuditInfo
        if (auditInfo != null) {
            val oldStatus = auditStatus
            if (oldStatus == null || oldStatus != auditInfo.auditStatus) {
                isAnimating = true
                auditStatus = auditInfo.auditStatus
            }
            isAnimating2 = auditInfo.isAuditingOrFailed()
        }
        advertBannerTaskChain.start()
    }

    /**
     * Opens the order detail with request code 201, which onActivityResult handles.
     */
    override fun showMatchDriverInfo(matchInfo: MatchDriverInfo) {
        HitchOrderDetailDriverActivity.start(this, matchInfo, requestCode = 201)

    }

    override fun showTitleAndSubtitle(title: String, subtitle: String) {

    }
    /**
     * The dialog is told the trip is in-city when both addresses share a city code, or, while
     * either address is missing, when the publish tab is 0. A default time that is not a number of
     * milliseconds is ignored. A chosen time updates the publish text, marks the time as modified,
     * and writes the start-time cache in the dialog's scope.
     */
    fun showStartTimeDialog(defaultTime: String?) {
        val dateTimeDialog = HitchDriverPublishDateTimeDialog2.newInstance()
        dateTimeDialog.setTitle(presenter.mainConfig?.titleConfig?.startTimeTitle ?: "")
        val extraInfo = if (this.presenter.destinationAddress == null || this.presenter.departureAddress == null) this.presenter.pageIndex == 0
        else this.presenter.destinationAddress?.cityCode == this.presenter.departureAddress?.cityCode

        dateTimeDialog.isInCity(extraInfo)
        if (defaultTime != null) {
            val timeLong = defaultTime.toLongOrNull()
            if (timeLong != null) {
                val dateTime = DateTime(timeLong)
                dateTimeDialog.setLastSelectedDateTime(dateTime)
            }
        }
        dateTimeDialog.callback = { selectedDateTime, isChanged ->
            presenter.updateDateText(selectedDateTime.millis.toString())
            presenter.departureTimeModify = "1"
            // Runs in the dialog's lifecycle scope, not the fragment's
            dateTimeDialog.lifecycleScope.launch {
                this@HitchDriverAuthSuccessFragmentV1.writeStartTimeCache(selectedDateTime)
            }
        }
        val fragmentManager = childFragmentManager
        dateTimeDialog.show(fragmentManager)
    }

    /**
     * Opens the cross-city city list together with its letter index bar.
     */
    override fun showCityList(data: ArrayList<HitchCityEntity>, indexList: ArrayList<String>) {
        setScrollInterruptible(true)
        view?.findViewById<View>(R.id.acrossCityView)!!.show()
        view?.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView)!!.updateCityInfo(data)
        view?.findViewById<SideIndexBar>(R.id.indexBar)!!.updateIndexBar(indexList)
    }

    /**
     * Waits until resumed, then shows the failure image with the server message, or the default
     * failure text when the message is empty. Old users keep the refresh button and guide; new
     * users lose them.
     */
    override fun onServerError(isOldUser: Boolean, errorMsg: String) {
        lifecycleScope.launchWhenResumed {
            view?.findViewById<View>(R.id.newUserGuide)?.hide()
            view?.findViewById<FrameLayout>(R.id.filterRefreshLayout)?.hide()
            view?.findViewById<ImageView>(R.id.imgEmpty)?.setImageResource(R.drawable.hitch_icon_driver_main_match_load_order_failed_bg)
            view?.findViewById<TextView>(R.id.tvEmpty)?.run {
                if (errorMsg.isNotEmpty()) {
                    this.text = errorMsg
                } else {
                    this.text = getString(R.string.hitch_match_drivers_orders_failed)
                }
            }
            view?.findViewById<LinearLayout>(R.id.llEmptyView)?.show()
            if (isOldUser) {
                refreshContent()
            } else {
                view?.findViewById<View>(R.id.btnRefresh)!!.hide()
                view?.findViewById<View>(R.id.llPublishGuide)!!.hide()
            }
        }
    }

    override fun showSelectedTab(index: Int) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setSelectTab(index)
    }

    override fun showTabBadge(index: Int, text: String?) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setEndAddress(index, text ?: "")
    }

    /**
     * Needs at least four entries and uses only the first four. Check box one goes through the
     * companion's onQuickFilterChecked, two through QuickFilterTwoAction, three through
     * QuickFilterThreeToggle and four through QuickFilterFourToggle, each after scrolling to the
     * list top. With fewer entries, the in-city row and the divider are hidden.
     */
    override fun updateQuickFilterTabs(quickFilterList: java.util.ArrayList<QuickFilterInfo>) {
        if (quickFilterList.isNotEmpty() && quickFilterList.size >= 4) {
            crossFilterVisible = true
            hideQuickFilter()
            view?.findViewById<CheckBox>(R.id.cbQuickOne)!!.text = quickFilterList[0].name
            view?.findViewById<CheckBox>(R.id.cbQuickTwo)!!.text = quickFilterList[1].name
            view?.findViewById<CheckBox>(R.id.cbQuickThree)!!.text = quickFilterList[2].name
            view?.findViewById<CheckBox>(R.id.cbQuickFour)!!.text = quickFilterList[3].name
            view?.findViewById<CheckBox>(R.id.cbQuickOne)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterChecked(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
            view?.findViewById<CheckBox>(R.id.cbQuickTwo)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterChecked2(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
            view?.findViewById<CheckBox>(R.id.cbQuickThree)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterChanged(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
            view?.findViewById<CheckBox>(R.id.cbQuickFour)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterToggled(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
        } else {
            view?.findViewById<View>(R.id.divider)!!.hide()
            view?.findViewById<View>(R.id.llQuickFilter)!!.hide()
        }
    }

    /**
     * A load-more page appends only entries not already in the adapter, compared by equality, and
     * then closes the load-more state. A full page replaces the data and shows the list.
     */
    override fun showDriverOrderList(dataList: ArrayList<HitchMatchDriverEntity>, receivedMore: Boolean, updatedCount: Int) {
        if (receivedMore) {
            val addData = arrayListOf<HitchMatchDriverEntity>()
            dataList.forEach { order ->
                if (order !in matchOrderAdapter.data) {
                    addData.add(order)
                }
            }
            matchOrderAdapter.addData(addData)
            matchOrderAdapter.loadMoreComplete()
        } else {
            view?.findViewById<View>(R.id.newUserGuide)!!.hide()
            view?.findViewById<View>(R.id.llEmptyView)!!.hide()
            view?.findViewById<View>(R.id.filterRefreshLayout)!!.show()
            if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                view?.findViewById<View>(R.id.tvSort)!!.show()
            }
            matchOrderAdapter.setNewData(dataList)
        }
        if (!receivedMore) {
            // The list scrolls back to its first item when the tab changed since the last full
            // page. Otherwise it scrolls once if adsLoaded was set, or else when an in-city result
            // under the grey switch has fewer items than presenter.countA.
            if (lastPageIndex != currentPageIndex) {
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            }
            else if (adsLoaded) {
                adsLoaded = false
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            }
            else {
                if (presenter.matchType == 2 && preCheckGreyResult && dataList.size < presenter.countA) {
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
                }
            }
            lastPageIndex = currentPageIndex
            // updatedCount decides where refreshMatchList puts the recommend title and whether it
            // adds the empty header.
            refreshMatchList(updatedCount)
        }
        // Banners are requested for the whole current data, so showMatchBanners receives indexes
        // into that data.
        presenter.getMatchBanners(matchOrderAdapter.data)
    }

    /**
     * Skipped while the stored driver auth status is 0. A missing value reads as -1, so
     * announcements are then shown with action 2.
     */
    override fun showMarketAnnounces(list: List<MainMarketAnnounceItem>) {
        context?.let {
            if (HitchSPConfig.getCreateSpHandle(it).getInt(HitchSPConfig.driverAuthStatusKey(), -1) != 0) {
                showMarketAnnouncement(2, list)
            }
        }
    }

    /**
     * Switches both headers to the cross-city tab with the history name, shows the area chip and
     * hides the minimum-distance row. acrossFilterOn is set to the opposite of hideAllCity. When
     * the cross-city sort panel is on its first tab, the sort label goes back to dark text with
     * the plain down arrow.
     */
    override fun showAcrossCityHistory(name: String, hideAllCity: Boolean) {
        inCityRoute = false
        view?.findViewById<TextView>(R.id.tvDestination)!!.text = name
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
        view?.findViewById<TextView>(R.id.tvArea)?.show()
        acrossFilterOn = !hideAllCity
        cityDestinationText = name
        isAllCitySelected = name == getString(R.string.hitch_order_filter_all_city_title)
        toggleBottomView(true)
        switchHeaderView?.setDefaultSelected(1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(1)
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        if (view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.currentTab == 0) {
            context?.let {
                view?.findViewById<TextView>(R.id.tvSort)?.setTextColor(it.getColorCompat(R.color.hitch_color_242729))
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_down),
                        null)
            }
        }
    }

    /**
     * Shows the destination panel's empty state with the given text, or the default text when it
     * is empty, and shows the bottom view.
     */
    override fun showDestinationEmptyView(emptyText: String) {
        setScrollInterruptible(false)
        view?.findViewById<View>(R.id.noOrderView)!!.show()
        if (emptyText.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text = emptyText
        } else {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text =
                    getString(R.string.hitch_driver_no_destination_order)
        }
        view?.findViewById<View>(R.id.bottomView)!!.show()
    }
    override fun getType(): Int {
        return 2
    }
    private var inCityAll: String? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_driver_auth_success_v1
    }

    fun clearPlaceholder() {
    }

    /**
     * Empty match result: shows the no-order image and text. A full-city result re-evaluates the
     * publish guide; otherwise the refresh button and guide are hidden.
     */
    override fun onShowEmpty(isFullCity: Boolean) {
        requireView().findViewById<View>(R.id.newUserGuide).hide()
        requireView().findViewById<View>(R.id.filterRefreshLayout).hide()
        requireView().findViewById<ImageView>(R.id.imgEmpty).setImageResource(R.drawable.hitch_icon_no_order_bg)
        requireView().findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.hitch_driver_no_destination_order)
        requireView().findViewById<View>(R.id.llEmptyView).show()
        if (isFullCity) {
            updatePublishGuide()
        } else {
            requireView().findViewById<View>(R.id.btnRefresh).hide()
            requireView().findViewById<View>(R.id.llPublishGuide).hide()
        }
    }

    /**
     * Opens the near-passenger panel with zone data and shows the bottom view.
     */
    override fun showStartAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterruptible(true)
        requireView().findViewById<View>(R.id.nearPaxDestinationView).show()
        requireView().findViewById<View>(R.id.bottomView).show()
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).setZoneData(data)
    }

    /**
     * Opens the cross-city destination panel with city data.
     */
    override fun showEndAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterruptible(true)
        requireView().findViewById<View>(R.id.acrossPaxDestinationView).show()
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView).setCityData(data)
        requireView().findViewById<View>(R.id.bottomView).show()
    }

    /**
     * Only replaces the hot areas of the near-passenger panel.
     */
    override fun showHistoryAddresses(data: ArrayList<HitchDriverMainAddress>) {
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).setHotAreaData(data)
    }

    /**
     * Opens the area panel with the areas of the chosen city.
     */
    override fun showRecentAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterruptible(true)
        requireView().findViewById<View>(R.id.acrossCityAreaView).show()
        requireView().findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView).updateData(data)
    }

    fun hideHotAreaPlaceholder() {
    }

    fun hideListPlaceholder() {
    }

    private var inAllCity: String? = null
    private var acrossSort: String? = null
    private var citySort: String? = null
    /**
     * Resets every filter to its default before a new load. Unchecking a check box that was
     * checked fires its change listener when one is set, so that quick-filter action runs again
     * with false through scrollToTopThen.
     */
    override fun showLoadingView() {
        inAllCity = getString(R.string.hitch_match_discover_all)
        inCityAll = if (presenter.isAcrossCityGray()) {
            getString(R.string.hitch_order_filter_all_city_title)
        } else {
            getString(R.string.hitch_match_discover_all)
        }

        acrossSort = getString(R.string.hitch_match_sort_default)
        citySort = getString(R.string.hitch_match_sort_default)
        isAcrossCity = false
        acrossFilterOn = false
        areaFilterSelected = false
        hasOrderInProgress = false
        acrossFilterSelected = false
        requireView().findViewById<CheckBox>(R.id.cbQuickOne).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickThree).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickFour).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked = false
        // In-city shows the "discover all" text. Cross-city shows the all-cities title when the
        // presenter's grey switch is on, and "discover all" otherwise.
        requireView().findViewById<TextView>(R.id.tvDestination).text = if (inCityRoute) inAllCity else inCityAll
        requireView().findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_default)
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortView).reset()
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortAcrossView).reset()
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).reset()
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView).reset()
        hideAllFilterView()
    }

    /**
     * Presenter callback that sets the publish view's start time text.
     */
    override fun showNotice(notice: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartTime(notice)
    }

    /**
     * Either "all" text counts as all cities selected. The method always marks a cross-city filter
     * as applied and hides the bottom view.
     */
    override fun showEmptyMessage(endName: String) {
        requireView().findViewById<TextView>(R.id.tvDestination).text = endName
        inCityAll = endName
        if (endName == getString(R.string.hitch_order_filter_all_city_title) || endName == getString(R.string.hitch_match_discover_all)) {
            isAllCitySelected = true
        } else {
            isAllCitySelected = false
        }
        acrossFilterOn = true
        toggleBottomView(true)
    }

    override fun showRouteDestinations(data: List<HitchRouteAddr>) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setRecommendDestinations(data)
    }

    /**
     * Returns the presenter's own page index.
     */
    override fun getSelectedTabIndex(): Int {
        return presenter.pageIndex
    }

    /**
     * The boolean selects the tab: true shows the in-city tab in both headers, false the
     * cross-city tab. A non-empty message replaces the empty-state text.
     */
    override fun showLoadError(showEmptyMessage: Boolean, message: String) {
        inCityRoute = showEmptyMessage
        updateSwitchTitle(message)
        switchHeaderView?.setDefaultSelected(if (showEmptyMessage) 0 else 1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(if (showEmptyMessage) 0 else 1)
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()
        if (showEmptyMessage) {
            if (isMinDistanceShown()) {
                // The minimum distance filter shows only while the new user guide is hidden
                if (!requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            val sortAcrossView = view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)
            if (sortAcrossView != null) {
                if (sortAcrossView.currentTab == 0) {
                    context?.let { ctx ->
                        view?.findViewById<TextView>(R.id.tvSort)?.setTextColor(ctx.getColorCompat(R.color.hitch_color_242729))
                        // 箭头状态
                        view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.hitch_icon_small_arrow_down), null)
                    }
                }
            }
        }
    }

    /**
     * Cross-city counterpart of updateQuickFilterTabs. The first three check boxes report index 0,
     * 1 or 2 to the presenter, and the fourth runs QuickFilterCrossFourAction, each after
     * scrolling to the list top.
     */
    override fun showQuickFilterTabs(quickFilterCrossList: ArrayList<QuickFilterInfo>) {
        if (quickFilterCrossList.isNotEmpty() && quickFilterCrossList.size >= 4) {
            entranceFlag = true
            hideQuickFilter()
            requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).text = quickFilterCrossList[0].name
            requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).text = quickFilterCrossList[1].name
            requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).text = quickFilterCrossList[2].name
            requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).text = quickFilterCrossList[3].name
            requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossA(quickFilterCrossList, buttonView, isChecked)
            }
            requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossB(quickFilterCrossList, buttonView, isChecked)
            }
            requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossC(quickFilterCrossList, buttonView, isChecked)
            }
            requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossFourToggled(this@HitchDriverAuthSuccessFragmentV1, quickFilterCrossList, buttonView, isChecked)
            }
        } else {
            requireView().findViewById<View>(R.id.divider).hide()
            requireView().findViewById<View>(R.id.llQuickFilterCross).hide()
        }
    }

    /**
     * Inserts each banner at its index when the index lies within 0 to the item count and the item
     * already there is not a banner (type 12). Banners are processed in order, so an earlier
     * insert shifts the positions that later indexes refer to. With 10 items, index 10 appends and
     * index 11 is skipped.
     */
    override fun showMatchBanners(bannerList: List<HitchMatchDriverEntity>) {
        for (item in bannerList) {
            val entity: MatchBannerEntity? = item.bannerInfo
            if (entity != null && entity.index in 0..matchOrderAdapter.data.size) {
                // Item type 12 marks a banner already placed at that position
                val isBanner = matchOrderAdapter.data.getOrNull(entity.index)?.getItemType() == 12
                if (!isBanner) {
                    matchOrderAdapter.addData(entity.index, item)
                }
            }
        }
    }

    /**
     * New-user guide state: hides the loading row, list, sort and area rows, then shows and fills
     * the guide grid.
     */
    override fun showCommonAddresses(data: ArrayList<HitchDriverMainAddress>) {
        requireView().findViewById<View>(R.id.llLoading).hide()
        requireView().findViewById<View>(R.id.tvSort).hide()
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()
        requireView().findViewById<View>(R.id.filterRefreshLayout).hide()
        updateSnackView()
        requireView().findViewById<View>(R.id.newUserGuide).show()
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        hideTransientViews()
        userGuideAddressAdapter.setNewData(data)
    }
    private var pendingTabIndex: Int? = null
    private var isFirstShow: Boolean = false
    private var isListScrolled: Boolean = false
    /**
     * True between onResume and onPause. The publish-address event is ignored at other times.
     */
    private var isNetworkReady: Boolean = false
    private var acrossBubbleText = ""

    /**
     * The first call after onFragmentHide skips showLoading. The loading row appears only when the
     * empty view and guide are hidden and the list is empty.
     */
    fun updateLoadingState() {
        if (isPageCreated) isPageCreated = false else showLoading()
        if (!view?.findViewById<View>(R.id.llEmptyView)!!.isVisible()) {
            if (!view?.findViewById<View>(R.id.newUserGuide)!!.isVisible() && matchOrderAdapter.data.isEmpty()) {
                view?.findViewById<View>(R.id.llLoading)!!.show()
                view?.findViewById<View>(R.id.filterRefreshLayout)!!.hide()
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 201 with error_type 1 reloads enough match rows
     * to cover what was on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            201 -> if (data != null) {
                val errorType = data.getIntExtra("error_type", -1)
                if (errorType == 1) {
                    showLoading()
                    context?.run {
                        // The retry size is the rows already loaded, (matchPageIndex - 1) * 10.
                        // Above the configured pickOrderListMaxSize (20 if unset) it falls back to
                        // 10. For example, matchPageIndex 3 gives 20 and is kept; 4 gives 30 and
                        // becomes 10; 1 gives 0 and becomes 10.
                        var count = (presenter.matchPageIndex - 1) * 10
                        if (count > (MainConfigMgr.getMainConfig(this)?.pickOrderListMaxSize
                                ?: 20)
                        ) {
                            count = 10
                        } else {
                            count = (presenter.matchPageIndex - 1) * 10
                        }
                        if (count <= 0) {
                            count = 10
                        }
                        // Uses route type 2 or 3 as loadDriverList does, with two retries.
                        presenter.getMatchData(
                            if (inCityRoute) 2 else 3,
                            pageSize = count,
                            retryCount = 2
                        )
                    }
                }
            }
        }
    }

    /**
     * Registers for EventBus events, which onDestroy unregisters. It marks the APM start here and
     * records the load finish once the fragment is resumed. Both LiveData observers use the
     * fragment's lifecycle, so their view lookups return null while no view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        HuskyAPM.pageLoadStartTime(this)
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragmentV1)
        }
        HitchDriverMainFragmentManager.trackHomeExpose()
        HitchDriverMainFragmentManager.refreshIntoNewDriverHomeAbTest()

        changeMobileReceiver.setOnMobileChangeListener {
            if (it) {
                relogin()
            }
        }
        context?.run {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(changeMobileReceiver, IntentFilter("com.cheyaoshi.mobile.change"))
        }

        HitchDriverDiscussFareManager.getBargainJourneyListLiveData().observe(this) {
            HitchDriverDiscussFareManager.updateDiscussEntrance(
                it,
                view?.findViewById(R.id.clDiscussEntrance),
                view?.findViewById<TextView>(R.id.tvDiscussPaxNum),
                view?.findViewById(R.id.vRedPoint)
            )
        }
        // A true refresh signal requests bargain journeys once the fragment is resumed.
        HitchDriverDiscussFareManager.getDiscussRefreshLiveData().observe(this) {
            if (it == true) {
                lifecycleScope.launchWhenResumed {
                    HitchDriverDiscussFareManager.requestBargainJourneys()
                }
            }
        }
    }

    /**
     * Undoes the registrations: EventBus, the mobile-change receiver, the location listener,
     * pending handler posts, and the mediator.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        changeMobileReceiver.setOnMobileChangeListener(null)
        context?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(changeMobileReceiver)
        }
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        handler.removeCallbacksAndMessages(null)
        acrossViewMediator.release()
    }

    /**
     * Marks the page hidden, removes the location listener, and cancels the presenter timer.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        isAuthPassed = false
        isPageCreated = true
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        presenter.getTimer().cancel()
    }

    /**
     * The task center, header background and location listener are restored before the check, so
     * they run even when the view is missing. Everything after the check needs an added fragment
     * with a view.
     */
    override fun onFragmentShow() {
        loadTaskCenter()
        isAuthPassed = true
        switchTabBackground()
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)
        if (shouldSkipShow()) return

        super.onFragmentShow()
        context?.let {
            var bodyDp = VehiclePermissionDelegate.hasLocationPermission(it)
            var bodyLp = VehiclePermissionDelegate.hasFineLocation(it)
            // loc_set is "1" with fine location, "2" with only the general location permission,
            // and "3" with neither.
            val locSet = if (bodyLp) "1" else if (bodyDp) "2" else "3"
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER, "loc_set" to locSet)
        }

        val curCityCode = DBAccessor.getInstance().getCityInfo().cityCode ?: ""
        val curPageIndex = getPageType()
        // On entrance 6, a logged-out user or a city code different from the last show resets the
        // presenter, the scroll, the list and the filters. For example, last code "A" and current
        // code "B" cause a reset.
        if (curPageIndex == 6 && (!isLogin() || endAddressCode != curCityCode)) {
            presenter.reset()
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2Top()
            resetList()
            if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                view?.findViewById<View>(R.id.tvSort)!!.show()
            }
            presenter.resetFilters(false)
        }

        if (presenter.hasSelectedAddress()) {
            resetArea()
        }
        hideAllFilterView()

        // Stored after the comparison, so the next show compares against this city.
        endAddressCode = curCityCode
        cityName = ""
        requestDriverAuthStatus()

        // Paired with getTimer().cancel() in onFragmentHide, so the list refreshes only while the
        // fragment is shown.
        presenter.getTimer().start()
        HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value?.apply {
            if ((totalBargainCount ?: 0) > 0) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
                    "bargain_num" to (totalBargainCount ?: 0).toString(),
                    "is_notice" to (redPoint ?: false).toString()
                )
            }
        }
    }

    /**
     * Publishes only when the search bar set the flag, and clears the flag first so a repeated
     * event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AutoPublishEvent) {
        if (HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishByClickTopSearchViewKey())) {
            HitchSPConfig.defaultSpHandle.putBoolean(HitchSPConfig.publishByClickTopSearchViewKey(), false)
            presenter.clickTopSearchPublish(event.data)
        }
    }

    /**
     * The closed order detail reports its journey and close type to the shared ViewModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverOrderDetailCloseEvent) {
        orderInProgressViewModel.onOrderDetailClosed(event.journeyGuid, event.closeType)
    }

    /**
     * Applies start and end addresses coming from the publish flow, then selects the publish tab
     * by city. Nothing happens while the fragment is not resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverPublishAddressEvent) {
        if (isNetworkReady) {
            event.startAddress?.run {
                presenter.onStartAddressUpdated(2, this)
                presenter.setOriginCode("2")
                // The new origin name depends on the last one and on whether the cities match. "1"
                // and "2" become "1" for the same city or "2" otherwise; "3" and "4" become "3" or
                // "4". "5" maps like "3"/"4" for the default city and like "1"/"2" otherwise. Any
                // other value leaves the origin name unchanged.
                val lastEntrance = presenter.getLastEntrance()
                val nextCityCode = presenter.destinationAddress?.cityCode
                val curCityCode = presenter.departureAddress?.cityCode
                val cityCode = nextCityCode == curCityCode
                // 按上次来源及起终点是否同城确定新的来源
                val entrance = when (lastEntrance) {
                    "1",
                    "2" -> if (cityCode) "1" else "2"

                    "3",
                    "4" -> if (cityCode) "3" else "4"

                    "5" -> if (presenter.isDefaultCity) {
                        if (cityCode) "3" else "4"
                    } else {
                        if (cityCode) "1" else "2"
                    }
                    else -> null
                }
                entrance?.run { presenter.setOriginName(this) }
                lifecycleScope.launch {
                    onStartAddressChanged()
                }
            }
            event.endAddress?.run {
                presenter.updateDestination(this)
                val nextCityCode = presenter.destinationAddress?.cityCode
                val curCityCode = presenter.departureAddress?.cityCode
                // With an end address, the origin is "3" for the same city and "4" for a different
                // one; without a destination it is "5".
                val lastEntrance = if (presenter.destinationAddress == null) {
                    "5"
                } else {
                    if (nextCityCode == curCityCode) "3" else "4"
                }
                presenter.setOriginName(lastEntrance)
                presenter.setAutoPublishing(true)
                lifecycleScope.launch {
                    onEndAddressChanged()
                }
            }
            val nextCityCode = presenter.destinationAddress
            val curCityCode = presenter.departureAddress
            // Without both addresses, no tab changes.
            if (nextCityCode == null || curCityCode == null) return
            val pageIndex = presenter.pageIndex
            if (nextCityCode.cityCode != curCityCode.cityCode) {
                //跨城接单
                if (pageIndex != 1) {
                    presenter.setLoading(false)
                }
                presenter.clickTab(1)
                showSelectedTab(1)
                presenter.mainConfig?.driverDestMileageLimit?.let {
                    val startLatLng = LatLng(
                        curCityCode.lat?.toDoubleOrNull() ?: 0.0,
                        curCityCode.lon?.toDoubleOrNull() ?: 0.0
                    )
                    val endLatLng = LatLng(
                        nextCityCode.lat?.toDoubleOrNull() ?: 0.0,
                        nextCityCode.lon?.toDoubleOrNull() ?: 0.0
                    )
                    // calculateLineDistance returns meters, so the limit is multiplied by 1000: a
                    // limit of 200 needs more than 200000 m. Missing coordinates count as 0.0.
                    val needRequestTimeCheck =
                        AMapUtils.calculateLineDistance(startLatLng, endLatLng) > it * 1000
                    if (needRequestTimeCheck) {
                        val timeCacheJson =
                            HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.driverLastStartTimeKey())
                                ?: ""
                        val cache = JsonWrapper.fromJson(
                            timeCacheJson,
                            HitchDriverSuccessPresenterImplV1.LastStartTimeCache::class.java
                        )
                        // With no cached start time, or one the presenter finds stale, the
                        // earliest allowed start time is shown in milliseconds.
                        if (cache == null || !presenter.isStartTimeCacheFresh(cache)) {
                            showText(presenter.getEarliestStartTime(nextCityCode.cityCode == curCityCode.cityCode).millis.toString())
                        }
                    }
                }
            } else {
                //同城接单
                if (pageIndex != 0) {
                    presenter.setLoading(false)
                }
                presenter.clickTab(0)
                showSelectedTab(0)
            }
        }
    }

    /**
     * A pushed order containing a journey id equal to cityName clears it and sets isAnimating and
     * adsLoaded, so the next full list scrolls to its top. presenter.refreshCity runs for every
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        if (!cityName.isNullOrEmpty()) {
            val passengers = event.driverOrder.paxJourneys
            passengers.forEach { passenger ->
                if (passenger.passengerJourneyGuid == cityName) {
                    cityName = ""
                    isAnimating = true
                    adsLoaded = true
                }
            }
        }
        presenter.refreshCity()
    }

    /**
     * Paired with onResume. Stops address events and, for entrance 6, unregisters the message
     * pusher.
     */
    override fun onPause() {
        super.onPause()
        isNetworkReady = false

        if (getPageType() == 6) {
            //注销IM监听

            context?.run {
                HLMessagePusher.getInstance().unregisterReceiver(this)
            }
        }
    }

    /**
     * Drops the presenter's loading job.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        presenter.setLoadingJob(null)
    }
    /**
     * Same instance as the other two order-in-progress ViewModel properties. The observers in
     * onViewCreated watch its data.
     */
    internal val orderInProgressVM by lazy { ViewModelProvider(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java) }

    /**
     * Rebinds every visible match item on each resume.
     */
    override fun onResume() {
        super.onResume()
        isNetworkReady = true
        if (getPageType() == 6) {
            HLMessagePusher.getInstance().receiveMessage(this, "example://app.example/app_driver_tab_hitch")
        }
        adapter.value.notifyDataSetChanged()
    }

    /**
     * Reads the arguments, then runs setup in this order: presenter, views, credit, marketing,
     * entrance source, presenter init, listeners, ads, task center, audit state and banner chain,
     * red packet, order-in-progress callbacks, and the experiment-driven touch handling.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
        // Bundle.getInt returns 0 for a missing key, so these values are null only when there are
        // no arguments. driverState is then 1, but it is 0 when arguments exist without the
        // entrance key.
        pendingAuditStatus = arguments?.getInt("key_eco_driver_entrance_data")
        auditStatus = arguments?.getInt("key_eco_driver_auth_status_data")
        driverState = (pendingAuditStatus ?: 1)
        setPresenter(presenter)
        initView(view)

        initCreditDialog()

        initMarketing()

        initDriverPageSource()

        initPresenter()

        initListeners()

        loadDiscoverAd()

        loadDriverFloatAd()

        loadTaskCenter()


        // The banner joins the task chain before start, so it is part of the chain when the
        // chain starts.
        setDriverAudit(driverAudit)
        // The coupon banner gets the grey page flag and style 1 and is added to the banner chain,
        // which is started next.
        view.findViewById<HitchDriverCouponBanner>(R.id.driverCouponBanner)?.apply {
            setGreyNewPage(true)
            setBannerStyle(1)
            advertBannerTaskChain.addTask(this)
        }
        advertBannerTaskChain.start()
        showRedPacketDialog()
        this.view?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.setIOrderInProgressClickListener(object : HitchDriverOrderInProgressView.IOrderInProgressClickLister {
            // Passenger order taps run through PaxOrderClickAction once the fragment is resumed.
            override fun onPaxOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                lifecycleScope.launchWhenResumed {
                    PaxOrderClickAction(this@HitchDriverAuthSuccessFragmentV1, info).execute()
                }
            }

            // Calling opens the dialer through callPhone once the fragment is resumed.
            override fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView) {
                lifecycleScope.launchWhenResumed {
                    callPhone(info)
                }
            }

            // Paying the blame fee goes through payBlameFee with the passenger journey id.
            override fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                payBlameFee(info.passengerJourneyGuid)
            }

            // A recommended order opens only when the card holds one.
            override fun onRecommendPaxOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                info.reCommendPaxOrder?.let { paxOrder ->
                    lifecycleScope.launchWhenResumed {
                        RecommendPaxOrderClickAction(this@HitchDriverAuthSuccessFragmentV1, paxOrder, info, view).execute()
                    }
                }
            }

            // Tracks city type "1" for a same-city trip and "2" otherwise, plus whether a
            // recommended order exists. It then opens the match page for the journey and marks the
            // journey clicked in the ViewModel.
            override fun onDriverOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                activity?.let {

                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING,
                            Pair("user_new_id", DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                            Pair(
                                    "city_type",
                                    if (info.startPosition.cityCode == info.endPosition.cityCode) "1" else "2"
                            ),
                            Pair(
                                    "recommend_order",
                                    if (info.reCommendPaxOrder == null)
                                        "0"
                                    else
                                        "1"
                            )
                    )

                    val sourceType = if (getSelectedTabIndex() == 6) "1" else "2"
                    HitchMatchDriverActivity.start(
                            it,
                            info.driverJourneyGuid,
                            sourceType = sourceType
                    )
                    orderInProgressVM.markOrderClicked(info.driverJourneyGuid)
                }
            }
        })
        // An empty list of trips in progress hides the card; otherwise the card is shown.
        orderInProgressVM.getOrderList().observe(this, Observer {
            showOrdersInProgress(this, it)
        })

        orderInProgressVM.getRecommendOrder().observe(this, Observer {
            refreshRecommendOrder(this, it)
        })

        // Once resumed, filterApplied follows whether the experiment returns the expected plan id,
        // and then the security layout's touch listener is installed.
        lifecycleScope.launchWhenResumed {
            setTouchEnabled(
                TextUtils.equals(
                    HitchABTestManager2.getAbTestResult("202208111342216814", "202208111342365431").planId,
                    "202208111342365947"
                )
            )
            this@HitchDriverAuthSuccessFragmentV1.view?.findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)
                ?.setMOnTouchListener { _, event ->
                    // While the filter is applied, touches from an unknown tool type are consumed;
                    // otherwise the lift point is reported to the presenter.
                    if (filterApplied && (event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                        true
                    } else {
                        // ACTION_UP and ACTION_CANCEL report their coordinates to the presenter.
                        // Returning false leaves the event to normal dispatch.
                        if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                            presenter.updateTouchPoint(event.x, event.y)
                        }
                        false
                    }
                }
        }
    }

    /**
     * Hides the loading state and the loading row through lifecycleScope.
     */
    fun hideMatchLoading() {
        lifecycleScope.launch {
            hideLoading()
            view?.findViewById<LinearLayout>(R.id.llLoading)?.hide()
        }
    }

    /**
     * Ends load-more for the match list.
     */
    override fun showEmptyPage() {
        matchOrderAdapter.loadMoreEnd()
    }

    /**
     * INVISIBLE keeps the sort label's space while the guide is hidden.
     */
    override fun resetList() {
        view?.findViewById<View>(R.id.tvSort)!!.invisible()
        view?.findViewById<View>(R.id.newUserGuide)!!.hide()


        updateSnackView()
    }

    /**
     * Exposes acrossFilterOn.
     */
    fun isAcrossFilterOn(): Boolean = acrossFilterOn

    /**
     * Opens the profile page of the passenger whose avatar was tapped; nothing opens for another
     * item type or an order without info.
     */
    internal fun onMatchAvatarClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        (adapter.data.getOrNull(position) as? HitchMatchDriverEntity)?.orderInfo?.let {
            UserPageStarter.create(requireActivity())
                .setIdentity(1)
                .setUserId(it.passengerId)
                .setOrderGuid(it.journeyId)
                .setUserType(10)
                .setUserGuid(it.passengerGuid)
                .setSourceType(1)
                .setPageStyle(it.journeyType)
                .openViewDetails()
        }
    }

    /**
     * True while the in-city list is shown; the presenter picks the in-city requests and tracking
     * values by it.
     */
    override fun isLoading(): Boolean = inCityRoute

    /**
     * Uses the application context when attached, and mActivity otherwise.
     */
    override fun isNetworkAvailable(): Boolean =
        NetworkUtil.isNetworkConnected(context?.applicationContext ?: mActivity)

    override fun isAcrossCity(): Boolean = isAcrossCity

    override fun isInCity(): Boolean = inCityRoute

    /**
     * Presenter callback that ends the pull-to-refresh animation.
     */
    override fun finishRefresh() {
        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.finishRefresh()
    }

    /**
     * Shows the list in place of the empty view.
     */
    override fun hideEmptyView() {
        view?.findViewById<View>(R.id.llEmptyView)?.hide()
        view?.findViewById<View>(R.id.filterRefreshLayout)?.show()
    }

    /**
     * Presenter callback that requests the match list again.
     */
    override fun onPageRefresh() {
        loadDriverList()
    }

    override fun onPageReset() {
        scrollToTop()
    }


    /**
     * The top area shows while the page is at its top or scrolls up and hides while it scrolls
     * down; [atTopEdge] marks the page resting at its very top.
     */
    private fun topOppositeAnim(scrollingUp: Boolean, atTop: Boolean, atTopEdge: Boolean = false) {
        // isTopAnimShowing records only the top-edge flag.
        isTopAnimShowing = atTopEdge
        setTopVisible(scrollingUp || atTop)
    }

    /**
     * GONE releases the top area's space.
     */
    private fun setTopVisible(visible: Boolean) {
        topAnimView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** A pull down at the list's top closes the sort and filter panels. */
    private fun resetSortFilter() {
        hideAllFilterView()
    }

    /** The list reached its end: the match list is requested again. */
    private fun refreshOrderList() {
        loadDriverList()
    }

    /** Remembers the order the driver opened. */
    private fun showAuditReasons(journeyId: String?) {
        // A null journey id is stored as an empty string.
        orderGuid = journeyId.orEmpty()
    }

    /** The sort label shows the sort chosen for the current route, or the default one. */
    private fun refreshSortState() {
        val sortText = if (inCityRoute) citySortText else acrossSortText
        view?.findViewById<TextView>(R.id.tvSort)?.text =
            if (sortText.isNullOrEmpty()) getString(R.string.hitch_match_sort_default) else sortText
    }

    /** The destination label opens the destination panel, or closes whichever panel is open. */
    private fun onOrderInProgressClick(v: View) {
        // The sort and area panels always close. With no destination panel open, discover data
        // loads and the bottom view shows; otherwise every open panel closes and the bottom view
        // hides.
        scrollToTopThen()
        view?.findViewById<View>(R.id.sortView)?.hide()
        view?.findViewById<View>(R.id.sortAcrossView)?.hide()
        view?.findViewById<View>(R.id.acrossCityAreaView)?.hide()
        val openPanels = listOf(R.id.noOrderView, R.id.nearPaxDestinationView, R.id.acrossPaxDestinationView,
                R.id.acrossPaxZoneView, R.id.acrossCityView)
            .mapNotNull { view?.findViewById<View>(it) }
            .filter { it.isVisible() }
        if (openPanels.isEmpty()) {
            presenter.loadDiscoverData()
            updateBottomAndAreaState(false)
        } else {
            openPanels.forEach { it.hide() }
            updateBottomAndAreaState(true)
        }
    }

    private fun setAcrossSortChanged(changed: Boolean) {
        // Reuses the quick-filter flag for the cross-city sort.
        setQuickFilterOn(changed)
    }

    /** The across-city panel closed on a choice: the destination arrow turns back. */
    private fun updateAcrossCityState() {
        updateAcrossDestinationIcon(false)
    }

    /** An area choice closes the area panel: the bottom and area state are restored. */
    private fun setAreaChanged(changed: Boolean) {
        updateBottomAndAreaState(changed)
    }

    /** Reloads the publish area's recommended destinations and the trips in progress. */
    private fun refreshPublish() {
        presenter.getRecommendDestinations()
        orderInProgressVM.loadOrdersInProgress()
    }

    /**
     * Reselects the current tab in the activity header.
     */
    private fun refreshSwitchHeader() {
        switchHeaderView?.setDefaultSelected(currentPageIndex)
    }

    /** A chosen address closes the destination panels. */
    private fun refreshAddressFilter() {
        view?.findViewById<View>(R.id.nearPaxDestinationView)?.hide()
        view?.findViewById<View>(R.id.acrossPaxDestinationView)?.hide()
        view?.findViewById<View>(R.id.acrossPaxZoneView)?.hide()
        updateBottomAndAreaState(true)
    }

    /** Old users keep the refresh button and the publish guide on the error page. */
    private fun refreshContent() {
        view?.findViewById<View>(R.id.btnRefresh)?.show()
        updatePublishGuide()
    }

    /**
     * An empty message keeps the current empty text.
     */
    private fun updateSwitchTitle(message: String) {
        if (message.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.tvEmpty)?.text = message
        }
    }

    /**
     * Without a context, nothing happens.
     */
    private fun relogin() {
        HelloRouter.navigate(context ?: return, LoginInterceptor.LOGIN_PATH)
    }

    /**
     * True when the view is gone or the fragment is not added.
     */
    private fun shouldSkipShow(): Boolean = view == null || !isAdded

    /**
     * The cache is written on the IO dispatcher.
     */
    private suspend fun onStartAddressChanged() {
        val cache = HitchDriverSuccessPresenterImplV1.LastAddressCache(presenter.departureAddress)
        withContext(Dispatchers.IO) {
            saveRecommendDestinationCache(HitchSPConfig.driverLastStartAddressKey(), cache)
        }
    }

    /**
     * Runs only when a destination is set.
     */
    private suspend fun onEndAddressChanged() {
        presenter.destinationAddress?.let { clickRecommendDestination(this, it) }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the call itself is not placed.
     */
    private fun callPhone(order: PaxOrder) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.passengerPhone)))
    }

    /** The experiment turns the filter style (and its touch handling) on or off. */
    private fun setTouchEnabled(enabled: Boolean) {
        filterApplied = enabled
    }

    /**
     * Entries that are not QuickFilterInfo are dropped before the action is built.
     */
    private fun quickFilterAction(isChecked: Boolean, fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<*>): () -> Unit =
        QuickFilterOneAction(isChecked, fragment, quickFilterList.filterIsInstance<QuickFilterInfo>().toCollection(ArrayList()))

    private fun onQuickFilterChanged(isChecked: Boolean, quickFilterList: ArrayList<*>) {
        quickFilterAction(isChecked, this, quickFilterList).invoke()
    }

    /**
     * Second in-city check box: runs QuickFilterTwoAction after scrolling.
     */
    private fun onQuickFilterChecked2(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<QuickFilterInfo>, buttonView: CompoundButton, isChecked: Boolean) {
        fragment.scrollToTopThen(QuickFilterTwoAction(isChecked, fragment, quickFilterList))
    }

    private fun onQuickFilterChanged(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<QuickFilterInfo>, buttonView: CompoundButton, isChecked: Boolean) {
        fragment.scrollToTopThen(QuickFilterThreeToggle(isChecked, fragment, quickFilterList))
    }

    private fun onQuickFilterToggled(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<QuickFilterInfo>, buttonView: CompoundButton, isChecked: Boolean) {
        fragment.scrollToTopThen(QuickFilterFourToggle(isChecked, fragment, quickFilterList))
    }

    private fun onQuickFilterCrossFourToggled(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterCrossList: ArrayList<QuickFilterInfo>, buttonView: CompoundButton, isChecked: Boolean) {
        fragment.scrollToTopThen(QuickFilterCrossFourAction(isChecked, fragment, quickFilterCrossList))
    }

  /**
   * Helpers that take the fragment as a parameter or as a receiver. Because they are nested in the
   * class, they can reach its private members.
   */
  companion object {
    private fun acceptTouch(v: View, event: MotionEvent?): Boolean {
      return true
    }

    /**
     * Sets the top padding to the title's measured height.
     */
    private fun applyTitlePadding(rlDriverContainer: View, rlTitle: View) {
      rlDriverContainer.setPadding(0, rlTitle.measuredHeight, 0, 0)
    }

    private fun onQuickFilterChecked(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<*>, buttonView: CompoundButton, isChecked: Boolean) {
      fragment.scrollToTopThen {
        fragment.onQuickFilterChanged(isChecked, quickFilterList)
      }
    }

    private fun onLocationChanged(fragment: HitchDriverAuthSuccessFragmentV1, location: Location?) {
      fragment.presenter.onLocationChanged()
    }

    /**
     * Only taps on ivAvatar in a non-empty list are handled, and throttleClick lets one through
     * per 1000 ms.
     */
    private fun onAvatarClick(fragment: HitchDriverAuthSuccessFragmentV1, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
      if (view.id != R.id.ivAvatar) {
        return
      }
      if (position >= 0 && position <= adapter.data.size && !adapter.data.isEmpty()) {
        throttleClick(1000L) {
          fragment.onMatchAvatarClick(adapter, position)
        }
      }
    }

    private fun runIfAttached(fragment: HitchDriverAuthSuccessFragmentV1, action: () -> Unit) {
      if (fragment.activity != null) {
        action.invoke()
      }
    }

    /**
     * Tool type 0 is MotionEvent.TOOL_TYPE_UNKNOWN. While filterApplied is true, such touches are
     * consumed.
     */
    private fun isFingerTouch(fragment: HitchDriverAuthSuccessFragmentV1, v: View, event: MotionEvent?): Boolean {
      return fragment.filterApplied && event != null && event.pointerCount > 0 && event.getToolType(0) == 0
    }

    /**
     * Hides the card for an empty list and passes the list to it either way.
     */
    private fun showOrdersInProgress(fragment: HitchDriverAuthSuccessFragmentV1, orderList: List<HitchDriverOrderInProgressInfo>) {
      val orderInProgressView = fragment.view?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)
      if (orderInProgressView != null) {
        orderInProgressView.visibility = if (orderList.isEmpty()) View.GONE else View.VISIBLE
        orderInProgressView.refreshOrderInProgress(orderList)
      }
    }

    /**
     * Passes the recommended order to the card, which may be null.
     */
    private fun refreshRecommendOrder(fragment: HitchDriverAuthSuccessFragmentV1, recommendPaxOrder: ReCommendPaxOrder?) {
      val orderInProgressView = fragment.view?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)
      if (orderInProgressView != null) {
        orderInProgressView.refreshRecommendOrderInfo(recommendPaxOrder)
      }
    }

        /**
         * Creates a scaled, filtered copy of the bitmap through the matrix and wraps it with the
         * fragment's resources.
         */
        private fun bitmapToDrawable(fragment: HitchDriverAuthSuccessFragmentV1, carBitmap: Bitmap, matrix: Matrix): Drawable {
            return BitmapDrawable(fragment.resources, Bitmap.createBitmap(carBitmap, 0, 0, carBitmap.width, carBitmap.height, matrix, true))
        }

        private fun HitchDriverAuthSuccessFragmentV1.onDiscoverRetry(msg: String?) {
            presenter.setLoadingJob(null)
        }

        /**
         * Hides the guide, sets isAnimRunning so that updatePublishGuide keeps it hidden, and
         * tracks the close.
         */
        private fun HitchDriverAuthSuccessFragmentV1.onPublishGuideClose() {
            view!!.findViewById<View>(R.id.llPublishGuide).hide()
            isAnimRunning = true
            buildTrackParams().let {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY_CLOSE,
                    it
                )
            }
        }


        /**
         * Closes any open sort panel and the city list, then toggles the area panel. A visible
         * no-order view is closed instead. With the area panel closed, an all-cities choice shows
         * a tip, and otherwise area data loads and the bottom view shows. With the panel open, it
         * closes and the bottom view hides.
         */
        private fun HitchDriverAuthSuccessFragmentV1.onAcrossAreaClick() {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA)
            scrollToTopThen()
            view!!.findViewById<View>(R.id.sortView).let {
                if (it.isVisible()) {
                    it.hide()
                    updateSortViewState(true)
                }
            }
            view!!.findViewById<View>(R.id.sortAcrossView).let {
                if (it.isVisible()) {
                    it.hide()
                    updateSortViewState(true)
                }
            }

            view!!.findViewById<View>(R.id.acrossCityView).let {
                if (it.isVisible()) {
                    it.hide()
                    toggleBottomView(true)
                }
            }

            val noOrderView = view!!.findViewById<View>(R.id.noOrderView)
            if (noOrderView.isVisible()) {
                noOrderView.hide()
            } else {
                val acrossCityAreaView = view!!.findViewById<View>(R.id.acrossCityAreaView)
                if (!acrossCityAreaView.isVisible()) {
                    // the area panel is closed: without a chosen city only a hint is shown
                    if (isAllCitySelected) {
                        context?.let { toast(it.getString(R.string.hitch_driver_main_select_city_tip)) }
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_HOMEPAGE_CITY_TOAST)
                    } else
                    {
                        presenter.loadDiscoverData(isArea = true)
                        updateBottomAndAreaState(false)
                    }
                    return
                }
                acrossCityAreaView.hide()
            }

            updateBottomAndAreaState(true)
        }

        /**
         * Reports index 0 and the checked state to the presenter after scrolling to the top; B and
         * C report 1 and 2.
         */
        private fun HitchDriverAuthSuccessFragmentV1.onQuickFilterCrossA(
            quickFilterCrossList: ArrayList<*>,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            scrollToTopThen {
                presenter.onQuickFilterCrossChecked(quickFilterCrossList, 0, isChecked)
            }
        }

        private fun HitchDriverAuthSuccessFragmentV1.onQuickFilterCrossB(
            quickFilterCrossList: ArrayList<*>,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            scrollToTopThen {
                presenter.onQuickFilterCrossChecked(quickFilterCrossList, 1, isChecked)
            }
        }

        private fun HitchDriverAuthSuccessFragmentV1.onQuickFilterCrossC(
            quickFilterCrossList: ArrayList<*>,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            scrollToTopThen {
                presenter.onQuickFilterCrossChecked(quickFilterCrossList, 2, isChecked)
            }
        }

        /**
         * Toggles the sort panel of the current route. An open panel closes and the method
         * returns. Otherwise the other panels close, the sort panel opens, and
         * updateSortViewState(false) shows the bottom view with the up arrow.
         */
        private fun HitchDriverAuthSuccessFragmentV1.onSortClick() {
            scrollToTopThen()
            lottieView?.hide()

            if (inCityRoute) {
                view!!.findViewById<View>(R.id.sortView).let {
                    if (it.isVisible()) {
                        it.hide()
                        updateSortViewState(true)
                        return
                    } else {
                        view!!.findViewById<View>(R.id.noOrderView).hide()
                        view!!.findViewById<View>(R.id.nearPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxZoneView).hide()
                        view!!.findViewById<View>(R.id.acrossCityView).hide()
                        toggleBottomView(true)
                        updateBottomAndAreaState(true)
                        view!!.findViewById<View>(R.id.sortView).show()
                    }
                }
            } else {
                view!!.findViewById<View>(R.id.sortAcrossView).let {
                    if (it.isVisible()) {
                        it.hide()
                        updateSortViewState(true)
                        return
                    } else {
                        view!!.findViewById<View>(R.id.noOrderView).hide()
                        view!!.findViewById<View>(R.id.nearPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxZoneView).hide()
                        view!!.findViewById<View>(R.id.acrossCityView).hide()
                        view!!.findViewById<View>(R.id.acrossCityAreaView).hide()
                        toggleBottomView(true)
                        updateBottomAndAreaState(true)
                        view!!.findViewById<View>(R.id.sortAcrossView).show()
                    }
                }
            }
            updateSortViewState(false)
        }

        /**
         * Shows the sort label, reloads everything, then clicks the destination label, which runs
         * onOrderInProgressClick.
         */
        private fun HitchDriverAuthSuccessFragmentV1.onSortResetClick() {
            view!!.findViewById<View>(R.id.tvSort).show()
            presenter.refreshAll()
            view!!.findViewById<TextView>(R.id.tvDestination).performClick()
        }



    }
}
