package com.cytavel.hitch.business.match

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.dialog.HitchRetainDialog
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Calendar

// Driver match screen: view callbacks that fill in route addresses, order lists, match banners,
// discovery results and the WeChat notice. Members used here and declared elsewhere in the class:
// private fun isPreCheckGreyResult(): Boolean
// private fun isIntoDriverMatchRoute(): Boolean
// private fun loadInitHeaderData()
// private fun adjustBackTopMargin()
// private fun showGuidePlaceholder()
// private val presenter: HitchMatchDriverPresenterImpl
// private val fromType: Int
// private val orderAdapter: HitchMatchDriverOrderAdapter
// val orderList: List<DriverMatchOrderInfo>
// fun start(context: Context, info: HitchDiscoveryInfo, item: HitchDiscoveryItem, type: Int) (companion)
class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener,
    HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack
    , HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    companion object {

        const val SORT_TYPE_6 = 6

        const val SORT_TYPE_10 = 10

        const val SORT_TYPE_16 = 16

        const val FLAG_OFF = "0"

        const val KEY_DATA_SELECTED = "data_selected"

        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"

        const val KEY_SELECTED_WEEKS = "key_selected_weeks"

        const val KEY_LINE_START_TIME = "key_line_start_time"

        const val KEY_END_ADDRESS = "key_end_address"

        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
    }

    // Computed once, on first use. isPoolingOrder is checked before isPoolingMulti, so 4 wins when
    // both are set.
    private val auditType: Int by lazy {
        when {
            presenter.isPoolingOrder -> 4
            presenter.isPoolingMulti -> 5
            else -> 2
        }
    }

    private var bannersLoaded = false

    private var autoTakeOrderHandled = false

    private var autoTakingOrder: Boolean = false

    private var headerDataLoaded = false

    private var immersionBar: ImmersionBar? = null

    override fun showRouteAddresses(startAddress: String, endAddress: String, date: String, peopleCount: Int) {
        var tmpStartAddress = startAddress
        var tmpEndAddress = endAddress
        val maxTextLength = 8

        // Both texts are longer than 8 chars, so both are cut to 8 and the start needs no width
        // cap.
        if (startAddress.length > maxTextLength && endAddress.length > maxTextLength) {
            tmpStartAddress = startAddress.truncateText(maxTextLength)
            tmpEndAddress = endAddress.truncateText(maxTextLength)
            findViewById<TextView>(R.id.tvStartAddress2)?.setMaxWidth(Int.MAX_VALUE)
        } else if (startAddress.length > maxTextLength) {
            val llAddress = findViewById<LinearLayout>(R.id.llAddress)
            val addressWidth = llAddress?.width ?: 0
            val endWidth = findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddress)?.toInt()
                ?: 0
            val addressSpaceView = DeviceUtil.dp2px(this, 42f)
            val maxWidth = addressWidth - endWidth - addressSpaceView

            maxWidth.takeIf { it > 0 }?.let {
                findViewById<TextView>(R.id.tvStartAddress2)?.setMaxWidth(it)
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.setMaxWidth(Int.MAX_VALUE)
        }

        if (!tmpStartAddress.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvStartAddress2)?.text = tmpStartAddress
        }
        if (!tmpEndAddress.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvEndAddress2)?.text = tmpEndAddress
        }
        // These views always get the full addresses, with no shortening.
        findViewById<TextView>(R.id.tvStartAddress3)?.text = startAddress
        findViewById<TextView>(R.id.tvEndAddress3)?.text = endAddress

        // A date not in "yyyy-MM-dd HH:mm" form is ignored, and both date views keep their old
        // text.
        try {
            val convertedDate = HitchDateUtils.formatDate(HitchDateUtils.parse(date, "yyyy-MM-dd HH:mm").millis)
            findViewById<TextView>(R.id.tvDate2)?.text = convertedDate
            findViewById<TextView>(R.id.tvDate3)?.text = convertedDate
        } catch (e: Exception) {
        }

        // A count of zero or less leaves the old text in both views.
        if (peopleCount > 0) {
            findViewById<TextView>(R.id.tvPeopleCount2)?.text =
                getString(R.string.hitch_passenger_count, peopleCount)
            findViewById<TextView>(R.id.tvPeopleCount3)?.text =
                getString(R.string.hitch_driver_count_new, peopleCount)
        }

    }

    private var discoveryItems: ArrayList<HitchDiscoveryItem>? = null
    private var discoveryItem: HitchDiscoveryItem? = null
    override fun setDiscoveryItems(allList: ArrayList<HitchDiscoveryItem>, selected: HitchDiscoveryItem) {
        discoveryItems = allList
        discoveryItem = selected
    }

    override fun showOrderList(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean) {
        HuskyAPM.pageLoadFinishTime(this)
        // The empty view is replaced by the list as soon as any result arrives, even on a
        // load-more.
        if (orderAdapter.emptyView.isShown) {
            orderAdapter.emptyView.hide()
            findViewById<RecyclerView>(R.id.orderRecycler).show()
        }
        if (isLoadMore) {
            // For these sources, and for pooling orders, a later page can repeat rows already
            // shown, so rows the adapter already holds (by equals) are dropped. Other sources
            // append the page unchanged.
            val addList = if (fromType == 1 || fromType == 4 || fromType == 2 || fromType == 3 || presenter.isPoolingOrder) {
                dataList.filter { !orderAdapter.data.contains(it) }
            } else {
                dataList
            }
            orderAdapter.addData(addList)
            orderAdapter.loadMoreComplete()
        } else {
            orderAdapter.updateOrderType(presenter.getMultiOrderType(),
                presenter.selectTypeArray)
            // Header data is loaded once, with the first full list.
            if (!headerDataLoaded) {
                headerDataLoaded = true
                loadInitHeaderData()
            }
            orderAdapter.updateMatchInfo(presenter.driverMatchInfo(), fromType, presenter.poolingFrom)
            orderAdapter.setNewData(dataList)
            // 列表淡入动画
            val alphaAnim = AlphaAnimation(0F, 1F)
            alphaAnim.duration = 1000L
            findViewById<RecyclerView>(R.id.orderRecycler).animation = alphaAnim
            alphaAnim.start()

            // Jump to the top unless this is the scene-2 grey pre-check case with a full page (at
            // least requestOrderNum rows); in that case the current scroll position is kept.
            if (!(presenter.requestScene == 2 && isPreCheckGreyResult()) ||
                dataList.size < presenter.requestOrderNum) {
                findViewById<RecyclerView>(R.id.orderRecycler).scrollToPosition(0)
            }

            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            if (presenter.isCanWeChatNoticeBottom()) {
                findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
                adjustBackTopMargin()
            }
        }
        if (fromType != 2 && fromType != 3) {
            findViewById<LinearLayout>(R.id.llTotal).show()
            findViewById<TextView>(R.id.tvRefresh).hide()
            findViewById<TextView>(R.id.tvTotal).text = getString(R.string.hitch_match_driver_header_tips)
        }

        // Banners are placed among order rows only, so rows of type 3, 4 and 6 are left out of the
        // request. This runs on every list update until bannersLoaded is set.
        if (!bannersLoaded) {
            presenter.getMatchBanners(orderAdapter.data.filter {
                !(it.type == 3 || it.type == 4 || it.type == 6)
            })
        }

        findViewById<CollapsingToolbarLayout>(R.id.collapseActionView).run {
            var params = this.layoutParams as AppBarLayout.LayoutParams
            // With two rows or fewer the header is pinned (NO_SCROLL); with more it scrolls away
            // and comes back on any scroll up.
            params.scrollFlags = if (orderAdapter.data.size > 2) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS else AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            this.layoutParams = params
        }

        // The order list is read only once, on the first list shown while autoTakingOrder is set.
        if (!autoTakeOrderHandled && autoTakingOrder) {
            // 读取一次订单列表
            orderList
            autoTakeOrderHandled = true
        }
    }

    override fun showMatchBanners(bannerList: List<HitchMatchDriverEntity>) {
        bannerList.forEach {
            val bannerInfo = it.bannerInfo ?: return@forEach
            // Banners are inserted in list order, so each insert shifts later rows. An index past
            // the current size is skipped; an index equal to the size appends at the end.
            if (bannerInfo.index > orderAdapter.data.size) return@forEach
            orderAdapter.addData(bannerInfo.index, it)
        }
    }

    override fun setLoadMoreEnabled(enable: Boolean) {
        orderAdapter.setLoadMoreEnabled(enable)
    }

    override fun showDiscoveryResult(isFirstPage: Boolean, passengers: HitchDiscoveryInfo) {
        // The check runs before the "all" entry is added, so that entry alone never counts as a
        // result. This list is then reopened as a new screen, with type 2 for the first page and 3
        // otherwise, and this one is closed.
        if (passengers.total > 0 && passengers.itemList.isNotEmpty()) {
            passengers.itemList.add(0, HitchDiscoveryItem(getString(R.string.hitch_match_discover_all),
                passengers.total, ""))
            HitchMatchDriverActivity.start(this, passengers, passengers.itemList[0],
                if (isFirstPage) 2 else 3)
            finish()
        } else {
            toast(getString(R.string.hitch_no_more_orders))
        }
    }

    override fun showWechatNotice(show: Boolean, item: WechatNoticeItem?) {
        if (show) {
            // A null item skips the dialog and closes the screen. Otherwise the dialog is shown
            // and year, day of year and user id are joined with no separator and saved under
            // "key_wechat_retain".
            val pass = item?.run {
                HitchRetainDialog.newInstance(item, 2)
                    .show(supportFragmentManager)
                HitchSPConfig.createSpHandle(this@HitchMatchDriverActivity)
                    .putString("key_wechat_retain",
                        Calendar.getInstance().run { "" + get(Calendar.YEAR) +
                            get(Calendar.DAY_OF_YEAR) + DBAccessor.getInstance().getUserAccessor().getUserId()
                        })
            }
            if (pass == null) {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun setOrderStatusTitle(isOrderStatus: Boolean, title: String) {
        findViewById<ShadowConstraintLayout>(R.id.clOrderInfo3)?.run {
            setVisible(isOrderStatus && isIntoDriverMatchRoute())
        }
        findViewById<FrameLayout>(R.id.flContent)?.setBackgroundResource(
            if (isOrderStatus
                && !presenter.isPoolingOrder
                && isIntoDriverMatchRoute()
            ) {
                R.color.hitch_color_EEF2F6
            } else {
                R.color.hitch_color_f5f5f5
            }
        )
        if (isOrderStatus
            && !presenter.isPoolingOrder
            && isIntoDriverMatchRoute()
        ) {
            findViewById<AppBarLayout>(R.id.appBarLayout)?.setBackgroundResource(R.color.hitch_color_EEF2F6)
        }
        findViewById<LinearLayout>(R.id.llOrderInfo2)?.setVisible(isOrderStatus && !isIntoDriverMatchRoute())
        findViewById<LinearLayout>(R.id.llOrderInfo)?.setVisible(!isOrderStatus)
        findViewById<TextView>(R.id.tvStatus)?.text = title
        findViewById<TextView>(R.id.tvTitle2)?.setVisible(isOrderStatus)
        findViewById<TextView>(R.id.tvTitle)?.setVisible(!isOrderStatus)
        if (isOrderStatus) {
            if (
                presenter.isPoolingOrder
                || !isIntoDriverMatchRoute()
            ) {
                // do nothing;
            } else {
                // The title is restyled only for the driver match route outside pooling; other
                // cases keep the default style.
                findViewById<TextView>(R.id.tvTitle2)?.let {
                    it.textSize = 18f
                    it.typeface = Typeface.DEFAULT_BOLD
                    it.setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                    it.text = "顺路订单"
                }
                showGuidePlaceholder()
            }
            // The immersive status bar is set up only once, the first time an order status is
            // shown; it is not undone later.
            if (immersionBar == null) {
                findViewById<View>(R.id.viewStatusBar)?.show()
                findViewById<ImageView>(R.id.ivTopBarBg)?.show()
                findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                immersionBar = ImmersionBar.with(this).apply {
                    statusBarView(R.id.viewStatusBar)
                    statusBarDarkFont(true)
                    init()
                }
            }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ALTER_JOURNEY,
                "driver_journey_guid" to (presenter.journeyId))
        }
    }



}
