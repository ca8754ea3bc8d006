/*
 * Runs the home page a driver sees once authenticated: a journey-publish panel, in-progress order
 * cards, a matched-order list, an oil-station card, a notice bar, ads and marketing headers, all
 * inside one scrolling, pull-to-refresh layout. onViewCreated reads the audit, entrance and status
 * arguments, hands the presenter to the base class, and wires the views to four view models
 * (publish, refuel, orders in progress, home match), whose LiveData observers push results back
 * into the views. Each onFragmentShow on a page that still has its view asks for the audit status
 * again. requestDriverAuthStatus then reloads the presenter and orders and redraws the notice,
 * unless opening a match detail cleared needRefresh. Location changes, login broadcasts, EventBus
 * events and payment results all lead into the same refresh calls, and onFragmentHide and
 * onDestroy remove the listeners and receivers added earlier.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.LocationSource
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cheyaoshi.cknetworking.utils.NetworkUtil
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
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.common.priority.PriorityTaskChain
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.dialog.TrustDialogFragment
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.hitch.business.main.driver.advert.HitchDriverSpringAwardDialog
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverHomeMatchOrderVM
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverLifeRefuelCardDataVM
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.CityWidePassengers
import com.cytavel.hitch.business.main.driver.model.entity.CommercialArea
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplNew
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchHeadLayout
import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchLayout
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchOilDrainageCardView
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog2
import com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity
import com.cytavel.hitch.business.seek.HitchDriverSeekOrderActivity
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.business.widget.hitchsnackbar.HitchSnackBar
import com.cytavel.hitch.event.DriverOrderDetailCloseEvent
import com.cytavel.hitch.event.HitchDriverHomeOrderMatchHeadEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.getColorThat
import com.cytavel.hitch.utils.getSpanText
import com.cytavel.hitch.utils.toPx
import com.cytavel.hitch.utils.yuanToFen
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.router.HelloRouter
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_fragment_driver_auth_success.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import java.util.ArrayList

class HitchDriverAuthSuccessFragmentNew : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenterNew.View {

    /**
     * Set true in onFragmentShow before the interrupt check and false in onFragmentHide; the
     * match-head state listener reads it so a hidden page never puts up a loading spinner.
     */
    internal var fragmentVisible = false
    private var oilDrainageCardView: HitchOilDrainageCardView? = null
    /**
     * Scroll offset in pixels past which the return-to-top button shows and the header fades;
     * updateReturnTopThreshold recomputes it on each layout of the recommend view, and until then
     * the 0 start value makes any nonzero scroll count as past it.
     */
    private var returnTopThreshold: Float = 0.toFloat()
    /**
     * Filled from the fragment arguments in onViewCreated and replaced by updateDriverAudit; only
     * stored here.
     */
    private var driverAudit: DriverAudit? = null
    /**
     * Read from the arguments in onViewCreated and copied into the inherited entrance, which picks
     * layout, tracking values and message-pusher handling.
     */
    private var entranceType: Int? = null
    /**
     * Latest audit status from arguments, updateDriverAudit or requestDriverAuthStatus;
     * updateNoticeState branches on 4, 1 or 5, 0 and 2.
     */
    private var authStatus: Int? = null
    private var trustTipShown = false
    /**
     * Holds the pending refresh started by onLoginRefresh, so a burst of login and logout
     * broadcasts cancels older jobs and only the last one runs.
     */
    private var loginRefreshJob: Job? = null
    /**
     * Header image URL from marketing data; while it has content, switchTabBackground takes the
     * image path and ignores the gradient colours below.
     */
    private var backgroundUrl: String? = null
    /**
     * Gradient colours from marketing data, stored only as a pair by setTopBackground;
     * switchTabBackground draws a gradient only when both are set.
     */
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null

    // when enabled, touches reported with an unknown tool type are swallowed
    private var blockUnknownToolTouch = false
    /**
     * Last scroll offset seen by the scroll listener, used to tell scroll direction and by
     * initFloatAd to load the float ad only when the page sits at the top.
     */
    private var lastScrollY = 0
    /**
     * When false, the next audit-status reply skips the reload once and sets it back to true;
     * openMatchOrderDetail clears it so returning from a detail page does not reset the list, and
     * updateDriverAudit and a matching TCP event set it again.
     */
    internal var needRefresh = true
    /**
     * Journey opened from the match list; a TCP event listing it triggers a list refresh, and
     * onFragmentShow and that event clear it.
     */
    internal var pendingJourneyGuid = ""

    // the notice currently held by the page; null lets the notice bar hide
    private var noticeView: View? = null
    /**
     * Audit status seen by the previous updateNoticeState call; a change from it drops the notice
     * the page was holding.
     */
    private var lastAuthStatus: Int? = null
    /**
     * User guid from the previous show; on entrance 6 a change from a non-empty value resets the
     * publish state.
     */
    private var lastUserId = ""
    /**
     * Pending head refresh asked for by another instance's event; each new event cancels it so
     * only the latest refresh runs.
     */
    private var eventJob: Job? = null

    /**
     * One parameter object, reused by every task-centre load.
     */
    private val taskParams: TaskParams by lazy {
        TaskParams()
    }

    /**
     * Created on first use with this fragment as its view and with publishVM, so the presenter and
     * the publish panel share one state object.
     */
    private val presenter: HitchDriverSuccessPresenterImplNew by lazy {
        HitchDriverSuccessPresenterImplNew(
            mActivity,
            this,
            publishVM
        )
    }

    /**
     * Scoped to this fragment through ViewModelProviders, like the three view models below, so
     * each keeps its LiveData across view rebuilds of the same fragment.
     */
    private val publishVM: HitchDriverPublishVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverPublishVM::class.java)
    }
    internal val refuelVM: HitchDriverLifeRefuelCardDataVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverLifeRefuelCardDataVM::class.java)
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; a mobile change clears
     * presenter.phoneVerificationTask.
     */
    private var changeMobileReceiver: ChangeMobileReceiver = ChangeMobileReceiver()

    internal val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }

    internal val homeMatchVM: HitchDriverHomeMatchOrderVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverHomeMatchOrderVM::class.java)
    }

    /**
     * Task chain bound to lifecycleScope; showRedPacketDialog uses it for the fallback award
     * dialog.
     */
    private val taskChain: PriorityTaskChain by lazy {
        PriorityTaskChain(lifecycleScope)
    }

    /**
     * Posts loaded header bitmaps onto its looper; onDestroy removes every pending callback so no
     * bitmap is applied after the page goes.
     */
    private val mainHandler: Handler by lazy {
        Handler()
    }

    /**
     * A single instance, so the add in onFragmentShow and the removes in onFragmentHide and
     * onDestroy refer to the same listener; each location change refreshes the presenter, the
     * match list and the refuel card.
     */
    private val locationListener by lazy {
        LocationSource.OnLocationChangedListener {
            presenter.handleLocationChanged()
            homeMatchVM.refreshOnLocationChange()
            refuelVM.refreshIfLocationChanged()
        }
    }

    /**
     * Login and logout both lead to onLoginRefresh, because the match list depends on who is
     * signed in.
     */
    private val loginReceiver: LoginOrOutReceiver by lazy {
        LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                override fun onLoginSuccess() {
                    onLoginRefresh()
                }

                override fun onLogoutSuccess() {
                    onLoginRefresh()
                }
            })
        }
    }

    /**
     * Wires the in-progress card's clicks and binds its two LiveData sources; clicks that open
     * screens run inside launchWhenResumed, so one that arrives while the page is paused waits for
     * the next resume.
     */
    private fun initOrderInProgress() {
        hitchDriverOrderInProgressView?.setIOrderInProgressClickListener(object : HitchDriverOrderInProgressView.IOrderInProgressClickLister {
            override fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                // Starts the pay flow for a passenger order's blame fee; payBlameFee reloads the
                // orders once payment reports a result.
                payBlameFee(info.passengerJourneyGuid)
            }

            override fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView) {
                lifecycleScope.launchWhenResumed {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.passengerPhone)))
                }
            }

            override fun onDriverOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                activity?.let { activity ->
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING,
                        "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                        "city_type" to if (info.startPosition.cityCode == info.endPosition.cityCode) "1" else "2",
                        "recommend_order" to if (info.reCommendPaxOrder == null) "0" else "1"
                    )
                    // sourceType "1" marks entry through entrance 6, "2" any other entrance.
                    HitchMatchDriverActivity.start(
                        activity,
                        info.driverJourneyGuid,
                        sourceType = if (entrance == 6) "1" else "2"
                    )
                    // Called after the match screen is launched, so the view model records the
                    // order as clicked.
                    orderInProgressVM.markOrderClicked(info.driverJourneyGuid)
                }
            }

            override fun onPaxOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                lifecycleScope.launchWhenResumed {
                    HelloRouter.build(context, "/eco_driver_selected_pre_order_detail")
                        .putExtra("journeyId", info.passengerJourneyGuid).start()
                }
            }

            override fun onRecommendPaxOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                val reCommendPaxOrder = info.reCommendPaxOrder
                if (reCommendPaxOrder != null) {
                    lifecycleScope.launchWhenResumed {
                        HelloRouter.build(context, "/eco_driver_selected_pre_order_detail")
                            .putExtra("journeyId", reCommendPaxOrder.passengerJourneyGuid).start()
                    }
                }
            }
        })
        // An empty list hides the whole card block, and a non-empty one shows it before the cards
        // are redrawn.
        orderInProgressVM.getOrderList().observe(this, Observer { list ->
            hitchDriverOrderInProgressView?.let {
                it.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                it.refreshOrderInProgress(list)
            }
        })
        // The recommended passenger order arrives on its own LiveData and is drawn onto the same
        // card view.
        orderInProgressVM.getRecommendOrder().observe(this, Observer { order ->
            hitchDriverOrderInProgressView?.refreshRecommendOrderInfo(order)
        })
    }

    /**
     * Called from onViewCreated, every onFragmentShow and every pull-to-refresh; the container's
     * visibility follows the most recent load result.
     */
    private fun initTaskCenter() {
        newMultiTaskView?.load(taskParams, object : IOnContainerListener {
            override fun onLoadSuccess() {
                newMultiTaskView?.show()
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                newMultiTaskView?.hide()
            }
        })
    }

    private fun initListener() {
        // Start time is held as a string; formatStartTime output has its spaces removed, and
        // runCatching drops a format failure, leaving the earlier text.
        publishVM.startTime.observe(this, Observer { startTime ->
            if (startTime != null) {
                runCatching {
                    publishView?.setStartTime(HitchDateUtils.formatStartTime(startTime).replace(" ", ""))
                }
            }
        })
        publishVM.recommendDestinations.observe(this, Observer { list ->
            if (list != null) {
                publishView?.setRecommendDestinations(list)
            }
        })
        // The placeholder's tag holds the link set by initMarketingTop; a missing or non-String
        // tag makes the click do nothing.
        marketingPlaceholderView?.setOnClickListener { view ->
            throttleClick {
                (view.tag as? String)?.let { HitchWebStarter.start(mActivity, it) }
            }
        }
        // On the first non-null data the ViewStub is inflated once and its click listener
        // attached; refresh then runs for every emission, so a later null still reaches an already
        // inflated card.
        refuelVM.mHitchDriverLifeRefuelCardDataLD.observe(this, Observer { data ->
            if (data != null) {
                // Exposure is tracked for every non-null emission, not only the first.
                refuelVM.trackExposeOilCard()
                if (oilDrainageCardView == null) {
                    val inflated = hitchOilDrainageCardViewViewStub?.inflate()
                    oilDrainageCardView = inflated as? HitchOilDrainageCardView
                    oilDrainageCardView?.setIHitchOilDrainageCardClickListener(object : HitchOilDrainageCardView.IHitchOilDrainageCardClickListener {
                        override fun onClickGo(data: HitchDriverLifeRefuelCardData) {
                            refuelVM.trackClickOilCard()
                            lifecycleScope.launchWhenResumed {
                                HitchWebStarter.start(mActivity, data.oilStationDetailUrl)
                            }
                        }

                        override fun onClickMore(data: HitchDriverLifeRefuelCardData) {
                            refuelVM.trackClickMoreOilStation()
                            lifecycleScope.launchWhenResumed {
                                HitchWebStarter.start(mActivity, data.oilStationListUrl)
                            }
                        }
                    })
                }
            }
            oilDrainageCardView?.refresh(data)
        })
        // Ends the spinner started by the head-state listener or onActivityResult before the new
        // list is drawn.
        homeMatchVM.matchOrderListLD.observe(this, Observer { result ->
            hideLoading()
            hitchDriverHomeOrderMatchLayout?.refresh(result)
        })
        // A head-state change reloads the list through the view model and posts an event carrying
        // this instance's hashCode, so other instances refresh their heads and this one ignores
        // its own post.
        hitchDriverHomeOrderMatchHeadLayout?.registerStateUpdateListener(object : HitchDriverHomeOrderMatchHeadLayout.IHitchDriverHomeOrderMatchHeadStateListener {
            override fun onStateUpdate(state: HitchDriverHomeOrderMatchHeadLayout.HitchDriverHomeOrderMatchHeadState) {
                if (fragmentVisible) {
                    showLoading()
                }
                homeMatchVM.onHeadStateChanged(state)
                val event = HitchDriverHomeOrderMatchHeadEvent()
                event.senderId = this@HitchDriverAuthSuccessFragmentNew.hashCode()
                EventBus.getDefault().post(event)
            }
        })
        hitchDriverHomeOrderMatchHeadLayout?.mUbtListener = HitchDriverOrderMatchTabUbtListener()
        hitchDriverHomeOrderMatchLayout?.iHitchDriverHomeOrderMatchClickListener = object : HitchDriverHomeOrderMatchLayout.IHitchDriverHomeOrderMatchClickListener {
            override fun onBottomButtonClick() {
                homeMatchVM.trackLookoverAllClick()
                context?.let {
                    HitchDriverSeekOrderActivity.start(it, homeMatchVM.cityTabType, homeMatchVM.filterType)
                }
            }

            override fun onCityWideClick(info: CityWidePassengers) {
                context?.let {
                    HitchDriverSeekOrderActivity.start(
                        it,
                        homeMatchVM.cityTabType,
                        homeMatchVM.filterType,
                        cityWidePassengers = info
                    )
                }
            }

            override fun onCommercialAreaClick(info: CommercialArea) {
                context?.let {
                    HitchDriverSeekOrderActivity.start(it, homeMatchVM.cityTabType, homeMatchVM.filterType, info)
                }
            }

            // Tracks the click (the extra hbird event only for journeyType 2), marks the order as
            // seen, then routes by type; the tracking position is info.index + 1, so index 0 is
            // reported as 1.
            override fun onOrderClick(info: DriverMatchOrderInfo) {
                homeMatchVM.trackJourneyItemClick(info, info.index, info.sum)
                if (info.journeyType == 2) {
                    homeMatchVM.trackHbirdOrderClick(info)
                }
                homeMatchVM.markOrderHasSee(info)
                homeMatchVM.trackOrderContentClick(
                    homeMatchVM.matchOrderListLD.value?.matchDriverInfo, info, info.requestType,
                    info.sortType, info.journeyId, info.index + 1, info.journeyType
                )
                if (activity != null) {
                    // Type-4 journeys open the pre-order detail route with orderType "1" plus
                    // distances; all other types go through the pre-check.
                    if (info.journeyType == 4) {
                        HelloRouter.build(context, "/eco_driver_selected_pre_order_detail")
                            .putExtra("orderType", "1").putExtra("distance", info.distance)
                            .putExtra("startDistance", info.startDistance).putExtra("journeyId", info.journeyId).start()
                    } else {
                        val context = context
                        if (context != null) {
                            // The first callback opens the detail page and the second reloads the
                            // match list; without a context the detail opens with no pre-check.
                            PreCheckOrderDetailManager().preCheckOrderDetail(context, arrayListOf(info.journeyId),
                                { openMatchOrderDetail(info) },
                                { homeMatchVM.refresh() })
                        } else {
                            openMatchOrderDetail(info)
                        }
                    }
                }
            }
        }
        // Closing the notice releases the page's claim on it, so hideUnusedNotice can hide the
        // bar.
        flNoticeNew?.setNoticeCloseCallback {
            noticeView = null
            hideUnusedNotice()
        }
        flNoticeNew?.setNoticeViewClickCallback { index: Int, item: MainMarketAnnounceItem? ->
            if (index == 0) {
                activity?.let { HitchDriverAuthFailActivity.start(it) }
            } else if (item != null) {
                if (item.msgId.isNotEmpty()) {
                    // The item is marked as read only when it carries a message id.
                    coroutine?.launch {
                        HitchCommonRepo.readAnnounce(item.msgId)
                    }
                }
                if ("" == item.butDesc) {
                    activity?.let {
                        val starter = HitchAddDriverInfoPageStarter.create(it)
                        starter.setSource("")
                        starter.setType("0")
                        starter.start()
                    }
                } else if (!TextUtils.isEmpty(item.jumpUrl)) {
                    trackNoticeClick(item)
                    HitchWebStarter.start(mActivity, item.jumpUrl!!)
                }
            }
        }
        returnTopButton?.setOnClickListener {
            throttleClick {
                mNestedScrollView?.smoothScrollTo(0, 0)
            }
        }
        // These locals live in the listener's closure across callbacks; the two flags latch so
        // each fade starts once per crossing of the threshold rather than on every scroll frame.
        var scrollUp = false
        var inAnimStart = false
        var outAnimStart = false
        mNestedScrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollUp = lastScrollY - scrollY < 0
            lastScrollY = scrollY
            // Back at the top the header is fully opaque, the float ad reappears and the return
            // button hides.
            if (scrollY == 0) {
                topBackground?.alpha = 1.0f
                driverFloatView?.show()
                returnTopButton?.hide()
            } else {
                val y = scrollY.toFloat()
                if (y >= returnTopThreshold) {
                    returnTopButton?.show()
                } else {
                    returnTopButton?.hide()
                }
                // The float ad is made invisible rather than gone while scrolled, so the layout
                // does not shift.
                driverFloatView?.invisible()
                // Example with threshold 600: scrolling 580 to 620 fades the header out once, and
                // scrolling back 620 to 590 fades it in once; each branch clears the other
                // branch's latch.
                if (y >= returnTopThreshold) {
                    if (!inAnimStart && scrollUp) {
                        inAnimStart = true
                        topBackground?.animate()?.alpha(0.0f)?.setDuration(200L)?.start()
                    }
                    outAnimStart = false
                } else {
                    if (!scrollUp && !outAnimStart) {
                        outAnimStart = true
                        topBackground?.animate()?.alpha(1.0f)?.setDuration(200L)?.start()
                    }
                    inAnimStart = false
                }
            }
        })
        clDiscussEntrance?.setOnClickListener {
            throttleClick {
                context?.let {
                    HitchDriverSeekOrderActivity.start(it, homeMatchVM.cityTabType, homeMatchVM.filterType)
                }
            }
        }
    }

    /**
     * Writes the chosen order into the matchDriverInfo held by the current list value, so nothing
     * opens if the list has no value yet; hitchPercent is copied only when positive.
     */
    private fun openMatchOrderDetail(info: DriverMatchOrderInfo) {
        homeMatchVM.matchOrderListLD.value?.matchDriverInfo?.let { matchDriverInfo ->
            matchDriverInfo.matchOrder = info
            matchDriverInfo.type = info.requestType
            matchDriverInfo.index = info.index
            matchDriverInfo.sortType = info.sortType
            if (0.0 < info.hitchPercent) {
                matchDriverInfo.hitchPercent = info.hitchPercent
            }
            // Cleared so the audit-status reply that follows on return skips one reload and the
            // list the driver came back to stays put.
            needRefresh = false
            pendingJourneyGuid = info.journeyId
            // Request code 201 is the one onActivityResult checks for the error_type refresh.
            HitchOrderDetailDriverActivity.start(this, matchDriverInfo, requestCode = 201)
        }
    }

    private fun initView() {
        context?.let {
            tvDiscussPaxNum?.typeface = TypefacesTools.getTypeface(it)
        }

        // Any entrance other than 6 swaps in the hitch background and fixes its aspect ratio at
        // 75:32.
        if (6 != entrance) {
            topBackground?.setImageResource(R.drawable.hitch_driver_home_hitch_bg)
            val params = topBackground?.layoutParams as? ConstraintLayout.LayoutParams
            params?.apply {
                dimensionRatio = "75:32"
                topBackground?.layoutParams = params
                topBackground?.requestLayout()
            }
        }

        // The listener is never removed, so the container's top padding follows the title's
        // measured height on every global layout.
        activity?.findViewById<View>(R.id.rlDriverContainer)?.let { container ->
            activity?.findViewById<View>(R.id.rl_title)?.let { rlTitle ->
                rlTitle.viewTreeObserver?.addOnGlobalLayoutListener {
                    container.setPadding(0, rlTitle.measuredHeight, 0, 0)
                }
            }
        }

        refreshHeaderNew?.findViewById<TextView?>(R.id.tvTextStatusView)?.setTextColor(Color.WHITE)
        refreshHeaderNew?.findViewById<ImageView?>(R.id.ivPullArrow)?.setImageResource(R.drawable.hitch_ic_smart_refresh_arrow_white)

        // Each layout of the recommend view can move it, so the return-to-top threshold is
        // recomputed every time.
        publishView?.recommendDestinationsView?.viewTreeObserver?.addOnGlobalLayoutListener {
            updateReturnTopThreshold()
        }

        publishView?.callback = object : HitchDriverPublishViewNew.PublishCallback {
            // startTabType is taken before any change so the method can tell afterwards whether
            // the tab switched; the chosen address becomes the end address and is cached as the
            // last end address.
            override fun clickRecommendDestination(address: HitchRouteAddr) {
                val startTabType = publishVM.cityType
                HitchRouteAddr.toRouteAddress(address)?.let {
                    presenter.setEndAddress(it)
                    lifecycleScope.launch {
                        publishVM.saveCache(HitchSPConfig.driverLastEndAddressKey(), HitchDriverSuccessPresenterImplNew.LastAddressCache().apply { this.address = it })
                    }
                }

                // With both addresses set, different city codes select tab 1 and equal ones tab 0;
                // when that differs from the tab at entry, defaultTimeEnabled is switched off.
                if (publishVM.startAddress != null && publishVM.endAddress != null) {
                    if (publishVM.startAddress?.cityCode != publishVM.endAddress?.cityCode) {
                        if (startTabType != 1) {
                            publishVM.defaultTimeEnabled = false
                        }
                        presenter.clickTab(1)
                        this@HitchDriverAuthSuccessFragmentNew.showSelectedTab(1)
                    } else {
                        if (startTabType != 0) {
                            publishVM.defaultTimeEnabled = false
                        }
                        presenter.clickTab(0)
                        this@HitchDriverAuthSuccessFragmentNew.showSelectedTab(0)
                    }
                }
                // destinyInput records the case: "1" when start and end share a city code, "2"
                // when they differ, "5" when no start address exists.
                publishVM.destinyInput = (
                    when {
                        publishVM.startAddress != null ->
                            if (publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode) "1" else "2"
                        else -> "5"
                    }
                )
                // Switched off so later tab clicks stop fetching recommendations; the start time
                // is reset only if cityType changed above.
                publishVM.recommendEnabled = false
                if (startTabType != publishVM.cityType) {
                    publishVM.initStartTime(presenter.mainConfig)
                }
            }

            // Recommendations are refetched only while recommendEnabled is on
            // (requestDriverAuthStatus sets it, a recommendation click clears it), with
            // requestType 0 for tab 0 and 1 otherwise.
            override fun clickTab(selectedIndex: Int) {
                val startTabType = publishVM.cityType
                presenter.clickTab(selectedIndex)
                if (publishVM.recommendEnabled) {
                    publishVM.requestType = if (selectedIndex == 0) 0 else 1
                    publishVM.fetchRecommendDestinations()
                }
                publishVM.defaultTimeEnabled = true

                // A tab click that changed cityType is tracked and resets the start time for the
                // new tab.
                if (startTabType != publishVM.cityType) {
                    publishVM.trackCityTypeTabClick()
                    publishVM.initStartTime(presenter.mainConfig)
                }
            }

            override fun clickStartTime() {
                this@HitchDriverAuthSuccessFragmentNew.showStartTimeDialog(publishVM.startTime.value)
            }

            override fun clickPublishButton() {
                presenter.clickButtonPublish()
                // Counts in-progress orders with status 10 for tracking, and 0 when the list has
                // no value.
                publishVM.trackCreateJourneyClick(orderInProgressVM.getOrderList().value?.count { it.orderStatus == 10 } ?: 0)
            }

            override fun clickStartAddress() {
                presenter.clickStartAddress()
            }

            override fun clickEndAddress() {
                presenter.clickEndAddress()
            }
        }

        driveRefreshLayoutTotal?.setEnableRefresh(true)
        driveRefreshLayoutTotal?.setEnableLoadMore(false)
        // The spinner is ended at once instead of waiting for the loads, then the refuel card,
        // match list, presenter, orders and task centre all reload.
        driveRefreshLayoutTotal?.setOnRefreshListener { layout ->
            layout.finishRefresh()
            refuelVM.refresh()
            homeMatchVM.refresh()
            refreshData()
            initTaskCenter()
        }
    }

    /**
     * Shared reload used by the audit reply, pull-to-refresh and onPageRefresh: presenter data
     * plus orders in progress.
     */
    private fun refreshData() {
        presenter.init()
        orderInProgressVM.loadOrdersInProgress()
    }

    /**
     * The login check runs on the IO dispatcher and the credit request after it; the result's pop
     * flag decides whether the dialog is shown, and the tip bar is considered either way.
     */
    private fun initCreditDialog() {
        lifecycleScope.launch {
            val canShow = withContext(Dispatchers.IO) { isLogin() }
            if (!canShow) {
                return@launch
            }
            val response = HitchCreditRepo.getCreditResult(context, TrustScoreManager(context).getSavedUserType(), null)
            if (response.isSuccess) {
                response.data?.let { showTrustScoreDialog(it, it.pop) }
            }
        }
    }

    /**
     * The listener is attached and the ad loaded only once the page is resumed, and a failed load
     * hides the ad view.
     */
    private fun showAdBanners() {
        lifecycleScope.launchWhenResumed {
            discoverAdView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    discoverAdView?.hide()
                }

                override fun onAdLoaded() {
                    discoverAdView?.show()
                }
            })?.loadAd()
        }
    }

    /**
     * Asks for the falling red-packet dialog; on failure the award dialog is queued on taskChain
     * instead, and both paths check that the activity is still alive before showing anything.
     */
    private fun showRedPacketDialog() {
        context?.let { context ->
            val page = UbtPage("driv_homepage", "market", "")
            val bundle = Bundle().apply {
                putString("visit", "1")
                putString("scene", "3")
            }
            AdvertAgent.loadOperationDialog(
                context,
                AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG,
                page,
                bundle,
                object : LoadDialogCallBack {
                    override fun onLoadFailed(code: Int, msg: String?) {
                        if (!isActivityFinish()) {
                            taskChain.addTask(HitchDriverSpringAwardDialog(this@HitchDriverAuthSuccessFragmentNew))
                            taskChain.start()
                        }
                    }

                    override fun onLoadSuccess(operationDialog: OperationDialog) {
                        if (!isActivityFinish()) {
                            operationDialog.getActionDialog()?.show()
                        }
                    }
                },
                6
            )
        }
    }

    /**
     * A status change since the last call drops the held notice, and the bar hides unless
     * something else claims it. Example: going from 0 to 2 clears the authing notice, hides the
     * bar, then the status-2 branch shows the failure notice with type 0.
     */
    private fun updateNoticeState() {
        val last = lastAuthStatus
        if (last != null && authStatus != null && last != authStatus) {
            noticeView = null
        }
        hideUnusedNotice()
        val status = authStatus
        lastAuthStatus = status
        // Status 4 shows the supplementary-materials notice as type 1; selectedIndex is 4 when the
        // presenter intercepts and -1 otherwise.
        if (status == 4) {
            publishVM.selectedIndex = if (presenter.isIntercept()) 4 else -1
            showNoticeContainer()
            noticeView = flNoticeNew
            val item = MainMarketAnnounceItem()
            item.announce = getString(R.string.hitch_driver_unsupplementary_materials_tip)
            item.butDesc = getString(R.string.hitch_driver_supplementary_materials_rightnow)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_MAIN_ADD_INFO)
            flNoticeNew?.showNotice(1, item)
        } else if (status == 1 || status == 5) {
            publishVM.selectedIndex = -1
        } else {
            publishView?.show()
            publishVM.selectedIndex = if (presenter.isIntercept()) 0 else -1
            // Status 0 shows an in-review notice whose text depends on whether the audit is a fast
            // one.
            if (status == 0) {
                showNoticeContainer()
                noticeView = flNoticeNew
                val item = MainMarketAnnounceItem()
                item.announce = getString(if (presenter.isFastAudit()) R.string.hitch_driver_supplementary_materials_authing else R.string.hitch_driver_platform_authing_tip)
                flNoticeNew?.showNotice(2, item)
            }
            // Status 2 forces selectedIndex to 2 whatever the intercept result set above.
            if (status == 2) {
                publishVM.selectedIndex = 2
                showNoticeContainer()
                noticeView = flNoticeNew
                val item = MainMarketAnnounceItem()
                item.announce = getString(R.string.hitch_driver_auth_fail)
                flNoticeNew?.showNotice(0, item)
            }
        }
    }

    private fun showNoticeContainer() {
        flNoticeNew?.show()
    }

    /**
     * Hides the bar only when no notice holds it, so a status notice or market announcement stays
     * visible.
     */
    private fun hideUnusedNotice() {
        if (noticeView == null) {
            flNoticeNew?.hide()
        }
    }

    private fun initEntrance() {
        // The presenter gets "0" for entrance 6 and "1" for any other, and the stored root source
        // is "1" for entrance 6 and "2" otherwise.
        presenter.initEntrance(if (entrance == 6) "0" else "1")
        HitchSecurityMainActivity.source = if (entrance == 6) "" else ""
        HitchSPConfig.defaultSpHandle.putString("key_driver_page_root_source",
            if (entrance != 6) "2" else "1")
    }

    /**
     * A failed reply, missing data or missing audit info leaves every state unchanged. Otherwise
     * the status is stored, and needRefresh chooses between a full reload with recommendations
     * (requestType 2) and re-arming the flag.
     */
    private fun requestDriverAuthStatus() {
        lifecycleScope.launch {
            val response = HitchDriverRepo.getDriverAuditStatus()
            val data = response.data
            if (response.isSuccess && data != null) {
                val hitchAuditInfo = data.hitchAuditInfo ?: return@launch
                authStatus = hitchAuditInfo.auditStatus
                if (needRefresh) {
                    publishVM.recommendEnabled = true
                    publishVM.requestType = 2
                    refreshData()
                    updateNoticeState()
                } else {
                    needRefresh = true
                }
            }
        }
    }

    /**
     * Loads the float ad only when the page is at the top, because scrolling keeps it invisible.
     */
    private fun initFloatAd() {
        if (lastScrollY == 0) {
            driverFloatView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    driverFloatView?.hide()
                }

                override fun onAdLoaded() {
                    driverFloatView?.show()
                }
            })?.loadAd()
        }
    }

    /**
     * Loads one ad slot and walks its creatives; the header, the middle banner and the button
     * gradient each come from the first creative carrying their keys, and the walk stops once all
     * three are set. runCatching also swallows the exception first throws when no item matches.
     */
    private fun initMarketing() {
        lifecycleScope.launch {
            //头部主题色，背景图，滚动通栏
            runCatching {
                val headId = ""
                val response = ServiceFactory.getApiService().loadAds(HBAdRequest(null, arrayOf(headId)))
                var headRefresh = false
                var tabRefresh = false
                var btnRefresh = false
                response.takeIf { it.isSuccess }?.data?.adm?.let { admList ->
                    val bean = admList.first { it.impid == headId }
                    bean.creative?.let { creativeList ->
                        for (creative in creativeList) {
                            val data = creative.segment?.get("data") as? Map<*, *> ?: continue
                            if (!headRefresh && (data.containsKey("headImage") || data.containsKey("headLeftColor") || data.containsKey("headRightColor"))) {
                                val headImage = data["headImage"] as? String
                                // parseColor throws on a null or malformed string, which becomes
                                // null; a missing side copies the other, so one valid colour gives
                                // a solid fill and two nulls leave the stored gradient untouched.
                                var left: Int? = try { Color.parseColor(data["headLeftColor"] as? String) } catch (e: Throwable) { null }
                                var right: Int? = try { Color.parseColor(data["headRightColor"] as? String) } catch (e: Throwable) { null }
                                if (left == null) {
                                    left = right
                                } else if (right == null) {
                                    right = left
                                }
                                setTopBackground(headImage, left, right)
                                headRefresh = true
                            }
                            if (!tabRefresh && data.containsKey("middleImage")) {
                                val middleImage = data["middleImage"] as? String
                                initMarketingTop(
                                    0.65f,
                                    middleImage,
                                    creative.link,
                                    Pair(creative.tracker?.task_id ?: "", creative.tracker?.child_task_id ?: "")
                                )
                                tabRefresh = true
                            }
                            if (!btnRefresh && (data.containsKey("leftColor") || data.containsKey("rightColor"))) {
                                // Same fallback as the header colours, applied to the publish
                                // button gradient.
                                var left: Int? = try { Color.parseColor(data["leftColor"] as? String) } catch (e: Throwable) { null }
                                var right: Int? = try { Color.parseColor(data["rightColor"] as? String) } catch (e: Throwable) { null }
                                if (left == null) {
                                    left = right
                                } else if (right == null) {
                                    right = left
                                }
                                publishView?.setPublishButtonGradientBg(left, right)
                                btnRefresh = true
                            }
                            if (headRefresh && tabRefresh && btnRefresh) {
                                return@launch
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after marketing data arrives and on every show, so the host views get the page's
     * header again when it returns. An image URL wins; otherwise both gradient colours are needed.
     */
    private fun switchTabBackground() {
        if (backgroundUrl.hasContent()) {
            val context = context
            if (context != null) {
                Glide.with(context).load(backgroundUrl)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (resource != null) {
                                // The bitmap is applied through mainHandler, whose pending posts
                                // onDestroy removes.
                                mainHandler.post { applyTopBackground(resource) }
                            }
                        }
                    })
            }
        } else {
            val startColor = gradientStartColor
            val endColor = gradientEndColor
            if (startColor != null && endColor != null) {
                val drawable = GradientDrawable()
                drawable.colors = intArrayOf(startColor, endColor)
                drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                // The gradient goes to the status bar, the grandparent fragment's header, and
                // either the title image or the title bar background, depending on what the main
                // activity shows.
                activity?.findViewById<View>(R.id.statusBarNew)?.background = drawable
                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setHeaderBackground(drawable)
                (activity as? HitchMainActivityNew)?.also { mainActivity ->
                    if (mainActivity.isTitleImageShown()) {
                        activity?.findViewById<ImageView>(R.id.home_iv_title)?.setImageDrawable(drawable)
                    } else {
                        activity?.findViewById<View>(R.id.rl_title)?.background = drawable
                    }
                }
            }
        }
    }

    // stretches the bitmap over the status bar and the title bar
    private fun applyTopBackground(bitmap: Bitmap) {
        // Each target gets its own copy scaled to its size, e.g. a 540x36 bitmap on a 1080x72 view
        // scales by 2 on both axes. A view with zero width gives a zero-size bitmap, which
        // createBitmap rejects, and runCatching drops that failure.
        runCatching {
            activity?.findViewById<View>(R.id.statusBarNew)?.let { view ->
                val matrix = Matrix()
                matrix.postScale(view.width.toFloat() / bitmap.width, view.height.toFloat() / bitmap.height)
                val drawable = createScaledDrawable(bitmap, matrix)
                view.background = drawable
                (parentFragment?.parentFragment as? HitchPlatformDriverFragmentNew)?.setHeaderBackground(drawable)
            }
            (activity as? HitchMainActivityNew)?.let { mainActivity ->
                if (mainActivity.isTitleImageShown()) {
                    activity?.findViewById<ImageView>(R.id.home_iv_title)?.let { view ->
                        val matrix = Matrix()
                        matrix.postScale(view.width.toFloat() / bitmap.width, view.height.toFloat() / bitmap.height)
                        view.setImageDrawable(createScaledDrawable(bitmap, matrix))
                    }
                } else {
                    activity?.findViewById<View>(R.id.rl_title)?.let { view ->
                        val matrix = Matrix()
                        matrix.postScale(view.width.toFloat() / bitmap.width, view.height.toFloat() / bitmap.height)
                        view.background = createScaledDrawable(bitmap, matrix)
                    }
                }
            }
        }
    }

    /**
     * Filtering is on, so the scaled copy is smoothed rather than pixelated.
     */
    private fun createScaledDrawable(bitmap: Bitmap, matrix: Matrix): Drawable {
        return BitmapDrawable(resources,
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true))
    }

    /**
     * The banner is shown only after Glide delivers the bitmap; the link goes into the view's tag,
     * where the click listener in initListener reads it.
     */
    private fun initMarketingTop(
        heightPercent: Float,
        imageUrl: String?,
        link: String?,
        trackParams: Pair<String, String>
    ) {
        val context = context
        if (context != null && imageUrl.hasContent()) {
            Glide.with(context).load(imageUrl)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if (resource != null) {
                            // Launched in lifecycleScope, so a bitmap arriving after the fragment
                            // is destroyed never touches the view.
                            lifecycleScope.launch {
                                marketingPlaceholderView?.let { view ->
                                    view.background = BitmapDrawable(resources, resource)
                                    view.tag = link
                                    view.show()
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * Needs login, a non-empty list and a network connection. The first non-push item is shown
     * with the given type, and only when every item is push is the first one shown as type 3.
     * Example: [push A, normal B] shows B, [push A] shows A as type 3; otherwise the bar hides
     * unless claimed.
     */
    private fun updateNoticeWithList(type: Int, list: List<MainMarketAnnounceItem>?) {
        if (isLogin() && !list.isNullOrEmpty()) {
            val appContext = context?.applicationContext
            if (NetworkUtil.isNetworkConnected(appContext ?: mActivity)) {
                val item = list.firstOrNull { it.announceType != "push" } ?: list[0]
                showNoticeContainer()
                // The claim is set before the null check, so the page holds the notice even if the
                // bar view is gone.
                noticeView = flNoticeNew
                val notice = flNoticeNew ?: return
                if (item.announceType == "push") {
                    notice.showNotice(3, item)
                } else {
                    notice.showNotice(type, item)
                }
                return
            }
        }
        hideUnusedNotice()
    }

    private fun showCreditTipBar(creditHome: CreditHome) {
        // Does nothing unless TrustScoreManager decides this credit state should be reminded.
        if (!TrustScoreManager(mActivity).setCreditHome(creditHome).shouldRemind()) {
            return
        }
        val builder = HitchSnackBar.Builder(mActivity).setShowMode(-2)
            .setIcon(R.drawable.hitch_credit_btn)
        // The colour-highlighted text is used when getSpanText returns one and the raw reminder
        // text otherwise; closing the bar hides its container.
        val message = creditHome.remind.getSpanText(
            mActivity.getColorThat(R.color.hitch_color_ff7700))
        builder.setMessage(message ?: creditHome.remind)
            .setMessageColor(R.color.hitch_color_ffffff).setLayoutGravity(Gravity.BOTTOM).setBarAction(object : HitchSnackBar.OnActionClickListener {
                override fun onClick() {
                    TrustScoreManager(mActivity).setCreditHome(creditHome).setUserType(2).openCreditHome(1)
                }
            }) { flSnackViewNew?.hide() }.setActionIcon(R.drawable.hitch_credit_animate_btn)
            .show(true, flSnackViewNew)
        flSnackViewNew?.show()
    }

    /**
     * The dialog appears only when the pop flag is set; trustTipShown records whether the score
     * changed, and the tip bar makes its own remind check.
     */
    private fun showTrustScoreDialog(creditHome: CreditHome, isPop: Boolean) {
        if (isPop) {
            TrustDialogFragment.newInstance(creditHome)
                .showDialog(requireActivity(), creditHome, {
                    TrustScoreManager(mActivity).setCreditHome(creditHome).setUserType(2).openCreditHome(1)
                }, false)
        }
        trustTipShown = TrustScoreManager(mActivity).hasUpdated(creditHome)
        showCreditTipBar(creditHome)
    }

    /**
     * 设置顶部背景图
     *
     * @param backgroundImage
     * @param startColor
     * @param endColor
     */
    private fun setTopBackground(backgroundImage: String?, startColor: Int?, endColor: Int?) {
        if (backgroundImage.hasContent()) {
            this.backgroundUrl = backgroundImage ?: ""
        } else if (startColor != null && endColor != null) {
            gradientStartColor = startColor
            gradientEndColor = endColor
        }
        switchTabBackground()
    }

    /**
     * Threshold = container y + recommend view y + the pixels toPx returns for 42; e.g. 300 + 200
     * + 126 gives 626. Nothing changes while the container view is missing.
     */
    private fun updateReturnTopThreshold() {
        if (sllPublishView != null) {
            val publishY = sllPublishView?.y ?: 0f
            val recommendY = publishView?.recommendDestinationsView?.y ?: 0f
            returnTopThreshold = publishY + recommendY + 42.toPx()
        }
    }

    /**
     * Requests a driver prepayment order with chargeType 2 for the passenger journey, or an empty
     * guid when none was given, then hands the amount, converted from yuan to fen, to the
     * aggregated pay flow.
     */
    private fun payBlameFee(passengerJourneyGuid: String?) {
        lifecycleScope.launchWhenResumed {
            showLoading()
            val request = HitchPrePaymentOrderRequest().apply {
                paySubject = "driver"
                chargeType = 2
                paxOrderGuid = passengerJourneyGuid ?: ""
            }
            val response = HitchCommonRepo.getPrePaymentOrder(request)
            // Loading ends once the reply arrives, whether it succeeded or not.
            hideLoading()
            if (response.isSuccess) {
                response.data?.let { data ->
                    val bean = OrderInfoBean().apply {
                        amount = data.amount.yuanToFen().toString()
                        guid = data.guid
                        type = "1"
                        businessType = "5"
                    }
                    val list = listOf(bean)
                    activity?.let { activity ->
                        val model = AllPayCoreModel("5", data.chargeType.toString(), data.amount.yuanToFen().toString(), list)
                        // BRIEF display is used when the server says a previously used pay channel
                        // is supported, NORMAL otherwise.
                        model.displayMode = if (data.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
                        HelloAllPay.pay(activity, model, object : AggregateResultListener {
                            override fun onResult(result: Any?) {
                                // Any payment result, success or not, reloads the in-progress
                                // orders so the card reflects the fee state.
                                orderInProgressVM.loadOrdersInProgress()
                            }
                        })
                    }
                }
            } else {
                // A failed reply shows its message only when it has text.
                response.msg?.takeIf { !TextUtils.isEmpty(it) }?.let { toast(it) }
            }
        }
    }

    override fun showDriverMainAddresses(startCityAddress: Int, sugAddr: HitchDriverMainAddress, lstAddrs: ArrayList<HitchDriverMainAddress>) {
    }

    override fun showIndexedText(isShow: Int, text: String?) {
        // The presenter's indexed text becomes the start address in the publish panel.
        publishView?.setStartAddress(isShow, text.orEmpty())
    }

    /**
     * The audit is always stored; when its status matches the current one nothing else changes,
     * and otherwise the new status is taken and needRefresh is re-armed.
     */
    fun updateDriverAudit(audit: DriverAudit?) {
        this.driverAudit = audit
        audit?.hitchAuditInfo?.let {
            val status = authStatus
            if (status != null && status == it.auditStatus) {
                return
            }
            needRefresh = true
            authStatus = it.auditStatus
        }
    }

    override fun showMatchDriverInfo(item: MatchDriverInfo) {
    }

    /**
     * The presenter's text is passed on as the start time for the dialog.
     */
    override fun showText(text: String) = showStartTimeDialog(text)

    /**
     * The in-city flag compares city codes when both addresses are set and falls back to cityType
     * 0 otherwise; the previous start time is preselected only when it parses as epoch
     * milliseconds.
     */
    fun showStartTimeDialog(startTime: String?) {
        val dialog = HitchDriverPublishDateTimeDialog2.newInstance()
        dialog.setTitle(presenter.mainConfig?.titleConfig?.startTimeTitle ?: "")
        dialog.isInCity(
            if (publishVM.startAddress != null && publishVM.endAddress != null)
                publishVM.startAddress?.cityCode == publishVM.endAddress?.cityCode
            else publishVM.cityType == 0
        )
        if (null != startTime) {
            startTime.toLongOrNull()?.let { dialog.setLastSelectedDateTime(DateTime(it)) }
        }
        // A pick stores the millis as a string, marks the time as changed by the driver and
        // refetches recommendations in the dialog's own scope.
        dialog.callback = { date: DateTime, _: Boolean ->
            publishVM.startTime.value = date.millis.toString()
            publishVM.departureTimeModify = "1"
            dialog.lifecycleScope.launch {
                publishVM.fetchRecommendDestinations()
            }
        }
        dialog.show(childFragmentManager)
    }

    fun setRouteCityNames(startCityName: String?, endCityName: String?) {
    }

    fun onCitySelected(name: String, selected: Boolean) {
    }

    override fun showQuickFilterTabs(lstTabInfos: ArrayList<QuickFilterInfo>) {
    }

    override fun showCityList(lstCitys: ArrayList<HitchCityEntity>, lstCityStrs: ArrayList<String>) {
    }

    override fun showDriverOrderList(lstOrder: ArrayList<HitchMatchDriverEntity>, isPolymericOrders: Boolean, type: Int) {
    }

    override fun showMarketAnnounces(list: List<MainMarketAnnounceItem>) {
        val context = context
        // The stored switch defaults to -1, so announcements are shown unless it is exactly 0.
        if (context != null && HitchSPConfig.getCreateSpHandle(context).getInt(HitchSPConfig.announceSwitchKey(), -1) != 0) {
            updateNoticeWithList(2, list)
        }
    }

    override fun showLoadError(isNoror: Boolean, typemsg: String) {
    }

    override fun showSelectedTab(selectedIndex: Int) {
        publishView?.setSelectTab(selectedIndex)
    }

    override fun showTabBadge(badgeType: Int, badgeValue: String?) {
        // Badge type and value are forwarded as the end address of the publish panel.
        publishView?.setEndAddress(badgeType, badgeValue.orEmpty())
    }

    override fun showEmptyMessage(message: String) {
    }

    override fun updateQuickFilterTabs(lstTabInfos: ArrayList<QuickFilterInfo>) {
    }

    override fun showMatchBanners(list: List<HitchMatchDriverEntity>) {
    }

    fun showTipText(visible: Boolean, text: String) {
    }

    fun setCityName(name: String) {
    }

    override fun showStartAddresses(list: ArrayList<HitchDriverMainAddress>) {
    }

    fun setEntranceVisible(visible: Boolean) {
    }

    /**
     * Waits 100 ms after resume, then resets the match head; the list is refreshed here only when
     * reset() returns false.
     */
    override fun onLoginRefresh() {
        loginRefreshJob?.cancel()
        loginRefreshJob = lifecycleScope.launchWhenResumed {
            delay(100)
            hitchDriverHomeOrderMatchHeadLayout?.let {
                if (!it.reset()) {
                    homeMatchVM.refresh()
                }
            }
        }
    }

    override fun showEndAddresses(list: ArrayList<HitchDriverMainAddress>) {
    }

    fun onAddressReset() {
    }

    override fun showRecentAddresses(list: ArrayList<HitchDriverMainAddress>) {
    }

    override fun showHistoryAddresses(list: ArrayList<HitchDriverMainAddress>) {
    }

    override fun showCommonAddresses(list: ArrayList<HitchDriverMainAddress>) {
    }

    // The match list of this page comes from homeMatchVM, so the presenter's list callbacks leave
    // it as it is; the in-city tab is the one the presenter calls "loading".
    override fun resetList() {
    }

    override fun onShowEmpty(isNetError: Boolean) {
    }

    /**
     * The tab index the presenter reads is the publish view model's cityType.
     */
    override fun getSelectedTabIndex(): Int = publishVM.cityType

    override fun showEmptyPage() {
    }

    /**
     * Empty server messages are not toasted.
     */
    override fun onServerError(isShowErrorView: Boolean, msg: String) {
        if (msg.isNotEmpty()) toast(msg)
    }

    override fun isLoading(): Boolean = publishVM.cityType == 0

    override fun isInCity(): Boolean = publishVM.cityType == 0

    override fun showTitleAndSubtitle(title: String, subtitle: String) {
    }

    override fun showNotice(notice: String) {
    }

    /**
     * Prefers the application context, falling back to the host activity when the fragment has no
     * context.
     */
    override fun isNetworkAvailable(): Boolean = NetworkUtil.isNetworkConnected(context?.applicationContext ?: mActivity)

    override fun showAcrossCityHistory(text: String, isTitle: Boolean) {
    }

    override fun showDestinationEmptyView(text: String) {
    }

    /**
     * Lets the presenter end the pull-to-refresh spinner.
     */
    override fun finishRefresh() {
        driveRefreshLayoutTotal?.finishRefresh()
    }

    override fun showLoadingView() {
        showLoading()
    }

    override fun hideEmptyView() {
    }

    override fun onPageRefresh() {
        refreshData()
    }

    override fun onPageReset() {
        ScrollToTop(this).invoke()
    }

    // the page has no view yet (or any more), so showing it loads nothing
    private fun isPageLoadInterrupt(): Boolean = view == null || !isAdded

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_driver_auth_success
    }

    override fun getType(): Int {
        return 2
    }

    fun onCityChanged() {
    }

    fun isShowCityList(): Boolean = false

    fun getDriverEntrance(): Int {
        return entrance
    }

    fun onTabChanged() {
    }

    fun onStartTimeChanged() {
    }

    /**
     * Only RESULT_OK replies count; from the match detail (201), error_type 1 reloads the list
     * under a spinner, and a missing extra reads as -1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 201 && data != null && data.getIntExtra("error_type", -1) == 1) {
            showLoading()
            homeMatchVM.refresh()
        }
    }

    /**
     * EventBus registration and both local broadcast receivers are set up here and undone in
     * onDestroy; load time is measured from creation to the first resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        HuskyAPM.pageLoadStartTime(this)
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragmentNew)
        }
        HitchDriverMainFragmentManager.trackHomeExpose(1)
        changeMobileReceiver.setOnMobileChangeListener { presenter.phoneVerificationTask = null }
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(changeMobileReceiver, IntentFilter("com.cheyaoshi.mobile.change"))
            val filter = IntentFilter("com.cytavel.login.action")
            filter.addAction("com.cytavel.logout.action")
            LocalBroadcastManager.getInstance(it).registerReceiver(loginReceiver, filter)
        }
        // The bargain list updates the discuss entrance, its count and its red dot, and a true
        // refresh signal requests the list again once resumed.
        HitchDriverDiscussFareManager.getBargainJourneyListLiveData().observe(this, Observer { response ->
            HitchDriverDiscussFareManager.updateDiscussEntrance(response, clDiscussEntrance, tvDiscussPaxNum, vRedPoint)
        })
        HitchDriverDiscussFareManager.getDiscussRefreshLiveData().observe(this, Observer { refresh ->
            if (refresh == true) {
                lifecycleScope.launchWhenResumed {
                    HitchDriverDiscussFareManager.requestBargainJourneys()
                }
            }
        })
    }

    /**
     * The location listener is removed again in case onFragmentHide never ran, and pending handler
     * posts are dropped so no header bitmap lands after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        changeMobileReceiver.setOnMobileChangeListener(null)
        context?.also {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(changeMobileReceiver)
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(loginReceiver)
        }
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        mainHandler.removeCallbacksAndMessages(null)

        // Entrance 6 registered the message pusher in onFragmentShow, so only that entrance
        // unregisters it.
        if (entrance == 6) {
            context?.also {
                HLMessagePusher.getInstance().unregisterReceiver(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverOrderDetailCloseEvent) {
        // Closing an order detail lets the in-progress view model update its list from the journey
        // guid and close type.
        orderInProgressVM.onOrderDetailClosed(event.journeyGuid, event.closeType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverHomeOrderMatchHeadEvent) {
        if (event.senderId != hashCode()) { //来自同一个homefragment的都不刷新
            // The refresh runs only while resumed, so an instance in the background catches up
            // when it returns, and a newer event replaces an older pending one.
            eventJob?.cancel()
            eventJob = lifecycleScope.launchWhenResumed {
                hitchDriverHomeOrderMatchHeadLayout?.refresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        // When the journey opened from the match list appears among the pushed order's passenger
        // journeys, the list is reloaded and the pending guid cleared; in-progress orders reload
        // on every event.
        if (!TextUtils.isEmpty(pendingJourneyGuid)) {
            if (event.driverOrder.paxJourneys.map { it.passengerJourneyGuid }.distinct().contains(pendingJourneyGuid)) {
                needRefresh = true
                pendingJourneyGuid = ""
                homeMatchVM.refresh()
            }
        }
        orderInProgressVM.loadOrdersInProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        // A received verification code clears the presenter's pending phone verification task.
        presenter.phoneVerificationTask = null
    }

    /**
     * Stops the start-time timer and location updates while the page is hidden; entrance 6 also
     * stops receiving pushed messages.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        fragmentVisible = false
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        presenter.recommendStartTimeTimer.cancel()

        if (entrance == 6) {
            context?.also {
                HLMessagePusher.getInstance().unregisterReceiver(it)
            }
        }
    }

    override fun onFragmentShow() {
        // The task centre and header background are refreshed even when the view is missing, and
        // fragmentVisible is set before the interrupt check.
        initTaskCenter()
        switchTabBackground()
        fragmentVisible = true
        if (isPageLoadInterrupt()) {
            return
        }
        super.onFragmentShow()
        presenter.recommendStartTimeTimer.start()
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)
        // The page track value is "1" with fine location permission, "2" with only the privacy
        // agreement, "3" with neither.
        context?.let { context ->
            val isAgreeAgreement = PrivacyUtils.isPrivacyAgreed(context)
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER,
                "" to (if (VehiclePermissionDelegate.hasFineLocation(context)) "1" else if (isAgreeAgreement) "2" else "3"))
        }
        val userId = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
        if (entrance == 6) {
            HLMessagePusher.getInstance().receiveMessage(this,
                "cytavel://cytavel.com/app_driver_tab_hitch")
            // Entrance 6 resets publish state when a known previous user differs from the current
            // one; an empty lastUserId on the first show skips the reset.
            if (!TextUtils.isEmpty(lastUserId) && userId != lastUserId) {
                publishVM.resetState()
            }
        }
        lastUserId = userId
        pendingJourneyGuid = ""

        // Each show asks for the audit status again, which also drives the data reload and notice
        // redraw.
        requestDriverAuthStatus()

        val value = HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value
        // The bargain entry exposure is tracked only when the cached count is above 0.
        value?.totalBargainCount?.takeIf { it > 0 }?.let {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
                "bargain_num" to (value.totalBargainCount ?: 0).toString(),
                "is_notice" to (value.redPoint ?: false).toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read first because initView and initEntrance depend on entrance.
        // Bundle.getInt returns 0 for a missing key, so entranceType falls back to 1 only when
        // there are no arguments at all.
        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
        entranceType = arguments?.getInt("key_eco_driver_entrance_data") ?: 1
        authStatus = arguments?.getInt("key_eco_driver_auth_status_data")
        entrance = entranceType ?: 1
        // The presenter is handed to the base class before any init step that calls into it.
        setPresenter(presenter)
        initView()
        initListener()
        initOrderInProgress()
        initEntrance()
        initCreditDialog()
        initMarketing()
        initFloatAd()
        showAdBanners()
        initTaskCenter()
        showRedPacketDialog()

        // These steps wait for the first resume: the refuel card loads, the A/B result sets the
        // touch-blocking flag, and the touch listener is installed.
        lifecycleScope.launchWhenResumed {
            refuelVM.refresh()

            val result = HitchABTestManager2.getAbTestResult("", "")
            blockUnknownToolTouch = TextUtils.equals(result.groupKey, "")

            // With blocking on, an event whose first pointer has an unknown tool type is consumed;
            // otherwise an UP or CANCEL passes its coordinates to setPendingLocation and returns
            // false, so normal touch handling continues.
            securityConstraintLayout?.setMOnTouchListener { _, event ->
                if (blockUnknownToolTouch && (event?.pointerCount ?: 0) > 0
                    && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    true
                } else {
                    if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                        homeMatchVM.setPendingLocation(event.x, event.y)
                    }
                    false
                }
            }
        }
    }

    fun onUserChanged() {
    }

    fun onPublishFinished() {
    }

    fun onRouteUpdated() {
    }

    override fun isAcrossCity(): Boolean {
        return false
    }

    fun isFromSeek(): Boolean {
        return false
    }
}
