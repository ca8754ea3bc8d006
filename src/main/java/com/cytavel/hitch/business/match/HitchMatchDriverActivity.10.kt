package com.cytavel.hitch.business.match

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback,
    HitchMatchSortView.SortCallback {

    companion object {

        const val MODE_ONE = 1
        const val MODE_TWO = 2

        const val FILTER_ON = "1"
        const val FILTER_THREE = "3"

        const val MAX_PASSENGERS = 5

        /**
         * These strings are the intent extra keys; each must match exactly what the sender writes,
         * including "keyt_" below.
         */
        const val pageSourceKey = "key_page_source"
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val destPassengerStartTimeKey = "keyt_dest_passenger_start_time"
        const val poolingPassengerDetailKey = "key_pooling_passenger_detail"
        const val secondPoolingPassengerDetailKey = "key_second_pooling_passenger_detail"
        const val selectedDataKey = "data_selected"
        const val journeyDriverGuidKey = "key_journey_driver_guid"
        const val journeyDiscoverIdKey = "key_journey_discover_id"
        const val fromDriverPublishKey = "key_from_driver_publish"
        const val selectedWeeksKey = "key_selected_weeks"
        const val lineStartTimeKey = "key_line_start_time"
        const val linePeopleCountKey = "key_line_people_count"
        const val lineShowTomorrowKey = "key_line_show_tomorrow"

        const val FLAG_OFF = "0"
        const val FLAG_ON = "1"
    }

    private val presenter by lazy { HitchMatchDriverPresenterImpl(this) }

    /**
     * A missing certification status reads as 2 and a missing audit type as 1.
     */
    private val auditStatus by lazy { intent.getIntExtra(AuditConstant.Audit_CertificationStatus, 2) }

    private val auditType by lazy { intent.getIntExtra(AuditConstant.Audit_AuditType, 1) }

    private val driverType by lazy {
        intent.getIntExtra(HitchConstant.DriverType, HitchConstant.DRIVER_TYPE_TRADITION)
    }

    private val newDriver by lazy {
        intent.getBooleanExtra(HitchConstant.NewDriver, false)
    }

    private val infoGuid by lazy {
        intent.getStringExtra(HitchConstant.INFO_GUID)
    }

    private val fromType by lazy {
        intent.getIntExtra(HitchConstant.KEY_FROM_PUBLISH_ID, -1)
    }

    /**
     * The adapter is built with fromType, so it must first be touched after the intent is
     * available; -1 reaches it when the caller sent no publish id.
     */
    private val adapter by lazy { HitchMatchDriverOrderAdapter(this, fromType) }

    private var selectedIndex = 0

    private var routeGuide: Guide? = null

    private fun onMoreMenuClick(view: View) {
        val layout = findViewById<ConstraintLayout>(R.id.clFunctionMore)
        // Without the anchor layout no menu is shown at all.
        if (layout != null) {
            // The republish entry is left out while the order cannot be re-created
            val republish: Triple<Int, String, () -> Unit>? = if (presenter.autoOrderState == -1) {
                null
            } else {
                Triple(R.drawable.hitch_icon_match_more_recreate_order2, getString(R.string.hitch_republish),
                    { presenter.reCreateOrder() })
            }
            val cancel: Triple<Int, String, () -> Unit> = Triple(R.drawable.hitch_icon_match_more_cancel_order2,
                getString(R.string.hitch_order_cancel), { presenter.cancelOrder() })
            // listOfNotNull drops the absent republish entry, so the menu then holds only cancel;
            // otherwise republish comes first.
            HitchPopupWindow.showDriverMatchMore2(this, layout, listOfNotNull(republish, cancel))
        }
    }

    private fun onGuideClick(view: View) {
        throttleClick { showRouteSelectGuide() }
    }

    private fun onSortClick(view: View) {
        throttleClick { showSortView() }
    }

    private fun onDateClick(view: View) {
        throttleClick { showDateView() }
    }

    private fun onAddressClick(view: View) {
        throttleClick { showAddressListView() }
    }

    private fun onTimeClick(view: View) {
        throttleClick { showTimeView() }
    }

    /**
     * The order row and its title share one action, so both respond alike.
     */
    private fun onOrderClick(view: View) {
        onOrderAction()
    }

    private fun onOrderTitleClick(view: View) {
        onOrderAction()
    }

    /**
     * The cancel row and its title share one action as well.
     */
    private fun onCancelClick(view: View) {
        onCancelAction()
    }

    private fun onCancelTitleClick(view: View) {
        onCancelAction()
    }

    override fun updateListState() {
        // An empty list shows the loading block instead of the list; a non-empty one triggers a
        // pull-style refresh on every call.
        if (adapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.llLoading).show()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).hide()
        } else {
            findViewById<LinearLayout>(R.id.llLoading).hide()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).show()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    override fun showRefreshText(count: Int) {

        // The new-passenger text takes the place of the total line; nothing here brings the total
        // back.
        findViewById<LinearLayout>(R.id.llTotal).hide()
        findViewById<TextView>(R.id.tvRefresh).show()
        findViewById<TextView>(R.id.tvRefresh).text = buildNewPassengerSpanny(this, count)
    }

    override fun setTrusteeshipState(state: Int, isTrusteeship: Boolean) {
        // Only states 0, 2, 1 and -1 are handled; any other value leaves every view as it was.
        when (state) {
            0, 2 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                findViewById<ImageView>(R.id.ivWarning)?.hide()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.show()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(isTrusteeship)

                // The row's click listener is replaced on each call, so it always follows the
                // latest state; llFunction1 is looked up without a null check and must exist in
                // the layout.
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onAutoOrderOpenClick(it)
                }
            }
            1 -> {
                if (isTrusteeship) {
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.text = "托管中"
                } else {
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.text = "订单托管"
                }

                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.show()
                findViewById<ImageView>(R.id.ivWarning)?.show()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(isTrusteeship)
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()

                // The exposure flag comes from the presenter's trusteeship config type, not from
                // isTrusteeship, so the two can differ.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EDIT_TRUSTEESHIP,
                    "isTrusteeship" to if (presenter.orderTrusteeshipDetailConfig?.type == 1) FLAG_ON else FLAG_OFF,
                    "driv_journey_guid" to presenter.journeyId
                )

                // Icon, label and colour switch together so the row never shows a mixed state.
                if (isTrusteeship) {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                    findViewById<TextView>(R.id.tvFunction1Name)?.let {
                        it.text = "正在托管"
                        it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_0083ff))
                    }
                } else {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                    findViewById<TextView>(R.id.tvFunction1Name)?.let {
                        it.text = "订单托管"
                        it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    }
                }

                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onAutoOrderHintClick(it)
                }
            }
            -1 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.hide()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                findViewById<ImageView>(R.id.ivWarning)?.hide()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.hide()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()

                findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                findViewById<TextView>(R.id.tvFunction1Name)?.let {
                    it.text = getString(R.string.hitch_republish)
                    it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                }

                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onReCreateOrderClick(it)
                }
            }
        }
    }

    override fun addShareCard(cardDetail: MatchOrderShareCardEntity) {
        // cardDetail.index must lie between 0 and the current list size, or the insert throws; the
        // whole list is rebound afterwards.
        adapter.data.add(cardDetail.index, HitchMatchDriverEntity(5, null, null,
            null, cardDetail, null, false, null, null, null))
        adapter.notifyDataSetChanged()
    }

    /**
     * The adapter gets the new time option before the refresh, so the refreshed list uses it.
     */
    override fun updateTime(text: String) {
        findViewById<TextView>(R.id.tvTime).text = text
        adapter.setTimeOption(text)
        onAutoRefresh()
    }

    override fun startMatch(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?,
                            peopleCount: Int, vehicleLength: Int, vehicleLicensePlateNum: String,
                            vehicleModelName: String, vehicleColor: String, warehouseNames: MutableList<Int>?) {
        // Both header variants take the same arguments; isOpenMultiType alone picks which one is
        // drawn.
        if (presenter.isOpenMultiType) {
            updateHeaderLayout(
                journeyId,
                startAddr,
                endAddr,
                peopleCount,
                vehicleLength,
                vehicleLicensePlateNum,
                vehicleModelName,
                vehicleColor,
                warehouseNames
            )
        } else {
            updateRouteHeaderLayout(
                journeyId,
                startAddr,
                endAddr,
                peopleCount,
                vehicleLength,
                vehicleLicensePlateNum,
                vehicleModelName,
                vehicleColor,
                warehouseNames
            )
        }
    }

}
