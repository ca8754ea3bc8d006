package com.cytavel.hitch.business.match

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.util.Spanny
import com.jingyao.freight.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 司机端匹配
 */
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack,
    HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {
    private var job: Job? = null
    private var autoTakeOrder = false
    private val presenter: HitchMatchDriverPresenterImpl by lazy { HitchMatchDriverPresenterImpl(this, this) }
    /**
     * A missing extra defaults to 1, which takes the header sort branch in refreshSortFilter.
     */
    private val fromType: Int by lazy { intent.getIntExtra("key_from_type", 1) }
    private val adapter by lazy { HitchMatchDriverPackageOrderListAdapter() }
    private val handler = Handler()
    private val auditStatus: Int by lazy { intent.getIntExtra("key_audit_status", -1) }
    private val newDriver: Int by lazy { intent.getIntExtra("key_is_new_driver", 0) }
    private val infoGuid: Int by lazy { intent.getIntExtra("key_driver_info_guid", 0) }
    private var createTime = System.currentTimeMillis()
    private var orderTypeFlag: String = "1"


    private fun clickEditTrusteeship() {
        // While an audit is needed, the notice dialog replaces the trusteeship dialog and no click
        // is tracked.
        if (needsAudit()) {
            showNoticeDialog()
        } else {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EDIT_TRUSTEESHIP,
                "isTrusteeship" to (if (presenter.orderTrusteeshipDetailConfig?.type == 1) "1" else "0"),
                "driv_journey_guid" to presenter.journeyId
            )
            showOrderTrusteeshipDialog()
        }
    }

    /**
     * 选择最早出发
     */
    private fun selectEarliestSort() {
        findViewById<TextView>(R.id.tvEarlyTime )?.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
        findViewById<TextView>(R.id.tvEarlyTime2 )?.apply {
            this.typeface = Typeface.DEFAULT_BOLD
            this.setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
        }
        presenter.selectSortType(2)
        updateSortTabs(true)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_EARLIEST)
    }

    /**
     * 排序筛选器
     */
    private fun refreshSortFilter() {
        // The other panels are hidden first, so the sort panel is the only one that can be open.
        findViewById<HitchMatchAddressListView>(R.id.addressList).hide()
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).hide()
        findViewById<HitchMatchDateView>(R.id.matchDate).hide()
        // 设置箭头状态
        setTimeArrow(false)
        setDateArrow(false)
        setAddressArrow(false)
        val sortView = findViewById<HitchMatchSortView>(R.id.sortView)
        // This toggles the panel, and the later isShown checks read the state after the toggle.
        if (sortView.isShown) {
            sortView.hide()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            // Alpha 00 makes the second filter fully transparent while the panel is collapsed.
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            sortView.show()
            sortView.startTranslation()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // The sort arrow follows the new panel state, except when the temporary filter is gray and
        // either auto take order or a temporary journey is on.
        if ((!autoTakeOrder && !presenter.tempJourney()) || !isDriverTemporaryFilterGray()) {
            setSortArrow(sortView.isShown)
        }


        val tvSort = findViewById<TextView>(R.id.tvSort2)
        // The arrow icon is chosen by the label's typeface; a typeface other than DEFAULT or
        // DEFAULT_BOLD leaves the icon unchanged.
        if (sortView.isShown){
            //展开
            if (tvSort?.typeface == Typeface.DEFAULT){
                //不加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_grey)
            }else if (tvSort?.typeface == Typeface.DEFAULT_BOLD){
                //加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
            }
        }else{
            //折叠
            if (tvSort?.typeface == Typeface.DEFAULT){
                //不加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
            }else if (tvSort?.typeface == Typeface.DEFAULT_BOLD){
                //加粗
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
            }
        }
        // The header sort state is updated only when the screen was opened with fromType 1 or 4.
        if (fromType == 1 || fromType == 4) {
            setHeaderSortState(sortView.isShown)
        }
        // When no address is selected, the destination label is tracked as an empty string.
        val destination = presenter.getSelectedAddressItem()?.text ?: ""
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to poolingCode,
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "time_filter" to presenter.lastTimeOptionSelected,
            "pax_journey_num" to orderList?.size.toString(),
            "rank_type" to presenter.getUbtRankSort().toString(),
            "destination_label" to destination
        )
    }

    private fun checkBargainBeforeAlter() {
        val bargainResponse =
            HitchDriverDiscussFareManager.getBargainJourneyListLiveData().value
        // 判断是否正在协商
        val discuss = bargainResponse?.driverBargainOrderList?.find {
            // A journey counts as under negotiation only when its driver journey guid matches and
            // at least one passenger order has bargainStatus 2. If the live data has no value,
            // discuss is null and editing goes ahead.
            it.driverJourneyGuid == presenter.journeyId &&
                    it.paxBargainOrderList?.find { orderInfo ->
                        orderInfo.bargainStatus == 2
                    } != null
        }
        if (discuss != null) {
            toast("请先处理协商中订单")
        } else {
            // Trusteeship type 1 blocks editing; the click is tracked only when the publish page
            // is opened.
            if (presenter.orderTrusteeshipDetailConfig?.type == 1) {
                toast(getString(R.string.hitch_stop_order_trusteeship_to_modify))
            } else {
                openPublishDriver()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ALTER_JOURNEY, "driver_journey_guid" to presenter.journeyId)
            }
        }
    }

    private fun isMatchingStatus(): Boolean {
        // newDriver defaults to 0 when the extra is missing, so this is then false.
        return newDriver == 3
    }

    private fun needsAudit(): Boolean {
        val status = auditStatus
        // Status 2 always needs an audit. Otherwise status must not be 1, infoGuid must be 1,
        // newDriver must be 3 and isNewDriver() must be false. Without the extras, the defaults
        // (-1, 0, 0) give false.
        return status == 2 || (status != 1 && infoGuid == 1 && newDriver == 3 && !isNewDriver())
    }

    private fun showNoticeDialog() {
        // Only statuses 0, 2 and 4 open a dialog; any other status shows nothing here.
        when (auditStatus) {
            0 -> showAuditingDialog(this, isMatching = isMatchingStatus())
            2 -> showAuditFailDialog(this, isMatching = isMatchingStatus()) { checkZmAndJumpToEditAudit() }
            4 -> showAddAuditDialog(this) { jumpToAddAudit() }
        }
    }

    private fun jumpToAddAudit() {
        // If coroutine is null, nothing is launched and the page does not open.
        coroutine?.launch {
            openFailReasonPage()
        }
    }

    private fun checkZmAndJumpToEditAudit() {
        coroutine?.launch {
            openFailReasonPage()
        }
    }

    private fun openFailReasonPage() {
        // A missing city code or name is sent as an empty string.
        val cityCode = LocationManager.getInstance().getCurrentCityCode() ?: ""
        val cityName = LocationManager.getInstance().getCityName() ?: ""
        val bizScene = "201"
        val applyMethod = "10"
        val noIntroduce = "1"
        openWebPage(
            "aggregate-page/fail-reason", listOf(
                "cityCode" to cityCode,
                "cityName" to cityName,
                "bizScene" to bizScene,
                "applyMethod" to applyMethod,
                "noIntroduce" to noIntroduce
            )
        )
    }

    private fun styleAddressView() {
        findViewById<TextView>(R.id.tvAddress).run {
            setTextColor(getContextColor( R.color.hitch_color_0b82f1))
            setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                    this@HitchMatchDriverActivity, R.drawable.hitch_ic_match_triangle_down
                ), null
            )
        }
    }

    private fun styleAllAddressView() {
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).run {
            setTextColor(getContextColor(R.color.hitch_color_0b82f1))
            setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@HitchMatchDriverActivity, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    private fun buildNewPassengerSpanny(context: Context, count: Int): Spanny = Spanny().apply {
        append(
            "发现",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_666666))
        )
        // Counts above 99 show as "99+": 120 gives "99+" and 5 gives "5". Every part uses 12 dp
        // text.
        append(
            if (count > 99) "99+" else "$count",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_0b82f1))
        )
        append(
            "位新乘客，",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_666666))
        )
        append(
            "点击刷新",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(context.getContextColor( R.color.hitch_color_0b82f1))
        )
    }

    companion object {
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_FROM_PUBLISH = "key_from_publish"
        const val KEY_TEMPORARY = "key_temporary"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val linePeopleCountKey = "key_line_people_count"
        const val lineShowTomorrowKey = "key_line_show_tomorrow"
        const val destPassengerStartTimeKey = "keyt_dest_passenger_start_time"
        const val MODE_ONE = 1
        const val MODE_TWO = 2
        const val MAX_RETRY_COUNT = 4
        const val FILTER_ON = "1"
        const val FILTER_TWO = "2"
        const val FILTER_THREE = "3"

        const val KEY_SELECTED_DATA = "data_selected"
        const val ANIMATION_DURATION = 450L

        // 重新拉取匹配列表，count 大于 0 时在回调中继续重试
        private fun runRetryMatchList(count: Int, activity: HitchMatchDriverActivity) {
            // Each callback passes on count minus one, and at zero the refresh carries no
            // callback, so this function starts no further retry.
            if (count > 0) {
                activity.presenter.refreshMatchList(callback = { activity.retryMatchList(count - 1) })
            } else {
                activity.presenter.refreshMatchList()
            }
            // For a temporary journey or fromType 4 the package order list is fetched on every
            // call, whatever the value of count.
            if (activity.presenter.tempJourney() || activity.fromType == 4) {
                activity.presenter.getPackageOrderList()
            }
        }
    }
}
