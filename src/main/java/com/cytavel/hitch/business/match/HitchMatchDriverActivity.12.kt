package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// Driver's match screen: auto-take and re-publish buttons, loading and empty states,
// the package order list, header animation, touch handling and the reset of the match view.
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    private var headerView: View? = null
    private var orderRecyclerView: RecyclerView? = null

    companion object {
        const val MAX_PASSENGERS = 5
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_FROM_PUBLISH = "key_from_publish"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_DATA_SELECTED = "data_selected"
        const val SORT_TYPE_3 = 3
    }
    // When set, touch events whose tool type is unknown are swallowed
    private var blockUnknownToolTouch = false

    private var immersionBar: ImmersionBar? = null
    private var headerAnimator: ValueAnimator? = null
    private val filterHandler = Handler()
    private var modifyOrderTipPopup: PopupWindow? = null


    override fun updateAutoTakeOrderState(showButton: Boolean, hasSetAutoTake: Boolean) {
        var tip: String
        // fromType 4 uses the common auto-take views and skips the function-button states below.
        if (fromType == 4) {
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setVisible(showButton)
            findViewById<HitchLoadingIndicatorView>(R.id.commonLoadingView).setVisible(hasSetAutoTake)
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).text = if (hasSetAutoTake) getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
        } else {
            tip = if (hasSetAutoTake) getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.apply {
                setVisible(showButton)
            }
            findViewById<HitchLoadingIndicatorView>(R.id.loadingView)?.apply {
                setVisible(hasSetAutoTake)
            }
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.text = tip
            // autoOrderState picks what the first function button does: 1 toggles the address
            // list, -1 re-publishes, and 0 or 2 toggles auto-take. For any other value, the button
            // keeps its previous look and click action.
            when (presenter.autoOrderState) {
                1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.show()
                    findViewById<ImageView>(R.id.ivWarning)?.show()
                    // Each call replaces the previous click listener, so only the latest state's
                    // action fires.
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        toggleAddressList(this, it)
                    }
                }
                -1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.hide()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.hide()
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                    findViewById<ImageView>(R.id.ivWarning)?.hide()
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                    findViewById<TextView>(R.id.tvFunction1Name)?.let {
                        it.text = getString(R.string.hitch_republish)
                        it.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    }
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onReCreateOrderClick2(this, it)
                    }
                }
                0, 2 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.show()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                    findViewById<ImageView>(R.id.ivWarning)?.hide()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.text = tip
                    if (hasSetAutoTake) {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                        findViewById<TextView>(R.id.tvFunction1Name)?.let {
                            it.text = "正在抢单"
                            val c = ContextCompat.getColor(this, R.color.hitch_color_0083ff)
                            it.setTextColor(c)
                        }
                    } else {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                        findViewById<TextView>(R.id.tvFunction1Name)?.let {
                            it.text = "自动抢单"
                            val c = ContextCompat.getColor(this, R.color.hitch_color_242629)
                            it.setTextColor(c)
                        }
                    }
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onAutoTakingClick(this, it)
                    }
                }
            }
        }
    }

    override fun hideMatchLoading() {
        findViewById<LinearLayout>(R.id.llLoading).hide()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).show()
        if (presenter.isModifyOrderCase) {
            val left = findViewById<LinearLayout>(R.id.llOrderInfo2)?.isVisible()
            if (left == true) {
                // The modify-order tip is shown at most once. The flag is written right after
                // showing, so later calls skip it even if the tip is dismissed at once.
                if (!HitchSPConfig.instance.createSpHandle(this).getBoolean(HitchSPConfig.instance.driverModifyOrderPopupWindowKey, false)) {
                    findViewById<TextView>(R.id.tvModifyOrder)?.let {
                        val content = getString(R.string.hitch_can_modify_order_here)
                        modifyOrderTipPopup = HitchPopupWindow.showDriverModifyOrderTip(this, it, content) {
                            // The dismiss callback drops the reference, so the field is non-null
                            // only while the tip is showing.
                            modifyOrderTipPopup = null
                        }
                        HitchSPConfig.instance.createSpHandle(this).putBoolean(HitchSPConfig.instance.driverModifyOrderPopupWindowKey, true)
                    }
                }
            }
        }
    }

    override fun removePackageOrderAt(position: Int) {
        // Out-of-range positions are ignored, so a stale index cannot throw.
        if (position in 0 until packageOrderAdapter.data.size) {
            packageOrderAdapter.remove(position)
            packageOrderAdapter.notifyDataSetChanged()
            // Removing the last package order collapses the header, but only while the list is on
            // screen.
            if (packageOrderAdapter.data.isEmpty()) {
                val left = orderRecyclerView?.isVisible()
                if (left == true) {
                    animateHeaderForState(2)
                }
            }
        }
    }

    override fun setPackageOrders(list: List<PackageOrderInfo>?) {
        // Null and empty lists are treated alike. The adapter is cleared only if it still holds
        // data, and the header is left as it is.
        if (list == null || list.isEmpty()) {
            if (!packageOrderAdapter.data.isNullOrEmpty()) {
                packageOrderAdapter.setNewData(emptyList())
            }
        } else {
            packageOrderAdapter.setNewData(list)
            // A non-empty list restores the collapsed header height.
            animateHeaderForState(1)
        }
    }

    override fun updateAddressVisibility(show: Boolean) {
        // The presenter's flag is updated even when the view lookup or visibility change does
        // nothing visible.
        presenter.isShowDes = show
        var view: View = if (presenter.isOpenMultiType) findViewById<RelativeLayout>(R.id.rlAllAddress) else findViewById<TextView>(R.id.tvAddress)
        view.setVisible(show)
    }

    override fun showEmptyView(show: Boolean, emptyText: String?) {
        if (show) {
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.show()
            if (immersionBar != null) {
                findViewById<ConstraintLayout>(R.id.llEmptyView)?.run {
                    // This cast requires the empty view's parent to be a FrameLayout. Otherwise it
                    // throws ClassCastException.
                    val lp = layoutParams as FrameLayout.LayoutParams
                    lp.topMargin = dpToPxInt(74)
                    layoutParams = lp
                }
            }
            // A null text keeps whatever text the empty view showed before.
            emptyText?.let {
                findViewById<TextView>(R.id.tvEmpty)?.text = it
            }
            updateTitleText("")
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.hide()
            findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
            findViewById<TextView>(R.id.tvRightAction)?.hide()
            findViewById<TextView>(R.id.tvTitle2)?.hide()
        } else {
            // Hiding the empty view does not bring back the title and action views hidden above.
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.hide()
        }
    }

    override fun refreshHeaderView() {
        // Removing before adding keeps a single copy and places it after all other headers,
        // because headerLayoutCount is read after the removal.
        matchOrderAdapter.removeHeaderView(emptyMatchHeaderView)
        matchOrderAdapter.emptyView.hide()
        val index = matchOrderAdapter.headerLayoutCount
        matchOrderAdapter.addHeaderView(emptyMatchHeaderView, index)
    }

    override fun animateHeaderForState(state: Int) {
        val collapsedHeight = DeviceUtil.dp2px(this, 105f)
        when (state) {
            2 -> {
                val headerHeight = headerView?.height ?: 0
                // A header that has not been laid out reports height 0, so nothing is collapsed
                // until it has a real height above 10 px.
                if (headerHeight > 10) {
                    // The collapse runs only while no animator exists. Each tick goes through
                    // updateBottomHeight, animating from 105 dp (converted to px) down to 1 over
                    // 450 ms.
                    if (headerAnimator == null) {
                        headerAnimator = ValueAnimator.ofFloat(collapsedHeight.toFloat(), 1f).apply {
                            addUpdateListener {
                                updateBottomHeight(this@HitchMatchDriverActivity, it)
                            }
                            duration = 450
                            start()
                        }
                    }
                }
            }
            1 -> {
                val d = if (headerAnimator != null) {
                    val time = headerAnimator?.currentPlayTime ?: 0
                    100L + (450L - time)
                } else {
                    0L
                }
                // The restore is delayed until the collapse animation would have finished, plus
                // 100 ms. For example, after 200 ms of play the delay is 100 + (450 - 200) = 350
                // ms. With no animator it runs at once.
                filterHandler.postDelayed({
                    restoreHeaderHeight(this, collapsedHeight)
                }, d)
            }
        }
    }

    override fun removeHeaderView2() {
        matchOrderAdapter.removeHeaderView(emptyMatchHeaderView)
    }

    override fun updateSelectedRouteCount(count: Int) {
        // Zero or a negative count shows the default route label.
        if (count > 0) {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = "已选" + count + "条"
        } else {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = getString(R.string.hitch_route_select)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (blockUnknownToolTouch) {
            // getToolType(0) needs at least one pointer. A null event counts as zero pointers and
            // is never blocked.
            if (ev?.pointerCount ?: 0 >= 1) {
                if (ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    // Returning false here drops the event before any child view or the superclass
                    // sees it.
                    return false
                }
            }
        }
        // The final position of each gesture, whether it ends normally or is cancelled, goes to
        // the presenter before normal dispatch.
        when (ev?.action) {
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                presenter.refreshTouchPoint(ev.x, ev.y)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun resetMatchView() {
        // autoRefresh reloads the list. The sort and header reset below applies only when fromType
        // is 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        if (fromType == 1) {
            findViewById<HitchMatchSortView>(R.id.sortView).hide()
            setHeaderSortState(false)
            // The match header and its filter spacers are shown again only when not pooling
            // orders.
            if (!presenter.isPoolingOrder) {
                findViewById<View>(R.id.llMatchHeader).show()
                findViewById<Space>(R.id.spaceFilterTop)?.show()
                findViewById<Space>(R.id.spaceFilterBottom)?.show()
            }
        }
    }

}
