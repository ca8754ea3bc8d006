package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.LocationSource
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.hideWithAnim
import com.cytavel.hitch.utils.showWithAnim
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {
    private val presenter: HitchDriverSuccessPresenterImplV1 by lazy {
        HitchDriverSuccessPresenterImplV1(mActivity, this)
    }
    private val matchOrderAdapter: HitchMatchDriverOrderAdapter by lazy {
        HitchMatchDriverOrderAdapter()
    }
    private val addressAdapter: HitchCityAddressAdapter by lazy {
        HitchCityAddressAdapter()
    }
    private var handler:Handler?=null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null

    private var currentPageIndex = 0
    private var citySortText: String? = null
    private var hasOrderInProgress: Boolean = false
    private var creditTipShown = false
    private var acrossFilterSelected: Boolean = true
    private var inCityRoute: Boolean = false
    private var crossFilterVisible: Boolean = false
    private var acrossFilterOn: Boolean = false
    private var isAcrossCity: Boolean = false
    private var isAnimating = false
    private var lastPageIndex: Int = 0

    var entranceFlag = false

    private var areaFilterSelected = false

    private var locationListener: LocationSource.OnLocationChangedListener? = null

    private var topAnimView: HitchNewHomeTopAnimView? = null

    private fun initListeners() {
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)

        // These flags are captured by the scroll callback and outlive each call, so each animation
        // runs once per state change and not on every scroll event. TOP/IDLE clears the other
        // three flags, DOWN and UP clear only each other, and OTHER is cleared only by TOP/IDLE.
        // For example, five DOWN events in a row call topOppositeAnim(false, false) once.
        var isTopState = false
        var isOtherState = false
        var isDownState = false
        var isUpState = false
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnScrollCallback {
            when (it) {
                TOP, IDLE -> {
                    isOtherState = false
                    isDownState = false
                    isUpState = false
                    if (!isTopState) {
                        isTopState = true
                        topOppositeAnim(false, true, true)
                    }
                    // If topAnimView is null, the comparison with false fails and reset is
                    // skipped.
                    if (topAnimView?.isIgnoreLeftCallback() == false) {
                        topAnimView?.reset()
                    }
                }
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

        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnAttachRecyclerViewScrollCallback {
            // A negative value resets the sort filter, while zero or a positive value refreshes
            // the order list.
            if (it < 0) {
                resetSortFilter()
            } else {
                refreshOrderList()
            }
        }

        matchOrderAdapter.setOnItemContentClick { baseEntity, position ->
            if (baseEntity == null) return@setOnItemContentClick
            // Types 1, 8 and 11 open the order through the presenter. Type 16 routes to the
            // pre-order detail page, type 12 only shows the loading dialog, and any other type is
            // ignored.
            when (baseEntity.getType()) {
                1, 8, 11 -> {
                    // If no order info exists for the position, the handler returns before the
                    // loading dialog is shown.
                    val orderInfo = matchOrderAdapter.getOrderInfo(position) ?: return@setOnItemContentClick
                    showLoadingDialog(false)
                    showAuditReasons(orderInfo.getJourneyId())
                    // The current list size goes with the position, so the presenter sees how many
                    // orders are loaded.
                    presenter.onOrderClick(orderInfo, position, matchOrderAdapter.data.size)
                }
                16 -> {
                    val orderInfo = matchOrderAdapter.getOrderInfo(position) ?: return@setOnItemContentClick
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI,
                            "orderId" to orderInfo.getJourneyId())
                    // The order type is fixed to "1" for this route, and the distances are passed
                    // as the order info reports them.
                    HelloRouter.build(mActivity, "/eco_driver_selected_pre_order_detail")
                            .putParam("orderType", "1")
                            .putParam("distance", orderInfo.getDistance())
                            .putParam("startDistance", orderInfo.getStartDistance())
                            .putParam("journeyId", orderInfo.getJourneyId())
                            .start()
                }
                12 -> {
                    showLoadingDialog(false)
                }
            }
        }
        matchOrderAdapter.setOnItemChildClickListener { adapter, clickedView, position ->
            onAvatarClick(adapter, clickedView, position)
        }
        matchOrderAdapter.setOnLoadMoreListener({ onLoadMore() }, view?.findViewById<RecyclerView>(R.id.rvMatchOrders))
        matchOrderAdapter.setOnOrderActionCallback { position, item ->
            presenter.onOrderAction(position, item)
        }

        addressAdapter.setOnItemClickListener { adapter, clickedView, position ->
            onAddressItemClick(adapter, clickedView, position)
        }

        // The refresh button is excluded from accessibility services.
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.let {
            ViewCompat.setImportantForAccessibility(it, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }

        view?.findViewById<ImageButton>(R.id.btnRefresh)?.setOnTouchListener { touched, event ->
            onRefreshTouch(touched, event)
        }

        // From here on, many lookups use !!. The view and each of these ids must exist before this
        // method runs, or it throws partway through and leaves the remaining listeners unset.
        view?.findViewById<ImageButton>(R.id.btnRefresh)!!.setOnClickListener {
            onConfirmClick(it)
        }

        // The cast fails with an exception if rvMatchOrders is missing or is not a
        // HitchNewHomeRecyclerView. That is because `as` here targets a non-null type.
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)!!
                .setAttachRecycleView(view?.findViewById<View>(R.id.rvMatchOrders) as HitchNewHomeRecyclerView)

        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)!!.setOnSelectCallback { index ->
            if ((isFilterEnabled() && index == 0) || (!isFilterEnabled() && index == 1)) return@setOnSelectCallback
            val newUserGuide = view?.findViewById<View>(R.id.newUserGuide)
            // If the guide view cannot be found, it counts as not hidden, so the distance row
            // below is left untouched.
            val isGuideHidden = newUserGuide != null && !newUserGuide.isVisible()

            val isGuideState = isFilterApplied() && isGuideHidden
            if (isGuideState) {
                if (index == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    presenter.onNearTabSelected()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }

            // The audit refresh waits until the fragment is resumed. A selection made while paused
            // is applied on the next resume.
            lifecycleScope.launchWhenResumed {
                refreshAuditState(index)
            }
            // This keeps switchHeaderView on the same index as this header. Only this header also
            // calls refreshSortState().
            switchHeaderView?.setDefaultSelected(index)
            refreshSortState()
        }

        // This repeats the llPaxFirstFilter callback, but it neither pushes the index back to the
        // other header nor refreshes the sort state.
        switchHeaderView?.setOnSelectCallback { index ->
            if ((isFilterEnabled() && index == 0) || (!isFilterEnabled() && index == 1)) return@setOnSelectCallback
            val newUserGuide = view?.findViewById<View>(R.id.newUserGuide)
            val isGuideHidden = newUserGuide != null && !newUserGuide.isVisible()

            val isGuideState = isFilterApplied() && isGuideHidden
            if (isGuideState) {
                if (index == 0) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    presenter.onNearTabSelected()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            }

            lifecycleScope.launchWhenResumed {
                refreshAuditState(index)
            }
        }

        switchHeaderView?.setLeftArrowClickListener {
            onFilterClick(it)
        }

        topAnimView?.setLeftArrowClickListener {
            refreshFilterState()
        }

        topAnimView?.setRightAreaClickListener {
            refreshSortState()
        }

        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeCloseCallback {
            setNoticeView(null)
            refreshList()
        }

        // Type 0 always opens the auth-failure screen, whatever the item is. Other types need a
        // non-null item.
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeViewClickCallback { type, item ->
            if (type == 0) {
                HitchDriverAuthFailActivity.start(mActivity)
            } else if (item != null) {

                // The announcement is marked read only when its id is non-empty and
                // coroutineSupport is non-null.
                if (item.getMsgId().length > 0) {
                    coroutineSupport?.launch {
                        HitchAnnounceRepo.readAnnounce(item.getMsgId())
                    }
                }

                // The branch depends on the button label matching this string resource in the
                // current locale. Any other label falls through to the jump-URL path.
                if (item.getButDesc() == getString(R.string.hitch_driver_supplementary_materials_rightnow)) {
                    presenter.supplementMaterials()
                } else {
                    // With a null or empty URL, nothing is logged or opened.
                    if (item.getJumpUrl().isNullOrEmpty()) return@setNoticeViewClickCallback
                    showAuditReasonsLink(item)
                    HitchWebStarter.start(mActivity, item.getJumpUrl() ?: "")
                }
            }
        }

        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!
                .setCallback(object : HitchDriverNearPaxDestinationView.SelectedAddressCallback {
            override fun onSelected(firstFilterData: HitchDriverMainAddress?,
                                    parentFirstLevelFixedRecommendIndex: Int,
                                    secondFilterData: HitchDriverMainAddress?,
                                    parentSecondLevelSelectedIndex: Int) {
                val tvText = firstFilterData?.getAddress() ?: ""

                // If the second level is null, neither the labels nor the presenter are updated.
                secondFilterData?.let {
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                    val isFilterState = isFilterApplied() && isFilterEnabled()
                    if (isFilterState) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }

                    // When the first level is the hot-passengers entry, only the second address is
                    // shown. Otherwise the two are joined with no separator: "A" and "B" give
                    // "AB".
                    val text = if (tvText == getString(R.string.hitch_discover_hot_passengers)) it.getAddress() else
                        tvText + it.getAddress()
                    applyDriverText(text)

                    presenter.selectNearDestination(firstFilterData, secondFilterData, text)
                    presenter.saveSelectedPosition(firstFilterData, parentFirstLevelFixedRecommendIndex, secondFilterData, parentSecondLevelSelectedIndex)
                }
            }

            override fun onSelectedZone(data: HitchDriverMainAddress?) {
                data?.let {
                    val allText = getString(R.string.hitch_all)
                    // The "all" entry clears the hot-area list and selects every zone. Any other
                    // entry is passed to selectZone.
                    if (it.getAddress() != allText) {
                        presenter.selectZone(it)
                    } else {
                        applyDriverText(allText)
                        view?.findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)!!
                                .setHotAreaData(ArrayList())
                        presenter.selectAllZone(data)
                        if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                            view?.findViewById<View>(R.id.tvSort)!!.show()
                        }
                        val isFilterState = isFilterApplied() && isFilterEnabled()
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

        view?.findViewById<HitchDriverMainSortView>(R.id.sortView)!!.setClickCallback { filterId, text, isByPresenter ->
            if (isByPresenter) presenter.changeSort(filterId, true)
            setQuickFilterOn(true)
            applyDriverTextValue(text)
            view?.findViewById<View>(R.id.sortView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = text
            showLoadingView(true)
            // The distance label colour is changed only while a context is attached.
            context?.let { context ->
                view?.findViewById<TextView>(R.id.tvMinDistance)?.setTextColor(context.getColorCompat(R.color.hitch_color_242729))
            }
            setSortViewShowing(false)
        }

        view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)!!.setClickCallback { filterId, text, isByPresenter ->
            if (isByPresenter) presenter.changeSort(filterId, false)
            setAcrossSortChanged(true)
            setPassengerGuid(text)
            view?.findViewById<View>(R.id.sortAcrossView)!!.hide()
            view?.findViewById<TextView>(R.id.tvSort)!!.text = text
            showLoadingView(true)
        }

        view?.findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)!!
                .setSelectedCallback { filterIndex, filterData ->
            if (filterData != null) {
                if (filterData.getAddress() == getString(R.string.hitch_all)) {
                    setOrderState(true)
                    refreshAddress(filterData.getAddress())
                    view?.findViewById<TextView>(R.id.tvDestination)!!.text = getSortKey()
                    refreshOrderInProgress2()
                    presenter.selectAllAcrossDestination(filterData)
                    if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                        view?.findViewById<View>(R.id.tvSort)!!.show()
                    }
                } else {
                    presenter.selectAcrossDestination(filterIndex, filterData)
                }

            }
        }

        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!.setBackCallback {
            view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.showWithAnim()
            view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hideWithAnim()
        }

        view?.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)!!
                .setSelectedCallback { firstSelect, firstPosition, secondSelect, secondPosition ->
            val tvText = firstSelect?.getAddress() ?: ""
            secondSelect?.let {
                setOrderState(true)
                // When the second level is "all", only the first-level name is used. Otherwise
                // both are concatenated, for example "A" and "B" give "AB".
                val text = if (it.getAddress() == getString(R.string.hitch_all)) {
                    tvText
                } else {
                    tvText + it.getAddress()
                }
                applyAcrossAddress(text)
                view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
                presenter.selectAcrossZone(firstSelect, secondSelect, text)
                presenter.saveSelectedPosition(firstSelect, firstPosition, secondSelect, secondPosition)
                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
            }
        }


        view?.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView)!!.setSelectedCallback { data, position ->
            data?.let {
                setOrderState(true)
                applyAcrossAddress(it.getAddress())
                view?.findViewById<View>(R.id.acrossCityView)!!.hide()
                // If the context is null, the comparison is false, so the selection is treated as
                // not all-city.
                setAllCitySelected(it.getAddress() == context?.getString(R.string.hitch_order_filter_all_city_title))
                if (isPendingRefresh()) {
                    view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                }
                presenter.selectAcrossCity(it)
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                view?.findViewById<TextView>(R.id.tvArea)?.show()
                if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                    view?.findViewById<View>(R.id.tvSort)!!.show()
                }
                updateAcrossCityState()
                // Position 1 logs the recommend event. Any other position logs the item event,
                // with cityList "1" for all-city and "2" otherwise.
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

        view?.findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView)!!.setSelectedCallback { data ->
            presenter.setAreaAdCodes(data.map { it.getAdCode() }.toCollection(ArrayList()))
            if (data.size > 0) {
                setAreaFilterSelected(true)
                // With several areas, the label is the first three characters of the first name
                // plus "...". For example, two areas whose first name has five characters show its
                // first three characters followed by "...". With one area, the name goes through
                // limitLength(3).
                view?.findViewById<TextView>(R.id.tvArea)?.text = "${if (data.size > 1) {
                    "${if (data[0].getAddress().length > 3) {
                        data[0].getAddress().substring(0, 3)
                    } else {
                        data[0].getAddress()
                    }}..."
                } else {
                     data[0].getAddress().truncateText(3)
                }}"
                presenter.selectAreas(data)
            } else {
                setAreaFilterSelected(false)
                view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                // With nothing selected, orders for the current across-city are reloaded, if there
                // is one.
                presenter.getCurrentAcrossCity()?.let {
                    presenter.loadAcrossCityOrders(it)
                }
            }

            val adressBuilder = StringBuilder()
            // For an empty list the range is 0..-1, so the loop body never runs.
            for (i in 0..(data.size - 1)) {
                // A comma follows each entry except the last one and any entry equal to the "all"
                // label. For example, ["X", "Y"] becomes "X,Y".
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

        view?.findViewById<TextView>(R.id.btnSelect)!!.setOnClickListener {
            onDelayedClick(it)
        }

        // Returning true consumes every touch, so touches on the guide never reach the views
        // beneath it.
        view?.findViewById<LinearLayout>(R.id.llPublishGuide)!!.setOnTouchListener { _, _ ->
            true
        }

        view?.findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener {
            onResetFilterClick(it)
        }

        view?.findViewById<TextView>(R.id.tvPublish)!!.setOnClickListener {
            onFilterClick(it)
        }

        // This is checked once during setup. The distance sort option stays hidden even if the
        // filter state changes later.
        if(isFilterApplied()) {
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<View>(R.id.rbDistance)?.visibility = View.GONE
        }

        view?.findViewById<TextView>(R.id.tvMinDistance)?.setOnClickListener {
            onAcceptClick(it)
        }

        view?.findViewById<View>(R.id.marketingPlaceholderView)?.setOnClickListener {
            onContentClick(it)
        }

        view?.findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener {
            onItemClick(it)
        }
    }

}
