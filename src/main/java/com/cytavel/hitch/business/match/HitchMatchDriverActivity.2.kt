package com.cytavel.hitch.business.match

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

/**
 * Acts as the presenter's view and as the callback target for the address, date, order-type and
 * sort panels.
 */
class HitchMatchDriverActivity : BaseActivity(),
    HitchImMessageListener,
    HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack,
    HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback,
    HitchMatchSortView.SortCallback {

    private var discoveryItem: HitchDiscoveryItem? = null
    /**
     * Created on first access, with this activity passed in both argument positions.
     */
    private val presenter by lazy { HitchMatchDriverPresenterImpl(this, this) }
    /**
     * Read lazily because the intent is only attached to the activity after construction; reading
     * it in a plain initializer would fail. Defaults to 0 when the extra is absent.
     */
    private val fromType by lazy { intent.getIntExtra(KEY_POOLING_FROM, 0) }
    private var autoTakeOrder = false
    private var discoveryItems: ArrayList<HitchDiscoveryItem>? = null

    companion object {
        const val MAX_DISPLAY_ITEMS = 15
        const val SORT_TYPE_0 = 0
        const val SORT_TYPE_1 = 1
        const val SORT_TYPE_2 = 2
        const val SORT_TYPE_3 = 3
        const val SORT_TYPE_6 = 6
        const val MAX_SELECTED_COUNT = 10
        const val FLAG_ON = "1"
        const val FLAG_OFF = "0"
        const val REQUEST_CODE_TIME = 16
        const val POOLING_PASSENGER_DETAIL_KEY = "key_pooling_passenger_detail"
        const val SECOND_POOLING_PASSENGER_DETAIL_KEY = "key_second_pooling_passenger_detail"
        const val DATA_SELECTED = "data_selected"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_FROM_PUBLISH = "key_from_publish"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_TEMPORARY = "key_temporary"
        const val KEY_SELECTED_PAX = "key_selected_pax"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val FROM_DRIVER_MAIN_TOP_SEARCH_KEY = "key_is_from_driver_main_top_search_view"
        const val KEY_PAGE_SOURCE = "key_page_source"
        const val KEY_START_ADDRESS = "key_start_address"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val KEY_LINE_PEOPLE_COUNT = "key_line_people_count"
        const val KEY_LINE_SHOW_TOMORROW = "key_line_show_tomorrow"
        const val KEY_DEST_PASSENGER_START_TIME = "keyt_dest_passenger_start_time"
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MAX_PASSENGERS = 5
        const val MAX_RETRY_COUNT = 4
    }

    /**
     * Does nothing until the address list has been loaded. A null selection shows an empty label
     * and a count of 0.
     */
    private fun refreshAddressFilter() {
        val items = discoveryItems
        if (items != null) {
            // Multi-type mode writes only the combined label and shows no count; single mode also
            // updates the count badge.
            if (presenter.isOpenMultiType) {
                findViewById<TextView>(R.id.tvDriverMatchAllAddress).text = discoveryItem?.text ?: ""
            } else {
                findViewById<TextView>(R.id.tvAddress).text = discoveryItem?.text ?: ""
                showAddressCount(discoveryItem?.count ?: 0)
            }
            // Runs after the labels so the list is rebuilt with the presenter's current selection
            // highlighted.
            findViewById<HitchMatchAddressListView>(R.id.addressList)
                .setData(items, presenter.selectedAddressItem)
        }
    }

    private fun onRouteSelectClick(view: View) {
        HitchMatchDriverRouteSelectActivity.startActivityForResult(this, 103, presenter.journeyId)
        // The click is tracked after the launch, keyed by the same journey id passed to the route
        // screen.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_ROUTE_SELECTION,
            "driv_journey_guid" to presenter.journeyId
        )
    }

    /**
     * Switches the bottom notice from the small message to the large one.
     */
    private fun updateWeChatNoticeBottomLayout() {
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<AppCompatTextView>(R.id.message)
            ?.setVisible(false)
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<AppCompatTextView>(R.id.messageBig)
            ?.setVisible(true)
        // The as? cast gives null when the parent is not a FrameLayout, and then the margin is
        // left as is.
        val params = findViewById<ImageView>(R.id.ivBackTop)?.layoutParams as? FrameLayout.LayoutParams
        if (params != null) {
            // Lift the back-to-top button above the bottom notice unless the publish bar is showing
            params.bottomMargin = if (presenter.isCanWeChatNoticeBottom &&
                findViewById<LinearLayout>(R.id.llDriverPublish)?.visibility != View.VISIBLE
            ) {
                // 50dp, which on a 3x density screen is 150px.
                50.dpToPxInt()
            } else {
                0
            }
            // Assigning layoutParams back triggers a new layout pass; changing the margin field
            // alone does not.
            findViewById<ImageView>(R.id.ivBackTop)?.layoutParams = params
        }
    }

    /**
     * Shares the deferred auto-take path with the temporary take-order entry.
     */
    private fun onAutoOrderGuideClick(view: View) {
        runDelayed { handleAutoTakingOrder() }
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvDiscussPaxNum)?.typeface = TypefacesTools.getTypeface(this)
        findViewById<ImageView>(R.id.ivTopBarBg)?.loadImage("https://resource.cdn.example/hitch_bg_match_top_bar.png")
        findViewById<HitchMatchSortView>(R.id.sortView).setSortCallback(this)
        findViewById<HitchMatchAddressListView>(R.id.addressList).setSelectAddressCallBack(this)
        findViewById<HitchMatchDateView>(R.id.matchDate).setCallBack(this)
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).setOrderCallback(this)
        findViewById<ImageView>(R.id.ivTopBarLeft).setOnClickListener { onTopBarLeftClick(it) }
        findViewById<TextView>(R.id.tvSort).setOnClickListener { onSortClick(it) }
        findViewById<TextView>(R.id.tvAddress).setOnClickListener { onAddressClick(it) }
        findViewById<TextView>(R.id.tvTime).setOnClickListener { onTimeClick(it) }
        findViewById<HitchMatchDateView>(R.id.matchDate).rootClick {
            findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        }
        findViewById<HitchMatchSortView>(R.id.sortView).rootClick {
            findViewById<HitchMatchSortView>(R.id.sortView).hide()
        }
        findViewById<HitchMatchAddressListView>(R.id.addressList).rootClick {
            findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        }
        // Unlike the other panels, a root tap here goes through the toggle, so the filter
        // highlights reset along with the panel.
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).rootClick { toggleOrderTypeView() }
        // A root click handler that does nothing.
        findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).rootClick { }
        findViewById<TextView>(R.id.tvPublish).setOnClickListener { onPublishClick(it) }
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener { onRefreshClick(it) }
        findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener { onCloseClick(it) }
        findViewById<TextView>(R.id.tvOpen).setOnClickListener { onOpenClick(it) }
        findViewById<ImageView>(R.id.ivBackTop).setOnClickListener { onBackTopClick(it) }
        findViewById<TextView>(R.id.tvRightAction).setOnClickListener { onRightActionClick(it) }
        findViewById<ImageView>(R.id.ivMessageCenter)?.setOnClickListener { onMessageCenterClick(it) }
        findViewById<ImageView>(R.id.ivMore)?.setOnClickListener { onMoreClick(it) }
        findViewById<ConstraintLayout>(R.id.clFunctionMore)?.setOnClickListener { onFunctionMoreClick(it) }
        findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setOnClickListener { onCommonAutoTakeOrderClick(it) }
        findViewById<TextView>(R.id.tvAutoTakeOrder).setOnClickListener { onAutoTakeOrderClick(it) }
        findViewById<TextView>(R.id.tvAutoTakeOrder2)?.setOnClickListener { onSecondAutoTakeOrderClick(it) }
        findViewById<TextView>(R.id.tvOrderTrusteeship)?.setOnClickListener { onOrderTrusteeshipClick(it) }
        findViewById<ConstraintLayout>(R.id.llWarning)?.setOnClickListener { onWarningClick(it) }
        findViewById<TextView>(R.id.tvDriverMatchAllOrders).setOnClickListener { onAllOrdersClick(it) }
        findViewById<LinearLayout>(R.id.llAllOrders)?.setOnClickListener { onAllOrdersLayoutClick(it) }
        findViewById<TextView>(R.id.tvDriverMatchAllSort).setOnClickListener { onAllSortClick(it) }
        findViewById<LinearLayout>(R.id.llSort)?.setOnClickListener { onSortLayoutClick(it) }
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).setOnClickListener { onAllAddressClick(it) }
        findViewById<TextView>(R.id.tvDriverMatchDateTime).setOnClickListener { onDateTimeClick(it) }
        // The earliest-time sort entry is shown only for auto-take or temporary journeys and only
        // when the switch allows it. The upload runs each time this block runs.
        if ((autoTakeOrder || presenter.tempJourney()) && isEarliestSortEnabled()) {
            findViewById<HitchMatchSortView>(R.id.sortView)?.setFromType(16, false)
            findViewById<RelativeLayout>(R.id.rlEarlyTime)?.show()
            findViewById<TextView>(R.id.tvEarlyTime2)?.show()
            presenter.uploadEarliestUtb()
        }
        // Listeners are attached whether or not the early-time entries were made visible above.
        findViewById<RelativeLayout>(R.id.rlEarlyTime)?.setOnClickListener { onEarlyTimeClick(it) }
        findViewById<TextView>(R.id.tvEarlyTime2)?.setOnClickListener { onSecondEarlyTimeClick(it) }
        findViewById<LinearLayout>(R.id.llModifyOrder)?.setOnClickListener { onModifyOrderClick(it) }
        findViewById<LinearLayout>(R.id.llModifyOrder3)?.setOnClickListener { onModifyOrder3Click(it) }
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<View>(R.id.wxCloseButton)
            ?.setOnClickListener { onWeChatNoticeCloseClick(it) }
        findViewById<View>(R.id.wxNoticeOnBottomLayout)
            ?.findViewById<View>(R.id.wxOpenButton)
            ?.setOnClickListener { onWeChatNoticeOpenClick(it) }
        findViewById<ConstraintLayout>(R.id.llEmptyView)?.setOnClickListener { onEmptyViewClick(it) }
        findViewById<ConstraintLayout>(R.id.clDiscussEntrance)?.setOnClickListener { onDiscussEntranceClick(it) }
        findViewById<ConstraintLayout>(R.id.clRouteSelect3)?.setOnClickListener { onRouteSelectClick(it) }
    }

    /**
     * Same deferred path as the auto-order guide.
     */
    private fun onTempTakeOrderViewClick(view: View) {
        runDelayed { handleAutoTakingOrder() }
    }

    /**
     * Hides the other three panels before toggling so at most one filter panel is open. isShown is
     * read after the toggle, so the highlight and filter-bar state below follow the new
     * visibility. isShown is also false when an ancestor is hidden.
     */
    private fun toggleOrderTypeView() {
        findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        findViewById<HitchMatchSortView>(R.id.sortView).hide()
        findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        if (findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown) {
            // Closing restores the grey bar with a transparent second row. Opening paints both
            // white so they join the open panel.
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
            findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        } else {
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<HitchMatchOrderView>(R.id.orderTypeView).show()
            findViewById<HitchMatchOrderView>(R.id.orderTypeView).startTranslation()
        }
        setOrderTypeSelected(findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown)
        setAddressSelected(false)
        setSortSelected(false)
        setDateSelected(false)
        // Only these two entry sources keep a filter bar whose state tracks the order panel.
        if (fromType == 1 || fromType == 4) {
            updateFilterBarState(findViewById<HitchMatchOrderView>(R.id.orderTypeView).isShown)
        }
    }

    private fun onReCreateOrderClick(view: View) {
        presenter.reCreateOrder()
    }

    /**
     * Exactly one outcome per call: either the intercept or the presenter's dialog, never both.
     */
    private fun handleAutoTakingOrder() {
        if (shouldInterceptAutoTakingOrder()) {
            interceptAutoTakingOrder()
        } else {
            presenter.showAutoTakingOrderDialog()
        }
    }

}
