package com.cytavel.hitch.business.match

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.dialog.HitchMatchMoreHelpDialog
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getColorValue
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * Driver-side match screen. It implements the callbacks of the address list, date, order and sort
 * views, and of the presenter's View.
 */
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback,
    HitchMatchSortView.SortCallback {

    companion object {
        const val MAX_SELECTED_COUNT = 10

        const val DATA_SELECTED = "data_selected"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_FROM_PUBLISH = "key_from_publish"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
    }

    private val emptyMatchHeaderView by lazy { contentView.inflate(R.layout.hitch_match_order_header, null) }
    private var pendingSource = ""
    private fun updateSortArrow(isOpen: Boolean) {
        if (isOpen) {
            tvDriverMatchAllSort.setTextColor(getColorValue(R.color.hitch_color_0b82f1))
            tvSort2?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }
        } else {
            // The label goes back to grey only while it still shows pendingSource. A label showing
            // any other text keeps its current color.
            if (TextUtils.equals(tvDriverMatchAllSort.text, pendingSource)) {
                tvDriverMatchAllSort.setTextColor(getColorValue(R.color.hitch_color_333333))
            }
        }

        // The second sort arrow is chosen from tvSort2's typeface, not from isOpen. Closing does
        // not reset that typeface, so the arrow stays black until the typeface returns to DEFAULT.
        // Any other typeface leaves the image unchanged.
        if (tvSort2?.typeface == Typeface.DEFAULT) {
            ivSortArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
        } else if (tvSort2?.typeface == Typeface.DEFAULT_BOLD) {
            ivSortArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
        }
        tvDriverMatchAllSort.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(this, R.drawable.hitch_match_driver_header_sort),
            null
        )
    }
    private fun showMoreHelpDialog(fromType: Int) {
        HitchMatchMoreHelpDialog.newInstance(2)
            .apply {
                // fromType is handed to the callback so it can tell which entry opened the dialog.
                setCallback(ClickMoreHelpCallback(this@HitchMatchDriverActivity, fromType))
                show(supportFragmentManager)
            }
    }

    private fun updateAddressArrow(visible: Boolean) {
        if (visible) {
            tvAddress.setTextColor(getColorValue(R.color.hitch_color_0b82f1))
            tvAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_ic_match_triangle_up_blue), null)
        } else {
            tvAddress.setTextColor(getColorValue(R.color.hitch_color_666666))
            tvAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_ic_match_triangle_down), null)
        }
    }

    /**
     * fromType 5 and 6 get their own empty tips; every other value uses the general one.
     */
    private fun getEmptyTips(fromType: Int) = when (fromType) {
        5 -> getString(R.string.hitch_match_empty_tips_near)
        6 -> getString(R.string.hitch_match_empty_tips_end)
        else -> getString(R.string.hitch_match_empty_tips)
    }

    private fun showTotalHeader(count: Int) {
        llTotal.show()
        tvRefresh.hide()
        tvTotal.text = getString(R.string.hitch_match_driver_header_tips)
    }

    private fun updateAllOrdersArrow(isOpen: Boolean) {
        if (isOpen) {
            tvDriverMatchAllOrders.setTextColor(getColorValue(R.color.hitch_color_0b82f1))
            tvDriverMatchAllOrders.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.hitch_arrow_up_gray),
                null
            )
            tvAllOrder2?.run {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
            }
            ivAllOrderArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
        } else {
            // Only the default "all orders" text is reset to grey. Any other label keeps its
            // highlight after the dropdown closes.
            if (TextUtils.equals(tvDriverMatchAllOrders.text, getString(R.string.hitch_match_drivers_all_order))) {
                tvDriverMatchAllOrders.setTextColor(getColorValue(R.color.hitch_color_333333))
            }
            if (TextUtils.equals(tvAllOrder2.text, getString(R.string.hitch_match_drivers_all_order))) {
                tvAllOrder2?.run {
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
                }
            }

            tvDriverMatchAllOrders.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray),
                null
            )

            // The grey arrow follows whichever text color tvAllOrder2 ended with, since that label
            // keeps its bold style when it shows something other than the default text. If neither
            // color matches, the arrow image is left as it was.
            kotlin.runCatching {
                val colorInt = Color.parseColor("#5A6066")
                if (colorInt == tvAllOrder2?.currentTextColor) {
                    ivAllOrderArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
                    return@runCatching
                }

                val colorInt2 = Color.parseColor("#242629")
                if (colorInt2 == tvAllOrder2?.currentTextColor) {
                    ivAllOrderArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
                    return@runCatching
                }
            }
        }
    }

    private fun onSortTabClick() {
        // Only one dropdown is open at a time, so the address list is closed before the sort view
        // toggles.
        addressList.hide()
        updateAddressArrow(false)
        if (sortView.isShown) {
            sortView.hide()
        } else {
            sortView.show()
            sortView.startTranslation()
        }
        // Reads isShown after the toggle, so callers see the new state.
        setSortVisible(sortView.isShown)
        // The header sort state is synced only for fromType 1 or 4, or for pooling orders.
        if (fromType in listOf(1, 4) || presenter.isPoolingOrder()) {
            setHeaderSortState(sortView.isShown)
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT, "source" to poolingCode,
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "time_filter" to presenter.lastTimeOptionSelected, "pax_journey_num" to orderList?.size.toString(),
            "rank_type" to presenter.getUbtRankSort().toString(), "destination_label" to (presenter.selectedAddressItem?.text ?: "")
        )
    }

    private fun onAddressClick() {
        // Mirrors onSortTabClick: the sort view is closed before the address list toggles.
        sortView.hide()
        setSortVisible(false)
        // The selection is pushed before showing, so the list reflects the presenter's current
        // choice.
        addressList.setSelectedData(presenter.selectedAddressItem)
        if (addressList.isShown) {
            addressList.hide()
        } else {
            addressList.show()
        }
        updateAddressArrow(addressList.isShown)
    }

    private fun onDateClick() {
        presenter.showTimeFilterDialog()
    }

    /**
     * Defaults to 0 when the intent has no audit_status.
     */
    private val auditStatus by lazy { intent.getIntExtra("audit_status", 0) }

    private fun openPassengerPage(position: Int) {
        // Only item types 3 and 1 open a user page; other types do nothing. Missing ids are passed
        // as empty strings.
        when (orderAdapter.getItem(position)?.type) {
            // Recommended items use orderId as the order guid.
            3 -> {
                UserPageStarter.setContext(this)
                    .setIdentity(1)
                    .setUserId(orderAdapter.getRecommendOrderInfo(position)?.passengerId ?: "")
                    .setOrderGuid(orderAdapter.getRecommendOrderInfo(position)?.orderId ?: "")
                    .setUserType(10)
                    .setSourceType(0)
                    .openViewDetails()
            }
            1 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CLICK_PAX_AVATAR,
                    "source" to poolingCode,
                    "driv_journey_guid" to presenter.journeyId,
                    "driv_route_guid" to presenter.lineId,
                    "rank_type" to "${presenter.getUbtRankSort()}"
                )
                // Regular orders use journeyId, and the page style falls back to 1 when
                // journeyType is null.
                UserPageStarter.setContext(this)
                    .setIdentity(1)
                    .setUserId(orderAdapter.getOrderInfo(position)?.passengerId ?: "")
                    .setOrderGuid(orderAdapter.getOrderInfo(position)?.journeyId ?: "")
                    .setUserType(10)
                    .setUserGuid(orderAdapter.getOrderInfo(position)?.passengerGuid ?: "")
                    .setSourceType(0)
                    .setPageStyle(orderAdapter.getOrderInfo(position)?.journeyType ?: 1)
                    .openViewDetails()
            }
        }
    }
}
