package com.cytavel.hitch.business.home.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.cytavel.adapter.compose.BaseBannerViews
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.home.presenter.PlatformProcessingPresenter
import com.cytavel.hitch.business.home.presenter.PlatformProcessingPresenterImpl
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.map.navigator.utils.setVisible
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlatformProcessingView: BaseBannerViews(), PlatformProcessingPresenter.View {

    private val presenter by lazy {
        PlatformProcessingPresenterImpl(context,this)
    }

    private val homeList = mutableListOf<android.view.View>()

    override fun getViewList() = homeList

    override fun onCreate() {
        super.onCreate()
        presenter.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun refresh() {
        presenter.loadData()
    }

    override fun showProcessList(serverList: List<PassengerProcessingInfo>) {
        try {
            // An empty server list removes every row from the host before the list is cleared.
            if (serverList.isEmpty()) {
                if (homeList.isNotEmpty()) {
                    for (item in homeList) {
                        notifyViewRemove(item)
                    }
                    homeList.clear()
                }
            } else {
                if (homeList.isEmpty()) {
                    for (pos in serverList.indices) {
                        // Without a context the row is skipped, so homeList can end up shorter
                        // than serverList; a later call rebinds by index and appends the rest.
                        context?:continue
                        val layoutId = when (viewStyleType) {
                            HomeViewStyleEnum.HomepageStyle3_0 -> R.layout.hitch_view_platform_processing2
                            else -> R.layout.hitch_view_platform_processing
                        }
                        val view = LayoutInflater.from(context)
                            .inflate(layoutId, parent, false)
                        setViewData(view, serverList[pos])
                        homeList.add(view)
                    }
                    // The host is notified only when at least one row was inflated.
                    if (homeList.isNotEmpty()) {
                        notifyViewChange()
                    }
                } else {
                    val localSize = homeList.size
                    val serverSize = serverList.size
                    // The shared prefix is rebound in place rather than re-inflated; e.g. 3 local
                    // and 5 server items rebinds rows 0 to 2 and leaves rows 3 and 4 to the append
                    // step below.
                    var compareSize = minOf(localSize, serverSize)
                    if (compareSize > 0) {
                        for (compareIndex in 0 until compareSize) {
                            val localViewData: android.view.View = homeList[compareIndex]
                            setViewData(localViewData, serverList[compareIndex])
                        }
                    }
                    //新增行程
                    if ((localSize in 1 until serverSize) && localSize < serverSize) {
                        for (pos in localSize until serverSize) {
                            context?.let {
                                val layoutId = when (viewStyleType) {
                                    HomeViewStyleEnum.HomepageStyle3_0 -> R.layout.hitch_view_platform_processing2
                                    else -> R.layout.hitch_view_platform_processing
                                }
                                val view = LayoutInflater.from(context)
                                    .inflate(layoutId, parent, false)
                                setViewData(view, serverList[pos])
                                homeList.add(view)
                            }
                        }
                    }
                    //删除行程
                    if (localSize > 0 && localSize > serverSize) {
                        for (removePos in serverSize until localSize) {
                            // Removing at index serverSize on each pass shifts the next surplus
                            // view into that slot, so the loop trims the tail; e.g. 5 local and 2
                            // server views removes index 2 three times, leaving 2.
                            val data = homeList[serverSize]
                            notifyViewRemove(data)
                            homeList.remove(data)
                        }
                    }
                    if (homeList.isNotEmpty()) {
                        notifyViewChange()
                    }
                }
            }
        }catch (ex: Exception){}
        // This sits outside the try, so the recording check runs even when updating the rows
        // threw.
        checkAudioRecord(serverList)
    }

    // 唤起录音逻辑
    private fun checkAudioRecord(serverList: List<PassengerProcessingInfo>) {
        serverList.takeIf { allIt -> serverList.isNotEmpty() }
                ?.run {
                    context?.run {
                        serverList.forEach {
                            Logger.log("xxxx,orderStatus is ${it.status}")
                            // Only the first order with status 50 schedules a check, and the
                            // return stops the scan, so each call posts at most one delayed task.
                            // Every refresh that still sees such an order posts another.
                            if (it.status == 50) {
                                // After a 2000 ms delay on the main looper, the status query runs
                                // on Dispatchers.Default in GlobalScope, so it is not cancelled
                                // with this view.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    // runCatching covers only the launch call; an exception thrown
                                    // inside the coroutine body is not passed to onFailure.
                                    runCatching {
                                        GlobalScope.launch(Dispatchers.Default) {
                                            // When data is null no recording starts.
                                            val statusBean = SCRepo.getRecordStatus().data
                                            // 音频录制，需要两个条件都为1：1.用户授权；2.平台同意
                                            if (statusBean != null
                                                    && ("1" == statusBean.soundAuthStatus && "1" == statusBean.soundConfigStatus)) {
                                                //开启录音
                                                SCAudioManager.startAudioRecord(context = this@run,
                                                        AudioIntent(it.orderGuid, null, it.status, 1, "1006")
                                                                .apply {
                                                                    showRecordPermissionDialog = false
                                                                })
                                            }
                                        }
                                    }.onFailure {
                                        it.printStackTrace()
                                    }
                                }, 2000)
                                return
                            }
                        }
                    }
                }
    }

    private fun enterExpress(item: PassengerProcessingInfo) {
        // Status 10 opens sender matching; every other status opens the express order detail.
        // Nothing happens when the service is not registered.
        if (item.status == 10) {
            HelloRouter.getService(IExpressService::class.java)?.apply {
                startExpressSenderMatch(item.orderGuid)
            }
        }
        // 其它状态
        else {
            HelloRouter.getService(IExpressService::class.java)?.apply {
                startExpressOrderDetail(item.orderGuid, "4")
            }
        }
    }

    private fun enterHitch(context: Context, item: PassengerProcessingInfo) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_PLATFORM_HOME_PENDING_JOURNEY_ITEM,
            "role" to "0",
            "pax_journey_guid" to item.orderGuid)
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_HOME_PAX_PROCESSING_ORDER,
            "additionType" to "订单信息",
            "additionValue" to hashMapOf<String, String>(
                "order_id" to item.orderGuid,
                "order_status" to item.status.toString()
            ).toJson())
        // Only status 10 goes through the coroutine; every other status opens order detail
        // directly.
        if (item.status == 10) {
            CoroutineSupport().launch {
                enterHitchCoroutine(context, item)
            }
        }
        // 其它状态
        else {
            HitchOrderDetailPassengerActivityHelper.openOrderDetail(context,
                item.orderGuid, item.status,
                207
            )
        }
    }

    /** A trip still looking for a driver opens its matching page (source 207, as the order detail). */
    private suspend fun enterHitchCoroutine(context: Context, item: PassengerProcessingInfo) {
        HitchMatchPaxManager.startMatch(context, item.orderGuid, 207)
    }

    private fun getOrderStateText(context: Context, item: PassengerProcessingInfo): String {
        var spannableText = ""
        // journeyType 1 and 3 use the hitch label and 2 uses the express label; any other type, or
        // a status not listed, gives empty text.
        when (item.journeyType) {
            1, 3 -> {
                when (item.status) {
                    -1 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.hitch), context.getString(R.string.hitch_order_has_cancel))
                    10 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.hitch), context.getString(R.string.hitch_looking_for_driver))
                    20 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.hitch), context.getString(R.string.hitch_passenger_wait_pay))
                    30 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.hitch), context.getString(R.string.hitch_passenger_wait_driver))
                    40 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.hitch), context.getString(R.string.hitch_passenger_driver_arrived))
                    50 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.hitch), context.getString(R.string.hitch_order_progress))
                    // Status 60 shows text only when hasPostPay is 1.
                    60 ->
                        spannableText = if (item.hasPostPay == 1) {
                            context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.hitch), context.getString(R.string.hitch_passenger_finish_not_pay))
                        } else {
                            ""
                        }
                    else -> spannableText = ""
                }
            }
            2 -> {
                when (item.status) {
                    -1 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), context.getString(R.string.hitch_order_has_cancel))
                    10 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), context.getString(R.string.hitch_looking_for_driver))
                    20 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), "订单待支付")
                    30 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), context.getString(R.string.hitch_passenger_wait_driver))
                    40 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), context.getString(R.string.hitch_passenger_driver_arrived))
                    50 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), "正在送件")
                    55 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), "车主到达收件点")
                    60 -> spannableText = context.getString(R.string.hitch_format_platform_orders, context.getString(R.string.express), "车主到达收件点")
                    else -> spannableText = ""
                }
            }
        }
        return spannableText
    }

    private fun setViewData(view: android.view.View, item: PassengerProcessingInfo) {
        // Each address line is capped at half the screen width minus 80dp; e.g. a 1080px screen at
        // density 3 gives 540 - 240 = 300px. The cast requires an Activity context; inside
        // showProcessList a failure here is caught by its catch.
        val maxWidth = DeviceUtil.getScreenWidth(context as Activity) / 2 - 80.dpToPxInt()
        // When journeyType is 2 and instantType is 4, fixed text is shown while status is below
        // 50, and onBoardTime from 50 on.
        if (item.journeyType == 2 && item.instantType == 4) {
            if (item.status < 50) {
                view.findViewById<TextView>(R.id.tvDate).text = "立即取件"
            } else {
                view.findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatDate(item.onBoardTime.toString())
            }
        } else {
            // A time range is shown only for status 10 when both plan times are positive;
            // otherwise planStartTime is formatted.
            val isStatusPay = item.status == 10
            view.findViewById<TextView>(R.id.tvDate).text = when {
                isStatusPay && (item.startPlanStartTime ?: 0L) > 0 && (item.endPlanStartTime
                    ?: 0L) > 0 -> HitchDateUtils.formatTimeRange(item.startPlanStartTime ?: 0L,
                    item.endPlanStartTime ?: 0L)
                else -> HitchDateUtils.formatDate(item.planStartTime)
            }
        }

        // Every branch sets both views explicitly because a reused row may still carry the
        // visibility of a previous item.
        if (item.journeyType == 2) {
            if (item.status == 20) {
                view.findViewById<View>(R.id.expressPay).show()
                view.findViewById<View>(R.id.expressTips).hide()
            } else if (item.status == 40) {
                view.findViewById<View>(R.id.expressPay).hide()
                view.findViewById<View>(R.id.expressTips).show()
            } else {
                view.findViewById<View>(R.id.expressPay).hide()
                view.findViewById<View>(R.id.expressTips).hide()
            }
        } else {
            view.findViewById<View>(R.id.expressPay).hide()
            view.findViewById<View>(R.id.expressTips).hide()
        }

        // Both cityCode values being null counts as the same city.
        var isCityChanged = item.startPosition?.cityCode != item.endPosition?.cityCode
        view.findViewById<TextView>(R.id.tvStartAddress).setCityAddressText(isCityChanged, item.startPosition?.cityName, item.startPosition?.shortAddr)
        view.findViewById<TextView>(R.id.tvEndAddress).setCityAddressText(isCityChanged, item.endPosition?.cityName, item.endPosition?.shortAddr)
        // Cloning the current constraints and applying them back changes only the two max widths
        // and keeps the rest of the layout.
        val contraintSet = ConstraintSet()
        contraintSet.clone(view.findViewById<ConstraintLayout>(R.id.addressConstraint))
        contraintSet.constrainMaxWidth(view.findViewById<TextView>(R.id.tvStartAddress).id, maxWidth)
        contraintSet.constrainMaxWidth(view.findViewById<TextView>(R.id.tvEndAddress).id,maxWidth)
        contraintSet.applyTo(view.findViewById<ConstraintLayout>(R.id.addressConstraint))

        view.findViewById<TextView>(R.id.tvOrderState).text = getOrderStateText(view.context, item)
        // 需要显示违约金费用信息
        if (item.needPayBlamed) {
            view.findViewById<TextView>(R.id.tvBlamedAmount).show()
            view.findViewById<TextView>(R.id.tvBlamedAmount).text = view.getViewString(R.string.hitch_penalty_tips, item.blameAmount.formatMoney())
        }
        // 无需显示违约金费用信息
        else {
            view.findViewById<TextView>(R.id.tvBlamedAmount).hide()
        }
        // The listener is replaced on every rebind, so it always acts on the item bound last;
        // journeyType values other than 1, 2 and 3 do nothing on click.
        view.findViewById<ImageView>(R.id.ivRedPoint).setVisible(item.showRedPoint)
        view.setOnClickListener {
            if (item.journeyType == 1 || item.journeyType == 3) {
                enterHitch(view.context, item)
            } else if (item.journeyType == 2) {
                enterExpress(item)
            }
        }
    }
}
