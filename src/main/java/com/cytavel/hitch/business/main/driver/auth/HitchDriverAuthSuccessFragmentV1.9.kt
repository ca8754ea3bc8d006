package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.inflate
import com.cytavel.hitch.utils.toMoneyString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenterNew.View {

    private var cityEnabled = false
    private var isAcrossCity = false
    private var acrossFilterOn = false
    private var filterVisible: Boolean = false
    private var acrossFilterSelected = false
    private var cityName: String? = null
    private var acrossSortText: String? = null
    private var currentPageIndex = 0
    private var topScrollY = 0f

    private val presenter by lazy {
        HitchDriverSuccessPresenterImplV1(view = this@HitchDriverAuthSuccessFragmentV1)
    }

    private var lottieView: LottieAnimationView? = null

    private fun setScrollInterruptible(interruptible: Boolean) {
        // The flag is inverted: interruptible=true passes false to interruptMoveEvent.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
            ?.interruptMoveEvent(!interruptible)
    }
    fun setQuickFilterOn(on: Boolean) {
        acrossFilterSelected = on
    }

    private fun onRetryClick(v: View?) {
        hideAllFilterViews()
    }

    fun setFilterText(text: String?) {
        cityName = text
    }

    fun setSortText(text: String?) {
        acrossSortText = text
    }

    fun applyDriverText(text: String?) {
        setDriverText(text)
    }

    fun applyAcrossFilter(selected: Boolean) {
        updateSortViewState(selected)
    }

    // Closes the topmost open panel; with none open, reloads the list and shows the bottom view.
    private fun onFilterClick(v: View?) {
        // Scrolls back to the top with no follow-up action before any panel is closed.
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
            toggleAcrossCityArea(true)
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
                // The across-city click is tracked only when an address is already selected.
                if (presenter.hasSelectedAddress()) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY)
                }
                return
            }
        }
        // This is reached only after a panel was closed. Passing true keeps the bottom view hidden
        // instead of reloading.
        toggleBottomView(true)
    }

    private val adapter = lazy {
        HitchMatchDriverOrderAdapter()
    }

    /**
     * The adapter is created on first access, not when the fragment is built.
     */
    private fun getMatchOrderAdapter() = adapter.value

    private fun addRecommendTitle(position: Int) {
        // In city mode the title uses the middle address adName, otherwise the selected address
        // text. A null address gives an empty name.
        val driverRecommendTitle = if (cityEnabled) {
            resources.getString(
                R.string.hitch_driver_main_match_recommend_title,
                presenter.getMiddleAddress()?.adName ?: ""
            )
        } else {
            resources.getString(
                R.string.hitch_driver_main_match_recommend_title,
                presenter.getSelectedAddress2()?.address ?: ""
            )
        }

        val recommendTitleBean = HitchMatchDriverEntity(13)
        recommendTitleBean.recommendMatchTitle = driverRecommendTitle
        // An index equal to the data size appends at the end; anything outside 0..size is dropped
        // and no title row is added.
        if (position >= 0 && position <= getMatchOrderAdapter().data.size) {
            getMatchOrderAdapter().addData(position, recommendTitleBean)
        }
    }

    fun setMatchEnabled(on: Boolean) {
        filterVisible = on
    }

    private fun refreshMatchList(position: Int) {
        // Headers are cleared first so repeated refreshes never stack several empty-match headers.
        // Outside in-city mode this is the only effect.
        getMatchOrderAdapter().removeAllHeaderView()
        if (presenter.isInCityFlag()) {
            if (position >= 0) {
                // Position 0 gets the empty-match header plus the title and returns early, so no
                // destination item is inserted. A negative position skips both and only inserts
                // the destination item.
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

    fun getScrollOffset() = topScrollY
    fun isMatchEnabled() = isUseSearchView()

    fun getPageIndex(): Int {
        return currentPageIndex
    }
    private fun payBlameFee(passengerJourneyGuid: String) {
        // The block waits until the fragment is resumed and then runs the request, so loading
        // shows only while the page is visible.
        lifecycleScope.launchWhenResumed {
            showLoading()
            val response = HitchCommonRepo.getPrePaymentOrder(HitchPrePaymentOrderRequest().apply {
                paySubject = "driver"
                chargeType = 2
                paxOrderGuid = passengerJourneyGuid
            })
            // Loading is hidden before the result is checked, so it clears on both the success and
            // the failure path.
            hideLoading()
            if (response.isSuccess()) {
                response.data?.let { prePayResult ->
                    val orderList = listOf(
                        OrderInfoBean().apply {
                            // The same formatted amount goes to the order entry and to the core
                            // model, so the two totals match.
                            amount = prePayResult.amount.toMoneyString()
                            guid = prePayResult.guid
                            type = "1"
                            businessType = "5"
                        }
                    )
                    activity?.let {
                        val allPayCoreModel = AllPayCoreModel(
                            "5",
                            prePayResult.chargeType,
                            prePayResult.amount.toMoneyString(),
                            orderList
                        )
                        // BRIEF mode is used only when the server reports a history pay channel;
                        // otherwise the full NORMAL display is used.
                        allPayCoreModel.displayMode =
                            if (prePayResult.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
                        HelloAllPay.startPay(it, allPayCoreModel, object : AggregateResultListener {
                            override fun onPayResult(status: Int, activity: Activity?) {
                                when (status) {
                                    // Only status 200 reloads the discover list; every other
                                    // status leaves the list unchanged.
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
                    // A null or empty message shows no toast, so a failure can pass silently.
                    if (!TextUtils.isEmpty(it)) {
                        showToast(it)
                    }
                }
            }
        }
    }

    private fun onQuickFilterChanged(
        views: ArrayList<Any>,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            if (isChecked) {
                views.forEach {
                    // Every element of views must be a View, or this cast throws.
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
            // Unlike onQuickFilterToggled, the destination view is shown on both branches; only
            // the zone view depends on hide.
            view?.findViewById<View>(R.id.acrossPaxDestinationView)?.show()
        }
    }

    private fun resetScrollToTop(v: View?) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.restoreScrollPosition()
        hideAllFilterViews()
        // The page scroll is restored and the panels are hidden before the list jumps to its first
        // item.
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
    }

    private fun toggleBottomView(hideBottomView: Boolean) {
        if (hideBottomView) {
            // With the bottom view hidden, move events are intercepted; showing it at 313 releases
            // them again.
            setScrollInterruptible(false)
            view?.findViewById<View>(R.id.bottomView)?.hide()
            updateSnackView()
        } else {
            setScrollInterruptible(true)
            view?.findViewById<View>(R.id.bottomView)?.show()
            hideTransientViews()
        }
        context?.run {
            // With cityEnabled the panel choice follows isAcrossCity, otherwise acrossFilterOn; a
            // true result toggles the in-city filter, a false one the across filter.
            if (if (cityEnabled) isAcrossCity else acrossFilterOn) {
                toggleInCityFilter(hideBottomView)
            } else {
                toggleAcrossFilterView(hideBottomView)
            }
        }
    }
}
