package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.toLongOrDefault
import com.jingyao.freight.R
import kotlinx.coroutines.Job
import org.joda.time.DateTime

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener,
        HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack,
        HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    private var headerView: View? = null
    private var orderRecyclerView: RecyclerView? = null
    private var routeGuide: Guide? = null
    private var isRequesting: Boolean = false

    private var isShowingWxNotice: Boolean = false
    private var isHidingWxNotice: Boolean = false

    private var headerAnimator: ValueAnimator? = null

    private val auditStatus by lazy { intent.getIntExtra("auditStatus", 0) }
    private val auditType by lazy { intent.getIntExtra("auditType", 0) }
    private val driverType by lazy { intent.getIntExtra("driverType", 0) }
    private val newDriver by lazy { intent.getBooleanExtra("newDriver", false) }
    private val infoGuid by lazy { intent.getStringExtra("infoGuid") }
    private val handler = Handler()
    private val emptyMatchHeaderView by lazy {
        layoutInflater.inflate(R.layout.hitch_layout_match_driver_empty_header, null)
    }
    private val taskHandler = Handler()

    private var displayMode = 3

    private fun bindRouteInfo(passengerText: String, startAddr: HitchRouteAddr?,
                              endAddr: HitchRouteAddr?, passengerCount: Int,
                              dates: List<Int>?) {
        findViewById<TextView>(R.id.tvPeopleCount).text = passengerText
        // A null dates list leaves the date text as it was rather than clearing it.
        dates?.run { findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatWeekDays(this@HitchMatchDriverActivity, this) }
        findViewById<TextView>(R.id.tvStartAddress).text = startAddr?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = endAddr?.shortAddr
        findViewById<View>(R.id.viewDivider).hide()
        findViewById<TextView>(R.id.tvPoolingStatus).hide()

        // 兼容路线过长处理逻辑
        findViewById<LinearLayout>(R.id.llStartAddress).post {
            limitStartAddressWidthAgain()
        }
        // These second-row views are looked up as nullable and every access is a safe call, so a
        // layout without them is tolerated.
        findViewById<TextView?>(R.id.tvStartAddress2)?.text = startAddr?.shortAddr
        findViewById<TextView?>(R.id.tvEndAddress2)?.text = endAddr?.shortAddr
        val startShortAddr = startAddr?.shortAddr ?: ""
        val endShortAddr = endAddr?.shortAddr ?: ""
        // When both addresses are over 8 characters, both are cut to 8 with limitLength and the
        // start view's width is left unbounded. When only the start is long, its width is capped
        // instead.
        if (startShortAddr.length > 8 && endShortAddr.length > 8) {
            findViewById<TextView?>(R.id.tvStartAddress2)?.text = startShortAddr.truncateText(8)
            findViewById<TextView?>(R.id.tvEndAddress2)?.text = endShortAddr.truncateText(8)
            findViewById<TextView?>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startShortAddr.length > 8) {
            // llAddress reports width 0 before its first layout. The subtraction then goes
            // negative and takeIf leaves maxWidth unchanged.
            val startWidth = findViewById<LinearLayout?>(R.id.llAddress)?.width ?: 0
            val endWidth = findViewById<TextView?>(R.id.tvEndAddress2)?.paint?.measureText(endAddr?.shortAddr
                    ?: "")?.toInt() ?: 0
            val paddingWidth = DeviceUtil.dp2px(this, 42f)
            // For example, a 600px row, a 150px end address and 42dp of padding at density 3
            // (126px) cap the start address at 324px. A result of 0 or less is dropped.
            val maxWidth: Int? = (startWidth - endWidth - paddingWidth).takeIf {
                it > 0
            }
            maxWidth?.run {
                findViewById<TextView?>(R.id.tvStartAddress2)?.maxWidth = this
            }
        } else {
            findViewById<TextView?>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        }
        dates?.run {
            findViewById<TextView>(R.id.tvDate2).text = HitchDateUtils.formatWeekDays(this@HitchMatchDriverActivity, this)
        }
        findViewById<TextView?>(R.id.tvPeopleCount2)?.text = passengerText
    }

    private fun openWebPage(url: String, params: List<Pair<String, String>>) {
        val realUrl = HitchH5Helper.getH5Url(url).appendCommonParams().appendParams(params)
        HitchWebStarter.start(this, realUrl)
    }

    private fun getPoolingCode(): String {
        // poolingFrom == 1 wins over fromType. Within fromType 1, poolingFrom == 2 selects a
        // different code. Any fromType outside 1..6 yields "-1".
        return if (presenter.poolingFrom == 1) {
            "10"
        } else {
            when (fromType) {
                1 -> {
                    if (presenter.poolingFrom == 2) "7" else "1"
                }
                2 -> "2"
                3 -> "3"
                4 -> "4"
                5 -> "5"
                6 -> "6"
                else -> "-1"
            }
        }
    }

    private fun showGuidePlaceholder() {
        val sp = HitchSPConfig.createSpHandle(this)
        // The guide is scheduled only while the preference flag is still false. The 500 ms delay
        // gives the header time to lay out.
        val noRouteSelectGuide = !sp.getBoolean(HitchSPConfig.driverRouteSelectGuideKey, false)

        if (noRouteSelectGuide) {
            findViewById<View?>(R.id.vGuidePlaceholder)?.postDelayed(
                    routeSelectGuideRunnable, 500)
        }
    }

    private fun showRouteSelectGuide() {
        // Visibility is re-checked when the delayed runnable fires, because the header or card may
        // have been hidden in the meantime.
        val needShowGuide = findViewById<View?>(R.id.llMatchHeader)?.isVisible() == true
                && findViewById<ShadowConstraintLayout?>(R.id.clOrderInfo3)?.isVisible() == true

        if (needShowGuide) {
            findViewById<View?>(R.id.vGuidePlaceholder)?.let { placeholder ->
                routeGuide = GuideBuilder()
                        .setTargetView(placeholder)
                        .setAlpha(204)
                        .setHighTargetGraphStyle(1)
                        .setAutoDismiss(true)
                        .setOnVisibilityChangedListener(GuideRouteSelectVisibilityListener(this))
                        .addComponent(GuideRouteSelectComponent(this))
                        .createGuide()

                routeGuide?.show(this)
            }
        }
    }

    private fun openPublishDriver() {
        HitchPublishDriverActivity.startWithRoute(this, HitchRoute().apply {
            // A null presenter start time becomes an empty string rather than null.
            startTimeStamp = presenter.startTime.orEmpty()
            passengerCount = presenter.passengerNumber
            startAddress = HitchRouteAddr.toRouteAddress(presenter.startAddr)
            endAddress = HitchRouteAddr.toRouteAddress(presenter.endAddr)
        }, false, launcherCode = 101,
                orderTimeType = "24",
                extJourneyId = presenter.journeyId)
    }

    private fun showOrderTrusteeshipDialog() {
        // If startTime cannot be read, the default passed here is 0L, so the dialog gets the
        // epoch.
        val startTime = DateTime(presenter.startTime.toLongOrDefault(0L))
        val dialog = OrderTrusteeshipDialog.newInstance(2, presenter.orderTrusteeshipDetailConfig,
                startTime)
        dialog.ubtParams = mapOf("driv_journey_guid" to presenter.journeyId)
        dialog.setOnConfirmClickListener {
            confirmHitch(it)
        }
        dialog.show(supportFragmentManager)
    }

    companion object {
        const val MAX_PASSENGERS = 5
        const val MAX_DISPLAY_ITEMS = 15
        const val DATA_SELECTED = "data_selected"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
    }

    private fun showWxNoticeOnBottomLayout() {
        // The flag blocks a second show while one is still sliding in. The visibility check skips
        // a layout that is already shown. Setting isHidingWxNotice to false lets a later hide
        // start even mid-animation.
        if (!isShowingWxNotice && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility != View.VISIBLE) {
            isShowingWxNotice = true
            isHidingWxNotice = false

            findViewById<View?>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
            findViewById<View?>(R.id.wxNoticeOnBottomLayout)?.let { noticeLayout ->
                noticeLayout.animation?.cancel()
                // Slides up from one full own-height below its final position to rest, over 300
                // ms.
                val animation = TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f)
                animation.setAnimationListener(WxNoticeShowAnimationListener(this))
                animation.duration = 300
                noticeLayout.animation = animation
                animation.start()
            }
        }
    }

    private fun hideWxNoticeOnBottomLayout() {
        if (!isHidingWxNotice && findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility == View.VISIBLE) {
            isHidingWxNotice = true
            isShowingWxNotice = false

            findViewById<View?>(R.id.wxNoticeOnBottomLayout)?.let { noticeLayout ->
                noticeLayout.animation?.cancel()
                // Mirror of the show: slides from rest down by its own height. Any running
                // animation on the layout is cancelled first.
                val animation = TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f)
                animation.setAnimationListener(WxNoticeHideAnimationListener(this))
                animation.duration = 300
                noticeLayout.animation = animation
                animation.start()
            }
        }
    }

    private var job: Job? = null

    private fun showUnReadMessage() {
        // Only one load runs at a time. launchWhenResumed suspends the load while the screen is
        // not resumed.
        job?.cancel()
        job = lifecycleScope.launchWhenResumed {
            presenter.loadUnReadMessage()
        }
    }

    // Resizes the header and the order list together while the height animation runs.
    private fun onHeaderAnimationUpdate(animator: ValueAnimator) {
        // Only Float values are applied, so the animator feeding this must animate floats.
        if (animator.animatedValue != null && animator.animatedValue is Float) {
            val height = (animator.animatedValue as Float).toInt()
            (headerView?.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.height = height
                headerView?.layoutParams = params
            }
            orderRecyclerView?.let { recyclerView ->
                val params = recyclerView.layoutParams as LinearLayout.LayoutParams
                params.height = height
                recyclerView.layoutParams = params
            }
            // Rows are rebound on every frame so they follow the list's changing height.
            orderRecyclerView?.adapter?.notifyDataSetChanged()
            // The animator reference is released only on the final frame. Until then
            // headerAnimator still points at the running animation.
            if (animator.animatedFraction == 1f) {
                headerAnimator = null
            }
        }
    }

    private fun onAutoTakingOrderClick(view: View) {
        throttleClick {
            showOrderTrusteeshipDialog()
        }
    }

    private fun onOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Item types not listed here are ignored on click. Types 1, 8, 11 and 16 need order info,
        // and a missing entry returns silently.
        when ((orderAdapter.getItem(position) as HitchMatchDriverEntity?)?.type) {
            1, 8, 11 -> {
                val info = orderAdapter.getOrderInfo(position) ?: return
                presenter.clickConfirmItem(info, position)
            }
            3 -> {
                val recommendInfo = (orderAdapter.getItem(position) as HitchMatchDriverEntity?)
                        ?.recommendOrderInfo ?: return
                presenter.invitePassenger(recommendInfo, position)
            }
            6 -> throttleClick {
                openPublishDriver()
            }
            16 -> {
                val info = orderAdapter.getOrderInfo(position) ?: return
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND,
                        "card_rank" to (position + 1).toString(), "orderId" to info.journeyId)
                HelloRouter.build(this, "/eco_driver_selected_pre_order_detail")
                        .putExtra("orderType", "1")
                        .putExtra("distance", info.distance)
                        .putExtra("startDistance", info.startDistance)
                        .putExtra("journeyId", info.journeyId)
                        .start()
            }
        }
    }

    private fun updateTitleText(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

}
