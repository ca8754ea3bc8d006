package com.cytavel.hitch.business.order.details.passenger

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitch.business.order.details.passenger.view.HitchWaistBarView
import com.cytavel.hitch.business.order.details.passenger.view.OperationView
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.view.SecurityCenterView
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.ext.lifecycleOperation
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.max
import kotlin.math.min

/**
 * Every view it touches is looked up by id on the host activity each time it is used, so these ids
 * must exist in the activity's layout once onCreate runs and the listeners fire.
 */
class OrderDetailContainer constructor(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Created lazily from a ViewModelProvider on this container, so the scroll listeners, the two
     * layout passes and the layoutChanged observer all share one instance.
     */
    val viewModel: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java]
    }

    /**
     * Set to true by onScrollChanged only when progress is exactly 1, and set back to false only
     * when it is exactly 0; between those values it keeps its last value. The back button reads it
     * to decide between scrolling the card to 0 and leaving the screen.
     */
    var scrolledToTop = false

    /**
     * 200dp in pixels, converted on first use. It is subtracted from the map height to get the top
     * snap threshold, and from the screen height in processFillScreen's first minimum.
     */
    val topSnapHeight: Int by lazy {
        DeviceUtil.dp2px(getContext(), 200f)
    }

    /**
     * Order status recorded the last time processFillScreen padded the card and reset the scroll,
     * or null before that. While the status stays the same, later paddings keep the user's scroll
     * position.
     */
    private var lastOrderStatus: Int? = null

    // 仅接收 block，不执行
    fun acceptBlock(block: () -> Unit) {
    }

    /**
     * Pads the card content until it is at least minHeight1 tall, or else minHeight2, by sizing a
     * tagged stub view at the end of llCardContainer. Example at 3x density: a screen of 2400,
     * topSnapHeight 600, flConsole 300 and 150 of visible waist views give minHeight1 1650 and
     * minHeight2 2250. Content of 1200 then gets a 450 stub, content of 2000 gets a 250 stub, and
     * content of exactly 1650, exactly 2250 or more than 2250 sets any stub to 0 and returns.
     */
    private fun processFillScreen() {
        Logger.log(LOG_TAG, "processFillScreen")
        // On a notch screen the status bar height is added to ScreenUtils' screen height;
        // layoutMapWindow computes the same sum.
        val screenHeight =
            ScreenUtils.getScreenHeight(getContext()) + ImmersionBar.hasNotchScreen(activity)
                .let { if (it) ScreenUtils.getStatusBarHeight(getContext()) else 0 }
        // 卡片上部占位高度
        val flPlacedHeight = activity.findViewById<ShadowLinearLayout>(R.id.flConsole).height

        // Each of the three waist views counts as its height plus its vertical margins, or 0 when
        // GONE; INVISIBLE views still count. Margins count as 0 when the layout params are not
        // MarginLayoutParams.
        val waistBar = activity.findViewById<HitchWaistBarView>(R.id.waistBar)
        val waistBarHeight =
            if (waistBar.visibility == View.GONE) 0
            else waistBar.height + ((waistBar.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin + bottomMargin
            } ?: 0)
        val ivWaistMarketingPriceDown =
            activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)
        val ivWaistMarketingPriceDownHeight =
            if (ivWaistMarketingPriceDown.visibility == View.GONE) 0
            else ivWaistMarketingPriceDown.height + ((ivWaistMarketingPriceDown.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin + bottomMargin
            } ?: 0)
        val adWaistMarketingBanner =
            activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)
        val adWaistMarketingBannerHeight =
            if (adWaistMarketingBanner.visibility == View.GONE) 0
            else adWaistMarketingBanner.height + ((adWaistMarketingBanner.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin + bottomMargin
            } ?: 0)
        // Lower target: the screen minus the top snap distance and the console placeholder, with
        // the waist view heights added back.
        val minHeight1 =
            screenHeight - topSnapHeight - flPlacedHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
        // Upper target: the same sum without topSnapHeight, used once the content already exceeds
        // the lower target.
        val minHeight2 =
            screenHeight - flPlacedHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
        // 卡片内容高度，不含占位View
        val originHeight =
            activity.findViewById<LinearLayout>(R.id.llCardContainer).run {
                // The existing stub's height is subtracted so that repeated calls measure only
                // real content, and the stub does not grow from its own earlier size.
                height - (findStubView()?.height ?: 0)
            }
        Logger.log(
            LOG_TAG,
            "screenHeight: $screenHeight minHeight1: $minHeight1 minHeight2: $minHeight2 originHeight: $originHeight "
        )
        // Branch order matters: content equal to either target, or taller than minHeight2, sets
        // any stub to 0 and returns without resetting the scroll.
        if (originHeight < minHeight1) {
            val stubViewHeight = minHeight1 - originHeight
            Logger.log(LOG_TAG, "originHeight < minHeight1, 填充至minHeight1, stubHeight: $stubViewHeight")
            val stubView =
                activity.findViewById<LinearLayout>(R.id.llCardContainer).findStubView()
            // The first padding adds a new stub with MATCH_PARENT width; later paddings resize
            // that stub in place, so this method adds a stub only when none is found.
            if (stubView == null) {
                activity.findViewById<LinearLayout>(R.id.llCardContainer).addView(
                    createStubView(),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        stubViewHeight
                    )
                )
            } else {
                stubView.layoutParams.height = stubViewHeight
                stubView.requestLayout()
            }
            // The scroll reset is skipped when the order status matches the one from the last
            // reset. On the first call, or after the status changes, execution falls through to
            // scroll to 0 and record the status.
            if (lastOrderStatus != null && lastOrderStatus == viewModel.passengerOrderStatusValue) {
                return
            }
        } else if (originHeight == minHeight1) {
            Logger.log(LOG_TAG, "originHeight == minHeight1, 不填充")
            activity.findViewById<LinearLayout>(R.id.llCardContainer).findStubView()?.run { layoutParams.height = 0; requestLayout() }
            return
        } else if (originHeight < minHeight2) {
            // Content between minHeight1 and minHeight2 is padded up to minHeight2; for example,
            // 2000 against 2250 gives a 250 stub.
            val stubViewHeight = minHeight2 - originHeight
            Logger.log(LOG_TAG, "originHeight < minHeight2, 填充至minHeight2, stubHeight: $stubViewHeight")
            val stubView =
                activity.findViewById<LinearLayout>(R.id.llCardContainer).findStubView()
            if (stubView == null) {
                activity.findViewById<LinearLayout>(R.id.llCardContainer).addView(
                    createStubView(),
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        stubViewHeight
                    )
                )
            } else {
                stubView.layoutParams.height = stubViewHeight
                stubView.requestLayout()
            }
            // Same status check as in the first padding branch.
            if (lastOrderStatus != null && lastOrderStatus == viewModel.passengerOrderStatusValue) {
                return
            }
        } else if (originHeight == minHeight2) {
            Logger.log(LOG_TAG, "originHeight == minHeight2, 不填充")
            activity.findViewById<LinearLayout>(R.id.llCardContainer).findStubView()?.run { layoutParams.height = 0; requestLayout() }
            return
        } else {
            // Content taller than minHeight2 needs no padding; an earlier stub is shrunk to height
            // 0 and left in the container.
            activity.findViewById<LinearLayout>(R.id.llCardContainer).findStubView()?.run { layoutParams.height = 0; requestLayout() }
            return
        }
        // Reached only after padding. It returns the card to its resting position and records the
        // status for the checks above.
        activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollTo(0, 0)
        lastOrderStatus = viewModel.passengerOrderStatusValue
    }

    /**
     * The tag must match the one findStubView looks for; otherwise each padding would add another
     * stub.
     */
    private fun createStubView() = View(getContext()).apply {
        tag = "stub_view"
    }

    /**
     * Sets flMapWindow's height to what is left of the screen after the visible card parts, then
     * applies a minimum. Example: a screen of 2400, sllMainCard 500 with bottom margin 20 and top
     * margin 10, flConsole 300, waist views 150 and a GONE platform ad give 2400 - 500 - 40 - 10 -
     * 300 - 150 = 1400.
     */
    private fun layoutMapWindow() {
        val screenHeight =
            ScreenUtils.getScreenHeight(getContext()) + ImmersionBar.hasNotchScreen(activity)
                .let { if (it) ScreenUtils.getStatusBarHeight(getContext()) else 0 }

        // 露脸卡片高度
        val sllMainCardHeight = activity.findViewById<ShadowLinearLayout>(R.id.sllMainCard).height
        // Starts from the full screen height, including the notch status bar, minus the main
        // card's own height.
        var _mapViewHeight = screenHeight - sllMainCardHeight
        // The card's bottom margin is subtracted twice and its top margin once.
        _mapViewHeight -=
            (activity.findViewById<ShadowLinearLayout>(R.id.sllMainCard).layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                bottomMargin * 2
            } ?: 0
        _mapViewHeight -=
            (activity.findViewById<ShadowLinearLayout>(R.id.sllMainCard).layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin
            } ?: 0
        // 卡片上部占位高度
        val flPlacedHeight = activity.findViewById<ShadowLinearLayout>(R.id.flConsole).height
        _mapViewHeight -= flPlacedHeight
        // 减去waistBar, ivWaistMarketingPriceDown, adWaistMarketingBanner的高度
        val waistBar = activity.findViewById<HitchWaistBarView>(R.id.waistBar)
        val waistBarHeight =
            if (waistBar.visibility == View.GONE) 0
            else waistBar.height + ((waistBar.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin + bottomMargin
            } ?: 0)
        _mapViewHeight -= waistBarHeight
        val ivWaistMarketingPriceDown =
            activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)
        val ivWaistMarketingPriceDownHeight =
            if (ivWaistMarketingPriceDown.visibility == View.GONE) 0
            else ivWaistMarketingPriceDown.height + ((ivWaistMarketingPriceDown.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin + bottomMargin
            } ?: 0)
        _mapViewHeight -= ivWaistMarketingPriceDownHeight
        val adWaistMarketingBanner =
            activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)
        val adWaistMarketingBannerHeight =
            if (adWaistMarketingBanner.visibility == View.GONE) 0
            else adWaistMarketingBanner.height + ((adWaistMarketingBanner.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin + bottomMargin
            } ?: 0)
        _mapViewHeight -= adWaistMarketingBannerHeight
        val flPlatformContainerAdView =
            activity.findViewById<FrameLayout>(R.id.flPlatformContainerAdView)
        val flPlatformContainerAdViewHeight =
            if (flPlatformContainerAdView.visibility == View.GONE) 0
            else flPlatformContainerAdView.height + ((flPlatformContainerAdView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                topMargin + bottomMargin
            } ?: 0)
        _mapViewHeight -= flPlatformContainerAdViewHeight

        // 状态为30或40，且有取消费信息或同行乘客时，再预留64dp
        val statusMatches = listOf<Int?>(30, 40).contains(viewModel.passengerOrderStatusValue)
        // Cancel-fee info is checked first. When there are also peer passengers, only one 64dp is
        // still reserved; at 3x that is 192px, taking 1400 to 1208.
        if (viewModel.passengerOrderDetailValue?.cancelFeeInfo != null && statusMatches) {
            _mapViewHeight -= DeviceUtil.dp2px(getContext(), 64f)
        } else if (viewModel.peerPassengers.value?.first.isNullOrEmpty() == false && statusMatches) {
            _mapViewHeight -= DeviceUtil.dp2px(getContext(), 64f)
        }
        // 公共Review组件布局完成
        if (viewModel.publicReviewLayoutCompleted.value == true) {
            // Once the review component has laid out, the driver info and operation view heights,
            // each with its vertical margins, are added back to the map height.
            val clDriverInfoHeight = activity.findViewById<ConstraintLayout>(R.id.clDriverInfo).run {
                height + ((layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    topMargin + bottomMargin
                } ?: 0)
            }
            _mapViewHeight += clDriverInfoHeight
            val operationViewHeight = activity.findViewById<OperationView>(R.id.operationView).run {
                height + ((layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    topMargin + bottomMargin
                } ?: 0)
            }
            _mapViewHeight += operationViewHeight
        }

        // The minimum is 40% of the screen for status -1 and 50% otherwise, which is 1200 on a
        // 2400 screen.
        val between =
            if (viewModel.passengerOrderStatusValue == -1) 0.4 else 0.5
        val minMapHeight = (screenHeight * between).toInt()
        val safeCenterViewHeight = activity.findViewById<SecurityCenterView>(R.id.scvSafeCenter).height
        // The safety center height is used only in this comparison. With 1208 and a 100-tall
        // scvSafeCenter, 1108 < 1200, so the map becomes 1200; the minimum replaces the value and
        // does not add the safety center back.
        if (_mapViewHeight - safeCenterViewHeight < minMapHeight) {
            Logger.log(LOG_TAG, "setMinMapHeight")
            _mapViewHeight = minMapHeight
        }
        // Only the layout params height is assigned here; the flMapWindow height in the log below
        // is the view's current height, so it can still show the previous size.
        activity.findViewById<FrameLayout>(R.id.flMapWindow).layoutParams.height = _mapViewHeight
        Logger.log(
            LOG_TAG,
            "screenHeight: $screenHeight sllMainCard height: ${activity.findViewById<ShadowLinearLayout>(R.id.sllMainCard).height}, flConsole height: ${activity.findViewById<ShadowLinearLayout>(
                R.id.flConsole
            ).height}, flMapWindow height: ${activity.findViewById<FrameLayout>(R.id.flMapWindow).height}"
        )
    }

    /**
     * Wires status bar styling, the back button, both card scroll listeners and the layoutChanged
     * observer. The listeners read view heights when events arrive, not when they are registered.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The status bar gets a dark font on each start, and ImmersionBar is released on destroy.
        lifecycleOperation {
            onStart {
                ImmersionBar.with(activity).statusBarDarkFont(true, 0.2f).init()
            }
            onDestroy {
                ImmersionBar.with(activity).destroy()
            }
        }
        // Back tap: when the card is fully scrolled up it smooth-scrolls to 0 instead of going
        // back. The click flow is collected in lifecycleScope, so collection ends with that
        // lifecycle.
        activity.findViewById<ImageView>(R.id.ivBack).clicks(200L).onEach {
            if (scrolledToTop) {
                activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                    .smoothScrollTo(0, 0)
            } else {
                activity.onBackPressed()
            }
        }.launchIn(lifecycleScope)
        activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).setBlockView(
            activity.findViewById<FrameLayout>(
                R.id.flMapWindow
            )
        )
        // Snaps the card after a fling or when scrolling stops. Example: map 1400, topSnapHeight
        // 600 and waist views 150 give a threshold T of 950; with 40dp = 120 and 80dp = 240, area1
        // is 1070..1400, area2 is 710..1070 and area3 is 0..710.
        activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).setOnScrollStateChangedListener(
            object : HitchNestedScrollView.OnScrollStateChangedListener {

                private fun scrollToTopArea(
                    parent: OrderDetailContainer,
                    shouldMoveDistance: Int
                ) {
                    // Area value 2 is written only when snapping to scroll position 0; every other
                    // snap target writes 1.
                    parent.viewModel.inWhichArea.value = 2
                    parent.activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                        .smoothScrollTo(0, shouldMoveDistance)
                }

                // This helper and the three below it have the same body: each sets area 1 and
                // smooth-scrolls to the distance it is given.
                private fun scrollToMiddleAreaFromFlingDown(
                    parent: OrderDetailContainer,
                    shouldMoveDistance: Int
                ) {
                    parent.viewModel.inWhichArea.value = 1
                    parent.activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                        .smoothScrollTo(0, shouldMoveDistance)
                }

                private fun scrollToLowerAreaFromFlingDown(
                    parent: OrderDetailContainer,
                    shouldMoveDistance: Int
                ) {
                    parent.viewModel.inWhichArea.value = 1
                    parent.activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                        .smoothScrollTo(0, shouldMoveDistance)
                }

                private fun scrollToMiddleAreaFromFlingUp(
                    parent: OrderDetailContainer,
                    shouldMoveDistance: Int
                ) {
                    parent.viewModel.inWhichArea.value = 1
                    parent.activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                        .smoothScrollTo(0, shouldMoveDistance)
                }

                private fun scrollToLowerAreaFromFlingUp(
                    parent: OrderDetailContainer,
                    shouldMoveDistance: Int
                ) {
                    parent.viewModel.inWhichArea.value = 1
                    parent.activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                        .smoothScrollTo(0, shouldMoveDistance)
                }

                override fun onScrollStateChanged(v: HitchNestedScrollView, scrollState: Int) {
                    // Heights are read again on every state change, so the thresholds follow
                    // changes to the map and the waist views.
                    val mapWindowHeight =
                        activity.findViewById<FrameLayout>(R.id.flMapWindow).height
                    val topHeight = mapWindowHeight - topSnapHeight
                    val waistBar = activity.findViewById<HitchWaistBarView>(R.id.waistBar)
                    val waistBarHeight =
                        if (waistBar.visibility == View.GONE) 0
                        else waistBar.height + ((waistBar.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                            topMargin + bottomMargin
                        } ?: 0)
                    val ivWaistMarketingPriceDown =
                        activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)
                    val ivWaistMarketingPriceDownHeight =
                        if (ivWaistMarketingPriceDown.visibility == View.GONE) 0
                        else ivWaistMarketingPriceDown.height + ((ivWaistMarketingPriceDown.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                            topMargin + bottomMargin
                        } ?: 0)
                    val adWaistMarketingBanner =
                        activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)
                    val adWaistMarketingBannerHeight =
                        if (adWaistMarketingBanner.visibility == View.GONE) 0
                        else adWaistMarketingBanner.height + ((adWaistMarketingBanner.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                            topMargin + bottomMargin
                        } ?: 0)
                    // Neighbouring ranges share their end points. The idle case tests area1 first
                    // and area2 before area3, so 1070 snaps to the map height and 710 snaps to T.
                    val area1 = IntRange(
                        topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight + DeviceUtil.dp2px(
                            getContext(),
                            40f
                        ),
                        mapWindowHeight
                    )
                    val area2 = IntRange(
                        topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight - DeviceUtil.dp2px(
                            getContext(),
                            80f
                        ),
                        topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight + DeviceUtil.dp2px(
                            getContext(),
                            40f
                        )
                    )
                    val area3 = IntRange(
                        0,
                        topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight - DeviceUtil.dp2px(
                            getContext(),
                            80f
                        )
                    )
                    when (scrollState) {
                        // State 2, logged as fling down: scrollY up to T goes to 0, from T+1 up to
                        // the map height goes to T, and anything past the map height goes to the
                        // map height. For example, 800 goes to 0, 1200 to 950 and 1600 to 1400.
                        2 -> {
                            Logger.log(LOG_TAG, "SCROLL_STATE_FLING_DOWN")
                            if (v?.scrollY in IntRange(
                                    0,
                                    topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
                                )
                            ) {
                                Logger.log(LOG_TAG, "to 3")
                                // The scroll is posted, so it runs in a later main-thread message,
                                // after this state callback has returned.
                                activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                    .post {
                                        scrollToTopArea(
                                            parent = this@OrderDetailContainer,
                                            shouldMoveDistance = 0
                                        )
                                    }
                            } else if (v?.scrollY in IntRange(
                                    topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight + 1,
                                    mapWindowHeight
                                )
                            ) {
                                Logger.log(LOG_TAG, "to 2")
                                activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                    .post {
                                        scrollToMiddleAreaFromFlingDown(
                                            parent = this@OrderDetailContainer,
                                            shouldMoveDistance = topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
                                        )
                                    }
                            } else if (v?.scrollY in IntRange(
                                    mapWindowHeight + 1,
                                    Int.MAX_VALUE
                                )
                            ) {
                                Logger.log(LOG_TAG, "to 1")
                                activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                    .post {
                                        scrollToLowerAreaFromFlingDown(
                                            parent = this@OrderDetailContainer,
                                            shouldMoveDistance = mapWindowHeight
                                        )
                                    }
                            }
                        }
                        // State 3, logged as fling up: scrollY up to T goes to T, and from T+1 up
                        // to the map height goes to the map height. Past the map height no branch
                        // matches and no snap happens.
                        3 -> {
                            Logger.log(LOG_TAG, "SCROLL_STATE_FLING_UP")
                            if (v?.scrollY in IntRange(
                                    0,
                                    topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
                                )
                            ) {
                                Logger.log(LOG_TAG, "to 2")
                                activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                    .post {
                                        scrollToMiddleAreaFromFlingUp(
                                            parent = this@OrderDetailContainer,
                                            shouldMoveDistance = topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
                                        )
                                    }
                            } else if (v?.scrollY in IntRange(
                                    topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight + 1,
                                    mapWindowHeight
                                )
                            ) {
                                Logger.log(LOG_TAG, "to 1")
                                activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                    .post {
                                        scrollToLowerAreaFromFlingUp(
                                            parent = this@OrderDetailContainer,
                                            shouldMoveDistance = mapWindowHeight
                                        )
                                    }
                            }
                        }
                        // State 0 snaps to the nearest resting point and sets the status bar font,
                        // which is dark except in area2. A scrollY past the map height matches no
                        // area and stays where it is.
                        0 -> {
                            Logger.log(LOG_TAG, "onScrollStateChanged::scrollY ${activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY}")
                            when (activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY) {
                                in area1 -> {
                                    Logger.log(LOG_TAG, "scroll to area1")
                                    viewModel.inWhichArea.value = 1
                                    activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                        .smoothScrollTo(0, mapWindowHeight)
                                    ImmersionBar.with(activity).statusBarDarkFont(true, 0.2f).init()
                                }
                                in area2 -> {
                                    Logger.log(LOG_TAG, "scroll to area2")
                                    // area2 snaps to T, so 800 goes to 950, and switches the
                                    // status bar to a non-dark font.
                                    viewModel.inWhichArea.value = 1
                                    activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                        .smoothScrollTo(
                                            0,
                                            topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
                                        )
                                    ImmersionBar.with(activity).statusBarDarkFont(false, 0.2f)
                                        .init()
                                }
                                in area3 -> {
                                    Logger.log(LOG_TAG, "scroll to area3")
                                    // area3 snaps to 0 and is the only idle case that writes area
                                    // 2.
                                    viewModel.inWhichArea.value = 2
                                    activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                                        .smoothScrollTo(0, 0)
                                    ImmersionBar.with(activity).statusBarDarkFont(true, 0.2f).init()
                                }
                            }
                        }
                    }
                }
            }
        )
        activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).setOnScrollChangeListener(
            object : HitchNestedScrollView.OnScrollChangeListener {
                // Runs on every scroll change and maps the card position to view alphas, icon
                // rotation, toolbar tint and indicator.
                override fun onScrollChanged(scrollX: Int, scrollY: Int) {
                    val mapWindowHeight =
                        activity.findViewById<FrameLayout>(R.id.flMapWindow).height
                    val topHeight = mapWindowHeight - topSnapHeight
                    val waistBar = activity.findViewById<HitchWaistBarView>(R.id.waistBar)
                    val waistBarHeight =
                        if (waistBar.visibility == View.GONE) 0
                        else waistBar.height + ((waistBar.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                            topMargin + bottomMargin
                        } ?: 0)
                    val ivWaistMarketingPriceDown =
                        activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)
                    val ivWaistMarketingPriceDownHeight =
                        if (ivWaistMarketingPriceDown.visibility == View.GONE) 0
                        else ivWaistMarketingPriceDown.height + ((ivWaistMarketingPriceDown.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                            topMargin + bottomMargin
                        } ?: 0)
                    val adWaistMarketingBanner =
                        activity.findViewById<HBContainerAdView>(R.id.adWaistMarketingBanner)
                    val adWaistMarketingBannerHeight =
                        if (adWaistMarketingBanner.visibility == View.GONE) 0
                        else adWaistMarketingBanner.height + ((adWaistMarketingBanner.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                            topMargin + bottomMargin
                        } ?: 0)
                    // progress = min(scrollY, T) / T, so it is 0 at the top, reaches 1 at T and
                    // stays at 1 beyond T; with T = 950, a scrollY of 475 gives 0.5.
                    val progress =
                        min(
                            activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY,
                            topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
                        ).toFloat() / (topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight
                            .toFloat())
                    // The title fades in while marketing, options and waist views fade out. A view
                    // whose alpha is exactly 0 is hidden, and any higher alpha shows it again.
                    with(activity.findViewById<ConstraintLayout>(R.id.clTitleInfo)) {
                        alpha = progress
                        if (alpha == 0f) hide() else show()
                    }
                    with(activity.findViewById<ConstraintLayout>(R.id.flMarketing)) {
                        alpha = 1f - progress
                        if (alpha == 0f) hide() else show()
                    }
                    // The back icon turns from 0 to -90 degrees across the range, so 0.5 gives
                    // -45.
                    activity.findViewById<ImageView>(R.id.ivBack).rotation = -90f * progress
                    // Exact float comparisons work here because min clamps the numerator to T, so
                    // scrollY at or beyond T gives exactly 1.0.
                    when (progress) {
                        0.0f -> {
                            scrolledToTop = false
                        }
                        1.0f -> {
                            scrolledToTop = true
                        }
                    }
                    with(activity.findViewById<LinearLayout>(R.id.llOptions)) {
                        alpha = 1f - progress
                        if (alpha == 0f) hide() else show()
                    }
                    activity.findViewById<HitchWaistBarView>(R.id.waistBar).alpha = 1 - progress
                    activity.findViewById<ImageView>(R.id.ivWaistMarketingPriceDown)?.alpha =
                        1 - progress
                    adWaistMarketingBanner?.alpha = 1 - progress
                    // The banner is hidden below alpha 0.1 only when the view model's adBannerFlag
                    // is set; otherwise only its alpha changes.
                    if (viewModel.adBannerFlag) {
                        adWaistMarketingBanner?.run { if (alpha <= 0.1f) hide() else show() }
                    }
                    // progressSub starts 80dp past T and reaches 1 another 80dp later. With T =
                    // 950 and 80dp = 240, a scrollY of 1310 gives 120/240 = 0.5, which is a
                    // toolbar alpha of 127.
                    val progressSub =
                        min(
                            max(
                                activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY - (topHeight + waistBarHeight + ivWaistMarketingPriceDownHeight + adWaistMarketingBannerHeight + DeviceUtil.dp2px(
                                    getContext(),
                                    80f
                                )), 0
                            ), DeviceUtil.dp2px(getContext(), 80f)
                        ).toFloat() / DeviceUtil.dp2px(getContext(), 80f)
                    activity.findViewById<LinearLayout>(R.id.llToolbar)
                        .setBackgroundColor(
                            Color.argb(
                                (255 * progressSub).toInt(),
                                255,
                                255,
                                255
                            )
                        )
                    // Uses the listener's scrollY argument and shows the up indicator only at
                    // exactly 0.
                    activity.findViewById<ImageView>(R.id.ivIndicator)
                        .setImageResource(
                            if (scrollY == 0) R.drawable.hitch_ic_card_up_indicator else R.drawable.hitch_ic_card_normal_indicator
                        )
                }
            })
        // Each true emission sizes the map and, for any status other than -1, pads the card. The
        // work is posted to the scroll view, so heights are read in a later message. Status -1
        // skips padding and sets the indicator to the normal icon.
        viewModel.layoutChanged.observe(this, Observer { layoutChanged ->
            activity.findViewById<HitchNestedScrollView>(R.id.hsvCardContainer)
                .post {
                    if (layoutChanged == true) {
                        layoutMapWindow()
                        if (viewModel.passengerOrderStatusValue != -1) {
                            processFillScreen()
                        } else {
                            activity.findViewById<ImageView>(R.id.ivIndicator)
                                .setImageResource(R.drawable.hitch_ic_card_normal_indicator)
                        }
                    }
                }
        })
    }

    companion object {

        /**
         * Searches the group and its descendants for the tag that createStubView sets, and returns
         * null until a stub has been added.
         */
        private fun ViewGroup.findStubView(): View? = findViewWithTag("stub_view")
        private const val LOG_TAG = "feat_passenger_order_uiue"

    }

}
