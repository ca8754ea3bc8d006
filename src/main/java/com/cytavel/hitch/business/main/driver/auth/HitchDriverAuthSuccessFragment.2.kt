package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.LocationSource
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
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
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitch.utils.slideInFromLeft
import com.cytavel.hitch.utils.slideOutToRight
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * This is the driver home page after authentication, and it also serves as the View for the
 * success presenter.
 */
class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

    companion object {
        const val ANIM_DURATION = 300L
        const val RATIO_2_1 = 2.1f
        const val RATIO_3_6 = 3.6f
        const val RATIO_0_8 = 0.8f
        const val RATIO_2_8 = 2.8f
        /**
         * Hex colour values are stored without a leading "#".
         */
        const val COLOR_WHITE = "ffffff"
        const val COLOR_BLUE = "0b82f1"
    }

    private var refreshPending = false
    private var isHeaderFixed = false
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var pageIndex = 0

    /**
     * The presenter receives this fragment's lifecycle, so its work is tied to the fragment rather
     * than to the activity.
     */
    private val presenter: HitchDriverSuccessPresenterImpl by lazy {
        HitchDriverSuccessPresenterImpl(this, this.lifecycle)
    }
    private val orderAdapter: HitchMatchDriverOrderAdapter by lazy {
        HitchMatchDriverOrderAdapter()
    }
    private val adapter: BaseQuickAdapter<*, *> by lazy {
        HitchDriverMainGuideAdapter()
    }

    private var isFirstLoad = false
    private var scrollOffset = 0
    private var isHeaderShown = false
    private var isGuideShown = false
    private var locationListener: LocationSource.OnLocationChangedListener? = null

    private fun initListener() {
        // This registers whatever locationListener holds at this moment, which may still be null.
        // Assigning the field later does not register the new listener.
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)

        // Home scroll
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.apply {
            setOnScrollCallback { }
            setOnAttachRecyclerViewScrollCallback {
                // Negative values refresh the cross-city passenger list. Zero and positive values
                // reload the order list.
                if (it < 0f) refreshAcrossPax() else reloadOrderList()
            }
        }

        // Order adapter callbacks
        orderAdapter.setItemClickCallback(fun(entity: HitchMatchDriverEntity?, position: Int) {
            entity ?: return
            // Types 1, 8 and 11 open the order detail in the same way. Type 16 routes to the
            // pre-order detail page. Type 12 only clears the quick filter, and any other type is
            // ignored.
            when (entity.type) {
                1, 8 -> {
                    orderAdapter.orderInfo(position)?.let { info ->
                        setQuickFilterChecked(false)
                        setSelectedAddress(info.journeyId)
                        // The pool order count is passed along with the clicked position.
                        presenter.showOrderDetail(info, position, orderAdapter.poolOrderInfos().size)
                    }
                }
                16 -> {
                    val info = orderAdapter.orderInfo(position) ?: return
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_HOMEPAGE_PAX_RECOMMEND_TAXI,
                        "orderId" to info.journeyId
                    )
                    HelloRouter.build(mActivity, "/eco_driver_selected_pre_order_detail")
                        .withParam("orderType", "1")
                        .withParam("distance", info.distance)
                        .withParam("startDistance", info.startDistance)
                        .withParam("journeyId", info.journeyId)
                        .start()
                }
                11 -> {
                    orderAdapter.orderInfo(position)?.let { info ->
                        setQuickFilterChecked(false)
                        setSelectedAddress(info.journeyId)
                        presenter.showOrderDetail(info, position, orderAdapter.poolOrderInfos().size)
                    }
                }
                12 -> { setQuickFilterChecked(false) }
                else -> {}
            }
        })

        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            onAvatarItemClick(adapter, view, position)
        }
        // When the view is null, the load-more listener gets a null list.
        orderAdapter.setOnLoadMoreListener(::requestOrderList, view?.findViewById<RecyclerView>(R.id.rvMatchOrders))
        orderAdapter.setChildClickListener { position: Int, item: HitchMatchDriverEntity ->
            presenter.trackRecommendExpose(position, item)
        }
        this.adapter.setOnItemClickListener { adapter, view, position ->
            onAddressItemClick(adapter, view, position)
        }

        // Refresh button
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.let {
            // The refresh button is excluded from accessibility services.
            ViewCompat.setImportantForAccessibility(it, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
        // Returning true from this touch listener consumes the event, so the click listener set
        // below fires only when isValidTouch returns false.
        view?.findViewById<ImageButton>(R.id.btnRefresh)?.setOnTouchListener { v, event ->
            isValidTouch(v, event)
        }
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
                // This is true only when newUserGuide exists and is hidden. If the view is gone it
                // is false, and the distance controls are left as they are.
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
                // The load is suspended until the fragment is resumed, so switching tabs while
                // paused does not load before the page is visible.
                lifecycleScope.launchWhenResumed { loadTabContent(position) }
                // This keeps the second header on the same tab. Its own callback does not call
                // back here or refresh the page state.
                switchHeaderView?.setDefaultSelected(position)
                refreshPageState()
            }
        }

        // New header filter (tabs)
        switchHeaderView?.setOnSelectCallback { position ->
            if (isLoaded && position == 0) { /* skip */ }
            else if (!isLoaded && position == 1) { /* skip */ }
            else {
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
                // Unlike the main filter tabs, this path loads through loadTabContentAlt and does
                // not sync the other header.
                lifecycleScope.launchWhenResumed { loadTabContentAlt(position) }
            }
        }

        // Header left arrow
        switchHeaderView?.setLeftArrowClickListener { v -> resetScrollPosition(v) }

        // Top anim view callbacks
        topAnimView?.setLeftArrowClickListener { refreshDriverState() }
        topAnimView?.setRightAreaClickListener { refreshPageState() }

        // Notice
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeCloseCallback {
            setNoticeContainer(null)
            resetRouteState()
        }
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.setNoticeViewClickCallback { type, item ->
            if (type == 0) {
                HitchDriverAuthFailActivity.start(mActivity)
            } else if (item != null) {
                if (item.msgId.isNotEmpty()) {
                    // A read report is sent only for notices with a msgId, and only if coroutine
                    // support is available. Otherwise it is skipped.
                    getCoroutineSupport()?.launch { reportAnnounceRead(item) }
                }
                // The button text is compared with a localized string resource, so the jump to add
                // audit info depends on that text matching exactly. A jumpUrl is followed only
                // when this branch is not taken.
                if (item.butDesc == getString(R.string.hitch_driver_supplementary_materials_rightnow)) {
                    presenter.jumpToAddAuditInfo()
                } else if (item.jumpUrl?.isNotEmpty() == true) {
                    recordAnnounceClick(item)
                    HitchWebStarter.start(mActivity, item.jumpUrl ?: "")
                }
            }
        }

        // Near pax destination view
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)
            .setCallback(object : HitchDriverNearPaxDestinationView.SelectedAddressCallback {
                // Nothing happens unless a second-level address is chosen. A null first address
                // contributes an empty prefix.
                override fun onSelected(addr1: HitchDriverMainAddress?, pos1: Int, addr2: HitchDriverMainAddress?, pos2: Int) {
                    val prefix = addr1?.address ?: ""
                    if (addr2 != null) {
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
                        // When the first level is the hot-passengers entry, only the second
                        // address is shown. Otherwise the two are joined with no separator, so "A"
                        // and "B" give "AB".
                        val selectedText = if (prefix == getString(R.string.hitch_discover_hot_passengers)) {
                            addr2.address
                        } else {
                            prefix + addr2.address
                        }
                        showNearDestination(selectedText)
                        presenter.applyCommercialAddress(addr1, addr2, selectedText)
                        presenter.reportAddresses(addr1, pos1, addr2, pos2)
                    }
                }

                override fun onSelectedZone(zone: HitchDriverMainAddress?) {
                    zone ?: return
                    // Choosing the hitch_all entry applies it directly and clears the hot-area
                    // list. Any other zone loads its sub-areas instead.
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
        requireView().findViewById<TextView>(R.id.tvSort).setOnClickListener { onSortToggleClick(it) }

        // Near sort view
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortView).setClickCallback { pos, label, changed ->
            if (changed) presenter.trackRankClick(pos, true)
            // The near filter is marked checked and the cross filter is cleared last, so after a
            // near sort only the near state is checked.
            setNearFilterChecked(true)
            setNearSelectedCity(label)
            requireView().findViewById<View>(R.id.sortView).hide()
            requireView().findViewById<TextView>(R.id.tvSort).text = label
            applyNearFilterState(true)
            context?.let {
                view?.findViewById<TextView>(R.id.tvMinDistance)
                    ?.setTextColor(it.getColorCompat(R.color.hitch_color_242729))
            }
            setCrossFilterChecked(false)
        }

        // Across sort view
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortAcrossView).setClickCallback { pos, label, changed ->
            if (changed) presenter.trackRankClick(pos, false)
            setAcrossFilterChecked(true)
            setAcrossSelectedCity(label)
            requireView().findViewById<View>(R.id.sortAcrossView).hide()
            requireView().findViewById<TextView>(R.id.tvSort).text = label
            applyNearFilterState(true)
        }

        // Across destination view
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView)
            .setSelectedCallback { pos, addr ->
                if (addr != null && addr.address != getString(R.string.hitch_all)) {
                    // A non-"all" city drills down into its areas, while "all" is applied at once.
                    // A null address is ignored.
                    presenter.showCityAreas(pos, addr)
                } else if (addr != null) {
                    setCrossFilterChecked2(true)
                    setAcrossDestination(addr.address)
                    requireView().findViewById<TextView>(R.id.tvDestination).text = getCityCode()
                    reloadAcrossPax()
                    presenter.selectNearbyAddress(addr)
                    if (!requireView().findViewById<View>(R.id.tvSort).isVisible()) {
                        requireView().findViewById<View>(R.id.tvSort).show()
                    }
                }
            }

        // Across zone view
        requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView).setBackCallback {
            // Going back slides the destination list in from the left and the zone list out to the
            // right.
            slideInFromLeft(requireView().findViewById<View>(R.id.acrossPaxDestinationView))
            slideOutToRight(requireView().findViewById<View>(R.id.acrossPaxZoneView))
        }
        requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView)
            .setSelectedCallback { addr1, pos1, addr2, pos2 ->
                var cityName = addr1?.address ?: ""
                if (addr2 != null) {
                    setCrossFilterChecked2(true)
                    if (addr2.address != getString(R.string.hitch_all)) {
                        cityName += addr2.address
                    }
                    applyDestinationText(cityName)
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
                setCrossFilterChecked2(true)
                applyDestinationText(cityModel.address)
                requireView().findViewById<View>(R.id.acrossCityView).hide()
                // Search is active only when the all-cities entry is picked.
                setSearchActive(cityModel.address == context?.getString(R.string.hitch_order_filter_all_city_title))
                // The area label is reset to its default text only on the first resume.
                if (isFirstResumeOf()) {
                    view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                }
                presenter.selectCheckedAddress(cityModel)
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                view?.findViewById<TextView>(R.id.tvArea)?.show()
                if (!requireView().findViewById<View>(R.id.tvSort).isVisible()) {
                    requireView().findViewById<View>(R.id.tvSort).show()
                }
                refreshMarketTask()
                when (type) {
                    // Type 1 is tracked as a recommended city. Other types send cityList "1" for
                    // the all-cities entry and "2" for anything else.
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
        requireView().findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView).setSelectedCallback { addresses: ArrayList<HitchDriverMainAddress> ->
            val adCodeList = ArrayList<String>()
            // The ad codes keep the order in which the areas were selected.
            addresses.forEach { adCodeList.add(it.adCode) }
            presenter.setSelectedTags(adCodeList)
            if (addresses.size > 0) {
                setAreaChecked(true)
                // With more than one area, the label is the first area's first three characters
                // plus "...": "ABCDE" and "F" give "ABC...". A single area is passed through
                // truncate(3) instead.
                val tvLabel = if (addresses.size > 1) {
                    val first = if (addresses[0].address.length > 3) {
                        addresses[0].address.substring(0, 3)
                    } else {
                        addresses[0].address
                    }
                    "$first..."
                } else {
                    addresses[0].address.truncateText(3)
                }
                view?.findViewById<TextView>(R.id.tvArea)?.text = tvLabel
                presenter.filterByAddresses(addresses)
            } else {
                setAreaChecked(false)
                view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
                // An empty selection refetches matches for the presenter's last address. If there
                // is none, nothing is fetched.
                val lastAddr = presenter.lastAddress
                lastAddr?.let { presenter.fetchMatchByAddress(it) }
            }
            // Build area names string for UBT
            val areaNames = StringBuilder()
            // The range 0..size-1 is empty when nothing is selected, so the string stays empty. An
            // entry equal to hitch_all is appended without a following comma, and every other
            // entry gets a comma unless it is last: "A", "B", "C" gives "A,B,C".
            for (i in 0..addresses.size - 1) {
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
            // This runs for both empty and non-empty selections, so the panel always closes after
            // a choice.
            setAreaArrowState(true)
            requireView().findViewById<View>(R.id.acrossCityAreaView).hide()
        }

        // Select button
        requireView().findViewById<TextView>(R.id.btnSelect).setOnClickListener { onSortResetClick(it) }

        // Publish guide
        requireView().findViewById<LinearLayout>(R.id.llPublishGuide).setOnTouchListener { v, event ->
            consumeTouch(v, event)
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { onPublishGuideClose(it) }
        requireView().findViewById<TextView>(R.id.tvPublish).setOnClickListener { onPublishClick(it) }

        // Old user: hide distance sort
        if (isOldUser) {
            // For old users, the distance option inside the near sort view is removed from the
            // layout.
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<View>(R.id.rbDistance)
                ?.visibility = View.GONE
        }

        // Min distance text
        view?.findViewById<TextView>(R.id.tvMinDistance)
            ?.setOnClickListener { onMinDistanceClick(it) }
    }
}
