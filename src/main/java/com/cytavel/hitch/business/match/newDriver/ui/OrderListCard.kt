/*
 * Drives the driver-side matched-order screen: a vertical list of order cards, with a horizontal
 * strip of package orders as the list header, plus pull-to-refresh, load-more, an empty state and
 * a switchable top header. Data comes in as single events from OrderListVM, which initEvents
 * routes to handlers such as addOrders, showEmptyState and setPackageOrders. User gestures go back
 * out as VM calls or as actions submitted to the other view models. All five view models are
 * fetched with the activity as scope, so they are the same instances any other component of that
 * activity gets. onCreate must run first to wire the recycler, adapters and listeners, and
 * onDestroy cancels delayed posts and animators. The package strip's height is animated between 1
 * px and 105 dp by two ValueAnimator fields that also act as guards against overlapping runs.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverPackageOrderListAdapter
import com.cytavel.hitch.business.match.newDriver.ui.action.BottomNoticeUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderInfoUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderListUISingleEvent
import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.FilterVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderListVM
import com.cytavel.hitch.business.match.utils.PreCheckOrderDetailManager
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.asDp
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.activity.AssociateActivity
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.ArrayList
import java.util.UUID

/**
 * Takes the host activity and reads every view by id from it, so the activity layout must contain
 * orderRecycler, refreshLayout, appBarLayout and the other ids used below. The LifecycleOwner
 * overrides further down are where wiring and teardown happen.
 */
class OrderListCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Each view model is fetched lazily through ViewModelProvider(activity), so it is created or
     * looked up on first use and is shared with anything else scoped to the same activity. It then
     * keeps its state, such as headerInited, bannerShown and the exposure sets, for as long as
     * that view model lives.
     */
    private val orderListVm by lazy {
        ViewModelProvider(activity).get(OrderListVM::class.java)
    }

    /**
     * Receives header-related actions: header init, header data, the notice dialog and
     * passenger-count updates.
     */
    private val hitchMatchDriverVm by lazy {
        ViewModelProvider(activity).get(HitchMatchDriverVM::class.java)
    }

    /**
     * Its bottomVisible value decides whether the bottom notice layout is reshown after a first
     * page and toggled while the list is dragged.
     */
    private val bottomNoticeVm by lazy {
        ViewModelProvider(activity).get(BottomNoticeVM::class.java)
    }

    /**
     * Used here only to set the refreshing flag when a pull-to-refresh starts.
     */
    private val filterVm by lazy {
        ViewModelProvider(activity).get(FilterVM::class.java)
    }

    /**
     * Receives order-info request actions forwarded from
     * OrderListUISingleEvent.OrderInfoRequestEvent.
     */
    private val orderInfoVm by lazy {
        ViewModelProvider(activity).get(OrderInfoVM::class.java)
    }

    /**
     * Stays null until showHeaderStatus(true) first builds it. Its being non-null also tells
     * showEmptyView that the immersive header is active and the empty view must be pushed down. It
     * is released in onDestroy.
     */
    private var immersionBar:ImmersionBar? =null

    /**
     * The constructor variant is picked once, on first access. Type 2 or 3 with carPoolState 0
     * passes true as the second argument, and every other case uses the one-argument form. Because
     * the value is lazy, later changes to type or carPoolState do not rebuild the adapter.
     */
    private val driverOrderAdapter by lazy {
        if((orderListVm.type == 2 || orderListVm.type == 3) && orderListVm.carPoolState == 0) {
            HitchMatchDriverOrderAdapter(ArrayList<HitchMatchDriverEntity>(), true)
        } else{
            HitchMatchDriverOrderAdapter(ArrayList<HitchMatchDriverEntity>())
        }
    }

    /**
     * Feeds the horizontal recycler inside the package header. Its data size is the package count
     * reported to click tracking.
     */
    private val packageOrderAdapter by lazy {
        HitchMatchDriverPackageOrderListAdapter(arrayListOf())
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the card. It is
     * used only to delay the expand animation, and its queue is cleared in onDestroy.
     */
    private val handler = Handler()

    /**
     * Each animator field is non-null while its animation runs and is reset to null by its update
     * callback at fraction 1. animateHeight and animateListHeight check these fields to avoid
     * starting a second run in the same direction.
     */
    private var hideAnimator: ValueAnimator? = null
    private var showAnimator: ValueAnimator? = null
    /**
     * Inflated in initRecycler and added as adapter header 0. A measured height above 10 px counts
     * as the strip being open, and 10 px or less counts as closed.
     */
    private var packageHeaderView: View? = null

    private var packageRecycler: RecyclerView? = null

    /**
     * The modify-order hint popup. The dismiss callback nulls it, and an upward scroll of the app
     * bar dismisses it.
     */
    private var tipPopup:PopupWindow? =null

    /**
     * Converts rankType 1 to 4 into the strings "0" to "3" for tracking. For example, rankType 3
     * gives "2". Any other value, including 0 or 5, falls to "0".
     */
    private fun getRankType() = when (orderListVm.rankType) {
        1 -> 0
        2 -> 1
        3 -> 2
        4 -> 3
        else -> 0
    }.toString()

    /**
     * This value and the three below are read from shared preferences once, on first access, and
     * then cached for the card's lifetime, so later preference writes are not seen. The defaults
     * are -1 for auditStatus, 0 for auditType and driverType, and true for newDriver.
     */
    private val auditStatus by lazy {
        HitchSPConfig.getCreateSpHandle(getContext()).getInt(
            HitchSPConfig.driverAuthStatusKey(),
            -1
        )
    }

    private val auditType by lazy {
        HitchSPConfig.getCreateSpHandle(getContext()).getInt(
            HitchSPConfig.driverAuthTypeKey(),
            0
        )
    }

    private val driverType by lazy {
        HitchSPConfig.getCreateSpHandle(getContext()).getInt(
            HitchSPConfig.driverDriverTypeKey(),
            0
        )
    }

    private val newDriver by lazy {
        HitchSPConfig.getCreateSpHandle(getContext()).getBoolean(
            HitchSPConfig.driverNewDriverKey(),
            true
        )
    }

    /**
     * True when auditStatus is 2, or when the status is not 1 and the driver has driverType 1,
     * auditType 3 and is not new. For example, status -1, driverType 1, auditType 3 and newDriver
     * false gives true. With every default in place (status -1, driverType 0) it gives false.
     */
    private fun shouldShowNoticeDialog(): Boolean {
        return auditStatus == 2 || (auditStatus != 1 && driverType == 1 && auditType == 3 && !newDriver)
    }

    /**
     * Handles each ShowDriverOrderListEvent. A load-more page is appended to the current data,
     * while any other page replaces the list and resets scrolling, refresh state and the bottom
     * notice. Both paths then update the total bar, banner fetching and the toolbar scroll flags
     * from the resulting data.
     */
    private fun addOrders(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean) {
        // Marks page-load finish on every page, including load-more pages.
        HuskyAPM.pageLoadFinishTime(getContext())
        // An empty view left showing by showEmptyState is hidden, and the recycler is shown again
        // before rows are added.
        if (driverOrderAdapter.emptyView.isShown) {
            driverOrderAdapter.emptyView.hide()
            activity.findViewById<RecyclerView>(R.id.orderRecycler).show()
        }
        if (isLoadMore) {
            // For types 1, 2 and 3, or a special page, incoming entities already in the list are
            // skipped, compared by equals through contains. For example, existing [A, B] plus page
            // [B, C] appends only C. Other types append the page unchanged.
            if (orderListVm.type == 1
                || orderListVm.type == 2
                || orderListVm.type == 3
                || orderListVm.specialPageFlag
            ) {
                val addList = ArrayList<HitchMatchDriverEntity>()
                for (it in dataList) {
                    if (driverOrderAdapter.data.contains(it)) continue
                    addList.add(it)
                }
                driverOrderAdapter.addData(addList)
            } else {
                driverOrderAdapter.addData(dataList)
            }
            // Releases the adapter's load-more state so a later scroll can request the next page.
            driverOrderAdapter.loadMoreComplete()
        } else {
            // Before the new list is set, the adapter gets the current switch type (defaulting to
            // 1), the journey types and the driver match info, so the new rows bind with them.
            driverOrderAdapter.updateOrderType(orderListVm.switchTypeLiveData.value ?: 1, orderListVm.journeyTypes)
            // The flag lives in the view model and is shared with showEmptyState, so
            // InitHeaderDataAction is sent at most once per view model, whichever first-page
            // result arrives first.
            if(!orderListVm.headerInited){
                orderListVm.headerInited = true
                hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.InitHeaderDataAction)
            }
            driverOrderAdapter.updateMatchInfo(orderListVm.driverInfoLiveData.value, orderListVm.type, orderListVm.carPoolState)
            // Replaces the whole list, dropping any banner entities inserted earlier.
            driverOrderAdapter.setNewData(dataList)
            // * 下方用渐变色显示出来
            val orderRecycler = activity.findViewById<RecyclerView>(R.id.orderRecycler)
            // The new list fades in from fully transparent to opaque over 1000 ms.
            val alphaAnim = AlphaAnimation(0.0f, 1.0f)
            alphaAnim.duration = 1000
            orderRecycler.setAnimation(alphaAnim)
            alphaAnim.start()

            // Jumps back to the top unless the scene key is 2, the grey pre-check flag is set and
            // the page is full. For example, with pageSize 20 in that scene, 20 rows keep the
            // current position and 15 rows scroll to 0.
            if (orderListVm.computeSceneKey() != 2
                || !orderListVm.preCheckGreyResult
                || dataList.size < orderListVm.pageSize
            ) {
                orderRecycler.scrollToPosition(0)
            }
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            // When the bottom notice is meant to be visible, it is shown again and told to lay out
            // against the top of the list.
            if(bottomNoticeVm.bottomVisible.value == true) {
                activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.apply {
                    visibility = View.VISIBLE
                }
                bottomNoticeVm.submitAction(BottomNoticeUIAction.LayoutBackTopAction)
            }
        }
        // For every type except 2 and 3, on both paths, the total row is shown with the header tip
        // text and the refresh label is hidden.
        if (orderListVm.type != 2 && orderListVm.type != 3) {
            activity.findViewById<LinearLayout>(R.id.llTotal).show()
            activity.findViewById<TextView>(R.id.tvRefresh).hide()
            activity.findViewById<TextView>(R.id.tvTotal).text = getContext().getString(R.string.hitch_match_driver_header_tips)
        }

        //记录数据和曝光
        if(!orderListVm.bannerShown) {
            // Rows of type 3, 4 and 6 are left out of what is handed to the banner request. The
            // request repeats on every page until bannerShown is set, which closing a banner does.
            orderListVm.getMatchBanners(this.getContext(), driverOrderAdapter.data.filter { !(it.type == 3 || it.type == 4 || it.type == 6) })
        }

        //设置顶栏的滚动标志
        val collapseActionView = activity.findViewById<CollapsingToolbarLayout>(R.id.collapseActionView)
        // The collapsing toolbar scrolls away, and re-enters on any downward scroll, only when the
        // data (headers excluded) has more than 2 rows. For example, 3 orders get SCROLL or
        // ENTER_ALWAYS, while 2 orders pin it with NO_SCROLL.
        val params = collapseActionView.layoutParams as AppBarLayout.LayoutParams
        if (driverOrderAdapter.data.size > 2 ) {
            params.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        } else {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        }
        // Assigning the params back requests a new layout, which is what applies the changed
        // flags.
        collapseActionView.layoutParams = params

        //司机数据上报
        if(!orderListVm.driverReported){
            // driverReported turns true only when autoRefresh is set. Otherwise it stays false and
            // is checked again on the next page or empty state.
            if(orderListVm.autoRefresh){
                orderListVm.driverReported = true
            }
        }
    }

    /**
     * A null or empty result clears the strip's data only when it still holds items, and does not
     * shrink the strip itself. A non-empty result replaces the data and starts the expand, which
     * waits for any collapse still running.
     */
    private fun setPackageOrders(orders: List<PackageOrderInfo>?) {
        if (orders.isNullOrEmpty()) {
            val list: List<PackageOrderInfo> = listOf()
            if (!packageOrderAdapter.data.isNullOrEmpty()) {
                packageOrderAdapter.setNewData(list)
            }
        } else {
            packageOrderAdapter.setNewData(orders)
            animateHeight(1)
        }
    }

    /**
     * With results, an "all" item carrying the total is inserted at index 0 of data.itemList,
     * which changes the passed list in place, and is passed as the selected item. The match screen
     * is then restarted with fromType 2 for left and 3 otherwise, and this activity finishes. A
     * total of 0 or an empty item list only shows a toast.
     */
    private fun showDiscoverResult(left: Boolean, data: HitchDiscoveryInfo) {
        if (data.total > 0 && data.itemList.isNotEmpty()) {
            data.itemList.add(0, HitchDiscoveryItem(this.getContext().getString(R.string.hitch_match_discover_all), data.total, ""))
            HitchMatchDriverActivity.start(activity, discovery = data, discoverySelected = data.itemList[0], fromType = if (left) 2 else 3)
            activity.finish()
        } else {
            activity.showToast(getContext().getString(R.string.hitch_no_more_orders))
        }
    }

    /**
     * When shown under the immersive header, the empty view gets a 74 dp top margin so it clears
     * the status-bar area. This assumes its layout params are FrameLayout.LayoutParams.
     */
    private fun showEmptyView(state: Boolean, tip: String?) {
        if (state) {
            activity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.show()
            if(immersionBar!=null) {
                activity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.run {
                    val params = layoutParams as FrameLayout.LayoutParams
                    params.topMargin = asDp(74)
                    layoutParams = params
                }
            }
            // A null tip keeps whatever text the empty label already has.
            if (tip != null) {
                activity.findViewById<TextView>(R.id.tvEmpty)?.text = tip
            }
            // Showing the empty view also blanks the title and hides the header controls. Hiding
            // it again does not restore them.
            activity.findViewById<TextView>(R.id.tvTitle).text = ""
            activity.findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.hide()
            activity.findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
            activity.findViewById<TextView>(R.id.tvRightAction)?.hide()
            activity.findViewById<TextView>(R.id.tvTitle2)?.hide()
        } else {
            activity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.hide()
        }
    }

    /**
     * Reported as a count argument in clickConfirmItem.
     */
    fun getPackageOrderCount() = packageOrderAdapter.data.size

    fun setSelectedItem(item: HitchDiscoveryItem) {
        orderListVm.discoveryItem = item
    }

    /**
     * These three sources are stored in the view model and later read into the exposure map and
     * other tracking.
     */
    fun setTrackParams(sourceFrom: String, pageFrom: String, afterPoolSource: String) {
        orderListVm.carpoolBeforeReplyListSource = sourceFrom
        orderListVm.driveRouteListSource = pageFrom
        orderListVm.carpoolBeforeAfterListSource = afterPoolSource
    }

    /**
     * Each card is inserted at its bannerInfo.index when that index is at most the current size,
     * and an index equal to the size appends. Cards go in one after another, so earlier inserts
     * shift later positions. For example, with 5 rows, cards at 2 and 4 land at 2 and then at 4 of
     * the six-row list. Cards with no bannerInfo or a larger index are dropped.
     */
    private fun insertBannerCards(cards: List<HitchMatchDriverEntity>) {
        cards.forEach { entity ->
            val card = entity.bannerInfo
            if (card != null && card.index <= driverOrderAdapter.data.size) {
                driverOrderAdapter.addData(card.index, entity)
            }
        }
    }

    /**
     * Passed straight to the adapter, which then stops or resumes calling loadMore.
     */
    fun setLoadMoreEnabled(enabled: Boolean) {
        driverOrderAdapter.setEnableLoadMore(enabled)
    }

    /**
     * Collects the journeyId of every row that has order info, in list order, so banners and other
     * non-order rows are skipped. The list is sent as the already-loaded ids on refresh and
     * load-more, and is passed to clickConfirmItem.
     */
    fun getJourneyIds(): List<String> {
        val list = ArrayList<String>()
        driverOrderAdapter.data.forEach { entity ->
            entity.getOrderInfo()?.let {
                list.add(it.journeyId)
            }
        }
        return list
    }

    /**
     * May be null; callers turn a null list into a count of 0 with ?: 0.
     */
    fun getDriverOrders(): List<DriverMatchOrderInfo>? {
        return driverOrderAdapter.poolOrderInfos
    }

    /**
     * autoRefresh starts the pull indicator programmatically, and finishRefresh stops it. Both are
     * skipped when refreshLayout is missing.
     */
    private fun setRefreshing(loading: Boolean) {
        if (loading) {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        } else {
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        }
    }

    /**
     * true swaps in the alternate header (llOrderInfo2 and tvTitle2) and hides the primary one;
     * false does the reverse. The status text is set either way.
     */
    private fun showHeaderStatus(state: Boolean, tips: String?) {
        activity.findViewById<LinearLayout>(R.id.llOrderInfo2)?.setVisible(state)
        activity.findViewById<LinearLayout>(R.id.llOrderInfo)?.setVisible(!state)
        activity.findViewById<TextView>(R.id.tvStatus)?.text = tips
        activity.findViewById<TextView>(R.id.tvTitle2)?.setVisible(state)
        activity.findViewById<TextView>(R.id.tvTitle)?.setVisible(!state)

        if (state) {
            // The immersive status bar is set up only on the first true call, with a transparent
            // main container and dark status-bar font. A later false call does not undo it.
            if (immersionBar == null) {
                activity.findViewById<View>(R.id.viewStatusBar)?.show()
                activity.findViewById<ImageView>(R.id.ivTopBarBg)?.show()
                activity.findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                immersionBar = ImmersionBar.with(activity)
                immersionBar?.statusBarView(R.id.viewStatusBar)?.statusBarDarkFont(true)?.init()
            }
            // The exposure is tracked on every true call, not only the first.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ALTER_JOURNEY,"driver_journey_guid" to orderListVm.driverOrderId)
        }
    }

    /**
     * Dispatches on the tapped entity's type. Types 1, 8 and 11 go to clickConfirmItem together
     * with the pool order count, package count and loaded ids. Type 16 is tracked and routed to
     * the pre-order detail page. Other types, or a row without order info, do nothing.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (driverOrderAdapter.getItem(position)?.type) {
            1, 8, 11 -> {
                val info = driverOrderAdapter.getOrderInfo(position) ?: return
                orderListVm.clickConfirmItem(
                    getContext(),
                    info,
                    position,
                    getDriverOrders()?.size ?: 0,
                    getPackageOrderCount(),
                    getJourneyIds()
                )
            }
            16 -> {
                val info = driverOrderAdapter.getOrderInfo(position) ?: return
                // card_rank is one-based, so position 0 is reported as "1".
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND,
                    "card_rank" to (position + 1).toString(),
                    "orderId" to info.journeyId
                )
                HelloRouter.build(getContext(), "/eco_driver_selected_pre_order_detail")
                    .putExtra("orderType", "1")
                    .putExtra("distance", info.distance)
                    .putExtra("startDistance", info.startDistance)
                    .putExtra("journeyId", info.journeyId)
                    .start()
            }
        }
    }

    /**
     * Type 1 expands the package strip and type 2 collapses it; other values are ignored. The
     * target is 105 dp converted to pixels.
     */
    fun animateHeight(type: Int) {
        val targetHeight = DeviceUtil.dp2px(getContext(), 105f)
        when (type) {
            1 -> {
                var delay = 0L
                // If a collapse is still running, the expand waits out the rest of its 450 ms plus
                // 100 ms. For example, a collapse 200 ms in gives 450 - 200 + 100 = 350 ms. A
                // finished collapse has already nulled hideAnimator, so the delay is 0.
                if (hideAnimator != null) {
                    val animDuration = hideAnimator?.currentPlayTime ?: 0L
                    val animHideDuraton = 450L
                    delay = animHideDuraton - animDuration + 100
                }

                handler.postDelayed(
                    { animateListHeight(targetHeight) },
                    delay
                )
            }

            2 -> {
                // 隐藏包车列表的高度
                if ((packageHeaderView?.height ?: 0) > 10 && hideAnimator == null) {
                    val animator = ValueAnimator.ofFloat(targetHeight.toFloat(), 1f)
                    animator.addUpdateListener {
                        onHideAnimationUpdate(it)
                    }
                    animator.duration = 450
                    animator.start()
                    hideAnimator = animator
                }
            }
        }
    }

    /**
     * Runs after the posted delay, so it checks the current height again. It expands only from a
     * closed strip and only when no expand is already running.
     */
    private fun animateListHeight(targetHeight: Int) {
        if ((packageHeaderView?.height ?: 0) <= 10) {
            if (showAnimator != null) return
            val animator = ValueAnimator.ofFloat(1f, targetHeight.toFloat())
            animator.addUpdateListener {
                onShowAnimationUpdate(it)
            }
            animator.duration = 450
            animator.start()
            showAnimator = animator
        }
    }

    // 动画走到终点时返回 true
    private fun applyHeight(anim: ValueAnimator): Boolean {
        // Writes the animated value, truncated to an int, to both the header and the inner
        // recycler each frame. For example, 52.7f becomes 52 px. It then notifies the strip's
        // adapter. A value that is not a Float returns false, so the owning animator field would
        // not be cleared.
        val targetHeight = anim.animatedValue
        if (targetHeight != null && targetHeight is Float) {
            val height = targetHeight.toInt()
            val headerHeight = packageHeaderView?.layoutParams as? LinearLayout.LayoutParams
            headerHeight?.apply {
                this.height = height
                packageHeaderView?.layoutParams = this
            }

            packageRecycler?.let {
                // This cast is unchecked, unlike the header's as?, so the package recycler must
                // sit in a LinearLayout.
                val recyclerHeight = it.layoutParams as LinearLayout.LayoutParams
                recyclerHeight.height = height
                it.layoutParams = recyclerHeight
            }

            packageRecycler?.adapter?.notifyDataSetChanged()
            return anim.animatedFraction == 1f
        }
        return false
    }

    /**
     * Out-of-range indexes are ignored. Removing the last item collapses the strip, but only while
     * its recycler reports visible.
     */
    fun removePackageOrder(index: Int) {
        if (index >= 0 && index < packageOrderAdapter.data.size) {
            packageOrderAdapter.remove(index)
            packageOrderAdapter.notifyDataSetChanged()
            if (packageOrderAdapter.data.size == 0) {
                if (packageRecycler?.isVisible() == true) {
                    animateHeight(2)
                }
            }
        }
    }

    /**
     * Loading with an empty list swaps the refresh layout for the full-screen loader. Loading with
     * rows keeps the list and drives the pull indicator instead.
     */
    private fun setLoadingState(state: Boolean) {
        if (state) {
            if(driverOrderAdapter.data.isNullOrEmpty()){
                activity.findViewById<LinearLayout>(R.id.llLoading).show()
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).hide()
            } else{
                activity.findViewById<LinearLayout>(R.id.llLoading).hide()
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).show()
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            }
        } else {
            activity.findViewById<LinearLayout>(R.id.llLoading).hide()
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).show()
            // After loading ends on source type one with the alternate header visible, the
            // modify-order hint is shown once. The preference flag is written right after showing
            // it, so it never appears again, even if dismissed at once.
            if(orderListVm.isSourceTypeOne()) {
                val llOrderInfo2 = activity.findViewById<LinearLayout>(R.id.llOrderInfo2)
                val key = HitchSPConfig.driverModifyOrderPopupWindowKey()
                if (llOrderInfo2?.isVisible() == true
                    && !HitchSPConfig.getCreateSpHandle(getContext()).getBoolean(key, false)
                ) {
                    activity.findViewById<TextView>(R.id.tvModifyOrder)?.let { tvModifyOrder ->
                        tipPopup = HitchPopupWindow.showDriverModifyOrderTip(
                            getContext(),
                            tvModifyOrder,
                            getContext().getString(R.string.hitch_can_modify_order_here)
                        ) {
                            // Dismissing the popup clears the field, so the app bar listener does
                            // not dismiss a stale one.
                            tipPopup = null
                        }

                        HitchSPConfig.getCreateSpHandle(getContext())
                            .putBoolean(HitchSPConfig.driverModifyOrderPopupWindowKey(), true)
                    }
                }
            }
        }
    }

    /**
     * Clearing showAnimator at the end of the run lets a later expand start.
     */
    private fun onShowAnimationUpdate(speedAnimator: ValueAnimator) {
        if (applyHeight(speedAnimator)) {
            showAnimator = null
        }
    }

    /**
     * Drivers who match shouldShowNoticeDialog get the notice dialog instead of the check-more
     * flow. pax_journey_num becomes the string "null" when there is no pool order list.
     */
    private fun onCheckMoreClick(view: View) {
        if(shouldShowNoticeDialog()) {
            hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
        }else {
            orderListVm.initCheckMore()
            val source = orderListVm.getSourceCode()
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIVER_SEKK_MORE_ORDER,
                "source" to source,
                "driv_journey_guid" to orderListVm.driverOrderId,
                "driv_route_guid" to "",
                "pax_journey_num" to getDriverOrders()?.size.toString(),
                "rank_type" to getRankType(),
                "time_filter" to orderListVm.timeRange.toString()
            )
        }
    }

    /**
     * Clearing hideAnimator at the end lets the next collapse start and lets a pending expand use
     * a delay of 0.
     */
    private fun onHideAnimationUpdate(speedAnimator: ValueAnimator) {
        if (applyHeight(speedAnimator)) {
            hideAnimator = null
        }
    }

    /**
     * Only type 1 rows open a user page. Missing passenger or journey ids become "", and a missing
     * journeyType becomes 1.
     */
    private fun onAvatarClick(position: Int) {
        val type = driverOrderAdapter.getItem(position)?.type
        if (type != null && type == 1) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_CLICK_PAX_AVATAR,
                "source" to orderListVm.getSourceCode(),
                "driv_journey_guid" to orderListVm.driverOrderId,
                "driv_route_guid" to "",
                "rank_type" to getRankType()
            )
            UserPageStarter.create(getContext())
                .setIdentity(1)
                .setUserId(driverOrderAdapter.getOrderInfo(position)?.passengerId ?: "")
                .setOrderGuid(driverOrderAdapter.getOrderInfo(position)?.journeyId ?: "")
                .setUserType(10)
                .setUserGuid(driverOrderAdapter.getOrderInfo(position)?.passengerGuid ?: "")
                .setSourceType(0)
                .setPageStyle(driverOrderAdapter.getOrderInfo(position)?.journeyType ?: 1)
                .openViewDetails()
        }
    }

    /**
     * Subscribes to view-model events, then wires the recycler, adapters and scroll and app-bar
     * listeners, then binds the empty-view and back-to-top clicks.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initEvents()
        initRecycler()
        bindClicks()
        initPlaceholder()
    }

    /**
     * Drops a pending delayed expand and stops both height animators before the view and the
     * immersion bar are released.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        handler.removeCallbacksAndMessages(null)
        showAnimator?.cancel()
        hideAnimator?.cancel()
        immersionBar?.destroy()
        super.onDestroy(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Rebinds every row on each resume, so state changed while the screen was away is redrawn.
        driverOrderAdapter.notifyDataSetChanged()
    }

    private fun initEvents() {
        // Maps each OrderListVM single event to one handler. ToastEvent is shown only when the
        // host is a HitchBaseActivity. SetDriverHeaderDataEvent is unpacked in order through
        // component1 to component9 into the header action.
        withUISingleEvent(orderListVm){
            when(it){
                is OrderListUISingleEvent.RefreshEvent -> {
                    setRefreshing(it.isRefreshing)
                }
                is OrderListUISingleEvent.MatchLoadingEvent -> {
                    setLoadingState(it.isLoading)
                }
                is OrderListUISingleEvent.ShowEmptyEvent -> {
                    showEmptyState()
                }
                is OrderListUISingleEvent.NeedShowEmptyViewEvent -> {
                    showEmptyView(it.show, it.tip)
                }
                is OrderListUISingleEvent.NoMoreDataEvent -> {
                    finishLoadMore()
                }
                is OrderListUISingleEvent.JumpToCheckMoreOrderEvent -> {
                    showDiscoverResult(it.left, it.discoveryInfo)
                }
                is OrderListUISingleEvent.ShowDriverOrderListEvent -> {
                    addOrders(it.orders, it.isLoadMore)
                }
                is OrderListUISingleEvent.ShowPackageOrderListEvent -> {
                    setPackageOrders( it.orders)
                }
                is OrderListUISingleEvent.ShowModifyOrderEvent -> {
                    showHeaderStatus(it.show, it.status)
                }
                is OrderListUISingleEvent.ToastEvent -> {
                    (activity as? HitchBaseActivity)?.showMessage(it.message)
                }
                is OrderListUISingleEvent.InsertBannerCardsEvent -> {
                    insertBannerCards(it.cards)
                }
                is OrderListUISingleEvent.SetDriverHeaderDataEvent -> {
                    hitchMatchDriverVm.submitAction(
                        HitchMatchDriverUIAction.SetDriverHeaderDataAction(
                            it.component1(),
                            it.component2(),
                            it.component3(),
                            it.component4(),
                            it.component5(),
                            it.component6(),
                            it.component7(),
                            it.component8(),
                            it.component9())
                    )
                }
                is OrderListUISingleEvent.PackageListAnimalEvent -> {
                    animateHeight(it.type)
                }
                is OrderListUISingleEvent.OrderInfoRequestEvent -> {
                    orderInfoVm.submitAction(OrderInfoUIAction.OrderInfoRequestAction(it.params))
                }
            }
        }
    }

    /**
     * Handles the no-data result with the same first-page bookkeeping as addOrders (page-load
     * mark, one-time header init, reporting flag, finishing the refresh). It then shows the
     * adapter's empty view with a message for the type: 5 and 6 get their own text, every other
     * type the default. It also empties the data.
     */
    private fun showEmptyState() {
        HuskyAPM.pageLoadFinishTime(getContext())
        if(!orderListVm.headerInited){
            orderListVm.headerInited = true
            hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.InitHeaderDataAction)
        }
        //司机数据上报
        if(!orderListVm.driverReported){
            if(orderListVm.autoRefresh){
                orderListVm.driverReported = true
            }
        }
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        //无数据
        driverOrderAdapter.emptyView.show()
        driverOrderAdapter.emptyView.findViewById<TextView>(R.id.tvEmptyMsg).text = when (orderListVm.type) {
            5 -> getContext().getString(R.string.hitch_match_empty_tips_near)
            6 -> getContext().getString(R.string.hitch_match_empty_tips_end)
            else -> getContext().getString(R.string.hitch_match_empty_tips)
        }
        driverOrderAdapter.setNewData(ArrayList())

        // The check-more link is hidden for a special page and for types 2, 3, 5 and 6. Its click
        // listener is still set below.
        if (orderListVm.specialPageFlag
            || orderListVm.type == 2
            || orderListVm.type == 3
            || orderListVm.type == 6
            || orderListVm.type == 5
        ) {
            driverOrderAdapter.emptyView.findViewById<TextView>(R.id.tvCheckMore).hide()
        }
        hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.UpdatePassengerCountAction)
        driverOrderAdapter.emptyView.findViewById<TextView>(R.id.tvCheckMore).setOnClickListener(
            ::onCheckMoreClick
        )
        if(bottomNoticeVm.bottomVisible.value == true) {
            activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.apply {
                visibility = View.VISIBLE
            }
            bottomNoticeVm.submitAction(BottomNoticeUIAction.LayoutBackTopAction)
        }
    }

    private fun finishLoadMore() {
        // Tells the adapter there are no more pages, so it stops calling loadMore.
        driverOrderAdapter.loadMoreEnd()
    }

    private fun initPlaceholder() {
    }

    private fun bindClicks() {
        // The empty view is looked up with ?., so a layout without it is skipped. ivBackTop must
        // exist.
        activity.findViewById<ConstraintLayout>(R.id.llEmptyView)?.setOnClickListener(::onEmptyViewClick)
        activity.findViewById<ImageView>(R.id.ivBackTop).setOnClickListener(::scrollToTop)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int) {
        when (view.id) {
            R.id.ivAvatar -> onAvatarClick(position)
            // Removal is deferred, and the tapped row is looked up again when it runs.
            R.id.ivClose -> {
                // The entity is captured now and matched by identity (===) when the delayed block
                // runs. If the list was replaced in the meantime, the index is -1 and nothing is
                // removed.
                val item = driverOrderAdapter.getItem(position)
                runDelayed {
                    val index = driverOrderAdapter.data.indexOfFirst { it === item }
                    if (index >= 0) driverOrderAdapter.remove(index)
                }
            }
            // Drops every type-7 row and sets bannerShown, so addOrders stops requesting banners.
            R.id.closeBannerIv -> {
                val list = arrayListOf<HitchMatchDriverEntity>()
                driverOrderAdapter.data.map {
                        if(it.type != 7) list.add(it)
                }
                driverOrderAdapter.setNewData(list)
                orderListVm.bannerShown = true
            }
        }
    }

    /**
     * Sets up the order list, the package header and its inner horizontal list, the empty view,
     * and the scroll, exposure and app-bar listeners.
     */
    private fun initRecycler() {
        val orderRecycler = activity.findViewById<RecyclerView>(R.id.orderRecycler)
        orderRecycler.layoutManager = LinearLayoutManager(activity)
        orderRecycler.adapter = driverOrderAdapter
        orderRecycler.addItemDecoration(
            HitchMatchDriverActivity.SpaceItemDecoration(
                getContext(),
                orderListVm.type,
                true
            )
        )
        driverOrderAdapter.setOnItemChildClickListener(::onItemChildClick)
        driverOrderAdapter.setOnItemClickListener(::onItemClick)
        // Load-more is tied to orderRecycler, and loadMore passes the already-loaded journey ids
        // to the view model.
        driverOrderAdapter.setOnLoadMoreListener(::loadMore, orderRecycler)

        //初始化包车一口价头部
        packageHeaderView = View.inflate(
            getContext(),
            R.layout.hitch_layout_package_pooling,
            null
        )
        // The header is inflated with no parent and added at index 0, so it sits above every card
        // and shifts each data row down by one adapter position.
        packageHeaderView?.let {
            driverOrderAdapter.addHeaderView(it, 0)
        }

        packageRecycler = packageHeaderView?.findViewById<RecyclerView>(R.id.rvPackageOrder)

        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(::onRefresh)
        // The empty view is given a fixed 540 by 276 px image and a remote picture.
        driverOrderAdapter.setEmptyView(R.layout.hitch_view_match_driver_empty)
        val view = driverOrderAdapter.emptyView?.findViewById<ImageView>(R.id.ivEmpty)
        view?.run {
            (layoutParams as? RelativeLayout.LayoutParams)?.let {
                it.width = 540
                it.height = 276
                layoutParams = it
            }
            loadImage("https://cdn.example/hitch_ic_match_empty.webp")
        }
        // Lets the package header stay visible together with the empty view. The empty view starts
        // hidden until showEmptyState shows it.
        driverOrderAdapter.setHeaderAndEmpty(true)
        driverOrderAdapter.emptyView.hide()
        orderRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // While the bottom notice is meant to be visible, dragging hides it and the idle
                // or settling states show it again.
                if(bottomNoticeVm.bottomVisible.value == true) {
                    if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                        bottomNoticeVm.submitAction(BottomNoticeUIAction.WxNoticeOnBottomLayoutAction(false))
                    }else{
                        bottomNoticeVm.submitAction(BottomNoticeUIAction.WxNoticeOnBottomLayoutAction(true))
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearManager = recyclerView.layoutManager as LinearLayoutManager
                // Looks for the first type-4 row. Because the header is adapter position 0, data
                // index i is adapter position i + 1. For example, a type-4 row at index 3 is
                // position 4. A first visible position of 5 counts as scrolled past, which hides
                // the auto-receive and sort rows and shows the recommend title. Exactly 4 requests
                // a new layout.
                val index = driverOrderAdapter.data.indices.firstOrNull {
                    driverOrderAdapter.data.getOrNull(it)?.type == 4
                }
                if (index != null) {
                    val scrolledPast =
                        linearManager.findFirstVisibleItemPosition() > index + 1
                    if(linearManager.findFirstVisibleItemPosition() == (index + 1)){
                        recyclerView.requestLayout()
                    }
                    activity.findViewById<RelativeLayout>(R.id.rlAutoReceiveOrder).setVisible(!scrolledPast)
                    activity.findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setVisible(scrolledPast)
                    activity.findViewById<View>(R.id.rlHeaderSort).setVisible(!scrolledPast)
                }

                // The back-to-top button appears once the first visible adapter position is above
                // 4.
                if (linearManager.findFirstVisibleItemPosition() > 4) {
                    activity.findViewById<ImageView>(R.id.ivBackTop).show()
                } else {
                    activity.findViewById<ImageView>(R.id.ivBackTop).hide()
                }
            }
        })
        //曝光
        driverOrderAdapter.setItemShowListener { index, entity ->
            entity.getOrderInfo()?.let {
                // The dedupe key is the hash of journeyId concatenated with requestType and is
                // kept in the view model's set. Each pair is tracked once per view model, across
                // refreshes.
                val id = (it.journeyId + it.requestType).hashCode().toString()
                if (!orderListVm.mCacheOrderItemExposeMap.contains(id)){
                    // journeyType 2 orders get their own exposure event. All others get the full
                    // parameter map, and journeyType 4 additionally gets the taxi-recommend
                    // exposure.
                    if (entity.getOrderInfo()?.journeyType == 2) {
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER, "hbird_order_show_source" to "7","sub_biz_type" to (if(it.subBizType == 101) "2" else "1"))
                    } else {
                        // city_tab_type is "1" when start and end city codes match and "2"
                        // otherwise. hitch_rate is "" when the rate is null or not above 0.
                        val map = hashMapOf(
                                "driv_journey_guid" to (orderListVm.driverInfoLiveData.value?.driverGuid ?: ""),
                                //列表卡片位置
                                "card_rank" to (index + 1).toString(),
                                "rank" to (index + 1).toString(),
                                "source" to orderListVm.getSourceCode(),
                                "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                                "city_tab_type" to (if (entity.getOrderInfo()?.startAddr?.cityCode == entity.getOrderInfo()?.endAddr?.cityCode) "1" else "2"),
                                //订单id
                                "pax_journey_guid" to it.journeyId,
                                "chosen_filter" to orderListVm.mapChosenFilter().toString(),
                                "drive_route_list_source" to orderListVm.driveRouteListSource,
                                //专享价
                                "exclusive_price" to it.price.toString(),
                                "journey_type" to (it.journeyType).toString(),
                                "driverPlanStartTime" to (orderListVm.driverInfoLiveData.value?.driverStartTime ?: ""),
                                //起点距离
                                "start_start_distance" to it.startDistance,
                                //乘客最早最晚出发时间
                                "earliest_plan_start_time" to it.startPlanStartTime,
                                //顺风车下单前渠道
                                "carpool_before_reply_list_source" to orderListVm.carpoolBeforeReplyListSource,
                                "latest_plan_start_time" to it.endPlanStartTime,
                                "shared_price" to it.driverProPoolFarePrice.toString(),
                                //终点距离
                                "end_end_distance" to it.endDistance,
                                "driv_journey_guid" to (orderListVm.driverInfoLiveData.value?.driverGuid ?: ""),
                                //乘客上车点名称
                                "passenger_start_address" to (it.startAddr?.shortAddr ?: it.startAddr?.longAddr ?: ""),
                                //乘客下车点名称
                                "passenger_end_address" to (it.endAddr?.shortAddr ?: it.endAddr?.longAddr ?: ""),
                                //顺风车下单后渠道
                                "carpool_before_after_list_source" to orderListVm.carpoolBeforeAfterListSource,
                                "session_id" to orderListVm.sessionId,
                                //大拼出率
                                "hitch_rate" to it.hitchPercent?.let { if (it > 0) it.toString() else "" }.orEmpty()
                        )
                        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE, map)
                        if(it.journeyType == 4) {
                            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_TAXI_RECOMMEND,"card_rank" to "${index + 1}","orderId" to it.journeyId)
                        }
                    }
                    // The id is recorded after tracking, so the next time the row is shown it is
                    // skipped.
                    orderListVm.mCacheOrderItemExposeMap.add(id)
                }
            }
        }
        // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0). Any
        // upward collapse gives a negative offset and disables it.
        activity.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // verticalOffset 负值表示向上滚动
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isEnabled = verticalOffset >= 0
            if(orderListVm.isSourceTypeOne()) {
                // On source type one, the bar switches to its collapsed style once the offset
                // passes tvStatus's height. For example, height 60 and offset -70 give -10, which
                // copies the status into tvTitle2, hides the background image and turns the
                // container white.
                if ((activity.findViewById<TextView>(R.id.tvStatus)?.height ?: 0) + verticalOffset < 0) {
                    activity.findViewById<TextView>(R.id.tvTitle2)?.text = activity.findViewById<TextView>(R.id.tvStatus)?.text
                    activity.findViewById<ImageView>(R.id.ivTopBarBg)?.hide()
                    activity.findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#ffffff"))
                } else {
                    activity.findViewById<TextView>(R.id.tvTitle2)?.text = ""
                    activity.findViewById<ImageView>(R.id.ivTopBarBg)?.show()
                    activity.findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                }
                // The header stays grey while any part of llOrderInfo2 is still on screen and
                // turns white once it has scrolled fully away.
                if ((activity.findViewById<LinearLayout>(R.id.llOrderInfo2)?.height ?: 0) + verticalOffset > 0) {
                    activity.findViewById<View>(R.id.headerView)?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                } else {
                    activity.findViewById<View>(R.id.headerView)?.setBackgroundColor(Color.parseColor("#ffffff"))
                }
                // Any upward scroll closes the modify-order hint.
                if (verticalOffset < 0 && tipPopup?.isShowing == true) {
                    tipPopup?.dismiss()
                    tipPopup = null
                }
            }
        })
        // The package strip scrolls horizontally inside the header.
        packageRecycler?.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        packageRecycler?.adapter = packageOrderAdapter
        packageRecycler?.addItemDecoration(HitchMatchDriverActivity.PackageOrderItemDecoration(getContext(), orderListVm.type))
        packageOrderAdapter.setOnItemClickListener(::onPackageItemClick)
        // Exposure is deduped by item index in packageIndexSet, so each position is tracked once
        // per view model, whatever order later occupies it.
        packageOrderAdapter.setItemAttachedListener { passenger, index ->
            if(!orderListVm.packageIndexSet.contains(index)) {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_ORDER_PACKAGE, orderListVm.buildPackageTrackParams(index,passenger))
                orderListVm.packageIndexSet.add(index)
            }
        }
    }

    /**
     * Called after a successful pre-check. It removes the item at the index captured at click
     * time, and may collapse the strip.
     */
    private fun onPackageOrderDetail(order: PackageOrderInfo, index: Int) {
        removePackageOrder(index)
    }

    private fun onPackageOrderDetailFail() {
    }

    /**
     * Gathers the non-null journeyIds of the tapped package's passengers and runs the order-detail
     * pre-check with them. A missing item at that position is ignored.
     */
    private fun onPackageItemClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int) {
        val orderList = packageOrderAdapter.data
        val order = orderList.getOrNull(position)
        if (order != null) {

            val ordersGuid = arrayListOf<String>()
            order.passengers?.forEach {
                it.journeyId?.let { journeyId -> ordersGuid.add(journeyId) }
            }

            PreCheckOrderDetailManager().preCheckOrderDetail(
                getContext(),
                ordersGuid,
                { onPackageOrderDetail(order, position) },
                { onPackageOrderDetailFail() }
            )
        }
    }

    private fun scrollToTop(view:View) {
        activity.findViewById<RecyclerView>(R.id.orderRecycler).smoothScrollToPosition(0)
    }

    private fun onEmptyViewClick(view: View) {

    }
    private fun loadMore() {
        // Passes the ids already in the list with the load-more request.
        orderListVm.getMatchPageData(getContext(), isLoadMore = true, hasLoadOrderGuids = getJourneyIds())
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Each pull starts a new sessionId, which later exposures report as session_id.
        orderListVm.sessionId = UUID.randomUUID().toString()
        orderListVm.getMatchPageData(getContext(), isRefresh = true, hasLoadOrderGuids = getJourneyIds())
        // When packages are enabled and driver info exists, a non-empty strip is collapsed first
        // and the list is refetched. setPackageOrders then expands it again, delayed until the
        // collapse ends.
        if (orderListVm.packageEnabled && orderListVm.packageDriverInfo != null) {
            if (packageOrderAdapter.data.size != 0) {
                animateHeight(2)
            }
            orderListVm.getPackageOrderList()
        }
        filterVm.refreshing.value = true
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_LIST_REFRESH,"driv_journey_guid" to orderListVm.driverOrderId,"driv_route_guid" to "")
    }

}
