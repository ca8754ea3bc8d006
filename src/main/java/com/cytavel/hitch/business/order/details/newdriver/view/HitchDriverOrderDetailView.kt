/*
 * Renders a driver-side order detail panel for one passenger journey: a header with avatar, name
 * and rating, a title and subtitle chosen by order status, the route, date and price, up to two
 * pooled-journey rows, and an operation bar. The host pushes data through setDetailData, which
 * stores the journey and order detail and then fills the title, pool rows, header, content and
 * operation menu in that order. Most taps go back to the host through callBack. The
 * more-operations dialog, the call flow and the pool-tip close button are handled inside this
 * view. One Handler schedules the delayed guide popups and the remind-button re-enable, and
 * onDetachedFromWindow removes all of its pending work.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.contextColor
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toDisplayString
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.getPoolingStatusText
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.getColorCompat
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import kotlinx.android.synthetic.main.hitch_view_order_detail_driver.view.*
import kotlinx.coroutines.launch

/**
 * Inflates its layout into itself and acts as the shared OnClickListener for most operation
 * buttons. Views are reached through synthetic layout properties, so they can be used only after
 * the inflate in init has run.
 */
class HitchDriverOrderDetailView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Gates every click that reaches the shared onClick. The remind button has its own separate
     * instance, so taps there do not use up this gate.
     */
    private var doubleTap = DoubleTapCheck()

    /**
     * Set by the host. Every use is a safe call, so with no callback set, clicks and state changes
     * are silently dropped.
     */
    var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? = null
    /**
     * Overwritten from passengerJourneyGuid on each header render. It also prefixes the per-order
     * preference key that remembers a closed pool tip.
     */
    var passengerGuid = ""
    /**
     * Only stored here and handed to the more-operations dialog.
     */
    private var driverOrderId = ""
    /**
     * Subtitle passed to the voice-call dialog; a null argument is stored as an empty string.
     */
    private var phoneCallSubTitle: String = ""

    /**
     * May be null. When present it supplies the driver journey guid for tracking, departureStatus
     * for the status-30 button text, peerStatus for the menu, and the pax journey count.
     */
    private var driverOrderDetail: DriverOrderDetail? = null
    /**
     * The journey most recently rendered. Click handlers that run later (call, remind, more
     * dialog) read this field rather than a captured value, so they act on the latest data.
     */
    var paxJourney: DriverPaxJourney? = null
    /**
     * Starts expanded. It is flipped by the triangle, by drag end points, and by the post-layout
     * step in setDetailData.
     */
    private var orderIsExpand = true
    /**
     * Set by showSelectedPax. It is left in place when the overlay is closed and is handed to the
     * host as-is, even when null.
     */
    var selectedPaxOrder: MatchDriverInfo? = null
    var carPoolGuide: CarPoolGuide? = null

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the view. All delayed UI work here goes through it so that onDetachedFromWindow can
     * cancel it in one call.
     */
    private val guideHandler: Handler = Handler()
    /**
     * Lazy so that one Runnable instance is reused. removeCallbacks only cancels the same instance
     * that was posted, so a fresh lambda each time would leave older re-enables pending.
     */
    private val remindEnableRunnable: Runnable by lazy { Runnable { setRemindPassengerEnable(true) } }

    /**
     * Kept so that showArriveDestTips can skip creating a second popup while one is showing.
     */
    var arriveDestGuide: PopupWindow? = null
    var navigationGuide: PopupWindow? = null
    /**
     * True from the moment the navigation tip is scheduled until its 5000 ms auto-dismiss fires,
     * or until the view detaches.
     */
    var navigationGuideShow = false
    /**
     * Holds the latest call tip so that detach can dismiss it.
     */
    private var callPhoneTipsWindow: PopupWindow? = null

    /**
     * Limits the insurance tip popup to one showing per view instance, even when setDetailData
     * runs many times.
     */
    private var insuranceTipShowed = false

    //订单  状态
    var orderState = 0

    /**
     * The inflate attaches the layout to this view, so the synthetic view properties used by
     * initListener exist when it runs.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_view_order_detail_driver, this)
        initListener()
        // Applies the shared number typeface to the amount text.
        view.findViewById<TextView>(R.id.tvAmount).typeface = TypefacesTools.getTypeface(context)
        // Links the drag handle to the top area so the two move together.
        view.findViewById<HitchOrderDragView>(R.id.llDrag).setLinkedView(view.findViewById(R.id.rlTop))
    }

    /**
     * 初始化界面监听等元素数据
     */
    private fun initListener() {
        // Tapping the triangle toggles between expanded and collapsed through the same path used
        // by drag end points.
        flTriangle.setOnClickListener {
            setContentViewStatus(!orderIsExpand)
        }

        // Passes the current orderState, so the host decides what the one main button does for
        // each status.
        tvButton.setOnClickListener { runDelayed { callBack?.onDetailButtonClick(orderState) } }//详情按钮特殊事件操作

        // These views share this class's onClick, which forwards them to
        // callBack.onOperationClick.
        flOperationTwo.setOnClickListener(this)
        // The remind button has two guards: its own DoubleTapCheck and a 1000 ms window measured
        // from the previous tap.
        flOperationTwoB.setOnClickListener(object : View.OnClickListener {
            private val doubleTap = DoubleTapCheck()
            var last = 0L
            override fun onClick(v: View) {
                // Taps rejected by DoubleTapCheck return here and do not update last.
                if (!doubleTap.canClick()) return
                //这里添加防重校验
                val cur = System.currentTimeMillis()
                // last starts at 0, so the first tap always passes the time check. Example: taps
                // at t, t+800 and t+1600 ms give a remind, then a toast, then another toast,
                // because each gap is 800 ms.
                if ((cur - last) > 1000) {
                    // Sends the push type and a lambda the host can call to grey out the button,
                    // for example after a successful remind.
                    callBack?.clickRemindPassenger(paxJourney?.needPushMsgType) { setRemindPassengerEnable(false) }
                } else {//防重时候的toast 提示
                    HMUIToast.toast(context, context.getString(R.string.hitch_operate_too_frequent))
                }
                // Updated even when the tap is rejected, so a run of taps each under 1 s apart
                // stays blocked.
                last = cur
            }

        })
        flOperationFour.setOnClickListener(this)
        rlOperationFive.setOnClickListener(this)
        flOperationThree.setOnClickListener(this)
        llOperationThree2?.setOnClickListener(this)
        flOperationOne.setOnClickListener(this)
        flOperationPeer?.setOnClickListener(this)

        // Tapping the amount row asks the host to show the fee details.
        llAmount.setOnClickListener {
            callBack?.checkExpenses()
        }

        // The drag view reports a 0 to 1 fraction. It sets the detail alpha, and only the exact
        // end values change the expanded state.
        llDrag.setListener(object : HitchOrderDragView.OrderDragListener {
            override fun setAlpha(value: Double) {
                llOrderDetail.alpha = value.toFloat()
                when (value) {
                    // This is an exact Double comparison. Values between 0.0 and 1.0 only fade the
                    // view; the state is committed at the ends, where setContentViewStatus resets
                    // the alpha to 1.
                    0.0 -> setContentViewStatus(false)
                    1.0 -> setContentViewStatus(true)
                }
            }
        })

        //关闭选中乘客浮层
        ivSelectedClose.setOnClickListener {
            // Only hides the overlay. selectedPaxOrder keeps its value.
            selectedPax.hide()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_CLOSE, "recommend_pax_journey_guid" to ((selectedPaxOrder?.matchOrder?.journeyId) ?: ""))
        }
        //接收选中乘客
        selectedPax.setOnClickListener {
            callBack?.receiveSelectedPax(selectedPaxOrder)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_DETAIL_RECOMMEND_CARPOOL_TO_REPLAY, "recommend_pax_journey_guid" to ((selectedPaxOrder?.matchOrder?.journeyId) ?: ""))
        }
        // Map, pool rows, pool guide and navigation icons all go through the shared onClick. The
        // pool rows carry their journey in their tag.
        curMapPos.setOnClickListener(this)
        llPoolPax.setOnClickListener(this)
        llSecondPoolPax.setOnClickListener(this)

        //顺路拼车引导栏
        llPoolGuide.setOnClickListener(this)

        ivMapNavigation.setOnClickListener(this)

        ivTitleNavigation.setOnClickListener(this)
    }

    /**
     * Records the state, tells the host and the drag view, and swaps the arrow icon: a down arrow
     * while expanded, an up arrow while collapsed.
     */
    private fun setContentViewStatus(isExpand: Boolean) {
        orderIsExpand = isExpand
        callBack?.expandView(isExpand)
        llDrag.setTouchViewExpand(isExpand)
        val ivTriangle = ivTriangle
        if (isExpand) {
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_down)
        } else {
            ivTriangle.setImageResource(R.drawable.hitch_ic_order_up)
        }
        // Resets any partial fade left by a drag, so the content is fully opaque once the state is
        // committed.
        llOrderDetail.alpha = 1f
    }


    /**
     * Entry point for each data refresh. The fields are assigned first because the title, header,
     * menu and tracking code below read driverOrderDetail, phoneCallSubTitle and paxJourney.
     */
    fun setDetailData(paxJourney: DriverPaxJourney, detail: DriverOrderDetail?, poolPaxArray: ArrayList<DriverPaxJourney>, driverOrderId: String = "", phoneCallSubTitle: String? = "") {
        this.driverOrderId = driverOrderId
        this.driverOrderDetail = detail
        this.phoneCallSubTitle = phoneCallSubTitle ?: ""
        this.paxJourney = paxJourney
        // Runs first because it sets orderState, which the posted expand step below reads.
        setDiverOrderTitle(paxJourney.orderStatus, paxJourney)

        // Exactly one or two entries fill the pool rows. An empty list, or more than two entries,
        // hides both rows; for example, three pooled journeys show none.
        if (poolPaxArray.size == 1) {
            llPoolPax.show()
            llSecondPoolPax.hide()
            setFirstPoolPaxView(poolPaxArray[0])
        } else if (poolPaxArray.size == 2) {
            llPoolPax.show()
            llSecondPoolPax.show()
            setFirstPoolPaxView(poolPaxArray[0])
            setSecondPoolPaxView(poolPaxArray[1])
        } else {
            llPoolPax.hide()
            llSecondPoolPax.hide()
        }

        setHeaderDetailView(paxJourney)
        setContentDetailView(paxJourney, poolPaxArray)

        //请提醒乘客展示的逻辑
        val orderStatus: Int = paxJourney.orderStatus
        val replayTime: String = paxJourney.replayTime
        // peerStatus is null when the detail is null, which leads to the default operation-one
        // button.
        setOperationMenu(orderStatus, replayTime, driverOrderDetail?.peerStatus)

        // Posted so that it runs after layout, when llOrderDetail.height is measured. Only status
        // 20 starts expanded; every other status collapses.
        llDrag.post {
            llDrag.setTouchView(llAnimate, llOrderDetail.height)
            setContentViewStatus(orderState == 20)
        }

        // Status 50 shows the red-packet icon and starts its pulse in a coroutine. If no
        // CoroutineSupport is registered for this context, the icon shows without animating.
        if (paxJourney.orderStatus == 50) {
            shareRedpacketIv.show()
            HitchCoroutineSupportManager.getCoroutineSupport(context)?.launch {
                startRedPacketAnimator()
            }
        } else {
            shareRedpacketIv.hide()
        }

        // Status 20 uses the map navigation icon and blue call and IM icons. Every other status
        // uses the title navigation icon and the default icons.
        if (paxJourney.orderStatus == 20) {
            ivMapNavigation.show()
            ivTitleNavigation.hide()
            ivCall.setImageResource(R.drawable.hitch_ic_call_blue)
            imIcon.setImageResource(R.drawable.hitch_im_ic_blue)
        } else {
            ivMapNavigation.hide()
            ivTitleNavigation.show()
            ivCall.setImageResource(R.drawable.hitch_ic_call)
            imIcon.setImageResource(R.drawable.hitch_im_ic)
        }

        //保险状态
        if (flOperationThree.visibility == View.VISIBLE) {
            paxJourney.insuranceLabel?.also {
                if (it.isNotEmpty()) {
                    tvOperationThree?.text = it
                    // Shows at most once per instance, and only when the security center allows it
                    // for this insureStatus.
                    if (!insuranceTipShowed && HitchSecurityCenterManager.shouldShowInsuranceTip(context, paxJourney.insureStatus)) {
                        insuranceTipShowed = true
                        HitchPopupWindow.showDriverInsuranceTipsWindow(context, flOperationThree)
                    }
                }
            }
        }
    }

    // 分享红包图标的呼吸动画
    private fun startRedPacketAnimator() {
        // Ends any running set first, so repeated renders do not stack animations. Each call
        // pulses once, scaling from 1 to 1.1 and back over 1 s, with no repeat set.
        redPacketAnimatorSet?.end()
        redPacketAnimatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(shareRedpacketIv, "scaleX", 1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(shareRedpacketIv, "scaleY", 1f, 1.1f, 1f)
            )
            duration = 1000L
            start()
        }
    }

    /**
     * Fills the title, subtitle, main button and navigation guide. For both title and subtitle,
     * server-provided detailTitle content wins, and the local text chosen by status is only a
     * fallback.
     */
    private fun setDiverOrderTitle(state: Int, paxJourney: DriverPaxJourney? = null) {
        orderState = state
        var isDetailTitleShow = false
        // Builds rich text from each server segment's own text and color at 16 dp.
        if (!paxJourney?.detailTitle?.mainTitle.isNullOrEmpty()) {
            tvTipsTitle?.let {
                it.text = paxJourney?.detailTitle?.mainTitle?.map {
                    RichText.Content(it.text, it.color, DeviceUtil.dp2px(context, 16.0f), false, false, null, 1)
                }?.let { contents -> RichText.build(contents) }
            }
            isDetailTitleShow = true
        }

        // States other than 20, 30, 40 and 50 set no fallback, so the previous title text stays.
        if (!isDetailTitleShow) {
            if (state == 20) {
                setTextViewSingle(tvTipsTitle, false)
                tvTipsTitle.text = getViewString(R.string.hitch_driver_top_tips_20_title)
            } else if (state == 30) {
                setTextViewSingle(tvTipsTitle, false)
                // Missing noLateTime or hasPostPay values become 0 before formatting.
                tvTipsTitle.text = getDriver30Text(paxJourney?.noLateTime?.toLong()
                    ?: 0L, paxJourney?.hasPostPay ?: 0, context)
            } else if (state == 40) {
                setTextViewSingle(tvTipsTitle, false)
                // When the auto-end countdown is not positive, the title asks the driver to prompt
                // the passenger. Otherwise agentType 1 picks the agent-order variant of the text.
                if ((paxJourney?.autoEndBeforeTime ?: 0) <= 0) {
                    tvTipsTitle.text = getDriver40Text(context)
                } else {
                    tvTipsTitle.text = getViewString(if (paxJourney?.agentType == 1) R.string.hitch_driver_top_tips_40_agent_order else R.string.hitch_driver_top_tips_40)
                }
            } else if (state == 50) {
                setTextViewSingle(tvTipsTitle, true)
                // Status 50 shows the destination short address on a single line, truncated at the
                // end.
                tvTipsTitle.text = getDriver50Text(context, paxJourney?.endPosition?.shortAddr
                    ?: "")
            }
        }

        val detailTitle = paxJourney?.detailTitle
        val subTitle = detailTitle?.subTitle
        // The server subtitle needs both a detailTitle and a non-empty subTitle list; segments are
        // sized at 12 dp.
        if (detailTitle != null && !subTitle.isNullOrEmpty()) {
            tvTipsSubTitle?.let {
                val spannable = RichText.build(subTitle.map {
                    RichText.Content(it.text, it.color, DeviceUtil.dp2px(context, 12.0f))
                })
                if (detailTitle.isArrivingCancel == true) {
                    // start is taken before the append, so both spans cover exactly the two
                    // appended characters " >", drawn in blue at 14 dp.
                    val start = spannable.length
                    spannable.append(" >")
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#0B82F1")), start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(AbsoluteSizeSpan(if (context == null) 40 else DeviceUtil.dp2px(context, 14.0f)), start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                it.text = spannable
            }
            // The click listener is attached only in this branch and passes both detailTitle and
            // the journey to the host.
            tvTipsSubTitle?.setOnClickListener { runDelayed { callBack?.clickDetailSubTitle(detailTitle, paxJourney) } }
            if (detailTitle.isArrivingCancel == true) {
                // The cancel-rules exposure is sent on every render that carries the
                // arriving-cancel flag.
                DetailDriverUbt.Expose.HITCH_DRIVER_CANCELRULES.putBusinessInfo("driver_journey_guid", driverOrderDetail?.driverJourneyGuid
                    ?: "")?.also {
                    HiUBT.getInstance().track(it)
                }
            }
            isDetailTitleShow = true
        }

        // In the fallback, cancelBlameTips takes precedence over any status-specific subtitle.
        if (!isDetailTitleShow) {
            if (!paxJourney?.cancelBlameTips.isNullOrEmpty()) {
                setTextViewSingle(tvTipsSubTitle, false)
                // The isNullOrEmpty check just above guarantees a value here.
                tvTipsSubTitle.text = getCancelBlameTipsSpanny(context, paxJourney?.cancelBlameTips!!)
            } else if (state == 20) {
                setTextViewSingle(tvTipsSubTitle, false)
                tvTipsSubTitle.text = if (paxJourney?.paxConfirmJourneyOutTime == true) getViewString(R.string.hitch_driver_top_tips_20_sub_title1) else getViewString(R.string.hitch_driver_top_tips_20_sub_title2)
            } else if (state == 30) {
                setTextViewSingle(tvTipsSubTitle, false)
                tvTipsSubTitle.text = getViewString(R.string.hitch_driver_top_tips_30)
            } else if (state == 40) {
                // For status 40, a countdown of zero or less shows the destination hint on one
                // line; a positive countdown shows the multi-line auto-complete text.
                val autoEndTime = paxJourney?.autoEndBeforeTime ?: 0
                if (autoEndTime <= 0) {
                    tvTipsSubTitle.show()
                    tvTipsSubTitle.text = getViewString(R.string.hitch_driver_top_sub_tips_40, paxJourney?.endPosition?.shortAddr
                        ?: "")
                    setTextViewSingle(tvTipsSubTitle, true)
                } else {
                    tvTipsSubTitle.show()
                    tvTipsSubTitle.text = getDriver40AutoText(context, autoEndTime.toInt())
                    setTextViewSingle(tvTipsSubTitle, false)
                }
            } else if (state == 50) {
                // Status 50 mirrors status 40. The non-positive branch leaves the single-line
                // setting as it was.
                val autoEndTime = paxJourney?.autoEndBeforeTime ?: 0
                if (autoEndTime <= 0) {
                    tvTipsSubTitle.show()
                    tvTipsSubTitle.text = getViewString(R.string.hitch_driver_top_tips_50)
                } else {
                    tvTipsSubTitle.show()
                    tvTipsSubTitle.text = getDriver50AutoText(context, autoEndTime.toInt())
                    setTextViewSingle(tvTipsSubTitle, false)
                }
            }
        }

        // At status 20 the button appears only when the "hitch.driver.depart" A/B flag is on. The
        // exposure reports driv_depart_pool as "1" when the detail lists more than one pax
        // journey.
        if (state == 20) {
            if (HitchABTestManager.isEnabled("hitch.driver.depart")) {
                flButton.show()
                tvButton.text = getViewString(R.string.hitch_driver_detail_button_driver_go_to_start)
                tvButton.setBackgroundResource(R.drawable.hitch_order_console_button_bg)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_GO_START,
                    "driv_journey_guid" to (driverOrderDetail?.driverJourneyGuid ?: ""),
                    "pax_journey_status" to (paxJourney?.orderStatus?.toString() ?: ""),
                    "pax_journey_guid" to (paxJourney?.passengerJourneyGuid ?: ""),
                    "driv_depart_pool" to if ((driverOrderDetail?.paxJourneys?.size ?: 0) > 1) "1" else "0")
            } else {
                flButton.hide()
            }
        } else if (state == 30) {
            // At status 30 with the flag on, departureStatus 0 shows the go-to-start text. A null
            // detail or any other departure status shows the arrive text.
            flButton.show()
            tvButton.setBackgroundResource(R.drawable.hitch_order_console_button_bg)
            tvButton.text = if (HitchABTestManager.isEnabled("hitch.driver.depart")) {
                if (driverOrderDetail != null && driverOrderDetail?.departureStatus == 0) {
                    getViewString(R.string.hitch_driver_detail_button_driver_go_to_start)
                } else {
                    context.getString(R.string.hitch_driver_detail_button_arrive)
                }
            } else {
                context.getString(R.string.hitch_driver_detail_button_arrive)
            }
        } else if (state == 40 || state == 50) {
            // Statuses 40 and 50 do not reset the background, so the one already set on the button
            // is kept.
            flButton.show()
            tvButton.text = context.getString(R.string.hitch_driver_detail_button_arrive_dest)
        }

        // The stored flag is written before the popup is posted, so the navigation tip appears
        // only on the first status-30 render for this preference store.
        if (state == 30 && !SPHandle.getInstance(context).getBoolean(KEY_HITCH_NAVIGATION_GUIDE, false)) {
            SPHandle.getInstance(context).putBoolean(KEY_HITCH_NAVIGATION_GUIDE, true)
            navigationGuideShow = true
            // The popup opens 500 ms after scheduling and is dismissed 5000 ms after scheduling,
            // so it stays visible for about 4.5 s.
            guideHandler.postDelayed({
                navigationGuide = HitchPopupWindow.showNavigationTipsWindow(context, ivTitleNavigation)
            }, 500L)
            guideHandler.postDelayed({
                navigationGuideShow = false
                navigationGuide?.dismiss()
            }, 5000L)
        } else {
            // Any other case closes a navigation tip that may still be open from an earlier
            // render.
            navigationGuide?.dismiss()
        }
    }

    /**
     * Fills the route, date, price, passenger count and pooling label. The distance texts are
     * cleared on every render.
     */
    private fun setContentDetailView(paxJourney: DriverPaxJourney, poolPaxJourney: ArrayList<DriverPaxJourney>) {
        tvStartDistance?.text = ""
        tvEndDistance?.text = ""
        this.paxJourney = paxJourney
        tvDate.text = HitchDateUtils.formatDate(paxJourney.planStartTime.toLong())
        // Compares city codes; two null codes count as the same city.
        val isCrossCityOrder = paxJourney.startPosition?.cityCode != paxJourney.endPosition?.cityCode
        tvStartAddress.setCityAddressText(isCrossCityOrder, paxJourney.startPosition?.cityName, paxJourney.startPosition?.shortAddr)
        tvEndAddress.setCityAddressText(isCrossCityOrder, paxJourney.endPosition?.cityName, paxJourney.endPosition?.shortAddr)
        // The shown price is driverProFarePrice plus totalBounty; for example, 30 and 5 give 35
        // before formatMoney. With no priceInfo, the text is set to null.
        val price = paxJourney.priceInfo?.run { driverProFarePrice + totalBounty }
        tvAmount.text = price?.formatMoney()

        if (!TextUtils.isEmpty(paxJourney.deputyText)) {
            tipsText?.text = paxJourney.deputyText
            tipsText?.show()
        } else {
            tipsText?.hide()
        }

        // A count of zero leaves whatever text the view already had.
        if (paxJourney.passengerCount > 0) {
            tvPeopleCount.text = context.getString(R.string.hitch_driver_count_new, paxJourney.passengerCount)
        }

        // poolStatus 2 shows the pooling-now text only when the pool list has entries. Other
        // statuses get their text from getPoolingStatusText.
        if (paxJourney.poolStatus == 2) {
            tvPoolingStatus.text = context.getString(if (!poolPaxJourney.isNullOrEmpty()) R.string.hitch_pooling_now else R.string.hitch_pooling_text)
        } else {
            tvPoolingStatus.text = getPoolingStatusText(context, paxJourney.poolStatus)
        }
    }

    private fun setHeaderDetailView(paxJourney: DriverPaxJourney) {
        // Updates the guid that showPoolTips uses in its preference key.
        passengerGuid = paxJourney.passengerJourneyGuid
        ivAvatar.loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
        // The lambda captures this render's journey, so the user page opens for the passenger that
        // was shown at bind time.
        ivAvatar.setOnClickListener {
            UserPageStarter.create(context)
                .setIdentity(1)
                .setUserId(paxJourney.passengerId)
                .setOrderGuid(paxJourney.passengerJourneyGuid)
                .setUserType(paxJourney.orderStatus)
                .setUserGuid(paxJourney.passengerGuid)
                .setSourceType(1)
                .setPageStyle(paxJourney.journeyType)
                .openViewDetails()
        }
        tvName.text = paxJourney.name
        // A passenger with completed orders shows the order count and rating. Otherwise the
        // first-order text replaces them and the rating views are hidden.
        if (paxJourney.orderTimes > 0) {
            tvOrderTimes.text = getViewString(R.string.hitch_dialog_match_order_times, paxJourney.orderTimes)
            ratingPoint.show()
            tvRating.show()
            tvRating.text = getViewString(R.string.hitch_driver_pre_order_score, paxJourney.rating.toDisplayString())
        } else {
            tvOrderTimes.text = getViewString(R.string.hitch_driver_order_first_order_times)
            ratingPoint.hide()
            tvRating.hide()
        }

        // comfortType 1 shows the comfort extra fee; a missing priceInfo formats as 0.
        if (paxJourney.comfortType == 1) {//舒适型拼车
            tvCarpoolComfortExtraPrice.show()
            tvCarpoolComfortExtraPrice.text = context.getString(R.string.hitch_carpool_comfort_order_desc, (paxJourney.priceInfo?.comfortExtraFee ?: 0).formatMoney())
        } else {
            tvCarpoolComfortExtraPrice.hide()
        }

        ivCall.setOnClickListener {
            call()
        }
        // Seeds the IM badge from the current unread count; the host can update it later through
        // resetRedDot.
        resetRedDot(HitchImManager.getUnreadCount(paxJourney.passengerId))

        ivIM.setOnClickListener {
            runDelayed { callBack?.openIm() }
        }
    }


    /**
     * Tells the host to handle the missed-call list first, then decides the call route inside a
     * coroutine. When no CoroutineSupport is registered for the context, a new one is created.
     */
    private fun call() {
        callBack?.checkMissCallList()
        (HitchCoroutineSupportManager.getCoroutineSupport(context) ?: CoroutineSupport()).launch {
            // Nothing happens when no journey has been bound yet.
            paxJourney?.also {
                // The in-app voice path needs the voice-call flag on, journeyType 1 and agentType
                // 0. Otherwise the checks fall through to expiry, then agent orders, then a plain
                // phone call.
                if (HitchABTestManager.isEnabled("voice.call.entrance") && it.journeyType == 1 && it.agentType == 0) {
                    // Any non-zero intervalTime shows the host's timeout warning instead of the
                    // call dialog.
                    if (it.intervalTime != 0) {
                        callBack?.orderOutTimeWarnDialog()
                    } else {
                        val imCallUserInfo = ImCallUserInfo()
                        imCallUserInfo.orderGuid = it.passengerJourneyGuid
                        // The caller is recorded as user type 2, and the caller profile fields
                        // come from the IM user info for type 2.
                        imCallUserInfo.fromUserType = 2
                        imCallUserInfo.toUserId = it.passengerId
                        imCallUserInfo.toNickname = it.name
                        imCallUserInfo.toAvatarUrl = it.avatar
                        imCallUserInfo.toAvatarIndex = it.avatarIndex
                        imCallUserInfo.fromAvatarUrl = HitchImManager.getUserInfo(context, 2).avatar
                        imCallUserInfo.fromAvatarIndex = HitchImManager.getUserInfo(context, 2).avatarIndex
                        imCallUserInfo.fromNickname = HitchImManager.getUserInfo(context, 2).nickname
                        HitchCallDialog.newInstance(imCallUserInfo, it.hasSupportVoiceCall, phoneCallSubTitle, it.voiceCallSubtitle)
                            .apply {
                                // Inside apply, this is the dialog, so the view's callback is
                                // reached through the qualified this.
                                onCalledCallback = { this@HitchDriverOrderDetailView.callBack?.callPassengerUbt() }
                            }.show((context as AppCompatActivity).supportFragmentManager)
                    }
                } else if (it.orderIsExpired) {//时间超了
                    // Expired orders are sent to customer service and are not called directly.
                    callBack?.contactServiceDetail()
                } else if (it.agentType == 1) {
                    HitchAgentOrderCallDialog.newInstance(it)
                        .show((context as AppCompatActivity).supportFragmentManager)
                    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_FOR_OTHERS_CALL_FLOAT, hashMapOf("order_status" to it.orderStatus.toString(), "pax_journey_guid" to it.passengerJourneyGuid))
                    callBack?.callPassengerUbt()
                } else {
                    // The default case leaves the actual call to the host.
                    callBack?.callPassenger()
                }
            }
        }
    }

    /**
     * Shared handler for the operation buttons, pool rows and map icons. After the double-tap
     * gate, the action runs 1000 ms later.
     */
    override fun onClick(v: View) {
        if (!doubleTap.canClick()) return
        runDelayed(1000L) {
            when (v.id) {
                // Only the more button is handled here; the host tells the other views apart by
                // id, and the pool rows by their tag.
                R.id.rlOperationFive -> showMoreDialog()
                else -> callBack?.onOperationClick(v)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null removes every pending callback: navigation tips, the remind re-enable, the
        // arrive-dest popup and the call-tip dismissal.
        guideHandler?.removeCallbacksAndMessages(null)
        navigationGuideShow = false
        navigationGuide?.dismiss()
        callPhoneTipsWindow?.dismiss()
    }

    private fun setOperationMenu(status: Int, replayTime: String, peerStatus: Int? = null) {
        // The red dot shows only while operation four's label is on screen and the nearby-order
        // flag is still unset. The flag is set from the more dialog's nearbyOrder.
        if (tvOperationFour.isShown && !HitchSp.getDataSp().nearbyOrderRedPoint) {
            vOperationFourRed.show()
        } else {
            vOperationFourRed.invisible()
        }

        // Status 20 shows four and five and hides three. Status 30 shows five and three and hides
        // four. Any other status shows five, hides four, and leaves three as it was.
        when (status) {
            20 -> {
                flOperationFour.setVisible(true)
                rlOperationFive.setVisible(true)
                flOperationThree.setVisible(false)
            }
            30 -> {
                rlOperationFive.setVisible(true)
                flOperationThree.setVisible(true)
                flOperationFour.setVisible(false)
            }
            else -> {
                rlOperationFive.setVisible(true)
                flOperationFour.setVisible(false)
            }
        }

        // At status 20 with a push type present, the remind button replaces operation two. The
        // server button text is used only when it is non-empty.
        if (status == 20 && !paxJourney?.needPushMsgType.isNullOrEmpty()) {
            flOperationTwoB.show()
            val remindButtonText = paxJourney?.remindButtonText
            if (!remindButtonText.isNullOrEmpty()) {
                tvOperationTwoB.text = remindButtonText
            }
            flOperationTwo.hide()
            DetailDriverUbt.Expose.REMIND_PASSENGER_CONFIRM_JOURNEY.apply {
                putBusinessInfo("pass_journey_status", paxJourney?.orderStatus ?: 0)
                putBusinessInfo("pass_journey_guid", paxJourney?.passengerJourneyGuid ?: "")
                putBusinessInfo("driv_journey_guid", driverOrderDetail?.driverJourneyGuid ?: "")
            }.also { HiUBT.getInstance().track(it) }
            //提醒乘客时机
            val replayTimeMill = replayTime.toLongOrDefault(0L)
            // delay = replayTime in ms (0 if it cannot be parsed) + canRemindStartTime minutes ×
            // 60000 − now. Example: replay 2 minutes ago with a 5-minute wait gives 180000 ms, so
            // the button is disabled now and re-enabled in 3 minutes.
            val delay = ((replayTimeMill + (paxJourney?.canRemindStartTime
                    ?: 0) * 60 * 1000L) - System.currentTimeMillis())
            if (delay > 0) {
                setRemindPassengerEnable(false)
                // Cancels a re-enable left from an earlier render, so only the newest delay can
                // turn the button back on.
                guideHandler.removeCallbacks(remindEnableRunnable)
                guideHandler.postDelayed(remindEnableRunnable, delay)
            } else {
                setRemindPassengerEnable(true)
            }
        } else {
            flOperationTwoB.hide()
            flOperationTwo.show()
        }

        //同行中
        if (status == 50) {
            // At status 50, canFreeOrder swaps operation three for the free-order button and sends
            // its exposure. Otherwise operation three is shown again.
            if (paxJourney?.canFreeOrder == true) {
                llOperationThree2?.show()
                flOperationThree?.hide()
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON, hashMapOf("Pax_user_new_id" to (paxJourney?.passengerId ?: ""),
                    "user_new_id" to "", "pass_journey_guid" to (paxJourney?.passengerJourneyGuid ?: ""),
                    "driv_journey_guid" to (driverOrderDetail?.driverJourneyGuid ?: ""),
                    "pax_journey_status" to (paxJourney?.orderStatus?.toString() ?: "")
                ))
            } else {
                llOperationThree2?.hide()
                flOperationThree?.show()
            }
        }

        // peerStatus 2 and 1 replace operation one with the peer button, each with its own label
        // and icon. The status is kept in the view's tag.
        if (peerStatus == 2) {
            flOperationPeer?.setVisible(true)
            flOperationOne?.setVisible(false)
            tvOperationPeer?.text = "有人同行"
            tvOperationPeer?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hitch_ic_peer, 0, 0, 0)
            // The tag is cleared to null in the default branch, so a stale peer status does not
            // survive a refresh.
            flOperationPeer?.tag = peerStatus
        } else if (peerStatus == 1) {
            flOperationPeer?.setVisible(true)
            flOperationOne?.setVisible(false)
            tvOperationPeer?.text = "无人同行"
            tvOperationPeer?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hitch_ic_no_peer, 0, 0, 0)
            flOperationPeer?.tag = peerStatus
        } else {
            flOperationOne?.setVisible(true)
            flOperationPeer?.setVisible(false)
            flOperationPeer?.tag = null
        }
    }


    /**
     * 拼车提示条
     */
    fun showPoolTips(tips: String) {
        // An empty tip hides the bar.
        if (TextUtils.isEmpty(tips)) {
            llPoolTips.hide()
            return
        }
        //已经不显示了
        if (HitchSPConfig.getCreateSpHandle(context).getBoolean(passengerGuid + "_key_driver_order_pool_tips")) {
            // Once closed, the bar stays hidden for this order's guid, because the close handler
            // stores the flag under the same key.
            llPoolTips.hide()
            return
        }
        tvPoolTips.text = tips
        llPoolTips.show()
        // The close listener is set again on each show; it records the click, hides the bar and
        // saves the per-order flag.
        ivPoolTipsClose.setOnClickListener {
            //埋点
            HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_CLOSE_DRIVER_POOL_TIPS,
                "flagType" to "订单id", "flagValue" to passengerGuid)
            llPoolTips.hide()
            HitchSPConfig.getCreateSpHandle(context).putBoolean(passengerGuid + "_key_driver_order_pool_tips", true)
        }
    }

    /**
     * Delegates to the shared badge helper with the IM unread count.
     */
    fun resetRedDot(unreadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(redDot, unreadCount)
    }

    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        // The journey is stored in the tag so the host can read it from the clicked view in
        // onOperationClick.
        llPoolPax.tag = poolPaxJourney
        ivPoolIcon.setImageResource(R.drawable.hitch_driver_pool_exchange)
        // journeyType 2 rows show the goods type name and a fixed icon, with literal labels that
        // include an extra status 55. Other rows use string resources and the passenger avatar.
        // Unknown statuses show an empty label.
        if (poolPaxJourney.journeyType == 2) {
            tvPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> "待发件人支付"
                30 -> "发件人已支付"
                40 -> "待取件"
                50 -> "正在送件"
                55 -> "待收件"
                60 -> "订单已完成"
                else -> ""
            }
            tvPooLPaxName.text = poolPaxJourney.goodsInfo?.goodsTypeName
            ivPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            tvPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> getViewString(R.string.hitch_wait_pay)
                30 -> getViewString(R.string.hitch_passenger_has_confirm)
                40 -> getViewString(R.string.hitch_wait_passenger_goon)
                50 -> getViewString(R.string.hitch_order_progress)
                60 -> getViewString(R.string.hitch_order_finish)
                else -> ""
            }

            tvPooLPaxName.text = poolPaxJourney.name
            ivPoolAvatar.loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    /**
     * Same mapping as the first row, applied to the second row's views and tag.
     */
    private fun setSecondPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        llSecondPoolPax.tag = poolPaxJourney
        ivSecondPoolIcon.setImageResource(R.drawable.hitch_driver_pool_exchange)
        if (poolPaxJourney.journeyType == 2) {
            tvSecondPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> "待发件人支付"
                30 -> "发件人已支付"
                40 -> "待取件"
                50 -> "正在送件"
                55 -> "待收件"
                60 -> "订单已完成"
                else -> ""
            }
            tvSecondPooLPaxName.text = poolPaxJourney.goodsInfo?.goodsTypeName
            ivSecondPoolAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
        } else {
            tvSecondPoolOrderStatus.text = when (poolPaxJourney.orderStatus) {
                20 -> getViewString(R.string.hitch_wait_pay)
                30 -> getViewString(R.string.hitch_passenger_has_confirm)
                40 -> getViewString(R.string.hitch_wait_passenger_goon)
                50 -> getViewString(R.string.hitch_order_progress)
                60 -> getViewString(R.string.hitch_order_finish)
                else -> ""
            }
            tvSecondPooLPaxName.text = poolPaxJourney.name
            ivSecondPoolAvatar.loadAvatar(poolPaxJourney.avatar, poolPaxJourney.avatarIndex)
        }
    }

    private fun setTextViewSingle(view: TextView, single: Boolean) {
        // Turning single-line off does not clear an end ellipsize set earlier.
        if (single) {
            view.ellipsize = TextUtils.TruncateAt.END
        }
        view.setSingleLine(single)
    }

    /**
     * Anchors the tip to the call icon and keeps a reference so that detach can close it.
     */
    fun showCallPhoneTips(text: String) {
        val arriveTipsPopWindow = HitchPopupWindow.showDriverCallPhoneTipsWindow(context, ivCall, text)
        callPhoneTipsWindow = arriveTipsPopWindow
        // The timer closes the window it captured, not the field, so each call's popup is
        // dismissed by its own timer 5000 ms later. Exceptions during dismissal are printed and
        // swallowed.
        guideHandler.postDelayed({
            try {
                if (arriveTipsPopWindow?.isShowing == true) {
                    arriveTipsPopWindow?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 5000)
    }

    fun showArriveDestTips(dismissListener: PopupWindow.OnDismissListener? = null) {
        //已经展示，不在显示
        if (arriveDestGuide?.isShowing == true) {
            return
        }
        // The popup is created 200 ms later, anchored to the main button; the listener is passed
        // through to it.
        guideHandler?.postDelayed({
            arriveDestGuide = HitchPopupWindow.showDriverArriveDestTipsWindow(context, flButton, dismissListener)
        }, 200)
    }

    //展示未接来电的数量
    fun showMissCallCount(count: Int) {
        // The background is reset and the compound drawables cleared on every call before the
        // count is applied.
        val redDot = callRedDot
        redDot.setBackgroundResource(R.drawable.hitch_shape_round_red)
        redDot.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        if (count > 0) {
            redDot.setVisibility(View.VISIBLE)
            // Counts of 1 to 99 show as numbers; 100 or more show "99+". Zero or a negative count
            // hides the badge.
            redDot.text = if (count < 100) count.toString() else "99+"
        } else {
            redDot.setVisibility(View.GONE)
        }
    }

    /**
     * 顺路拼车引导
     */
    fun showPoolGuide(show: Boolean, guideData: CarPoolGuide?, source: String) {
        // Stores the guide data even when hiding. Showing also sends an exposure, which is
        // deduplicated by order status.
        this.carPoolGuide = guideData
        if (!show) {
            llPoolGuide.hide()
        } else {
            llPoolGuide.show()
            trackCarPoolingAgainExposeEvent(source)
        }
    }

    private fun getFormatOrderDateDriver30(timeMills: Long): String? {
        // Formats the time in the China locale. Today gives an empty prefix, so only HH:mm
        // follows; tomorrow and the day after give words. Any other day keeps the text after the
        // year character, which is month and day.
        val dateFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
        val orderDate = dateFormat.format(timeMills)
        return when {
            HitchDateUtils.isToday(orderDate, dateFormat) -> ""
            HitchDateUtils.isTomorrow(orderDate, dateFormat) -> "明天"
            HitchDateUtils.isAfterTomorrow(orderDate, dateFormat) -> "后天"
            else -> orderDate.substring(orderDate.indexOf("年") + 1)
        }
    }

    /**
     * Builds an 18 dp title: a grey prefix (with a prepaid note and line break unless hasPostPay
     * is 1), the blue date word plus HH:mm, and a grey suffix.
     */
    private fun getDriver30Text(time: Long, hasPostPay: Int, context: Context): Spanny {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.CHINA)
        return Spanny().apply {
            if (hasPostPay == 1) {
                append("请在", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333)))
            } else {
                append("乘客已预支付\n请在", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333)))
            }
            append(getFormatOrderDateDriver30(time) + timeFormat.format(time), AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_0b82f1)))
            append("前到达起点", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333)))
        }
    }

    /**
     * Two 18 dp segments, with the quoted button name in blue.
     */
    private fun getDriver40Text(context: Context): Spanny {
        return Spanny().apply {
            append("请提醒乘客点击", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333)))
            append("「确认上车」", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_0b82f1)))
        }
    }

    /**
     * Minutes under 60 print as minutes. Exact hours print hours only; 120 gives 2 hours. Anything
     * else prints both; 75 gives 1 hour 15 minutes. The text is 12 dp, grey around a blue
     * duration.
     */
    private fun getDriver40AutoText(context: Context, minute: Int): Spanny {
        val endTime = StringBuilder()
        if (minute < 60) {
            endTime.append("${minute}分钟")
        } else {
            val min = minute % 60
            if (min == 0) {
                endTime.append("${minute / 60}小时")
            } else {
                endTime.append("${minute / 60}小时${min}分钟")

            }
        }

        return Spanny().apply {
            append("订单将在", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_999999)))
            append("$endTime", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_0b82f1)))
            append("后自动完成，完成后车费将转入你的余额", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_999999)))
        }
    }

    /**
     * 18 dp, with a grey lead-in and the address in dark text.
     */
    private fun getDriver50Text(context: Context, addr: String): Spanny {
        return Spanny().apply {
            append("去", AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_999999)))
            append(addr, AbsoluteSizeSpan(18, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_333333)))
        }
    }

    /**
     * Same duration rules and styling as getDriver40AutoText.
     */
    private fun getDriver50AutoText(context: Context, minute: Int): Spanny {
        val endTime = StringBuilder()
        if (minute < 60) {
            endTime.append("${minute}分钟")
        } else {
            val min = minute % 60
            if (min == 0) {
                endTime.append("${minute / 60}小时")
            } else {
                endTime.append("${minute / 60}小时${min}分钟")

            }
        }

        return Spanny().apply {
            append("订单将在", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_999999)))
            append("$endTime", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_0b82f1)))
            append("后自动完成，完成后车费将转入你的余额", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_999999)))
        }
    }

    /**
     * Treats text inside angle brackets as highlighted. After both brackets become # and the text
     * is split, even indexes are grey and odd indexes blue; for example, "a<b>c" gives grey a,
     * blue b, grey c. A literal # in the text also splits it.
     */
    private fun getCancelBlameTipsSpanny(context: Context, text: String): Spanny {
        return Spanny().also { spannable ->
            val list = text.replace("<", "#").replace(">", "#").split("#")
            if (list.isNotEmpty()) {
                list.forEachIndexed { index, item ->
                    if (index % 2 == 0) {
                        spannable.append(item, AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_999999)))
                    } else {
                        spannable.append(item, AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.contextColor(R.color.hitch_color_0b82f1)))
                    }
                }
            }
        }
    }

    /**
     * Changes only the icon and text color. The click listener stays active, so the host decides
     * whether a tap is allowed.
     */
    private fun setRemindPassengerEnable(isEnable: Boolean) {
        val remindButton = tvOperationTwoB
        if (isEnable) {
            remindButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.hitch_ic_remind), null, null, null)
            remindButton.setTextColor(getColorCompat(R.color.hitch_color_333333))
        } else {
            remindButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.hitch_ic_remind_disable), null, null, null)
            remindButton.setTextColor(getColorCompat(R.color.hitch_color_879099))
        }
    }

    internal fun showMoreDialog() {
        // Reached from onClick after a 1000 ms delay, so the check uses the button's visibility at
        // that moment.
        if (rlOperationFive.visibility != View.VISIBLE) {
            return
        }
        // Two null city codes count as the same city.
        val isSameCity = paxJourney?.startPosition?.cityCode == paxJourney?.endPosition?.cityCode
        val dialog = HitchMoreOperationDialog.newInstance(2, orderState, 0, isSameCity, false, paxJourney?.endPosition, null, paxJourney, false, driverOrderId, driverOrderDetail)
        dialog.setCallback(object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {
            override fun nearbyOrder(inSameCity: Boolean) {
                // Tapping nearby orders clears the red point for good, but only if the dot is
                // currently on screen. fromType is 5 within one city and 6 across cities.
                if (vOperationFourRed.isShown) {
                    HitchSp.getDataSp().nearbyOrderRedPoint = true
                    vOperationFourRed.setVisible(false)
                }
                val orderType = if (inSameCity) 5 else 6
                HitchMatchDriverActivity.start(context, startAddr = paxJourney?.startPosition, endAddr = paxJourney?.endPosition, fromType = orderType,
                    destJourneyStartTime = paxJourney?.planStartTime ?: "")
            }

            override fun safeCenter() {
                callBack?.clickSafeCenter()
            }

            override fun passengerComplain(complain: ComplainStatus?, complainVersionNew: Boolean, complainType: Int, paxJourneyId: String) {
                // A missing complain counts as status 0, so it takes the new flow whenever the
                // new-version flag is on; status 5 always uses the old flow.
                if (complainVersionNew && complain?.status ?: 0 != 5) {
                    callBack?.driverComplainNew(complain, complainType, paxJourneyId)
                } else {
                    callBack?.driverComplain()
                }
            }

            override fun modifyPhone() {
                // Sends the host-supplied ubtParams as they are now.
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CHANGE_PHONE_NUM, ubtParams)
                HitchDetailModifyPhoneDialog.newInstance(2, orderState)
                        .show((context as AppCompatActivity).supportFragmentManager)
            }

            override fun cancelOrder() {
                callBack?.cancelOrder()
            }

            override fun customerService() {
                callBack?.customerService()
            }

            override fun certOrder() {
                // Uses the journey's insurance URL when it is non-empty; otherwise it builds the
                // default insurance page URL.
                val url = paxJourney?.insuranceUrl
                if (!url.isNullOrEmpty()) {
                    HitchWebStarter.start(context, url)
                } else {
                    HitchWebStarter.start(context, HitchH5Config.buildInsuranceUrl(2, "orderaction"))
                }
            }
        })
        // The same activity cast precondition as the call dialogs; the tracking params are
        // attached after showing.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
        dialog.setUbtParams(ubtParams)
    }

    /**
     * 选中乘客浮层
     */
    fun showSelectedPax(matchInfo: MatchDriverInfo?) {
        // The overlay is shown even when matchOrder is null, in which case the previous contents
        // stay.
        selectedPax.show()
        selectedPaxOrder = matchInfo
        matchInfo?.matchOrder?.run {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_RECOMMEND_CARPOOL_FLOAT, "recommend_pax_journey_guid" to this.journeyId)
            // journeyType 1 and 3 show a person with an avatar; any other type shows goods with a
            // fixed icon.
            if (journeyType == 1 || journeyType == 3) {
                ivSelectedAvatar.loadAvatar(avatar, avatarIndex)
                tvSelectedName.text = passengerName
                tvSelectedType.text = "已选乘客"
            } else {
                ivSelectedAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
                tvSelectedName.text = goodsInfo?.goodsTypeName
                tvSelectedType.text = "已选物品"
            }
        }
    }

    /**
     * Hides the overlay without clearing selectedPaxOrder.
     */
    fun hideSelectedPax() {
        selectedPax.hide()
    }

    private fun trackCarPoolingAgainExposeEvent(source: String) {
        // A null status becomes the string "null", which is deduplicated like any other value.
        val orderStatus: String = paxJourney?.orderStatus.toString()
        // Each status string is reported once per view instance, for as long as the view exists.
        if (hasUploadOrderStatus.contains(orderStatus)) {
            return
        }
        hasUploadOrderStatus.add(orderStatus)
        val ubtParams = HashMap<String, String>()
        ubtParams["pax_journey_guid"] = paxJourney?.passengerJourneyGuid ?: ""
        ubtParams["pax_journey_status"] = orderStatus
        ubtParams["driv_journey_guid"] = driverOrderDetail?.driverJourneyGuid ?: ""
        ubtParams["source_before_reply"] = source
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_CARPOOLING_AGAIN, ubtParams)
    }


    /**
     * Filled by the host; shared by the modify-phone click tracking and the more-operations
     * dialog.
     */
    var ubtParams = HashMap<String, String>()

    /**
     * Statuses already reported by trackCarPoolingAgainExposeEvent.
     */
    private val hasUploadOrderStatus = HashSet<String>()

    companion object {
        // Preference key that keeps the first-time navigation tip from showing again.
        const val KEY_HITCH_NAVIGATION_GUIDE = "hitch_navigation_guide"
    }

    /**
     * Lets the host stop the red-packet pulse; end() jumps the animation to its final scale.
     */
    fun stopRedPacketAnimator() {
        redPacketAnimatorSet?.end()
    }

    /**
     * Null until the first status-50 render starts the pulse.
     */
    private var redPacketAnimatorSet: AnimatorSet? = null

}
