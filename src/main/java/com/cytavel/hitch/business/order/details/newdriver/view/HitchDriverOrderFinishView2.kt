/*
 * Shows a driver's finished-trip panel: the passenger's journey summary, fare, status titles,
 * carpool companions, operation links and an ad banner, all inside a bottom sheet that can be
 * dragged. The host calls setDriverPreFinishData, which stores the journey and detail and then
 * fills the views. A posted setContentViewStatus(false) then collapses the sheet and picks which
 * action buttons to show. Button clicks pass through a double-tap check and throttleClick, then
 * either call methods on callBack or open dialogs, which need the context to be an
 * AppCompatActivity. A main-thread Handler turns the remind button back on at a set time, and
 * onDetachedFromWindow clears it.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.dialog.HitchDetailModifyPhoneDialog
import com.cytavel.hitch.business.order.details.dialog.HitchMoreOperationDialog
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchCallDialog
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.color
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.loadImageWithGlide
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.getPoolingStatusText
import com.cytavel.hitchplatform.utils.getColorCompat
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_order_detail_driver_finish_2.view.*
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A LinearLayout that also acts as the click listener for most of its own child views, so the
 * single onClick method routes clicks by which view was tapped.
 */
class HitchDriverOrderFinishView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Receiver for every user action this view does not handle itself. While it is null, those
     * taps do nothing.
     */
    var callBack: HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack? = null
    /**
     * Journey currently shown. It is null until setDriverPreFinishData runs, and the click and
     * dialog paths return early while it is null.
     */
    internal var paxJourney: DriverPaxJourney? = null
    /**
     * Status handed to the non-finished branch of the more-operations dialog.
     * setDriverPreFinishData sets it from pax.orderStatus, but because it is public the host may
     * overwrite it later.
     */
    var orderState = 0

    /**
     * Shared by every branch of onClick, so a fast second tap on any of those views is dropped.
     */
    private var doubleTap = DoubleTapCheck()

    /**
     * Tracks whether the sheet is open. The triangle tap flips it through setContentViewStatus,
     * and the sheet callback also updates it when the user drags.
     */
    private var orderIsExpand = true
    private var driverOrderId = ""
    private var phoneCallSubtitle = ""

    /**
     * Created lazily on the main looper, so postDelayed work runs on the UI thread.
     * onDetachedFromWindow empties it.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Passed to the more-operations dialog each time it opens, so any changes the host makes
     * before the tap are picked up.
     */
    var ubtParams: HashMap<String, String> = hashMapOf()

    /**
     * Listener for the remind button. It calls call() directly, without the doubleTap or
     * throttleClick gate that onClick applies.
     */
    private val remindAction by lazy {
        View.OnClickListener {
            call()
        }
    }

    /**
     * A single shared instance, so removeCallbacks in setContentViewStatus can cancel an earlier
     * delayed enable before a new one is posted.
     */
    private val remindEnableRunnable by lazy {
        Runnable {
            setRemindPassengerEnable(true)
        }
    }

    private var bsBehavior: BottomSheetBehavior<View>? = null

    /**
     * The layout must be inflated first, because every synthetic view reference used below and in
     * initListener is looked up in it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_detail_driver_finish_2, this)
        initListener()
        tvAmount?.typeface = TypefacesTools.getTypeface(context)

        // Starts the network fetch while the view is being built. The coroutine later checks
        // isAttachedToWindow before it touches any views.
        requestOperationConfigData()
        showAdBanner()

        // The behavior has to be taken from llDrag before the callback and peek height below can
        // be set. If llDrag is missing, everything that uses bsBehavior does nothing.
        llDrag?.let {
            bsBehavior = BottomSheetBehavior.from(it)
        }
        bsBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The slide offset can arrive as NaN. Skipping it stops a NaN alpha or collapse
                // offset from reaching the views.
                if (slideOffset.isNaN()) return
                llCollapsing?.setCollapseOffset(slideOffset)
                // Scales the slide offset into a faster fade. For example, 0.25 gives 0.25 alpha,
                // 0.5 or more gives offset 1 or above (fully opaque), and any offset of 1/6 or
                // less clamps to 0.
                val offset = slideOffset * 3 - 0.5f
                val alpha = when {
                    offset > 1f -> 1f
                    offset < 0f -> 0f
                    else -> offset
                }
                llOrderDetail?.alpha = alpha
            }

            // Only the settled states change anything. Dragging or settling states leave
            // orderIsExpand and the buttons as they are.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> setContentViewStatus(true)
                    BottomSheetBehavior.STATE_COLLAPSED -> setContentViewStatus(false)
                    else -> {
                    }
                }
            }
        })

        // Puts the main content 20% of the screen height down. For example, a 2000 px screen gives
        // a 400 px top margin. This only works when the parent uses RelativeLayout params.
        layoutMain?.let {
            (it.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                params.topMargin = (context.resources.displayMetrics.heightPixels * 0.2f).roundToInt()
                it.layoutParams = params
            }
        }

        // Runs on every layout pass. Peek height is the main layout's height minus the collapsed
        // header height, capped at 60% of the screen. For example, 1500 − 300 = 1200 against 2000
        // × 0.6 = 1200 gives 1200. It is only written when positive and changed, so a pass that
        // gives the same value does not reset the sheet.
        layoutMain?.viewTreeObserver?.addOnGlobalLayoutListener {
            val screenHeight = context.resources.displayMetrics.heightPixels
            val maxHeight =
                min(
                    layoutMain.height - llCollapsing.getCollapsedHeight(),
                    (screenHeight * 0.6f).roundToInt())
            if (maxHeight > 0 && maxHeight != bsBehavior?.peekHeight) {
                bsBehavior?.peekHeight = maxHeight
            }
        }
    }

    /**
     * flTriangle, llPoolPax, llSecondPoolPax and driverAddCredit get their own lambdas here. Those
     * lambdas replace any listener and skip the onClick gate. The other views share onClick.
     */
    private fun initListener() {
        flTriangle?.setOnClickListener {
            setContentViewStatus(!orderIsExpand)
        }
        flRemind?.setOnClickListener(remindAction)
        flCall?.setOnClickListener(this)
        flIM?.setOnClickListener(this)
        flSafeCenter?.setOnClickListener(this)
        llFreeOrder?.setOnClickListener(this)
        rlMore?.setOnClickListener(this)
        rlAmount?.setOnClickListener(this)
        tvTipsSubTitle?.setOnClickListener(this)
        tvAmountArriveStatus?.setOnClickListener(this)
        // The pool rows read their journey from the view tag that setFirstPoolPaxView and
        // setSecondPoolPaxView store. A row tapped before it is filled passes nothing.
        llPoolPax?.setOnClickListener {
            (llPoolPax?.tag as? DriverPaxJourney)?.let {
                callBack?.clickFirstPoolPax(it)
            }
        }
        llSecondPoolPax?.setOnClickListener {
            (llSecondPoolPax?.tag as? DriverPaxJourney)?.let {
                callBack?.clickSecondPoolPax(it)
            }
        }
        // Opens the growth page only when the journey has a non-empty driverGrowURL. Otherwise the
        // tap does nothing.
        driverAddCredit?.setOnClickListener {
            if (context != null) {
                val url = paxJourney?.driverGrowURL
                if (url.isNullOrEmpty().not()) {
                    HitchWebStarter.start(context, paxJourney?.driverGrowURL ?: "")
                }
            }
        }
    }


    /**
     * Acts only when the subtitle is marked as a link (isHref). The callback receives the remind
     * message type, empty when missing, and a lambda that starts the same call flow as the remind
     * button.
     */
    fun clickSubTitle() {
        paxJourney ?: return
        paxJourney?.detailTitle?.let { title ->
            if (title.isHref == true) {
                paxJourney?.let { jrny ->
                    callBack?.clickRemindPassengerPopup(jrny.needPushMsgType ?: "") {
                        call()
                    }
                }
            }
        }
    }

    private fun requestOperationConfigData() {// 运营位配置
        // A fresh CoroutineSupport is created for each request instead of the manager-supplied one
        // used in call().
        val coroutine = CoroutineSupport()
        coroutine.launch {
            val response =
                HitchMarketRepo.getOperationJourneyConfig("", 2)
            // Stops if the view was detached while the request was in flight, so a closed screen
            // gets no changes.
            if (!isAttachedToWindow) return@launch
            if (response.isSuccess) {
                response.data?.let { operationData ->
                    operationContainer?.let { operationContainer ->
                        operationContainer.removeAllViews()
                        // The container is cleared and then shown only when the list has entries.
                        // An empty or null list leaves it hidden and empty, so a repeat fetch does
                        // not stack duplicates.
                        operationContainer.setVisible(
                            operationData.operationConfigList.isNullOrEmpty().not())
                        // Adds one inflated row per config entry, in list order. Tapping a row
                        // opens its link, or an empty string when the link is null.
                        operationData.operationConfigList?.forEach { data ->
                            val item = LayoutInflater.from(context).inflate(
                                R.layout.hitch_view_operation_item, operationContainer, false
                            )
                            item.findViewById<TextView>(R.id.content).text = data.content
                            data.iconUrl?.let { iconUrl ->
                                item.findViewById<ImageView>(R.id.icon).loadImage(iconUrl)
                            }
                            item.setOnClickListener { HitchWebStarter.start(item.context,
                                data.link ?: "") }
                            operationContainer.addView(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both the triangle toggle and the sheet callbacks use this method. It moves the sheet, then
     * sets the arrow icon and detail alpha to match, then decides which of remind, safe center, IM
     * and free-order buttons to show for the current journey.
     */
    private fun setContentViewStatus(isExpand: Boolean) {
        orderIsExpand = isExpand
        // Setting the state here can trigger onStateChanged, which calls this method again with
        // the same value. That second call only repeats the same UI work.
        bsBehavior?.state =
            if (isExpand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
        if (isExpand) {
            ivTriangle?.setImageResource(R.drawable.hitch_ic_order_down)
            llOrderDetail?.alpha = 1f
        } else {
            ivTriangle?.setImageResource(R.drawable.hitch_ic_order_up)
            llOrderDetail?.alpha = 0f
        }
        paxJourney?.let { paxJourney ->
            val hasMsgToRemind = !paxJourney.needPushMsgType.isNullOrEmpty()
            if (hasMsgToRemind) {
                flRemind?.show()
                flSafeCenter?.hide()
                // The exposure event is sent on every expand or collapse while remind is
                // available, not only once.
                val exposeEvent = DetailDriverUbt.Expose.REMIND_PASSENGER_CONFIRM_ARRIVED
                exposeEvent.putBusinessInfo(
                    "pass_journey_status",
                    paxJourney.orderStatus
                )
                exposeEvent.putBusinessInfo(
                    "pass_journey_guid",
                    paxJourney.passengerJourneyGuid
                )
                exposeEvent.putBusinessInfo(
                    "driv_journey_guid",
                    driverOrderDetail?.driverJourneyGuid ?: ""
                )
                HiUBT.getInstance().track(exposeEvent)
                if (!paxJourney.remindButtonText.isNullOrEmpty()) {
                    tvRemind?.text = paxJourney.remindButtonText
                }
                // Remind turns on canRemindStartTime minutes after planStartTime. For example,
                // with a 30-minute offset and now 10 minutes short of that point, planTime is
                // 600000 ms, so the button stays disabled and the enable runnable is posted for
                // that delay. If planStartTime cannot be parsed it counts as 0, which gives a
                // negative result, so the button is enabled at once.
                val planTime =
                    paxJourney.planStartTime.toLongOrDefault(0L) + (paxJourney.canRemindStartTime
                        ?: 0) * 60 * 1000L - System.currentTimeMillis()
                if (planTime > 0) {
                    setRemindPassengerEnable(false)
                    // Any earlier pending enable is removed before posting, so toggling the sheet
                    // again does not queue several enables.
                    mHandler.removeCallbacks(remindEnableRunnable)
                    mHandler.postDelayed(remindEnableRunnable, planTime)
                } else {
                    setRemindPassengerEnable(true)
                }
            } else {
                flRemind?.hide()
                flSafeCenter?.show()
            }
            val canFreeOrder = (paxJourney.canFreeOrder == true)
            // The free-order button appears only for status 50 or 60 with canFreeOrder true. In
            // that case safe center is hidden, and IM is hidden whenever remind is shown.
            if ((paxJourney.orderStatus == 50
                    || paxJourney.orderStatus == 60)
                && canFreeOrder
            ) {
                flIM?.setVisible(!hasMsgToRemind)
                flSafeCenter?.hide()
                llFreeOrder?.show()
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_JOURNEYDETAIL_FREEFEE_BUTTON,
                    mapOf(
                        "Pax_user_new_id" to (this.paxJourney?.passengerId ?: ""),
                        "user_new_id" to "",
                        "pass_journey_guid" to (this.paxJourney?.passengerJourneyGuid ?: ""),
                        "driv_journey_guid" to (driverOrderDetail?.driverJourneyGuid
                            ?: ""),
                        "pax_journey_status" to (this.paxJourney?.orderStatus?.toString()
                            ?: "")
                    )
                )
            } else {
                // In every other case IM is shown, free order is hidden, and safe center is shown
                // only when remind is not.
                flSafeCenter?.setVisible(!hasMsgToRemind)
                flIM?.show()
                llFreeOrder?.hide()
            }
        }
    }


    /**
     * Uses driverFarePrice when it is positive. Otherwise, poolStatus 4 falls back to
     * driverProPoolFarePrice and every other status falls back to driverProFarePrice. totalBounty
     * is added before fen2Yuan. For example, driverFarePrice 0, driverProFarePrice 5000 and
     * totalBounty 500 pass 5500. A null chosen price returns "" even when a bounty exists.
     */
    private fun getDriverAmount(paxJourney: DriverPaxJourney): String {
        val driverPrice = if (paxJourney.poolStatus == 4) {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) {
                paxJourney.priceInfo?.driverProPoolFarePrice
            } else {
                paxJourney.priceInfo?.driverFarePrice
            }
        } else {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) {
                paxJourney.priceInfo?.driverProFarePrice
            } else {
                paxJourney.priceInfo?.driverFarePrice
            }
        }
        return driverPrice?.let {
            (it + (paxJourney.priceInfo?.totalBounty ?: 0)).fen2Yuan()
        } ?: ""
    }

    /**
     * Only changes the remind button's icon and text color to show its state. The button stays
     * clickable in both states.
     */
    internal fun setRemindPassengerEnable(enable: Boolean) {
        val color: Int
        if (enable) {
            tvRemind?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context, R.drawable.hitch_ic_remind
                ), null, null, null
            )
            color = R.color.hitch_color_333333
        } else {
            tvRemind?.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.hitch_ic_remind_disable
                ),
                null,
                null,
                null
            )
            color = R.color.hitch_color_879099
        }
        tvRemind?.setTextColor(getColorCompat(color))
    }


    /**
     * Fills the first companion row and stores the journey in the row's tag for its click
     * listener. journeyType 2 uses fixed status strings, the goods type name and a fixed avatar.
     * Any other type uses string resources, the passenger name and a loaded avatar. A status not
     * listed gives empty text.
     */
    private fun setFirstPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        llPoolPax?.tag = poolPaxJourney
        ivPoolIcon?.setImageResource(R.drawable.hitch_driver_pool_exchange)
        when (poolPaxJourney.journeyType) {
            //宅送
            2 -> {
                tvPoolOrderStatus?.text = when (poolPaxJourney.orderStatus) {
                    20 -> "待支付"
                    30 -> "已支付"
                    40 -> "待取件"
                    50 -> "送件中"
                    55 -> "待送达"
                    60 -> "已送达"
                    else -> ""
                }
                // Uses the goods type name instead of a person's name, and that name is null when
                // goodsInfo is absent.
                tvPooLPaxName?.text = poolPaxJourney.goodsInfo?.goodsTypeName
                ivPoolAvatar?.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
            //标品
            else -> {
                tvPoolOrderStatus?.text = when (poolPaxJourney.orderStatus) {
                    20 -> getViewString(R.string.hitch_wait_pay)
                    30 -> getViewString(R.string.hitch_passenger_has_confirm)
                    40 -> getViewString(R.string.hitch_wait_passenger_goon)
                    50 -> getViewString(R.string.hitch_order_progress)
                    60 -> getViewString(R.string.hitch_order_finish)
                    else -> ""
                }
                tvPooLPaxName?.text = poolPaxJourney.name
                ivPoolAvatar?.loadImageWithGlide(
                    poolPaxJourney.avatar, poolPaxJourney.avatarIndex
                )
            }
        }
    }

    /**
     * Same as setFirstPoolPaxView but for the second row, with its own wording for the journeyType
     * 2 statuses.
     */
    private fun setSecondPoolPaxView(poolPaxJourney: DriverPaxJourney) {
        llSecondPoolPax?.tag = poolPaxJourney
        ivSecondPoolIcon?.setImageResource(R.drawable.hitch_driver_pool_exchange)
        when (poolPaxJourney.journeyType) {
            //宅送
            2 -> {
                tvSecondPoolOrderStatus?.text = when (poolPaxJourney.orderStatus) {
                    20 -> "待发件人支付"
                    30 -> "发件人已支付"
                    40 -> "待取件"
                    50 -> "正在送件"
                    55 -> "待收件"
                    60 -> "订单已完成"
                    else -> ""
                }
                tvSecondPooLPaxName?.text = poolPaxJourney.goodsInfo?.goodsTypeName
                ivSecondPoolAvatar?.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
            //标品
            else -> {
                tvSecondPoolOrderStatus?.text = when (poolPaxJourney.orderStatus) {
                    20 -> getViewString(R.string.hitch_wait_pay)
                    30 -> getViewString(R.string.hitch_passenger_has_confirm)
                    40 -> getViewString(R.string.hitch_wait_passenger_goon)
                    50 -> getViewString(R.string.hitch_order_progress)
                    60 -> getViewString(R.string.hitch_order_finish)
                    else -> ""
                }
                tvSecondPooLPaxName?.text = poolPaxJourney.name
                ivSecondPoolAvatar?.loadImageWithGlide(
                    poolPaxJourney.avatar, poolPaxJourney.avatarIndex
                )
            }
        }
    }

    //收起界面 或者 展开界面文字展示
    private fun setTitle(paxJourney: DriverPaxJourney) {
        // Hides the tip view when deputyText is empty, so text from an earlier journey does not
        // stay on screen.
        if (!TextUtils.isEmpty(paxJourney.deputyText)) {
            tipsText?.show()
            tipsText?.text = paxJourney.deputyText
        } else {
            tipsText?.hide()
        }
        //添加成长值文案
        if (paxJourney.growthValueText.isNullOrEmpty().not()) {
            // driverAddCredit is used without a null check here, unlike most views in this method.
            driverAddCredit.visibility = View.VISIBLE
            driverAddCredit.text = paxJourney.growthValueText
        } else {
            driverAddCredit.visibility = View.GONE
        }

        //运费转账状态
        paxJourney.detailTitle?.transferStatusTitle?.let { transferStatusTitle ->
            tvAmountArriveStatus?.text = RichText.build(transferStatusTitle.map {
                RichText.Content(
                    it.text, it.color, DeviceUtil.dp2px(
                        context, 14f
                    )
                )
            })
        }
        // The server's rich main title, bold at 16dp, takes priority. Only status 60 has a local
        // fallback. Other statuses leave the title unchanged.
        if (paxJourney.detailTitle?.mainTitle?.isNotEmpty() == true) {
            tvTipsTitle?.text = RichText.build(paxJourney.detailTitle?.mainTitle?.map {
                RichText.Content(
                    it.text, it.color, DeviceUtil.dp2px(context, 16f), textStyle = 1
                )
            } ?: mutableListOf())
        } else {
            when (paxJourney.orderStatus) {
                60 -> {
                    tvTipsTitle?.text = context.getString(R.string.hitch_order_finish)
                }
            }
        }
        if (paxJourney.detailTitle?.subTitle?.isNotEmpty() == true) {
            tvTipsSubTitle?.text = RichText.build(
                paxJourney.detailTitle?.subTitle?.map {
                    RichText.Content(
                        it.text, it.color, DeviceUtil.dp2px(context, 12f)
                    )
                } ?: mutableListOf()
            ).apply {
                // For link subtitles, " >" is appended after the built text, and both spans cover
                // only those two added characters. For example, a 10-character subtitle gets spans
                // from 10 to 12.
                if (paxJourney.detailTitle?.isHref == true) {
                    val start = length
                    append(" >")
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#0B82F1")),
                        start,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        AbsoluteSizeSpan(
                            if (context == null) 40 else DeviceUtil.dp2px(
                                context, 14f
                            )
                        ),
                        start,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } else {
            // With no server subtitle, only status 60 fills one. A fraud-delay message comes
            // first, shown in the warning color. Otherwise poolStatus 2 gets the pool tip, and any
            // other status shows the oil-fee text or the transfer-delay tip.
            when (paxJourney.orderStatus) {
                60 -> {
                    if (paxJourney.fraudTransferDelayText.isNotEmpty()) {
                        tvTipsSubTitle?.text = paxJourney.fraudTransferDelayText
                        tvTipsSubTitle?.setTextColor(context.color(R.color.hitch_color_ff5600))
                    } else {
                        tvTipsSubTitle?.text = if (paxJourney.poolStatus == 2) {
                            getViewString(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                        } else {
                            if (paxJourney.hasTransferOilFee) getViewString(R.string.hitch_detail_driver_oil_fee) else paxJourney.transferDelayIntervaltip
                        }
                    }
                }
            }
        }
        // The extra title is hidden entirely when its list is null or empty, rather than left
        // holding old content.
        if (paxJourney.detailTitle?.extraTitle?.isNotEmpty() == true) {
            tvTipsExtraTitle?.visibility = View.VISIBLE
            tvTipsExtraTitle?.text = RichText.build(
                paxJourney.detailTitle?.extraTitle?.map {
                    RichText.Content(
                        it.text, it.color, DeviceUtil.dp2px(context, 12f)
                    )
                } ?: mutableListOf()
            )
        } else {
            tvTipsExtraTitle?.visibility = View.GONE
        }
    }

    /**
     * The banner's container is shown only after an ad has loaded and is hidden on failure. Clicks
     * are left to the banner itself.
     */
    private fun showAdBanner() {
        adBannerFinishDriver?.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
            override fun onAdLoaded() {
                constraintLayoutDriver?.show()
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                constraintLayoutDriver?.hide()
            }

            override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
            }

        })?.loadAd()
    }

    /**
     * Every shared click must first pass doubleTap and then throttleClick. A view not listed in
     * the when does nothing.
     */
    override fun onClick(v: View?) {
        if (!doubleTap.canClick()) {
            return
        }
        throttleClick {
            when (v) {
                flCall -> {
                    call()
                }
                flIM -> {
                    callBack?.driverIM()
                }
                llFreeOrder -> {
                    callBack?.cancelOrderPre()
                }
                rlMore -> {
                    showMoreDialog()
                }
                flSafeCenter -> {
                    callBack?.clickSafeCenter()
                }
                flTriangle -> {
                    setContentViewStatus(!orderIsExpand)
                }
                tvTipsSubTitle -> {
                    clickSubTitle()
                }
                tvAmountArriveStatus -> {
                    callBack?.contactServiceDetail()
                }
            }
        }
    }

    /**
     * Decides how the driver reaches the passenger, inside a coroutine that comes from the manager
     * for this context or a new one. If no journey is set, it stops without doing anything.
     */
    internal fun call() {
        val coroutineSupport = HitchCoroutineSupportManager.getCoroutineSupport(context)
        (coroutineSupport ?: CoroutineSupport()).launch {
            val jrny = paxJourney ?: return@launch
            val isPhoneOff = HitchABTestManager.isEnabled("voice.call.entrance")
            // The in-app call dialog is used only when the voice-call test is on, journeyType is 1
            // and agentType is 0. A non-zero intervalTime shows the timeout warning instead.
            if (isPhoneOff && jrny.journeyType == 1 && jrny.agentType == 0) {

                if (jrny.intervalTime != 0) {
                    callBack?.orderOutTimeWarnDialog()
                } else {
                    // The dialog gets the passenger as the callee and the driver's own IM profile
                    // (user type 2) as the caller. When the host is not an AppCompatActivity, the
                    // dialog is built but not shown.
                    val callBean = ImCallUserInfo()
                    callBean.orderGuid = jrny.passengerJourneyGuid
                    callBean.fromUserType = 2
                    callBean.toUserId = jrny.passengerId
                    callBean.toNickname = jrny.name
                    callBean.toAvatarUrl = jrny.avatar
                    callBean.toAvatarIndex = jrny.avatarIndex

                    val mimUser = HitchImManager.getUserInfo(context, 2)
                    callBean.fromAvatarIndex = mimUser.avatarIndex
                    callBean.fromNickname = mimUser.nickname
                    callBean.fromAvatarUrl = mimUser.avatar


                    val dialog = HitchCallDialog.newInstance(
                        callBean,
                        jrny.hasSupportVoiceCall,
                        phoneCallSubtitle,
                        jrny.voiceCallSubtitle).apply {
                        onCalledCallback = {
                            callBack?.callPassenger()
                        }
                    }
                    (context as? AppCompatActivity)?.supportFragmentManager?.let {
                        dialog.show(it)
                    }
                }
            } else {
                // On the other path, an expired order goes to customer service first. An agent
                // order opens the agent call dialog and logs the page event. Every remaining case
                // is handed to callBack.callPassenger.
                when {
                    jrny.orderIsExpired -> {
                        callBack?.contactServiceDetail()
                    }
                    jrny.agentType == 1 -> {
                        //代叫车
                        (context as? AppCompatActivity)?.supportFragmentManager?.let {
                            HitchAgentOrderCallDialog.newInstance(jrny).show(it)
                        }
                        HitchUbt.trackPageHash(
                            HitchPageUbtLogValues.PAGE_DRIV_FOR_OTHERS_CALL_FLOAT,
                            mapOf(
                                "order_status" to jrny.orderStatus.toString(),
                                "pax_journey_guid" to jrny.passengerGuid
                            )
                        )
                        callBack?.callPassengerUbt()
                    }
                    else -> callBack?.callPassenger()
                }
            }
        }
    }

    /**
     * Entry point for the host. It stores every input before setTitle runs, because later work
     * such as setContentViewStatus, the dialogs and call() reads the stored fields instead of
     * these parameters.
     */
    fun setDriverPreFinishData(
        pax: DriverPaxJourney, driverOrderDetail: DriverOrderDetail?,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverOrderId: String = "",
        phoneCallSubtitle: String = ""
    ) {
        this.paxJourney = pax
        orderState = pax.orderStatus
        this.driverOrderId = driverOrderId
        this.phoneCallSubtitle = phoneCallSubtitle
        this.driverOrderDetail = driverOrderDetail
        setTitle(pax)

        // Only 1 or 2 pool companions are shown. An empty list hides both rows, and so does a list
        // with more than two entries.
        if (poolPaxArray.isEmpty()) {
            llPoolPax?.hide()
            llSecondPoolPax?.hide()
        } else if (poolPaxArray.size == 1) {
            llPoolPax?.show()
            llSecondPoolPax?.hide()
            poolPaxArray.getOrNull(0)?.let { poolPaxJourney ->
                setFirstPoolPaxView(poolPaxJourney)
            }
        } else if (poolPaxArray.size == 2) {
            llPoolPax?.show()
            llSecondPoolPax?.show()
            poolPaxArray.getOrNull(0)?.let { poolPaxJourney ->
                setFirstPoolPaxView(poolPaxJourney)
            }
            poolPaxArray.getOrNull(1)?.let { poolPaxJourney ->
                setSecondPoolPaxView(poolPaxJourney)
            }
        } else if (poolPaxArray.size > 2) {
            llPoolPax?.hide()
            llSecondPoolPax?.hide()
        }

        // Reads the field that was just assigned, so pax here is the same journey passed in.
        paxJourney?.let { pax ->

            tvDate?.text = HitchDateUtils.formatDate(pax.planStartTime)
            // A passenger count of zero or less leaves the previous count text unchanged.
            if (pax.passengerCount > 0) {
                tvPeopleCount?.text =
                    context.getString(R.string.hitch_driver_count_new, pax.passengerCount)
            }
            tvPoolingStatus?.text = getPoolingStatusText(context, pax.poolStatus)

            tvAmount?.text = getDriverAmount(pax)
            // Cities are compared by code. When either code is null and the other is not, the trip
            // counts as intercity.
            val intercityTripType = pax.startPosition?.cityCode != pax.endPosition?.cityCode
            tvStartAddress?.setCityAddressText(
                intercityTripType, pax.startPosition?.cityName, pax.startPosition?.shortAddr
            )
            tvEndAddress?.setCityAddressText(
                intercityTripType, pax.endPosition?.cityName, pax.endPosition?.shortAddr
            )

            // The red dot shows only when the More label is on screen and the user has not yet
            // opened nearby orders, a choice that nearbyOrder saves.
            vMoreRed?.apply {
                val showPoint = tvMore?.isShown == true
                setVisible(showPoint && !HitchSp.getDataSp().nearbyOrderRedPoint)
            }
            // Posted so it runs after the current layout pass, once the sheet behavior can move.
            // It also refreshes the action buttons for the new journey.
            llDrag?.post { setContentViewStatus(false) }

            when (pax.orderStatus) {
                // For status 60, two persisted entries keyed by the passenger journey GUID are
                // removed, the second with a navigation-dialog prefix.
                60 -> {
                    val mPersistent = HitchSPConfig.getCreateSpHandle(context)
                    mPersistent.remove(pax.passengerJourneyGuid)
                    mPersistent.remove(HitchSPConfig.recommendInnerNaviDialogForOrderPrefix() + pax.passengerJourneyGuid)
                }
            }
        }

    }


    private var driverOrderDetail: DriverOrderDetail? = null

    /**
     * Drops the pending remind-enable runnable and any other queued work, so nothing touches the
     * view after it is detached.
     */
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Builds the more-operations dialog, wires its actions to callBack or local handlers and shows
     * it. For status 60 the dialog gets completed but no driverOrderDetail. Other statuses get
     * orderState and the detail.
     */
    fun showMoreDialog() {
        paxJourney ?: return
        paxJourney?.let { pax ->
            // Finished orders get a different dialog setup and callback behaviour
            val isFinished = pax.orderStatus == 60
            val dialog = if (isFinished) {
                HitchMoreOperationDialog.newInstance(
                    roleType = 2,
                    orderStatus = pax.orderStatus,
                    inCity = pax.startPosition?.cityCode == pax.endPosition?.cityCode,
                    completed = pax.completed,
                    endPosition = pax.endPosition,
                    driverPaxJourney = paxJourney,
                    driverOrderId = driverOrderId,
                )
            } else {
                HitchMoreOperationDialog.newInstance(
                    roleType = 2,
                    orderStatus = orderState,
                    inCity = pax.startPosition?.cityCode == pax.endPosition?.cityCode,
                    endPosition = pax.endPosition,
                    driverPaxJourney = paxJourney,
                    driverOrderId = driverOrderId,
                    driverOrderDetail = driverOrderDetail,
                )
            }
            // Most dialog actions forward straight to callBack. The ones below also open pages or
            // dialogs, or write local state.
            dialog.setCallback(object : HitchMoreOperationDialog.HitchPassengerOrderCallBack {
                override fun customerService() {
                    callBack?.customerService()
                }

                override fun im() {
                    callBack?.driverIM()
                }

                override fun safeCenter() {
                    callBack?.clickSafeCenter()
                }

                override fun cancelOrder() {
                    callBack?.cancelOrder()
                }

                override fun modifyPhone() {
                    (context as? AppCompatActivity)?.supportFragmentManager?.let {
                        HitchDetailModifyPhoneDialog.newInstance(
                            2, pax.orderStatus
                        ).show(it)
                    }
                }

                // Opens the journey's own insurance URL when it is non-empty. A null or empty URL
                // falls back to the generic insurance page. The click event is logged only for
                // status 60 when the security center's danger check passes.
                override fun certOrder() {
                    var hasCall = false
                    pax.insuranceUrl?.also {
                        if (it.isNotEmpty()) {
                            HitchWebStarter.start(context, it)
                            if (isFinished && HitchSecurityCenterManager.isDangerVisible(pax.insureStatus)) {
                                HitchUbt.onEvent(
                                    context,
                                    HitchClickUbtLogValues.CLICK_ORDER_INSURANCE_DETAIL,
                                    "flagType" to "remark",
                                    "flagValue" to mapOf(
                                        "role" to 2,
                                        "pax_guid" to pax.passengerJourneyGuid,
                                        "order_status" to pax.orderStatus,
                                    ).toJson(),
                                )
                            }
                            hasCall = true
                        }
                    }
                    if (!hasCall) {
                        HitchWebStarter.start(
                            context, HitchH5Config.buildInsuranceUrl(
                                2, "orderaction"
                            )
                        )
                    }
                }

                override fun passengerComplain(
                    complainStatus: ComplainStatus?,
                    complainVersionNew: Boolean,
                    complainType: Int,
                    paxJourneyId: String
                ) {
                    // The old complaint flow is used when the new version is off or the complaint
                    // status is 5. Otherwise the status, type and journey id go to the new flow.
                    if (!complainVersionNew || (complainStatus?.status ?: 0) == 5) {
                        callBack?.driverComplain()
                    } else {
                        callBack?.driverComplainNew(complainStatus, complainType, paxJourneyId)
                    }
                }

                override fun nearbyOrder(inSameCity: Boolean) {
                    // Opening nearby orders saves the red-dot flag, so it stays hidden in later
                    // setDriverPreFinishData calls too.
                    if (vMoreRed?.isShown == true) {
                        HitchSp.getDataSp().nearbyOrderRedPoint = true
                        vMoreRed?.setVisible(false)
                    }
                    // Same-city trips use match source 5 and cross-city trips use 6.
                    val cityType =
                        if (inSameCity) 5 else 6
                    HitchMatchDriverActivity.start(
                        context, startAddr = pax.startPosition, endAddr = pax.endPosition, fromType = cityType,
                        destJourneyStartTime = if (isFinished) pax.planStartTime else pax.planStartTime ?: ""
                    )
                }
            })
            (context as? AppCompatActivity)?.supportFragmentManager?.let {
                dialog.show(it)
            }
            // The UBT params are attached after show is called, so the dialog receives whatever
            // the host put in ubtParams before this tap.
            dialog.setUbtParams(ubtParams)
        }

    }
}
