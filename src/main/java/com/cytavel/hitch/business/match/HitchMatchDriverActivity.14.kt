package com.cytavel.hitch.business.match

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import org.jetbrains.anko.startActivity

/**
 * Driver-side matching screen. It receives the address, date, order-type and sort picks from the
 * filter views and forwards each one to the presenter.
 */
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    /**
     * Intent keys and launchers. Each launcher writes its extras under fixed key strings, some of
     * them inline literals, so a key renamed here must also be renamed wherever the screen reads
     * it.
     */
    companion object {
        const val MAX_RETRY_COUNT = 4
        const val MAX_PASSENGERS = 5
        const val FLAG_OFF = "0"

        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"

        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id" // 路线Id

        const val KEY_JOURNEY_DISCOVER_ID =
            "key_journey_discover_id" // 发现页的发现信息

        const val KEY_POOLING_FROM =
            "key_pooling_from" // 拼单来源，取值 1 或 2

        const val KEY_TEMPORARY = "key_temporary"

        const val FROM_DRIVER_MAIN_TOP_SEARCH_KEY = "key_is_from_driver_main_top_search_view"

        const val KEY_PAGE_SOURCE = "key_page_source"

        const val KEY_START_ADDRESS = "key_start_address" // 起点地址

        const val KEY_END_ADDRESS = "key_end_address" // 终点地址

        const val KEY_SELECTED_WEEKS = "key_selected_weeks"

        const val KEY_LINE_START_TIME = "key_line_start_time"

        const val POOLING_FROM_PASSENGER = 2

        /**
         * Starts from a pair of addresses, with type 5 by default. The start time goes under the
         * literal "keyt_dest_passenger_start_time", spelled exactly as written.
         */
        fun startFromAddress(
            context: Context,
            destStartAddr: HitchRouteAddr? = null,
            destEndAddr: HitchRouteAddr? = null,
            type: Int = 5,
            destJourneyStartTime: String = ""
        ) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to type,
                KEY_START_ADDRESS to destStartAddr,
                KEY_END_ADDRESS to destEndAddr,
                "keyt_dest_passenger_start_time" to destJourneyStartTime
            )
        }

        fun startWithLineId(context: Context, lineId: String, fromType: Int = 1) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                KEY_JOURNEY_LINE_ID to lineId
            )
        }

        /**
         * The fromTemporarySearchJourney argument is stored under "key_from_publish", not under a
         * key matching its own name.
         */
        fun startWithDriverJourney(
            context: Context,
            driverJourneyId: String,
            fromTemporarySearchJourney: Boolean = false,
            fromType: Int = 1,
            isTemporary: Boolean = false,
            sourceType: String = "3",
            isFromDriverPublish: Boolean = false,
            isFromDriverMainTopSearchView: Boolean = false
        ) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                KEY_JOURNEY_DRIVER_GUID to driverJourneyId,
                "key_from_publish" to fromTemporarySearchJourney,
                KEY_TEMPORARY to isTemporary,
                KEY_PAGE_SOURCE to sourceType,
                "key_from_driver_publish" to isFromDriverPublish,
                FROM_DRIVER_MAIN_TOP_SEARCH_KEY to isFromDriverMainTopSearchView,
            )

        }

        /**
         * Pooling from a passenger journey always sends from type 1 and pooling source 2, the same
         * value as POOLING_FROM_PASSENGER.
         */
        fun startWithPaxJourney(context: Context, driverJourneyId: String, paxJourney: DriverPaxJourney, destPassengerDetail: DriverPaxJourney? = null) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to 1,
                KEY_JOURNEY_DRIVER_GUID to driverJourneyId,
                "key_pooling_passenger_detail" to paxJourney,
                "key_second_pooling_passenger_detail" to destPassengerDetail,
                KEY_POOLING_FROM to 2
            )

        }

        /**
         * Pooling source 1. Both the from type and the driver guid come from the selected
         * passenger.
         */
        fun startWithSelectedPax(context: Context, selectedPax: MatchDriverInfo) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to selectedPax.type,
                KEY_JOURNEY_DRIVER_GUID to selectedPax.driverGuid,
                "key_selected_pax" to selectedPax,
                KEY_POOLING_FROM to 1
            )
        }

        fun startWithDiscovery(context: Context, journeyIdList: HitchDiscoveryInfo, selectedItem: HitchDiscoveryItem, fromType: Int) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                KEY_JOURNEY_DISCOVER_ID to journeyIdList,
                "data_selected" to selectedItem
            )
        }

        /**
         * Launched after a line is published, always with from type 4.
         */
        fun startFromLinePublish(
            context: Context,
            journeyLineId: String,
            inCity: Boolean,
            startAddress: HitchRouteAddress?,
            endAddress: HitchRouteAddress?,
            selectedWeeks: List<Int>?,
            startTime: String?,
            showTomorrow: Boolean = false,
            totalNumber: Int
        ) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to 4,
                KEY_JOURNEY_LINE_ID to journeyLineId,
                "key_in_city" to inCity,
                KEY_START_ADDRESS to startAddress,
                KEY_END_ADDRESS to endAddress,
                KEY_SELECTED_WEEKS to selectedWeeks,
                KEY_LINE_START_TIME to startTime,
                "key_line_show_tomorrow" to showTomorrow,
                "key_line_people_count" to totalNumber
            )
        }
    }

    private var autoTakeOrder = false
    private var discoveryItem: HitchDiscoveryItem? = null
    private val auditStatus by lazy(auditStatusInitializer(this))
    private var createTime = System.currentTimeMillis()

    /**
     * The back button's top margin is adjusted even when the notice view is not in the layout.
     */
    override fun hideWxNoticeOnBottom() {
        findViewById<View>(R.id.wxNoticeOnBottomLayout)?.let {
            it.hide()
        }

        adjustBackTopMargin()
    }

    override fun getPackageOrderCount() = packageOrderAdapter.data.size

    fun noOp() {

    }

    /**
     * 选择地址
     */
    override fun selectAddress(item: HitchDiscoveryItem) {
        if (presenter.isOpenMultiType()) {
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).text = item.text
            // TextUtils.equals treats two nulls as equal. Picking the default discovery item
            // resets the arrow, and any other pick gets the highlighted style.
            if (TextUtils.equals(
                    item.text,
                    discoveryItem?.text
                )
            ) setAllAddressArrow(false) else styleAllAddressView()
            presenter.selectAddress(item)
            // The first filter row goes back to its light grey and the second to fully
            // transparent, which is "#00ffffff". The other pickers do the same.
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvAddress).text = item.text
            if (TextUtils.equals(item.text, discoveryItem?.text)) setAddressArrow(false) else styleAddressView()
            presenter.selectAddress(item)
            // Only the single-type layout shows the count for the chosen address.
            updateAddressCount(item.count)
        }
    }


    override fun selectDate(type: Int, dateValue: String) {
        // Both values are stored before refreshing. lastTimeOptionSelected is also reported as
        // time_filter in the sort tracking.
        presenter.timeOptionSelected = type
        presenter.lastTimeOptionSelected = dateValue
        findViewById<TextView>(R.id.tvDriverMatchDateTime).text = dateValue
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        orderAdapter.updateDate(dateValue)
        onAutoRefresh()
        setDateArrow(false)
    }

    /**
     * 选择订单类型
     */
    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = typeText
        // Any label containing "全部" is shortened to just "全部" in the second filter row.
        findViewById<TextView>(R.id.tvAllOrder2)?.text = if (typeText.contains("全部")) "全部" else typeText
        presenter.selectOrderType(typeArray)
        orderAdapter.updateOrderType(presenter.multiOrderType, presenter.selectTypeArray)
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        // Set before the refresh so that this refresh does not count as a pull-down.
        presenter.fromDropDownRefresh = false
        onAutoRefresh()
        setOrderTypeArrow(false)
    }

    /**
     * 筛选排序选择的排序条件
     */
    override fun selectSortType(type: Int, sortText: String) {
        if (fromType == 1) {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorCompat(R.color.hitch_color_f5f5f5))
        }
        if (presenter.isOpenMultiType()) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).text = sortText
            findViewById<TextView>(R.id.tvSort2)?.text = sortText
            setAllSortArrow(false)
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvSort).text = sortText
            setSortArrow(false)
        }

        // If sorting is grayed out for auto-take or temporary journeys, the tabs are disabled
        // again right after a pick.
        if ((autoTakeOrder || presenter.tempJourney()) && isDriverTemporaryFilterGray) {
            updateSortTabs(false)
            setAllSortArrow(true)
        }

        findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
        // Tracked before presenter.selectSortType runs, so before_rank_type reflects the old sort
        // and after_rank_type the type just picked. If orderList is null, pax_journey_num is sent
        // as the string "null".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to poolingCode,
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "before_rank_type" to presenter.getUbtRankSort().toString(),
            "after_rank_type" to presenter.getUbtRankSort(type).toString(),
            "time_filter" to presenter.lastTimeOptionSelected,
            "pax_journey_num" to "${orderList?.size}",
            "destination_label" to (presenter.getSelectedAddressItem()?.text
                ?: "")
        )
        presenter.selectSortType(type)

        // Read after selectSortType, so the adapter receives the sort value the presenter now
        // reports.
        orderAdapter.updateRankSort(presenter.getUbtRankSort())
    }

    /**
     * 列表项间距
     */
    class SpaceItemDecoration(
        var context: Context,
        var type: Int,
        var match: Boolean = false
    ) : RecyclerView.ItemDecoration() {

        /**
         * Every item gets a 15dp bottom gap, except the first one when match is set. The first
         * item gets a top gap of 0 when type is 1, otherwise 15dp. An item with no adapter
         * position (-1) is treated as not first.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val dp15 = DeviceUtil.dp2px(context, 15F)
            if (!match || position != 0) {
                outRect.bottom = dp15
            }
            if (position == 0) {
                outRect.top = if (type == 1) 0 else dp15
            }
        }
    }

    class PackageOrderItemDecoration(
        var context: Context,
        var type: Int
    ) : RecyclerView.ItemDecoration() {
        /**
         * This is a horizontal gap. Every item gets 15dp on its right and only the first gets 15dp
         * on its left, so the edges and the spaces between items are all 15dp.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            var position = parent.getChildAdapterPosition(view)
            val dp15 = DeviceUtil.dp2px(context, 15F)
            outRect.right = dp15
            if (position == 0) {
                outRect.left = dp15
            }
        }

    }
}
