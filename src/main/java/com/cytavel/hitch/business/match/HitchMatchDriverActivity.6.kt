package com.cytavel.hitch.business.match

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchHeaderDetailView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchMatchDriverActivity : BaseActivity(),
        HitchImMessageListener,
        HitchMatchDriverPresenter.View,
        HitchMatchAddressListView.SelectAddressCallBack,
        HitchMatchDateView.Callback,
        HitchMatchOrderView.Callback,
        HitchMatchSortView.SortCallback {

    companion object {
        const val MAX_PASSENGERS = 5

        const val MAX_SELECTED_COUNT = 10

        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
    }

    private var selectedIndex = 0

    private fun updateHeaderLayout(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderType: Int, status: Int, bigPicture: String?, startTime: String?, endTime: String?, selectedWeeks: List<Int>) {
        // The header is built only when both addresses are present and fromType is 1 or 4. If
        // fromType is 1 or 4 but an address is null, neither branch runs and the header views keep
        // their current state.
        if (startAddr != null && endAddr != null && (fromType == 1 || fromType == 4)) {
            if (fromType == 4) {
                findViewById<View>(R.id.llMatchHeader).show()
                findViewById<Space>(R.id.spaceFilterTop)?.show()
                findViewById<Space>(R.id.spaceFilterBottom)?.show()
                findViewById<TextView>(R.id.tvCommonAutoTakeOrder).show()
                // A null journeyId is passed as an empty string, so bindRouteInfo always receives
                // a non-null id.
                bindRouteInfo(journeyId ?: "", startAddr, endAddr, orderType, selectedWeeks)
            } else {
                findViewById<View>(R.id.llMatchHeader).setVisible(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterTop)?.setVisible(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisible(!presenter.isPoolingOrder())
                // A null journeyId maps to 0L, while a non-numeric string makes toLong() throw.
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture, startTime, endTime)
                bindDetailHeader(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture, startTime, endTime)
            }
        } else if (fromType != 1 && fromType != 4) {
            findViewById<View>(R.id.llMatchHeader).hide()
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorCompat(R.color.hitch_color_ffffff))
        }
        // Pooling orders hide both the address and date filters, whatever fromType is.
        if (presenter.isPoolingOrder()) {
            findViewById<RelativeLayout>(R.id.rlAllAddress).hide()
            findViewById<RelativeLayout>(R.id.rlDateTime).hide()
        } else {
            // For fromType values outside 2–5, the address and date rows keep their previous
            // visibility.
            when (fromType) {
                2, 3 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).show()
                    findViewById<RelativeLayout>(R.id.rlDateTime).hide()
                }
                4 -> {
                    findViewById<RelativeLayout>(R.id.rlAllAddress).hide()
                    findViewById<RelativeLayout>(R.id.rlDateTime).show()
                }
                5 -> {
                    // When isShowDes() is false, the address row is left as it was rather than
                    // hidden.
                    if (presenter.isShowDes()) {
                        findViewById<RelativeLayout>(R.id.rlAllAddress).show()
                    }
                    findViewById<RelativeLayout>(R.id.rlDateTime).hide()
                }
            }
            // The publish bar is hidden for fromType 1, 5 and 6 and shown for every other value.
            findViewById<LinearLayout>(R.id.llDriverPublish).setVisible((fromType != 5 && fromType != 6 && fromType != 1))
        }
        findViewById<View>(R.id.headerView).show()
        // The modify-order case on a driver match route swaps llFilter1 for clFilter2. The
        // dropdowns then sit 40dp below the top instead of 45dp.
        if (presenter.isModifyOrderCase() && !presenter.isPoolingOrder() && isIntoDriverMatchRoute) {
            findViewById<LinearLayout>(R.id.llFilter1)?.hide()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.show()
            findViewById<HitchMatchOrderView>(R.id.orderTypeView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 40.dpToPxInt()
                    layoutParams = it
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 40.dpToPxInt()
                    layoutParams = it
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.llFilter1)?.show()
            findViewById<ConstraintLayout>(R.id.clFilter2)?.hide()
            findViewById<HitchMatchOrderView>(R.id.orderTypeView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 45.dpToPxInt()
                    layoutParams = it
                }
            }
            findViewById<HitchMatchSortView>(R.id.sortView)?.apply {
                (layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.topMargin = 45.dpToPxInt()
                    layoutParams = it
                }
            }
        }
    }

    /**
     * Unlike updateHeaderLayout, this variant also shows rlHeaderSort and leaves the filter rows
     * and the publish bar alone.
     */
    private fun updateRouteHeaderLayout(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderType: Int, status: Int, bigPicture: String?, startTime: String?, endTime: String?, selectedWeeks: List<Int>) {
        if (startAddr != null && endAddr != null && (fromType == 1 || fromType == 4)) {
            if (fromType == 4) {
                findViewById<View>(R.id.llMatchHeader).show()
                findViewById<Space>(R.id.spaceFilterTop)?.show()
                findViewById<Space>(R.id.spaceFilterBottom)?.show()
                bindRouteInfo(journeyId ?: "", startAddr, endAddr, status, selectedWeeks)
            } else {
                findViewById<HitchMatchHeaderDetailView>(R.id.headerDetail).setDriverHeaderData(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture, startTime, endTime)
                bindDetailHeader(journeyId?.toLong() ?: 0L, startAddr, endAddr, status, bigPicture, startTime, endTime)
                findViewById<View>(R.id.llMatchHeader).setVisible(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterTop)?.setVisible(!presenter.isPoolingOrder())
                findViewById<Space>(R.id.spaceFilterBottom)?.setVisible(!presenter.isPoolingOrder())
            }
            findViewById<View>(R.id.rlHeaderSort).show()
        } else if (fromType != 1 && fromType != 4) {
            findViewById<View>(R.id.rlHeaderSort).show()
            findViewById<View>(R.id.llMatchHeader).hide()
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            // Pooling orders keep the sort bar's existing background.
            if (!presenter.isPoolingOrder()) {
                findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorCompat(R.color.hitch_color_ffffff))
            }
        }
    }

    private fun onReCreateOrderClick2(view: View){
         presenter.reCreateOrder()
    }

    private fun onPackageOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on a position outside the adapter data are ignored.
        val passengerJourneys = packageOrderAdapter.data.getOrNull(position) ?: return
        val journeyIds = arrayListOf<String>()
        passengerJourneys.passengers?.forEach {
            // Passengers without a journeyId are skipped, and return@forEach moves on to the next
            // one. A null passengers list yields an empty id list.
            journeyIds.add(it.journeyId ?: return@forEach)
        }
        // The tapped item and its position are captured now, so the success callback refers to
        // this row.
        PreCheckOrderDetailManager().preCheckOrderDetail(this, journeyIds, orderDetailSuccess(passengerJourneys, position), orderDetailFailure())
    }
}
