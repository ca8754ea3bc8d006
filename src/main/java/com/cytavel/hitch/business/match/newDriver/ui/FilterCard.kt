/*
 * Drives the filter bar of the driver match screen. Header tabs open drop-down panels for sort,
 * destination, order type and date, plus a time dialog. Each choice is written into
 * activity-scoped ViewModels, and an order-list refresh is then submitted. Two header layouts are
 * handled, chosen by vm.timeSelected: the all-filter bar (the tvDriverMatchAll* and
 * tvDriverMatchDateTime labels) and the compact bar (tvSort, tvAddress, tvTime). The handlers
 * branch on that flag, and on vm.type == 1 and vm.hasPassengerFilter, which decide whether
 * llMatchHeader is shown. Every view is looked up through the activity on each use, so no view
 * references are held between calls.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.dialog.TimeFilterDialog
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderListUIAction
import com.cytavel.hitch.business.match.newDriver.viewmodel.FilterVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderListVM
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.color
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setEnabledState
import com.cytavel.hitchplatform.utils.show
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.vehicle.activity.AssociateActivity
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Implements the four panel callbacks itself, so the panels call back into this instance once
 * bindClickListeners has registered it as their callback.
 */
class FilterCard(activity: AppCompatActivity) : AssociateActivity(activity), HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {
    /**
     * All three ViewModels come from the activity's ViewModelProvider and resolve on first access,
     * so they share their instances with any other component scoped to the same activity.
     */
    private val vm by lazy { ViewModelProvider(activity).get(FilterVM::class.java) }
    private val orderListVm by lazy { ViewModelProvider(activity).get(OrderListVM::class.java) }
    private val hitchMatchDriverVm by lazy { ViewModelProvider(activity).get(HitchMatchDriverVM::class.java) }

    /**
     * Every setup step looks views up through the activity, so its content view must already be
     * inflated when this runs.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        observeEvents()
        bindClickListeners()
        observeFilter()
    }

    private fun observeEvents() {
        // The handler block is empty, so this card does not react to FilterVM's single events.
        withUISingleEvent(vm) { }
    }

    /**
     * The callback registrations use ?. and are skipped when a view is absent. The later rootClick
     * and setOnClickListener calls use plain lookups, so each of those ids must exist in the
     * layout or the call throws.
     */
    private fun bindClickListeners() {
        activity.findViewById<HitchMatchSortView>(R.id.sortView)?.setSortCallback(this)
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList)?.selectAddressCallBack = this
        activity.findViewById<HitchMatchDateView>(R.id.matchDate)?.setCallBack(this)
        activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView)?.setOrderCallback(this)
        // Compact header tabs: sort and address toggle their panels, while time opens a dialog
        // instead.
        activity.findViewById<TextView>(R.id.tvSort).setOnClickListener { onSortClick(it) }
        activity.findViewById<TextView>(R.id.tvAddress).setOnClickListener { onAddressClick(it) }
        activity.findViewById<TextView>(R.id.tvTime).setOnClickListener { onTimeClick(it) }
        // The rootClick handlers put the matching tab back into its closed styling and reset the
        // header background to #f8f8f9, the same colour the tab handlers use when they close a
        // panel.
        activity.findViewById<HitchMatchDateView>(R.id.matchDate).rootClick {
            setDateTimeArrow(false)
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        }
        // When time is selected, only the all-filter sort label is reset, and the early return
        // skips setSortArrow, which styles the compact tvSort. Otherwise, for type 1,
        // llMatchHeader is shown again unless a passenger filter is active.
        activity.findViewById<HitchMatchSortView>(R.id.sortView).rootClick {
            if (vm.type == 1) {
                setHeaderSortState(false)
            }
            if (vm.timeSelected) {
                setAllSortColor(false)
                activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
                return@rootClick
            } else {
                if (vm.type == 1) {
                    if (!vm.hasPassengerFilter) {
                        activity.findViewById<View>(R.id.llMatchHeader).show()
                    }
                    setHeaderSortState(false)
                }
            }
            setSortArrow(false)
        }
        // The label style depends on whether the current selection's text equals
        // vm.discoveryItem's text. Equal text returns the tab to its neutral closed style. Any
        // other text keeps the label blue with a down arrow, so an active destination stays
        // marked.
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList).rootClick {
            if (vm.timeSelected) {
                if (TextUtils.equals(vm.selectedItem?.text, vm.discoveryItem?.text)) {
                    setAllAddressArrow(false)
                } else {
                    resetAllAddressStyle()
                }
                activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
            } else {
                if (TextUtils.equals(vm.selectedItem?.text, vm.discoveryItem?.text)) {
                    setAddressArrow(false)
                } else {
                    setAddressDownStyle()
                }
            }
        }
        // For type 1, setMatchHeaderVisible(false) shows llMatchHeader again unless a passenger
        // filter is active.
        activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).rootClick {
            if (vm.type == 1) {
                setMatchHeaderVisible(false)
            }
            setOrderTypeArrow(false)
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        }
        activity.findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).rootClick { }
        // All-filter bar tabs: each one closes the other panels before toggling its own.
        activity.findViewById<TextView>(R.id.tvRefresh).setOnClickListener { onRefreshClick(it) }
        activity.findViewById<TextView>(R.id.tvDriverMatchAllOrders).setOnClickListener { onAllOrdersClick(it) }
        activity.findViewById<TextView>(R.id.tvDriverMatchAllSort).setOnClickListener { onSortOptionClick(it) }
        activity.findViewById<TextView>(R.id.tvDriverMatchAllAddress).setOnClickListener { onAllAddressClick(it) }
        activity.findViewById<TextView>(R.id.tvDriverMatchDateTime).setOnClickListener { onDateClick(it) }

        // The early-time shortcut is offered only when the filter was changed or everything is
        // shown, and the temporary gray flag is also set. In that case the sort panel is
        // configured through setFromType, rlEarlyTime is shown, and an exposure event is logged.
        if ((vm.filterChanged || vm.showAll) && vm.driverTemporaryFilterGray) {
            activity.findViewById<HitchMatchSortView>(R.id.sortView)?.setFromType(16, false)
            activity.findViewById<RelativeLayout>(R.id.rlEarlyTime)?.show()
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_TMP_JOURNET_EARLIEST)
        }
        // The click listener is attached even when rlEarlyTime has stayed hidden.
        activity.findViewById<RelativeLayout>(R.id.rlEarlyTime)?.setOnClickListener { onEarlyTimeClick(it) }
        activity.findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener { onDiscussClick(it) }
    }

    private fun onDiscussClick(
        view: View
    ) {
        // The launch goes through runDelayed instead of being started directly inside the click
        // callback.
        runDelayed {
            getContext().startActivity(Intent(getContext(), HitchMatchDiscussActivity::class.java))
        }
    }

    /**
     * Rank type 2 is applied and the list refreshed. setEarlyTimeState(true) then resets the
     * all-sort label to its default text and clears the sort panel's check, so the early-time
     * choice and a sort option are not both marked as selected.
     */
    private fun onEarlyTimeClick(view: View) {
        activity.findViewById<TextView>(R.id.tvEarlyTime)?.setTextColor(getContext().color(R.color.hitch_color_0b82f1))
        applyRankType(2)
        setEarlyTimeState(true)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_EARLIEST)
    }

    /**
     * With true, the all-sort tab is reset to its default text, neutral colour and sort icon, and
     * the sort panel's check is cleared. With false, only the early-time label is turned back to
     * neutral; selectSortType uses this when a regular sort option is picked.
     */
    private fun setEarlyTimeState(initView: Boolean) {
        if (initView) {
            // 过滤类型 筛选按钮 文字设置及颜色设置及箭头样式
            activity.findViewById<TextView>(R.id.tvDriverMatchAllSort)?.text = getContext().getString(R.string.hitch_match_sort_default)

            activity.findViewById<TextView>(R.id.tvDriverMatchAllSort)?.setTextColor(getContext().color(R.color.hitch_color_333333))
            activity.findViewById<TextView>(R.id.tvDriverMatchAllSort)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.hitch_match_driver_header_sort), null)
            // 排序样式重置
            activity.findViewById<HitchMatchSortView>(R.id.sortView)?.clearCheck()
        } else {
            // 最早过滤
            activity.findViewById<TextView>(R.id.tvEarlyTime)?.setTextColor(getContext().color(R.color.hitch_color_333333))
        }
    }

    private fun observeFilter() {
        // card is captured so that the observer hands this instance to onFilterStateChanged. Using
        // the activity as the LiveData owner ties the subscription to the activity lifecycle.
        val card = this
        vm.refreshing.observe(activity) { value -> onFilterStateChanged(card, value) }
    }

    /**
     * The flag is stored in vm.autoApply. Only the address control of the active layout is
     * enabled or disabled: rlAllAddress when time is selected, otherwise tvAddress.
     */
    fun updateAddressVisibility(visible: Boolean) {
        // Only the control of the current layout is updated. If timeSelected changes between
        // calls, the other control keeps whatever enabled state it had before.
        vm.autoApply = visible
        val view: View = when {
            vm.timeSelected -> activity.findViewById<RelativeLayout>(R.id.rlAllAddress)
            else -> activity.findViewById<TextView>(R.id.tvAddress)
        }
        view.setEnabledState(visible)
    }

    /**
     * The three apply helpers follow one pattern: write the new value into a ViewModel, set
     * vm.driverSwitch to false, then submit a refresh. The refresh comes last, so the reload runs
     * after the new value is already stored.
     */
    private fun applyRankType(rankType: Int) {
        hitchMatchDriverVm.rankType.value = rankType
        vm.driverSwitch.value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    private fun applyDestination(item: HitchDiscoveryItem) {
        hitchMatchDriverVm.destinationItem.value = item
        vm.driverSwitch.value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    private fun applyOrderTypes(typeArray: IntArray) {
        vm.tabIndexes.value = typeArray
        vm.driverSwitch.value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    /**
     * 时间按钮
     */
    private fun onTimeClick(view: View) {
        // The dialog opens preselected with vm.sortType. Its listener stores type and text in
        // HitchMatchDriverVM before setTimeText submits the refresh, so the reload sees the new
        // date.
        val timeFilterDefaultValue = vm.sortType
        val filterDialog = TimeFilterDialog.newInstance(timeFilterDefaultValue)
        filterDialog.onSelectedListener = { type, content ->
            hitchMatchDriverVm.dateType.value = type
            hitchMatchDriverVm.dateText.value = content
            setTimeText(content)
        }
        filterDialog.show(activity.supportFragmentManager)
    }

    private fun setTimeText(content: String) {
        // Only the compact label is updated here. The as? cast yields null when the RecyclerView
        // holds any other adapter type, which skips setTimeOption but still refreshes.
        activity.findViewById<TextView>(R.id.tvTime).text = content
        (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter as? HitchMatchDriverOrderAdapter)?.setTimeOption(content)
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    private fun onRefreshClick(view: View) {
        // autoRefresh starts the refresh layout's refresh. For type 1, the sort panel is also
        // closed and the header returned to its closed state, the same as dismissing the sort
        // panel.
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

        if (vm.type == 1) {
            activity.findViewById<HitchMatchSortView>(R.id.sortView).hide()
            setHeaderSortState(false)
            if (!vm.hasPassengerFilter) {
                activity.findViewById<View>(R.id.llMatchHeader).show()
            }
        }
    }

    private fun onFilterStateChanged(token: FilterCard, autoApply: Boolean?) {
        // Null values from refreshing are ignored; token is the card captured in observeFilter.
        autoApply ?: return
        token.updateAddressVisibility(autoApply)
    }

    private fun onAddressClick(view: View) {
        // The sort panel is closed first, so that only the address panel can be open afterwards.
        // The panel is preselected with vm.selectedItem before it is toggled.
        activity.findViewById<HitchMatchSortView>(R.id.sortView).hide()
        setSortArrow(false)
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList).setSelectedData(vm.selectedItem)
        if (activity.findViewById<HitchMatchAddressListView>(R.id.addressList).isShown) {
            activity.findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        } else {
            activity.findViewById<HitchMatchAddressListView>(R.id.addressList).show()
        }
        // The arrow follows the panel's resulting isShown rather than the branch taken. isShown is
        // also false while any ancestor view is hidden.
        setAddressArrow(activity.findViewById<HitchMatchAddressListView>(R.id.addressList).isShown)
    }

    /**
     * 选择地址
     */
    override fun selectAddress(item: HitchDiscoveryItem) {
        // In both layouts the label takes the picked text, and applyDestination stores the item
        // and refreshes. Only the all-filter layout resets the header background. Only the compact
        // layout also asks HitchMatchDriverVM to update the passenger count.
        if (vm.timeSelected) {
            activity.findViewById<TextView>(R.id.tvDriverMatchAllAddress).text = item.text
            if (TextUtils.equals(item.text, vm.discoveryItem?.text)) {
                setAllAddressArrow(false)
            } else {
                resetAllAddressStyle()
            }
            applyDestination(item)
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            activity.findViewById<TextView>(R.id.tvAddress).text = item.text
            if (TextUtils.equals(item.text, vm.discoveryItem?.text)) {
                setAddressArrow(false)
            } else {
                setAddressDownStyle()
            }
            applyDestination(item)
            hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.UpdatePassengerCountAction)
        }
    }

    /**
     * 选择日期
     */
    override fun selectDate(type: Int, dateValue: String) {
        // Works like the time dialog, but for the all-filter date tab: it stores the ViewModel
        // values, then updates the label, the adapter option and the list, and finally puts the
        // tab arrow into its closed style.
        hitchMatchDriverVm.dateType.value = type
        hitchMatchDriverVm.dateText.value = dateValue
        activity.findViewById<TextView>(R.id.tvDriverMatchDateTime).text = dateValue
        activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter as? HitchMatchDriverOrderAdapter)?.setTimeOption(dateValue)
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
        setDateTimeArrow(false)
    }

    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        // The label is set first, then applyOrderTypes stores tabIndexes. The adapter update reads
        // vm.tabIndexes.value back and falls back to intArrayOf(1, 2) when that value is null.
        activity.findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = typeText
        applyOrderTypes(typeArray)
        (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter as? HitchMatchDriverOrderAdapter)?.updateOrderType(
            vm.sortMode, vm.tabIndexes.value ?: intArrayOf(1, 2)
        )
        activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        vm.driverSwitch.value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
        setOrderTypeArrow(false)
    }


    /**
     * For type 1, rlHeaderSort is returned to its closed background. Which label receives sortText
     * depends on timeSelected.
     */
    override fun selectSortType(type: Int, sortText: String) {
        if (vm.type == 1) {
            activity.findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContext().color(R.color.hitch_color_f5f5f5))
        }
        if (vm.timeSelected) {
            activity.findViewById<TextView>(R.id.tvDriverMatchAllSort).text = sortText
            setAllSortColor(false)
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            activity.findViewById<TextView>(R.id.tvSort).text = sortText
            setSortArrow(false)
        }

        // When the early-time shortcut is on offer, picking a regular sort resets the early-time
        // label to neutral and keeps the all-sort label blue.
        if (vm.filterChanged || vm.showAll) {
            if (vm.driverTemporaryFilterGray) {
                setEarlyTimeState(false)
                setAllSortColor(true)
            }
        }
        // before_rank_type is read from vm.radius before applyRankType runs below. pax_journey_num
        // stringifies a nullable count, so a missing adapter or order list logs the text "null"
        // rather than failing.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to vm.startAddress,
            "driv_journey_guid" to vm.searchKeyword,
            "driv_route_guid" to "",
            "before_rank_type" to vm.convertType(vm.radius).toString(),
            "after_rank_type" to vm.convertType(type).toString(),
            "time_filter" to vm.cityCode,
            "pax_journey_num" to (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter as? HitchMatchDriverOrderAdapter)?.poolOrderInfos?.size.toString(),
            "destination_label" to (vm.selectedItem?.text.orEmpty()),
        )

        // applyRankType stores the type and refreshes the list. The adapter's rank sort is then
        // set from vm.convertType(vm.radius).
        applyRankType(type)
        (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter as? HitchMatchDriverOrderAdapter)?.updateRankSort(vm.convertType(vm.radius))
    }

    /**
     * Mirrors onAddressClick: the address panel is closed, the sort panel is toggled, and
     * startTranslation runs only when opening. tvSort is then styled from the resulting state.
     */
    private fun onSortClick(view: View) {
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        setAddressArrow(false)
        if (activity.findViewById<HitchMatchSortView>(R.id.sortView).isShown) {
            activity.findViewById<HitchMatchSortView>(R.id.sortView).hide()
        } else {
            activity.findViewById<HitchMatchSortView>(R.id.sortView).show()
            activity.findViewById<HitchMatchSortView>(R.id.sortView).startTranslation()

        }

        setSortArrow(activity.findViewById<HitchMatchSortView>(R.id.sortView).isShown)

        // Here the header sort background also follows the panel when a passenger filter is
        // active, not only for type 1.
        if (vm.type == 1 || vm.hasPassengerFilter) {
            setHeaderSortState(activity.findViewById<HitchMatchSortView>(R.id.sortView).isShown)
        }
        // Logs the same fields as onSortOptionClick, with the current rank type from vm.radius.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to vm.startAddress,
            "driv_journey_guid" to vm.searchKeyword,
            "driv_route_guid" to "",
            "time_filter" to vm.cityCode,
            "pax_journey_num" to (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter as? HitchMatchDriverOrderAdapter)?.poolOrderInfos?.size.toString(),
            "rank_type" to vm.convertType(vm.radius).toString(),
            "destination_label" to (vm.selectedItem?.text.orEmpty()),
        )
    }

    /**
     * Open gives blue text and the blue sort icon; closed gives grey text and the grey icon, with
     * no other condition.
     */
    private fun setSortArrow(isShown: Boolean) {
        val view = activity.findViewById<TextView>(R.id.tvSort)
        val iconRes: Int
        if (isShown) {
            view.setTextColor(getContext().color(R.color.hitch_color_0b82f1))
            iconRes = R.drawable.hitch_ic_sort_blue
        } else {
            view.setTextColor(getContext().color(R.color.hitch_color_666666))
            iconRes = R.drawable.hitch_ic_sort_gray
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), iconRes), null)
    }

    /**
     * The icon is the same in both states. On close, the colour resets to neutral only when the
     * label still equals vm.routeText. Any other sort label keeps its previous colour, so a chosen
     * sort can stay blue.
     */
    private fun setAllSortColor(isShown: Boolean) {
        val view = activity.findViewById<TextView>(R.id.tvDriverMatchAllSort)
        if (isShown) {
            view.setTextColor(getContext().color(R.color.hitch_color_0b82f1))
        } else {
            if (TextUtils.equals(view.text, vm.routeText)) {
                view.setTextColor(getContext().color(R.color.hitch_color_333333))
            }
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.hitch_match_driver_header_sort), null)
    }

    /**
     * Open gives blue text and an up triangle; closed always gives grey text and a down triangle.
     * setAddressDownStyle below is the variant that keeps the text blue.
     */
    private fun setAddressArrow(isShown: Boolean) {
        val view = activity.findViewById<TextView>(R.id.tvAddress)
        val iconRes: Int
        if (isShown) {
            view.setTextColor(getContext().color(R.color.hitch_color_0b82f1))
            iconRes = R.drawable.hitch_ic_match_triangle_up_blue

        } else {
            view.setTextColor(getContext().color(R.color.hitch_color_666666))
            iconRes = R.drawable.hitch_ic_match_triangle_down
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), iconRes), null)
    }

    /**
     * Closed-panel style that keeps blue text, used when the selected destination differs from
     * vm.discoveryItem.
     */
    private fun setAddressDownStyle() {
        activity.findViewById<TextView>(R.id.tvAddress).setTextColor(getContext().color(R.color.hitch_color_0b82f1))
        activity.findViewById<TextView>(R.id.tvAddress).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.hitch_ic_match_triangle_down), null)
    }

    /**
     * On close, the colour is reset only while the label still reads the all-orders string, so a
     * narrowed order type stays highlighted. The arrow switches between up and down in either
     * case.
     */
    private fun setOrderTypeArrow(isShown: Boolean) {
        val view = activity.findViewById<TextView>(R.id.tvDriverMatchAllOrders)
        val iconRes: Int
        if (isShown) {
            view.setTextColor(getContext().color(R.color.hitch_color_0b82f1))
            iconRes = R.drawable.hitch_arrow_up_gray
        } else {
            if (TextUtils.equals(view.text, getContext().getString(R.string.hitch_match_drivers_all_order))) {
                view.setTextColor(getContext().color(R.color.hitch_color_333333))
            }
            iconRes = R.drawable.hitch_arrow_down_gray
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), iconRes), null)
    }

    /**
     * Follows the same close rule as the order-type tab, but compares the label with vm.dateText.
     */
    private fun setDateTimeArrow(isShown: Boolean) {
        val view = activity.findViewById<TextView>(R.id.tvDriverMatchDateTime)
        val iconRes: Int
        if (isShown) {
            view.setTextColor(getContext().color(R.color.hitch_color_0b82f1))
            iconRes = R.drawable.hitch_arrow_up_gray
        } else {
            if (TextUtils.equals(view.text, vm.dateText)) {
                view.setTextColor(getContext().color(R.color.hitch_color_333333))
            }
            iconRes = R.drawable.hitch_arrow_down_gray
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), iconRes), null)
    }

    /**
     * Follows the same close rule, but compares the label with vm.discoveryItem's text; a null
     * item never matches unless the label is null too.
     */
    private fun setAllAddressArrow(isShown: Boolean) {
        val view = activity.findViewById<TextView>(R.id.tvDriverMatchAllAddress)
        val iconRes: Int
        if (isShown) {
            view.setTextColor(getContext().color(R.color.hitch_color_0b82f1))
            iconRes = R.drawable.hitch_arrow_up_gray
        } else {
            if (TextUtils.equals(view.text, vm.discoveryItem?.text)) {
                view.setTextColor(getContext().color(R.color.hitch_color_333333))
            }
            iconRes = R.drawable.hitch_arrow_down_gray
        }
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), iconRes), null)
    }

    /**
     * Closed style that keeps the all-filter address label blue, for a destination that differs
     * from vm.discoveryItem.
     */
    private fun resetAllAddressStyle() {
        activity.findViewById<TextView>(R.id.tvDriverMatchAllAddress).setTextColor(getContext().color(R.color.hitch_color_0b82f1))
        activity.findViewById<TextView>(R.id.tvDriverMatchAllAddress).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.hitch_arrow_down_gray), null)
    }

    /**
     * Open makes rlHeaderSort white and hides llMatchHeader. Closed uses the f5f5f5 colour and
     * shows llMatchHeader again only for type 1 without a passenger filter.
     */
    private fun setHeaderSortState(isSortShown: Boolean) {
        if (isSortShown) {
            activity.findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContext().color(R.color.hitch_color_ffffff))
            activity.findViewById<View>(R.id.llMatchHeader).hide()
        } else {
            activity.findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContext().color(R.color.hitch_color_f5f5f5))
            if (!vm.hasPassengerFilter) {
                if (vm.type == 1) {
                    activity.findViewById<View>(R.id.llMatchHeader).show()
                }
            }
        }
    }

    /**
     * Applies the same visibility rule for llMatchHeader as setHeaderSortState, but leaves
     * rlHeaderSort untouched.
     */
    private fun setMatchHeaderVisible(isOrderTypeShown: Boolean) {
        if (isOrderTypeShown) {
            activity.findViewById<View>(R.id.llMatchHeader).hide()
        } else {
            if (!vm.hasPassengerFilter) {
                if (vm.type == 1) {
                    activity.findViewById<View>(R.id.llMatchHeader).show()
                }
            }
        }
    }

    private fun onAllOrdersClick(view: View) {
        // The other three panels are closed first, so the order-type panel is the only panel left
        // open by this handler. The header turns white while the panel is open and goes back to
        // #f8f8f9 when it closes.
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        activity.findViewById<HitchMatchSortView>(R.id.sortView).hide()
        activity.findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        if (activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown) {
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
            activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        } else {
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#ffffff"))
            activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).show()
            activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).startTranslation()
        }
        setOrderTypeArrow(activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown)

        //置灰
        setDateTimeArrow(false)
        setAllAddressArrow(false)
        setAllSortColor(false)
        if (vm.type == 1) {
            setMatchHeaderVisible(activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown)
        }
    }

    private fun onSortOptionClick(view: View) {
        // Same closing sequence as onAllOrdersClick, with the sort panel as the one toggled.
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        activity.findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        setOrderTypeArrow(false)
        setDateTimeArrow(false)
        setAllAddressArrow(false)
        if (activity.findViewById<HitchMatchSortView>(R.id.sortView).isShown) {
            activity.findViewById<HitchMatchSortView>(R.id.sortView).hide()
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            activity.findViewById<HitchMatchSortView>(R.id.sortView).show()
            activity.findViewById<HitchMatchSortView>(R.id.sortView).startTranslation()
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // This is the negation of the early-time condition used in bindClickListeners. For
        // example, with filterChanged and driverTemporaryFilterGray both true, the step is
        // skipped, so the colour set by the early-time or sort selection stays as it is.
        if ((!vm.filterChanged && !vm.showAll) || !vm.driverTemporaryFilterGray) {
            setAllSortColor(activity.findViewById<HitchMatchSortView>(R.id.sortView).isShown)
        }

        if (vm.type == 1) {
            setHeaderSortState(activity.findViewById<HitchMatchSortView>(R.id.sortView).isShown)
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to vm.startAddress,
            "driv_journey_guid" to vm.searchKeyword,
            "driv_route_guid" to "",
            "time_filter" to vm.cityCode,
            "pax_journey_num" to (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter as? HitchMatchDriverOrderAdapter)?.poolOrderInfos?.size.toString(),
            "rank_type" to vm.convertType(vm.radius).toString(),
            "destination_label" to (vm.selectedItem?.text.orEmpty()),
        )
    }

    private fun onAllAddressClick(view: View) {
        // The sort panel is closed here, but setSortArrow styles the compact tvSort, while the
        // all-filter sort label keeps its current style.
        activity.findViewById<HitchMatchSortView>(R.id.sortView).hide()
        activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        activity.findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        setOrderTypeArrow(false)
        setDateTimeArrow(false)
        setSortArrow(false)
        // The panel is preselected with vm.selectedItem before being toggled. The arrow then
        // follows the panel's resulting isShown.
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList).setSelectedData(vm.selectedItem)
        if (activity.findViewById<HitchMatchAddressListView>(R.id.addressList).isShown) {
            activity.findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            activity.findViewById<HitchMatchAddressListView>(R.id.addressList).show()
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#ffffff"))
        }
        setAllAddressArrow(activity.findViewById<HitchMatchAddressListView>(R.id.addressList).isShown)
    }

    private fun onDateClick(view: View) {
        // Same closing sequence for the date panel; startTranslation runs only when it opens.
        activity.findViewById<HitchMatchSortView>(R.id.sortView).hide()
        activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        activity.findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        setOrderTypeArrow(false)
        setSortArrow(false)
        setAllAddressArrow(false)

        if (activity.findViewById<HitchMatchDateView>(R.id.matchDate).isShown) {
            activity.findViewById<HitchMatchDateView>(R.id.matchDate).hide()
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            activity.findViewById<HitchMatchDateView>(R.id.matchDate).show()
            activity.findViewById<HitchMatchDateView>(R.id.matchDate).startTranslation()
            activity.findViewById<View>(R.id.headerView).setBackgroundColor(Color.parseColor("#ffffff"))
        }
        setDateTimeArrow(activity.findViewById<HitchMatchDateView>(R.id.matchDate).isShown)
    }
}
