package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.UUID

class HitchMatchDriverActivity : BaseActivity(), HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback, HitchImMessageListener {

    companion object {
        const val FROM_TYPE_PACKAGE_ORDER = 4
        const val MAX_PASSENGERS = 5
        const val DATA_SELECTED = "data_selected"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
    }

    private var headerView: View? = null
    private var modifyOrderTipPopup: PopupWindow? = null

    private var isBannerClosed = false
    private var guideShown = false

    private var orderRecyclerView: RecyclerView? = null
    private var hideAnimator: ValueAnimator? = null
    private var routeGuide: Guide? = null

    private fun ignoreView(view: View) {}

    private fun setHeaderInfo(
            startTime: Long, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderCount: Int,
            journeyGuid: String?, lineId: String?, discoverId: String?
    ) {
        findViewById<TextView>(R.id.tvDate).text =
                HitchDateUtils.formatDate(startTime)
        findViewById<TextView>(R.id.tvStartAddress).text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = endAddr?.shortAddr
        findViewById<TextView>(R.id.tvPeopleCount).text =
                getString(R.string.hitch_passenger_count, orderCount)
        findViewById<View>(R.id.viewDivider).hide()
        findViewById<TextView>(R.id.tvPoolingStatus).hide()
        // Posted so the width limit is computed after the start address row has been laid out.
        this@HitchMatchDriverActivity.findViewById<LinearLayout>(R.id.llStartAddress).post {
            limitStartAddressWidth()
        }
        // The "2" and "3" variants are looked up nullably and may be absent from the layout. Each
        // one is filled with the same date, addresses and count.
        findViewById<TextView>(R.id.tvStartAddress2)?.text =
                startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress2)?.text =
                endAddr?.shortAddr
        val startAddrStr = startAddr?.shortAddr.orEmpty()
        val endAddrStr = endAddr?.shortAddr.orEmpty()
        // Long addresses: shorten both, or give the start address only the width left over by the end address
        if (startAddrStr.length > 8 && endAddrStr.length > 8) {
            findViewById<TextView>(R.id.tvStartAddress2)?.text =
                    startAddrStr.truncateText(8)
            findViewById<TextView>(R.id.tvEndAddress2)?.text =
                    endAddrStr.truncateText(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth =
                    Integer.MAX_VALUE
        } else if (startAddrStr.length > 8) {
            val addressParentViewWidth =
                    findViewById<LinearLayout>(R.id.llAddress)?.width ?: 0
            val endAddrNameWidth =
                    findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(
                            endAddr?.shortAddr.orEmpty()
                    )?.toInt() ?: 0
            // The start address gets what is left of the address row after the end address text
            // and 42dp of fixed spacing. E.g. a 900px row, a 200px end address and density 3 (42dp
            // = 126px) give a max width of 574px.
            val leftAddrViewWidth =
                    addressParentViewWidth - endAddrNameWidth - DeviceUtil.dp2px(
                            this@HitchMatchDriverActivity,
                            36f + 6f
                    ).toInt()
            // Before layout the row width reads 0, so the result is not positive and the previous
            // max width stays.
            if (leftAddrViewWidth > 0) {
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth =
                        leftAddrViewWidth
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth =
                    Integer.MAX_VALUE
        }
        findViewById<TextView>(R.id.tvDate2)?.text =
                HitchDateUtils.formatDate(startTime)
        findViewById<TextView>(R.id.tvPeopleCount2)?.text =
                getString(R.string.hitch_passenger_count, orderCount)
        findViewById<TextView>(R.id.tvStartAddress3)?.text =
                startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress3)?.text =
                endAddr?.shortAddr
        findViewById<TextView>(R.id.tvDate3)?.text =
                HitchDateUtils.formatDate(startTime)
        findViewById<TextView>(R.id.tvPeopleCount3)?.text =
                getString(R.string.hitch_driver_count_new, orderCount)
    }

    private fun updateBottomHeight(animator: ValueAnimator) {
        val value = animator.animatedValue
        // Only Float animated values change the heights; any other value leaves both views as they
        // are.
        if (value != null && value is Float) {
            val h = value.toInt()
            // Reassigning the same params makes the view request a new layout, so the changed
            // height takes effect.
            if (headerView?.layoutParams is LinearLayout.LayoutParams) {
                (headerView?.layoutParams as LinearLayout.LayoutParams).height = h
                headerView?.layoutParams = headerView?.layoutParams
            }

            orderRecyclerView?.let {
                (it.layoutParams as LinearLayout.LayoutParams).height = h
                it.layoutParams = it.layoutParams
            }
            orderRecyclerView?.adapter?.notifyDataSetChanged()
            // On the final frame the reference is dropped, so a later hide can start a new
            // animator.
            if (animator.animatedFraction == 1f) {
                hideAnimator = null
            }
        }
    }

    private fun onAutoTakingOrderBtnClick(view: View) {
        throttleClick {
            openAutoTakingOrder()
        }
    }

    private fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Avatar and more-help taps run directly; the card actions below are wrapped in
        // throttleClick.
        when (view.id) {
            R.id.ivAvatar -> {
                onAvatarClick(position)
            }
            R.id.ivMoreHelp -> {
                onMoreHelpClick(position)
            }
            R.id.tvCardCancel -> {
                throttleClick {
                    cancelCard(position)
                }
            }
            R.id.tvAddRouteQuick -> {
                throttleClick {
                    addRouteQuick()
                }
            }
            R.id.tvOrderShareButton -> {
                throttleClick {
                    orderShareButton()
                }
            }
            R.id.tvOrderShareClose -> {
                throttleClick {
                    orderShareClose(position)
                }
            }
            R.id.ivClose -> {
                throttleClick {
                    closeCard(position)
                }
            }
            R.id.closeBannerIv -> {
                // Items of type 7 are the banner
                val newList = adapter.data.filterNot { it.type == 7 }
                adapter.setNewData(newList)
                isBannerClosed = true
            }
        }
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The offset is 0 when the app bar is fully expanded and negative while it collapses.
        // Pull-to-refresh is therefore enabled only at full expansion.
        this@HitchMatchDriverActivity.findViewById<SmartRefreshLayout>(
                R.id.refreshLayout
        ).setEnabled(verticalOffset >= 0)
        if (getPresenter().isModifyOrderCase()) {
            if (findViewById<LinearLayout>(R.id.llOrderInfo2)?.isVisible() == true) {
                // Once the scroll passes the status text height (e.g. height 60, offset -61), its
                // text moves into the top bar title and the bar turns opaque white. Otherwise the
                // title is cleared and the background image returns.
                if ((findViewById<TextView>(R.id.tvStatus)?.height ?: 0) + verticalOffset < 0) {
                    findViewById<TextView>(R.id.tvTitle2)?.text =
                            findViewById<TextView>(
                                    R.id.tvStatus
                            )?.text
                    findViewById<ImageView>(R.id.ivTopBarBg)?.hide()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#ffffff"))
                } else {
                    findViewById<TextView>(R.id.tvTitle2)?.text = ""
                    findViewById<ImageView>(R.id.ivTopBarBg)?.show()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
            val date = findViewById<View>(R.id.llMatchHeader)
            // While part of the match header is still on screen, the filter rows keep grey and
            // transparent backgrounds. Once it has scrolled away, both turn white.
            if ((date?.height ?: 0) + verticalOffset > 0) {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
            } else {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            // Any upward scroll dismisses the tip popup and clears the field, so only a newly
            // created popup can show again.
            if (verticalOffset < 0 && modifyOrderTipPopup != null && modifyOrderTipPopup!!.isShowing) {
                modifyOrderTipPopup?.dismiss()
                modifyOrderTipPopup = null
            }
        }
    }

    private fun onDiscussFareResponse(entity: HitchDriverGetBargainJourneyListResponse) {
        HitchDriverDiscussFareManager.updateDiscussEntrance(
                entity,
                findViewById<ConstraintLayout>(R.id.clDiscussEntrance) as View?,
                findViewById<TextView>(R.id.tvDiscussPaxNum),
                findViewById<View>(R.id.vRedPoint)
        )
    }

    private fun onRefreshTriggered(it: RefreshLayout) {
        // 下拉刷新给ubt前置
        getPresenter().setUbtSessionId(UUID.randomUUID().toString())
        getPresenter().requestOrderList(isPullRefresh = true)
        // Package orders reload only for a temp journey or when entered as a package order.
        if (getPresenter().tempJourney() || getFromType() == FROM_TYPE_PACKAGE_ORDER) {
            // 这里触发了下拉刷新拼单接口
            if (getPresenter().isFromDropDownRefresh()) {
                // The state update runs only when package orders are already listed; an empty list
                // just gets the request.
                if (packageOrderListAdapter.data.size != 0) {
                    updatePackageOrderState(2)
                }
                getPresenter().getPackageOrderList()
            }
        }
        getPresenter().setFromDropDownRefresh(true)
        HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_LIST_REFRESH,
                "driv_journey_guid" to getPresenter().journeyId,
                "driv_route_guid" to getPresenter().lineId
        )
    }
}
