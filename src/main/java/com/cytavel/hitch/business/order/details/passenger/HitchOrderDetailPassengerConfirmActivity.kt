/*
 * Shows a passenger's order confirmation page and sends the passenger on to pay. The layout is
 * filled from the view model's LiveData: the route title, the peer passengers, the fare, the
 * coupon and a waiting timer. Some observers remove themselves after their first event, so a few
 * actions run once per page: the page-view event, the automatic pay click and the jump to the
 * detail page when the order changes. The main button feeds clicks into goPay, and the isPaying
 * flag keeps two payments from running at once. Every onResume refreshes the order detail, and the
 * scroll view snaps between the top and a collapsed position while the toolbar fades in.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.api.CancelCountDownRequest
import com.cytavel.hitch.business.model.details.model.entity.CancelCountDownRsp
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HolidayServiceFeeInfo
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog2
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPeerPaxDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.view.HitchPassengerOrderCouponView
import com.cytavel.hitch.business.order.details.passenger.view.HitchPassengerOrderCouponView2
import com.cytavel.hitch.business.order.details.passenger.view.IPassengerCouponView
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.flutter.model.CloseFlutterOrderMatchEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.zeroFenToYuan
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.runOnMain
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.getPoolingStatusText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.ext.getStringExtraOrDefault
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.net.URLEncoder
import kotlin.math.max

/**
 * Any change to the order closes this page and opens the regular detail page. Back navigation
 * first asks the server whether to show a dialog before leaving.
 */
class HitchOrderDetailPassengerConfirmActivity : HitchBaseActivity() {

    companion object {
        private const val TAG = "feat_passenger_order_uiue"
    }

    /**
     * The layout is set with setContentView in onCreate, so no resource id is returned here.
     */
    override fun getContentView(): Int = 0
    /**
     * Added as a lifecycle observer in onCreate and removed in onDestroy.
     */
    private val orderDetailDriverInfoCard by lazy { OrderDetailDriverInfoCard(this) }
    internal val vm by lazy {
        ViewModelProvider(this, HitchOrderDetailPassengerViewModelFactory(this.application))
            .get(HitchOrderDetailPassengerViewModel::class.java)
    }
    internal val vmUbt by lazy {
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(vm)).get(OrderDetailUbtViewModel::class.java)
    }

    /**
     * Makes the page-view event fire only once per activity instance, even if the observer gets
     * more than one detail.
     */
    private var hasPageInUbt = false
    /**
     * Set when a pre-payment flow starts and cleared in its onCompletion. While it is true, goPay
     * returns an empty flow, so repeated taps or an automatic click cannot start a second payment.
     */
    private var isPaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posts CloseFlutterOrderMatchEvent to EventBus subscribers as soon as this page is
        // created.
        EventBus.getDefault().post(CloseFlutterOrderMatchEvent())
        setContentView(R.layout.hitch_activity_order_detail_passenger_confirm)
        // The defaults apply when the launching intent leaves out an extra: an empty guid, status
        // 60 and afterFrom 0.
        val orderGuid = intent.getStringExtraOrDefault("order_guid", "")
        val orderStatus = intent.getIntExtra("order_status", 60)
        val afterFrom = intent.getIntExtra("after_from", 0)
        // Runs before any observer or init step so the view model knows the order, and the refresh
        // in onResume then loads it.
        vm.init(orderGuid, orderStatus, afterFrom)
        // Asks for location permission. Both callbacks are empty, so this page goes on the same
        // way whether the user allows or denies.
        VehiclePermissionDelegate(this, object : VehiclePermissionDelegate.PermissionCallback {
            override fun onUserAllowPermissions() {}
            override fun onUserDenied() {}
        }).requestLocation()
        lifecycle.addObserver(orderDetailDriverInfoCard)
        // A long-lived loading observer: it shows the spinner on every Loading, including the
        // refresh that comes with each onResume.
        vm.passengerOrderDetailResource.observe(this) {
            when (it) {
                is Resource.Loading -> showLoading()
                is Resource.Success -> hideLoading()
                else -> Unit
            }
        }
        findViewById<ImageView>(R.id.ivInfoBg)?.let {
            it.loadImage("https://resource.example/hitch_passenger_title_bg.webp")
        }
        initTitleInfo()
        initPeerPax()
        initAmount()
        initCoupon()
        initScrollView()
        // The same loading handling, but this observer removes itself after the first Success and
        // only covers the first load.
        vm.passengerOrderDetailResource.observe(this, object : Observer<Resource<PassengerOrderDetail>?> {
            override fun onChanged(resource: Resource<PassengerOrderDetail>?) {
                if (resource is Resource.Loading) {
                    showLoading()
                } else if (resource is Resource.Success) {
                    hideLoading()
                    vm.passengerOrderDetailResource.removeObserver(this)
                }
            }
        })
        // Any order change ends this page. If the order was cancelled (status -1, cancelType 1)
        // and an automatic follow-up order guid exists, that order is opened instead. Otherwise
        // the changed order is opened with its own guid and status. Both branches unregister the
        // observer, so only the first change is handled.
        vm.passengerOrderChanged.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(detail: PassengerOrderDetail?) {
                finish()
                if (detail != null && detail.status == -1 && detail.cancelType == 1 &&
                    !detail.autoPreOrderGuid.isNullOrEmpty()
                ) {
                    lifecycleScope.launch {
                        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                            this@HitchOrderDetailPassengerConfirmActivity,
                            detail.autoPreOrderGuid.orEmpty(),
                            null
                        )
                    }
                    vm.passengerOrderChanged.removeObserver(this)
                    return
                }
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                    this@HitchOrderDetailPassengerConfirmActivity,
                    detail?.orderGuid ?: "",
                    detail?.status
                )
                vm.passengerOrderChanged.removeObserver(this)
            }
        })
        vm.passengerOrderDetail.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(detail: PassengerOrderDetail?) {
                // For a fusion order the passenger has not yet agreed to pay, the first detail
                // clicks the main button by itself, which starts the same goPay flow as a tap. The
                // observer then removes itself.
                if (detail?.isFusionOrder == true && detail.agreePay.not()) {
                    findViewById<TextView>(R.id.tvMain)?.performClick()
                }
                vm.passengerOrderDetail.removeObserver(this)
            }
        })

        // Tracks the page-view event with the current tracking params on the first detail only.
        vm.passengerOrderDetail.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(detail: PassengerOrderDetail?) {
                if (hasPageInUbt.not()) {
                    DetailPassengerUbt.PageViewIn.PAGE_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                        vmUbt.buildUbtParams()
                    )?.also { HiUBT.getInstance().track(it) }
                }
                hasPageInUbt = true
                vm.passengerOrderDetail.removeObserver(this)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the order every time the page returns to the foreground, for example after
        // coming back from the cashier or an H5 page.
        vm.refreshOrderDetail()
        // Push messages are received only between onResume and onPause, since onPause unregisters
        // this receiver.
        HLMessagePusher.getInstance().receiveMessage(this, "hitchapp://app.example/hitch_details?type=1")
    }

    override fun onPause() {
        super.onPause()
        HLMessagePusher.getInstance().unregisterReceiver(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 17 and RESULT_OK shows the transfer-success toast. Other
        // results are ignored.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            toast(getString(R.string.hitch_transfer_account_success))
        }
    }

    private fun initScrollView() {
        // The back arrow does not close the page at once. unpaidExit first asks the server whether
        // a leave-confirmation dialog should be shown.
        findViewById<ImageView>(R.id.ivBack).clicks().onEach {
            unpaidExit()
        }.launchIn(lifecycleScope)
        findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).apply {
            setOnScrollStateChangedListener(object : HitchNestedScrollView.OnScrollStateChangedListener {
                override fun onScrollStateChanged(view: HitchNestedScrollView, scrollState: Int) {
                    // On scroll state 0 the position is snapped. With density 3, toolbarHeight is
                    // 240 px and snapTop is 600 px. A scrollY of 150 snaps back to 0, and 400
                    // snaps to 600. Exactly 240 falls in both ranges, and the first one (top)
                    // wins. Anything above 600 is left where it is.
                    if (scrollState == 0) {
                        val toolbarHeight = DeviceUtil.dp2px(applicationContext, 80f)
                        val toTopRange = 0..toolbarHeight
                        val toCollapsedRange = toolbarHeight..snapTop
                        val collapsedScrollY = snapTop
                        Logger.debug(TAG, "onScrollStateChanged::scrollY $scrollY")
                        // Snap either back to the top or to the collapsed position
                        when (scrollY) {
                            in toTopRange -> {
                                findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).smoothScrollTo(0, 0)
                            }
                            in toCollapsedRange -> {
                                findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).smoothScrollTo(0, collapsedScrollY)
                            }
                        }
                    }
                }
            })
        }

        // Runs processFillScreen once after the first layout pass, then unregisters so later
        // layouts don't call it again.
        findViewById<LinearLayout>(R.id.llCardContainer).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                Logger.debug(TAG, "llCardContainer::onGlobalLayout")
                processFillScreen()
                findViewById<LinearLayout>(R.id.llCardContainer).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).apply {
            setOnScrollChangeListener(object : HitchNestedScrollView.OnScrollChangeListener {
                override fun onScrollChanged(scrollX: Int, scrollY: Int) {
                    val toolbarHeight = DeviceUtil.dp2px(applicationContext, 80f)
                    // The toolbar becomes opaque between 80 dp and snapTop. With density 3 (240 px
                    // and 600 px), scrollY 420 gives (420 - 240) / 360 = 0.5, so alpha is 127 and
                    // the toolbar is half-opaque white. Below 240 it stays transparent, and from
                    // 600 up it is fully white.
                    val alpha = max(findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY - toolbarHeight, 0).coerceAtMost(snapTop - toolbarHeight).toFloat() / (snapTop - toolbarHeight).toFloat()

                    findViewById<LinearLayout>(R.id.llToolbar).setBackgroundColor(Color.argb((alpha * 255).toInt(), 255, 255, 255))
                }
            })
        }
        initConsoleView()
        // Each new detail can change card heights, so the filler check runs again.
        vm.passengerOrderDetail.observe(this) {
            processFillScreen()
        }
    }

    private fun processFillScreen() {
        // The check waits 500 ms so the cards have time to take their new heights before they are
        // measured.
        findViewById<LinearLayout>(R.id.llCardContainer).postDelayed({
            processFillScreenDelayed()
        }, 500)
    }

    private fun processFillScreenDelayed() {
        // Adds the status bar to the screen height, so the sum covers the whole display height.
        val screenHeight = ScreenUtils.getScreenHeight(applicationContext) + ScreenUtils.getStatusBarHeight(applicationContext)
        val originHeight = findViewById<LinearLayout>(R.id.llCardContainer).height
        val flConsole = findViewById<ShadowConstraintLayout>(R.id.flConsole)
        Logger.debug(
            TAG,
            "screenHeight: $screenHeight originHeight: $originHeight flConsole: ${flConsole.height} "
        )
        // Pads content that is taller than the visible area above the console but not taller by
        // 200 dp or more. A blank view makes the list exactly screenHeight - console + 200 dp
        // tall. Example: screen 2000, console 300, 200 dp = 600. Content of 1900 falls inside
        // (1700, 2300) and gets a 400 px spacer, which brings it to 2300. After padding, the
        // height equals the upper bound, so later checks fail the strict comparison and add
        // nothing more.
        if (originHeight < screenHeight + DeviceUtil.dp2px(
                applicationContext,
                200f
            ) - flConsole.height && originHeight > screenHeight - flConsole.height
        ) {
            findViewById<LinearLayout>(R.id.llCardContainer).apply {
                addView(
                    View(this@HitchOrderDetailPassengerConfirmActivity),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        screenHeight - flConsole.height + DeviceUtil.dp2px(
                            applicationContext,
                            200f
                        ) - originHeight
                    )
                )
            }
        }
    }

    /**
     * The collapsed scroll position, 200 dp in pixels. It matches the extra 200 dp added by the
     * filler, so short content can still reach this snap point.
     */
    val snapTop: Int by lazy {
        DeviceUtil.dp2px(this@HitchOrderDetailPassengerConfirmActivity.applicationContext, 200f)
    }

    private fun initConsoleView() {
        // Shows the elapsed wait as minutes:seconds using Joda DateTime on the elapsed
        // milliseconds. For example, 65000 ms is shown as "01:05".
        driverWaitTime.onEach {
            findViewById<TextView>(R.id.tvDriverWaitTime).text = DateTime(it).toString("mm:ss")
        }.launchIn(lifecycleScope)
        // Subtitle segments keep their own text, color and size. Segments with font "NIA" get the
        // custom typeface.
        vm.passengerDetailTitle.observe(this) {
            if (it != null) {
                val subTitle = it.subTitle
                if (subTitle != null) {
                    findViewById<TextView>(R.id.tvWaitTips).text = RichText.build(
                        subTitle.map { cs ->
                            RichText.Content(cs.text, cs.color, DeviceUtil.sp2px(this, cs.fontSize.toFloat())).apply {
                                if (cs.font == "NIA") {
                                    setTypeface(TypefacesTools.getTypeface(this@HitchOrderDetailPassengerConfirmActivity))
                                }
                            }
                        }
                    )
                }
            }
        }
        // flatMapConcat handles one tap at a time: a tap is taken up only after the previous
        // payment flow has completed. The click is tracked before goPay is asked for its flow.
        findViewById<TextView>(R.id.tvMain).clicks().flatMapConcat {
            DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_PAY_MAIN_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                vmUbt.buildUbtParams()
            )?.also { HiUBT.getInstance().track(it) }
            goPay()
        }.launchIn(lifecycleScope)
    }

    /**
     * combine emits only once both sources have a value, so the timer first shows after the first
     * non-null detail arrives. A new detail re-emits the latest elapsed value. The count starts
     * when the flow is collected, not from any time in the order.
     */
    private val driverWaitTime: Flow<Long> by lazy {
        combine(tick(1000, 0), vm.passengerOrderDetail.asFlow().filterNotNull()) { elapsed, _ ->
            elapsed
        }
    }

    // Emits the elapsed time once per period, after the initial delay
    private fun tick(periodMillis: Long, initDelayMillis: Long): Flow<Long> = flow {
        // Emits 0, 1000, 2000 and so on for a 1000 ms period, with no end of its own. It stops
        // only when the collecting scope is cancelled, which for lifecycleScope happens when the
        // activity is destroyed.
        delay(initDelayMillis)
        var elapsed = 0L
        while (true) {
            emit(elapsed)
            delay(periodMillis)
            elapsed += periodMillis
        }
    }

    private fun initPeerPax() {
        vm.peerPassengers.observe(this) {
            // The pair is the peer journeys and an optional confirmed peer.
            val (peers, confirm) = it
            // The section is hidden only when peers is a non-null empty list and there is no
            // confirmed peer. A null peer list with no confirmed peer still shows it.
            if (peers?.isEmpty() == true && confirm == null) {
                findViewById<LinearLayout>(R.id.llPeer).hide()
            } else {
                findViewById<LinearLayout>(R.id.llPeer).show()
                // Peer avatars come first, and the confirmed peer's avatar is appended last. At
                // most three are drawn.
                val avatars = mutableListOf<Pair<Int?, String?>>()
                peers?.forEach { journey ->
                    avatars.add(Pair(journey.avatarIndex, journey.avatar))
                }
                // With a confirmed peer the count label is plain text. Without one it reads, for
                // example, "2个" in blue followed by the label in dark grey.
                if (confirm != null) {
                    findViewById<TextView>(R.id.tvPeerCount)?.text = "同行行程"
                    avatars.add(Pair(confirm.avatarIndex, confirm.avatar))
                } else {
                    val fontSize = DeviceUtil.sp2px(applicationContext, 16f)
                    findViewById<TextView>(R.id.tvPeerCount).text = RichText.build(
                        listOf(
                            RichText.Content("${peers?.size}个", "#088fea", fontSize),
                            RichText.Content("同行行程", "#242729", fontSize)
                        )
                    )
                }
                // All three slots are hidden first so that avatars from an earlier, longer list
                // don't stay on screen.
                findViewById<ImageView>(R.id.ivPeerAvatar1)?.hide()
                findViewById<ImageView>(R.id.ivPeerAvatar2)?.hide()
                findViewById<ImageView>(R.id.ivPeerAvatar3)?.hide()
                // An entry with no avatarIndex leaves its slot hidden. A null URL is passed as an
                // empty string.
                avatars.getOrNull(0)?.let { (index, url) ->
                    if (index == null) return@let
                    findViewById<ImageView>(R.id.ivPeerAvatar1).show()
                    findViewById<ImageView>(R.id.ivPeerAvatar1).loadAvatar(url ?: "", index)
                }
                avatars.getOrNull(1)?.let { (index, url) ->
                    if (index == null) return@let
                    findViewById<ImageView>(R.id.ivPeerAvatar2).show()
                    findViewById<ImageView>(R.id.ivPeerAvatar2).loadAvatar(url ?: "", index)
                }
                avatars.getOrNull(2)?.let { (index, url) ->
                    if (index == null) return@let
                    findViewById<ImageView>(R.id.ivPeerAvatar3).show()
                    findViewById<ImageView>(R.id.ivPeerAvatar3).loadAvatar(url ?: "", index)
                }
            }
        }
        // The tap is tracked first. With no peer data the dialog is not opened. Otherwise the
        // dialog gets the peer list, the confirmed peer and the tracking map, where journey_list
        // holds the list's toString of passenger guids.
        findViewById<LinearLayout>(R.id.llPeer).clicks().onEach {
            val ubt = vmUbt.buildUbtParams()
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY.putAllBusinessInfo(ubt)?.also {
                HiUBT.getInstance().track(it)
            }
            val data = vm.peerPassengers.value ?: return@onEach
            val (peers, confirm) = data
            val list = peers ?: emptyList()
            ubt["journey_list"] = list.map { o -> o.passengerGuid }.toString()
            val dialog = HitchPeerPaxDialog(list, confirm, ubt)
            dialog.show(supportFragmentManager)
        }.launchIn(lifecycleScope)
    }

    private fun initCoupon() {
        vm.passengerOrderDetail.observe(this) {
            initCouponDetail(it)
        }
    }

    /**
     * Sets the coupon area and the main button's text. A null detail hides every coupon view and
     * leaves the button text as it is.
     */
    private fun initCouponDetail(detail: PassengerOrderDetail?) {
        if (detail == null) {
            findViewById<LinearLayout>(R.id.llCoupon).hide()
            findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.hide()
            findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.hide()
            return
        }
        // The layout variant is read from the view model's current detail rather than from the
        // parameter. isCouponChecked uses the same rule, so both pick the same view.
        val isCouponNew = vm.passengerOrderDetailValue?.couponInfo?.ab == true
        // Default button text, used when the server sends no first button: pay now for a passively
        // received order, otherwise confirm and pre-pay.
        var mainText = if (detail.passiveReceived == true) "立即支付" else "确认同行，预付"
        // A discount counts only when it is positive, from either priceInfo.discount or the
        // passenger discount amount.
        val hasDiscount = (detail.priceInfo?.discount ?: 0) > 0 ||
            (detail.priceInfo?.paxDiscountInfo?.amount ?: 0) > 0
        if (!hasDiscount) {
            // Without a discount, the coupon can still be picked on this page. The button shows
            // its label followed by the pre-pay price.
            mainText = detail.buttons?.getOrNull(0)?.text ?: mainText
            findViewById<TextView>(R.id.tvMain).text =
                "$mainText${(detail.priceInfo?.passengerProPayPrice ?: 0).zeroFenToYuan()}元"
            // No coupon offer: the text says no coupon is available and both coupon views stay
            // hidden.
            if (detail.couponInfo == null) {
                findViewById<TextView>(R.id.tvCoupon).text = "当前无可用优惠券"
                findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.hide()
                findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.hide()
                return
            }
            val couponView = findViewById<HitchPassengerOrderCouponView>(R.id.couponView)
            // Only one coupon view is visible at a time, chosen by the ab flag.
            if (isCouponNew) {
                couponView?.hide()
                findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.show()
            } else {
                couponView?.show()
                findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.hide()
            }
            DetailPassengerUbt.Expose.EXPOSE_HITCH_PAX_COUPON_EXPOSE.putBusinessInfo(
                "coupon_package_id",
                detail.couponInfo?.spuId ?: ""
            )?.also { HiUBT.getInstance().track(it) }
            val couponHolder: IPassengerCouponView? = if (isCouponNew) {
                findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)
            } else {
                findViewById<HitchPassengerOrderCouponView>(R.id.couponView)
            }
            // Both callbacks of the coupon view reload the order, so the price and button text
            // come back from the server's recalculation.
            couponHolder?.setCouponInfo(detail, { _ ->
                vm.refreshOrderDetail()
            }, {
                vm.refreshOrderDetail()
            })
            return
        }
        // With a discount already applied, the title is the server's title. If that is empty,
        // discountType 3 gives the surprise-discount label and any other type gives the coupon
        // label.
        val couponTitle = detail.priceInfo?.paxDiscountInfo?.title?.takeIf { !TextUtils.isEmpty(it) }
            ?: if (detail.priceInfo?.paxDiscountInfo?.discountType == 3) "惊喜优惠" else "优惠券"
        findViewById<TextView>(R.id.tvCouponTitle).text = couponTitle
        // A positive passenger discount amount is used first, then priceInfo.discount, and the
        // result is never below 0. For example, amount 0 and discount 500 give 500.
        val discountMoney = max(
            0,
            detail.priceInfo?.paxDiscountInfo?.amount?.takeIf { it > 0 } ?: (detail.priceInfo?.discount ?: 0)
        )
        val couponDesc = detail.priceInfo?.paxDiscountInfo?.desc?.takeIf { !TextUtils.isEmpty(it) } ?: "券已抵扣"
        findViewById<TextView>(R.id.tvCoupon).text = getCouponsSpan(discountMoney, couponDesc)
        mainText = detail.buttons?.getOrNull(0)?.text ?: mainText
        findViewById<TextView>(R.id.tvMain).text =
            "$mainText${(detail.priceInfo?.passengerProPayPrice ?: 0).zeroFenToYuan()}元"
        // The discount is already applied, so both picker views are hidden and isCouponChecked
        // reports false.
        findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.hide()
        findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.hide()
    }

    private fun initAmount() {
        vm.passengerOrderDetail.observe(this) {
            if (it == null) return@observe
            findViewById<LinearLayout>(R.id.llAmount).show()
            TypefacesTools.getTypeface(this)?.let { typeface ->
                findViewById<TextView>(R.id.tvAmount).typeface = typeface
            }
            // The amount shown comes from paxProPayPrice when there is no post-pay (0) and
            // prePayFlag is set. Otherwise it comes from priceInfo.passengerProPayPrice, which may
            // be null and leave the text empty.
            findViewById<TextView>(R.id.tvAmount).text = if (it.hasPostPay == 0 && it.prePayFlag) {
                it.paxProPayPrice.zeroFenToYuan()
            } else {
                it.priceInfo?.passengerProPayPrice?.zeroFenToYuan()
            }
            // The label shows only when bargainStatus is 3.
            findViewById<TextView>(R.id.tvDiscuss)?.let { v -> v.setVisible(it.bargainStatus != null && it.bargainStatus == 3) }
        }
        findViewById<LinearLayout>(R.id.llPayAmount).clicks().onEach {
            val value = vm.passengerOrderDetail.value
            // The fare price is used when it is positive, otherwise the pre-pay price.
            var totalFee = if ((value?.priceInfo?.passengerFarePrice ?: 0) > 0) {
                value?.priceInfo?.passengerFarePrice
            } else {
                value?.priceInfo?.passengerProPayPrice
            }
            // When poolStatus is 4 and the pool price is not paid, the pool difference is taken
            // off. For example, 3000 - 500 = 2500.
            if (value?.poolStatus == 4 && value.priceInfo?.payPoolPrice == false) {
                totalFee = (value.priceInfo?.passengerProPayPrice ?: 0) - (value.priceInfo?.poolDifferenceFee ?: 0)
            }
            // Equal city codes, including both null, count as the same city ("0").
            val paxIsCrossCity = if (value?.startPosition?.cityCode == value?.endPosition?.cityCode) "0" else "1"
            val baseUrl = HitchH5Helper.getH5Url("hitch-price-detail").appendCommonParams()
            val holidayInfo = value?.priceInfo?.holidayServiceFeeInfo
            // Free-text and URL values are URL-encoded as UTF-8 before being added as query
            // parameters. Numbers missing from the detail are sent as 0.
            val url = baseUrl.appendQueryParams(
                mutableListOf(
                    "role" to "1",
                    "distance" to (value?.distance ?: 0).toString(),
                    "status" to (value?.status ?: 0).toString(),
                    "poolStatus" to (value?.poolStatus ?: 0).toString(),
                    "peopleNum" to (value?.passengerCount ?: 0).toString(),
                    "mileageNoLongDisPrice" to (value?.priceInfo?.mileageNoLongDisPrice ?: 0).toString(),
                    "thanksFee" to (value?.priceInfo?.thanksFee ?: 0).toString(),
                    "discountFee" to (value?.priceInfo?.paxDiscountInfo?.amount?.takeIf { it > 0 } ?: value?.priceInfo?.discount ?: 0).toString(),
                    "totalFee" to (totalFee ?: 0).toString(),
                    "poolDifferenceFee" to (value?.priceInfo?.poolDifferenceFee ?: 0).toString(),
                    "ruleUrl" to URLEncoder.encode(value?.priceInfo?.ruleUrl ?: "", "UTF-8"),
                    "paxIsCrossCity" to paxIsCrossCity,
                    "passengerJourneyGuid" to (value?.orderGuid ?: ""),
                    "driverHolidayServiceFee" to (holidayInfo?.driverHolidayServiceFee ?: 0).toString(),
                    "holidayFeeText" to URLEncoder.encode(holidayInfo?.holidayFeeText ?: "", "UTF-8"),
                    "showHolidayFee" to HolidayServiceFeeInfo.showHolidayFee(holidayInfo?.showHolidayFee),
                    "holidayFeeIcon" to URLEncoder.encode(holidayInfo?.holidayFeeIcon ?: "", "UTF-8"),
                    "paxHolidayServiceFee" to (holidayInfo?.paxHolidayServiceFee ?: 0).toString()
                )
            )
            HitchWebStarter.start(this, url)
            val current = vm.passengerOrderDetail.value
            // The tracked price follows the same rule as the displayed amount, and is 0 when there
            // is no detail.
            val price = when {
                current == null -> 0
                current.hasPostPay == 0 && current.prePayFlag -> current.paxProPayPrice
                else -> current.priceInfo?.passengerProPayPrice ?: 0
            }
            val ubt = vmUbt.buildUbtParams()
            ubt["price"] = price.toString()
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PRICE_INFO_BEFORE.putAllBusinessInfo(ubt)?.also {
                HiUBT.getInstance().track(it)
            }
        }.launchIn(lifecycleScope)
    }

    private fun initTitleInfo() {
        // Main title segments are drawn bold (textStyle 1). Secondary segments with font "NIA" use
        // the custom typeface.
        vm.passengerDetailTitle.observe(this) {
            it?.let {
                findViewById<ConstraintLayout>(R.id.clTitleInfo).show()
                val mainTitles = it.mainTitle
                findViewById<TextView>(R.id.tvTitle).text = RichText.build(
                    mainTitles?.map { t ->
                        RichText.Content(t.text, t.color, DeviceUtil.sp2px(this, t.fontSize.toFloat()), textStyle = 1)
                    }
                )
                val secondTitles = it.secondTitle
                findViewById<TextView>(R.id.tvSecondaryTitle).text = RichText.build(
                    secondTitles.map { st ->
                        RichText.Content(st.text, st.color, DeviceUtil.sp2px(this, st.fontSize.toFloat())).apply {
                            if (st.font == "NIA") {
                                setTypeface(TypefacesTools.getTypeface(this@HitchOrderDetailPassengerConfirmActivity))
                            }
                        }
                    }
                )
            }
        }
        vm.passengerOrderDetail.observe(this) {
            if (it != null) {
                findViewById<ConstraintLayout>(R.id.clTitleInfo).show()
                // Start and end addresses each get half the screen width minus 30 dp, so both fit
                // side by side.
                val detailWidth = DeviceUtil.getScreenWidth(this) / 2 - 30.dp
                // Cross-city is decided by comparing city codes. setCityAddressText gets this flag
                // along with the city name and short address.
                val isCrossCity = it.startPosition?.cityCode != it.endPosition?.cityCode
                findViewById<TextView>(R.id.tvStartPosition).apply {
                    maxWidth = detailWidth
                    setCityAddressText(isCrossCity, it.startPosition?.cityName, it.startPosition?.shortAddr)
                }
                findViewById<TextView>(R.id.tvEndPosition).apply {
                    maxWidth = detailWidth
                    setCityAddressText(isCrossCity, it.endPosition?.cityName, it.endPosition?.shortAddr)
                }
                findViewById<TextView>(R.id.tvStartTime).text = HitchDateUtils.formatDate(it.planStartTime)
                findViewById<TextView>(R.id.tvSeatCount).text = "${it.passengerCount}人"
                findViewById<TextView>(R.id.tvPoolStatus).text = getPoolingStatusText(this, it.poolStatus)
            }
        }
    }

    /**
     * Builds the leave-confirmation dialog from the server response. The first button leaves the
     * page and the second pays by clicking the main button.
     */
    private fun showUnPaidExitDialog(
        resp: CancelCountDownRsp
    ) {
        val title = RichText.build(
            resp.detailTitle?.mainTitle?.map { tt ->
                val tc = tt.fontSize.toFloat()
                RichText.Content(tt.text, tt.color, DeviceUtil.sp2px(this@HitchOrderDetailPassengerConfirmActivity, tc))
                    .apply {
                        if (tt.font == "NIA") {
                            setTypeface(
                                TypefacesTools.getTypeface(
                                    this@HitchOrderDetailPassengerConfirmActivity
                                )
                            )
                        }
                    }
            } ?: emptyList()
        )
        // The server's button texts are used when they are non-empty. Otherwise local strings
        // stand in: "later" for the first button and "go to pay" for the second.
        val positiveMessage =
            resp.buttons?.getOrNull(0)?.text?.takeIf { it.isNotEmpty() } ?: getString(
                R.string.hitch_talk_about_it_later
            )
        val negativeMessage =
            resp.buttons?.getOrNull(1)?.text?.takeIf { it.isNotEmpty() } ?: getString(
                R.string.hitch_go_to_pay
            )
        val dialog = HitchConfirmDialog2(
            title,
            resp.imgUrl,
            positiveMessage,
            negativeMessage,
            {
                this@HitchOrderDetailPassengerConfirmActivity.onBackPressed()
            },
            {
                // Clicking on the main thread runs the same click flow as a tap, so the tap is
                // tracked and the isPaying guard applies.
                runOnMain {
                    findViewById<TextView>(R.id.tvMain).performClick()
                }
            },
            null,
            1 to (resp.ratio?.takeIf { it > 0 } ?: 1)
        )
        dialog.show(supportFragmentManager)
    }

    private fun unpaidExit() {
        lifecycleScope.launch {
            // Asks for the cancel countdown of the current order, sending an empty guid when no
            // detail has loaded yet.
            val rsp = HitchPassengerRepo.getCancelCountDownTime(CancelCountDownRequest().apply {
                paxOrderGuid = vm.passengerOrderDetail.value?.orderGuid.orEmpty()
            }, null, true)
            // A dialog is shown only for a successful response that carries data. Otherwise the
            // page goes back right away.
            val data = rsp.takeIf { it.isSuccess }?.data
            if (data != null) {
                showUnPaidExitDialog(data)
            } else {
                onBackPressed()
            }
        }
    }

    private fun goPay(): Flow<PrePaymentOrderInfo?> {
        // Returns an empty flow, doing nothing, when no detail is loaded or a payment is already
        // running. The flag is set before the flow is collected, so a second tap during loading is
        // turned away.
        val pob = vm.passengerOrderDetail.value?.takeIf { !isPaying } ?: return flowOf()
        isPaying = true
        // The first argument is always 1, followed by the agree-pay state, whether a coupon is
        // picked and the coupon package field from the detail.
        return vm.prePayment(1, pob.agreePay, isCouponChecked(), pob.couponPackageProsAndCons)
            .onStart {
                showLoading()
            }
            .catch { e ->
                hideLoading()
                // The first catch handles pre-payment errors and ends the flow. Code 228 shows the
                // message and hides the coupon views, so isCouponChecked gives false on the next
                // try. Other business errors show a non-empty message and reload the order. Errors
                // of any other type are swallowed without a toast.
                if (e is HitchOrderDetailPassengerViewModel.BusinessException) {
                    if (e.code == 228) {
                        toast(e.msg)
                        dismissCouponView()
                    } else {
                        e.msg.takeIf { it.isNotEmpty() }?.let { toast(it) }
                        vm.refreshOrderDetail()
                    }
                }
            }
            .flatMapLatest { info ->
                // the cashier opens unless the password-free payment went through
                flow { PrePayStatusCollector(this@HitchOrderDetailPassengerConfirmActivity).invoke(this, info) }
            }
            .catch { e ->
                if (e is HitchOrderDetailPassengerViewModel.BusinessException) {
                    // Errors from the status collector show the server message, or the generic
                    // pay-failed string when it is empty.
                    toast(if (e.msg.isEmpty()) getString(R.string.hitch_pay_fail) else e.msg)
                }
            }
            .onCompletion {
                // Runs on success, error or cancellation, so the guard is always released and the
                // order reloaded.
                isPaying = false
                vm.refreshOrderDetail()
            }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Sends the page-out event on every onStop, while the page-view event is sent only once.
        DetailPassengerUbt.PageViewOut.PAGE_OUT_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
            vmUbt.buildUbtParams()
        )?.also { HiUBT.getInstance().track(it) }
    }

    override fun onDestroy() {
        // Removed before super.onDestroy.
        lifecycle.removeObserver(orderDetailDriverInfoCard)
        super.onDestroy()
    }

    /**
     * A coupon counts as chosen only when the view for the current ab variant is both visible and
     * checked. Hidden views, as after a discount or error 228, always give false.
     */
    private fun isCouponChecked(): Boolean {
        val isCouponNew = vm.passengerOrderDetailValue?.couponInfo?.ab ?: false
        return if (isCouponNew) {
            findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2).isVisible() &&
                findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2).isChecked()
        } else {
            findViewById<HitchPassengerOrderCouponView>(R.id.couponView).isVisible() &&
                findViewById<HitchPassengerOrderCouponView>(R.id.couponView).isChecked()
        }
    }

    /**
     * Hides both coupon variants so the next payment goes ahead without a coupon.
     */
    private fun dismissCouponView() {
        findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.hide()
        findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.hide()
    }

    /**
     * Builds the coupon line as three segments at 14 sp: the dark title, the orange bold amount
     * passed through zeroFenToYuan, and a dark "元".
     */
    internal fun getCouponsSpan(discountMoney: Int, couponTitle: String = ""): SpannableStringBuilder {
        val fontSize = DeviceUtil.sp2px(this@HitchOrderDetailPassengerConfirmActivity, 14f)
        return RichText.build(
            listOf(
                RichText.Content(couponTitle, "#ff242729", fontSize),
                RichText.Content(discountMoney.zeroFenToYuan(), "#FF840D", fontSize, textStyle = 1),
                RichText.Content("元", "#ff242729", fontSize)
            )
        )
    }
}
