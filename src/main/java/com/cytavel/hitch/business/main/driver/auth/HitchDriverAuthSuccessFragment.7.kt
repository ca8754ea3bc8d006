package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.cheyaoshi.cknetworking.logger.Logger
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.HitchItemDecoration
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

    companion object {
        const val whiteColor = "ffffff"
    }

    private var animationView: LottieAnimationView? = null


    private var acrossTargetToId = ""
    private var acrossDestinationText = ""
    private var acrossDestination = ""


    private var hasQuickFilter = false
    private var hasPendingRefresh = false
    private var hasAutoFilledQuickFilterList = false


    private var isShowAcrossCityRcView = false
    private var hasInitialized = false


    // Sets up the page's views: nested scroll containers, the match-order and guide lists,
    // the scroll animation callbacks and the pull-to-refresh listener.
    private fun initView2(view: View) {

        getView()?.findViewById<ImageButton>(R.id.btnRefresh)
            ?.loadImage("https://resource.example/hitch_icon_driver_main_new_refresh_bg.webp")
        animationView = view.findViewById(R.id.animGuide)
        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonAddress)
            ?.setScrollDirection(false)
        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonRoute)
            ?.setScrollDirection(false)


        // Each nested list is registered with the outer scroll view so their scrolling can be
        // coordinated.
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


        // The order adapter is flagged for the auth-success page before it is attached to the
        // list.
        getOrderAdapter().setIsDriverAuthSuccess(true)
        getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = getOrderAdapter()
            addItemDecoration(HitchItemDecoration(context, 12f))
        }
        getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // AI triggering runs only once the list has stopped scrolling.
                            triggerAi(this@HitchDriverAuthSuccessFragment)
                        }
                    }
                }
            })

        }


        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcGuide)?.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = getGuideAdapter()

            // The span count here must match the GridLayoutManager's 3 spans, or the spacing will
            // be miscalculated.
            addItemDecoration(HitchGridSpaceDecoration.Builder()
                    .setIncludeEdge(false)
                    .setSpanCount(3)
                    .setSpace(DeviceUtil.dp2px(activity, 8F))
                    .build())
        }


        // Both across-city values start as the "discover all" text until a destination is chosen.
        acrossDestinationText = getString(R.string.hitch_match_discover_all)
        acrossDestination = getString(R.string.hitch_match_discover_all)


        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnLayoutChangeCallback {
            try {

                // Every view that the resizing below reads is checked first, because the height
                // sums use !! and would throw on a missing view; any exception in this callback is
                // swallowed.
                if (activity != null &&
                        requireView().findViewById<View>(R.id.driver_pax_filter_area) != null &&
                        requireView().findViewById<View>(R.id.rvMatchOrders) != null &&
                        requireView().findViewById<View>(R.id.sllFilter) != null &&
                        getTopAnimView(this@HitchDriverAuthSuccessFragment) != null &&
                        requireView().findViewById<View>(R.id.driver_new_scroll) != null
                ) {
                    requireView().findViewById<View>(R.id.driver_pax_filter_area)
                            ?.run {
                                // The filter area is the scroll view's height plus the bottom tab
                                // height, so it can fill the screen once scrolled to the top. For
                                // example, 1600 + 150 = 1750 px.
                                layoutParams?.height = requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.height!! + getTopAnimView(this@HitchDriverAuthSuccessFragment)?.BOTTOM_TAB_HEIGHT!!.toInt()
                            }

                    requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                            .run {
                                // The order list gets the scroll height minus the filter bar, plus
                                // the bottom tab. For example, 1600 − 120 + 150 = 1630 px.
                                layoutParams.height =
                                        requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.height!! -
                                                requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter)?.height!! +
                                                getTopAnimView(this@HitchDriverAuthSuccessFragment)?.BOTTOM_TAB_HEIGHT!!.toInt()
                            }

                    // On tab 6 the filter area instead takes the full display height, and the list
                    // is 20dp taller than the value just computed.
                    if (getSelectedTab(this@HitchDriverAuthSuccessFragment) == 6) {
                        val h = requireActivity().windowManager.defaultDisplay.height
                        requireView().findViewById<View>(R.id.driver_pax_filter_area).run {
                            layoutParams.height = h
                        }
                        requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).run {
                            layoutParams.height += dpToPxInt(20)
                        }
                    }
                    // The height changes only take effect after these requestLayout calls.
                    requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).requestLayout()
                    requireView().findViewById<View>(R.id.driver_pax_filter_area).requestLayout()
                    if (isPendingFlag(this@HitchDriverAuthSuccessFragment)) {
                        // Waits 100 ms so the pending layout pass can finish before scrolling to
                        // the top. The fragment may have detached by then, so activity is checked
                        // again.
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


        // While the scroll animation runs, the ad, banner and filter views are hidden and the top
        // animation plays. When it stops, the page settles into either its max state or its reset
        // state.
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationTriggerCallback { isAnim, isMax ->
            if (isAnim) {
                setPublishShown(this@HitchDriverAuthSuccessFragment, true)

                getAdContainer(this@HitchDriverAuthSuccessFragment)?.setVisibility(View.INVISIBLE)
                getBannerView(this@HitchDriverAuthSuccessFragment)?.setVisibility(View.INVISIBLE)
                getFilterView(this@HitchDriverAuthSuccessFragment)?.setVisibility(View.INVISIBLE)
                getTopAnimView(this@HitchDriverAuthSuccessFragment)?.startAnim()
                setUserGuideShown(this@HitchDriverAuthSuccessFragment, false)
            } else {

                getTopAnimView(this@HitchDriverAuthSuccessFragment)?.stopAnim()

                if (isMax) {
                    triggerMax(this@HitchDriverAuthSuccessFragment)
                } else {
                    triggerReset(this@HitchDriverAuthSuccessFragment)
                }
            }
        }
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationValueCallback {
            getTopAnimView(this@HitchDriverAuthSuccessFragment)?.animationByPercent(it)

            getAcrossViewMediator(this@HitchDriverAuthSuccessFragment).onAnimationPercent(it)

            if (getSelectedTab(this@HitchDriverAuthSuccessFragment) == 6) {
                if (activity == null) {
                    return@setAnimationValueCallback
                }
                // The city label colour fades with scroll progress. At or above 0.7 the alpha
                // rises with it, for example 0xFF * 0.8 = 204 gives "cc" and "#ccffffff".
                if (it >= 0.7) {
                    var endColorRgb = Integer.toHexString((0xFF * it).toInt())
                    // This pads the alpha to two hex digits, so the string stays in #AARRGGBB
                    // form.
                    if (endColorRgb.length == 1) {
                        endColorRgb = "0$endColorRgb"
                    }
                    // When the near filter is enabled, the colour is left alone and no status tip
                    // is shown either.
                    if (isNearFilterEnabled(this@HitchDriverAuthSuccessFragment)) {
                        return@setAnimationValueCallback
                    }
                    setCityName(this@HitchDriverAuthSuccessFragment, "#${endColorRgb}${whiteColor}")
                } else {
                    // Below 0.7 the blue label fades out as progress rises. For example, 0xFF * (1
                    // − 0.5) = 127 gives "7f" and "#7f0b82f1".
                    var startColorRgb = Integer.toHexString((0xFF * (1 - it)).toInt())
                    if (startColorRgb.length == 1) {
                        startColorRgb = "0$startColorRgb"
                    }
                    if (isNearFilterEnabled(this@HitchDriverAuthSuccessFragment)) {
                        return@setAnimationValueCallback
                    }
                    setCityName(this@HitchDriverAuthSuccessFragment, "#${startColorRgb}0b82f1")
                }
                showStatusTip(this@HitchDriverAuthSuccessFragment, getCityName(this@HitchDriverAuthSuccessFragment), false)
            }
        }
        // The status bar text turns dark or light to match the theme the scroll animation switches
        // to.
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationThemeSwitchCallback {
            if (activity != null) {
                ImmersionBar.with(requireActivity()).statusBarDarkFont(it).init()
            }
        }
        getView()?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setOnMultiPurposeListener(
                object : SimpleMultiPurposeListener() {
                    var state = RefreshState.None
                    var hadVibrated = false

                    override fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {

                        if (isDragging) {
                            // Dragging the header cancels any pending dismiss runnable, so it
                            // cannot fire in the middle of a pull.
                            getHandler(this@HitchDriverAuthSuccessFragment).removeCallbacks(getDismissRunnable(this@HitchDriverAuthSuccessFragment))
                        }
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout) {

                        refreshFilterState(this@HitchDriverAuthSuccessFragment)
                        refreshAcrossState(this@HitchDriverAuthSuccessFragment)
                        // Refresh only resets the filter and across-city state, so the header is
                        // closed straight away.
                        refreshLayout.finishRefresh()
                    }


                    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                        Logger.i("onStateChanged--->", "${newState.name}")
                        state = newState
                        // The flag clears only when the layout returns to None, so each pull
                        // gesture vibrates at most once.
                        if (newState == RefreshState.None) {
                            hadVibrated = false
                        }
                        if (newState == RefreshState.ReleaseToTwoLevel) {
                            if (!hadVibrated) {
                                if (vibrator == null) {
                                    vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                                }
                                // VibrationEffect exists from API 26. It gives a 50 ms pulse at
                                // amplitude 5 on the 1–255 scale, and older devices use the plain
                                // duration call.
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
            // This listener runs on every global layout pass and is never removed, so
            // computeEndAddressOffset is called repeatedly.
            observer?.addOnGlobalLayoutListener { computeEndAddressOffset(this@HitchDriverAuthSuccessFragment) }
        }


        layoutTopViews()


        bindFilterViews()


    }
}
