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
import com.cytavel.hitch.business.home.presenter.PlatformDriverProcessingPresenter
import com.cytavel.hitch.business.home.presenter.PlatformDriverProcessingPresenterImpl
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil

import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlatformDriverProcessingView : BaseBannerViews(), PlatformDriverProcessingPresenter.View {
    /**
     * The presenter is created on first use, with whatever context is set at that moment.
     */
    private val presenter by lazy { PlatformDriverProcessingPresenterImpl(context, this) }

    private val homeList = ArrayList<View>()

    /**
     * This returns the live list, so the base sees every later add and remove.
     */
    override fun getViewList(): MutableList<View> {
        return homeList
    }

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

    private fun setViewData(item: View, info: DriverProcessingInfo) {
        context?.let { ctx ->
            val maxWidth = DeviceUtil.getScreenWidth(ctx as Activity) / 2 - dpToPxInt(80)
            // City names are added to the addresses only when the trip crosses cities, meaning the
            // start and end codes differ.
            val isCityShow = info.startCityCode != info.endCityCode
            item.findViewById<TextView>(R.id.tvStartAddress).setCityAddressText(
                isCityShow, info.startCityName, info.startShortAddr
            )
            item.findViewById<TextView>(R.id.tvEndAddress).setCityAddressText(
                isCityShow, info.endCityName, info.endShortAddr
            )
            //动态修改起始地的宽度
            val set = ConstraintSet()
            // Cloning keeps the layout's existing constraints, so only the two max widths change
            // when the set is applied back.
            set.clone(item.findViewById<ConstraintLayout>(R.id.addressConstraint))
            set.constrainMaxWidth(item.findViewById<TextView>(R.id.tvStartAddress).id, maxWidth)
            set.constrainMaxWidth(item.findViewById<TextView>(R.id.tvEndAddress).id, maxWidth)
            set.applyTo(item.findViewById(R.id.addressConstraint))

            item.findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatDate(info.planStartTime)

            // Only journeyType 2 uses the express wording; every other value gets the hitch
            // wording. A status not listed gives an empty label, and 55 has a label only in the
            // express branch.
            item.findViewById<TextView>(R.id.tvOrderState).text = if (info.journeyType != 2) { //拼车
                    when (info.orderStatus) {
                        -1 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.hitch),
                            item.getViewString(R.string.hitch_order_has_cancel)
                        )
                        10 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.hitch),
                            item.getViewString(R.string.hitch_looking_for_passenger)
                        )
                        20 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.hitch),
                            item.getViewString(R.string.hitch_wait_pay)
                        )
                        30 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.hitch),
                            item.getViewString(R.string.hitch_passenger_has_confirm)
                        )
                        40 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.hitch),
                            item.getViewString(R.string.hitch_wait_passenger_goon)
                        )
                        50 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.hitch),
                            item.getViewString(R.string.hitch_order_progress)
                        )
                        60 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.hitch),
                            item.getViewString(R.string.hitch_order_completed)
                        )
                        else -> ""
                    }
                } else { //快递网络
                    when (info.orderStatus) {
                        -1 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.hitch_order_has_cancel)
                        )
                        10 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.hitch_looking_for_passenger)
                        )
                        20 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.express_wait_pax_pay)
                        )
                        30 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.express_pax_has_confirm)
                        )
                        40 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.express_wait_pax_come)
                        )
                        50 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.express_driving)
                        )
                        55 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.express_arrive_position)
                        )
                        60 -> item.getViewString(
                            R.string.hitch_format_platform_orders,
                            item.getViewString(R.string.express),
                            item.getViewString(R.string.hitch_order_completed)
                        )
                        else -> ""
                    }
                }

            if (info.needPayBlamed) {
                item.findViewById<TextView>(R.id.tvBlamedAmount).show()
                item.findViewById<TextView>(R.id.tvBlamedAmount).text = item.context.getString(
                    R.string.hitch_penalty_tips,
                    formatMoney(info.blameAmount)
                )
            } else {
                item.findViewById<TextView>(R.id.tvBlamedAmount).hide()
            }
            item.findViewById<ImageView>(R.id.ivRedPoint).setVisible(info.showRedPoint)
            item.setOnClickListener {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_PLATFORM_HOME_PENDING_JOURNEY_ITEM,
                    "role" to "1",
                    "pax_journey_guid" to info.passengerJourneyGuid,
                    "driv_journey_guid" to info.driverJourneyGuid
                )
                HitchUbt.onEvent(
                    item.context, HitchClickUbtLogValues.CLICK_HOME_DRIVER_PAX_PROCESSING_ORDER,
                    "additionType" to "订单信息",
                    "additionValue" to hashMapOf(
                        "order_id" to info.passengerJourneyGuid,
                        "order_status" to info.orderStatus.toString()
                    ).toJson()
                )

                // The red point is cleared only for status 10 and only while it is visible.
                // Setting showRedPoint to false keeps it hidden if this same object is bound
                // again.
                if (10 == info.orderStatus) {
                    if (item.findViewById<ImageView>(R.id.ivRedPoint).visibility == View.VISIBLE) {
                        MainRedPointManager.clearRedPoint(item.context, info.driverJourneyGuid)
                        info.showRedPoint = false
                        item.findViewById<ImageView>(R.id.ivRedPoint).hide()
                    }
                }

                // Status 10 opens the match screen; every other status opens the order detail
                // screen.
                if (info.orderStatus == 10) {
                    HitchMatchDriverActivity.start(item.context, info.driverJourneyGuid)
                } else {
                    HitchOrderDetailDriverActivity.startByGuids(
                        item.context, info.passengerJourneyGuid, info.driverJourneyGuid, 201
                    )
                }
            }
        }
    }


    /**
     * Views are reused by position: the first min(old, new) are rebound in place, extra items are
     * inflated and appended, and surplus views are dropped from the end. Any exception is printed
     * and swallowed, and the audio check below still runs with the same list.
     */
    override fun showProcessList(serverList: List<DriverProcessingInfo>) {
        try {
            if (serverList.isEmpty()) {
                // An empty server list tells the base to remove each view before the local list is
                // cleared.
                if (homeList.isNotEmpty()) {
                    homeList.forEach {
                        notifyViewRemove(it)
                    }
                    homeList.clear()
                }
            } else {
                //初次赋值
                if (homeList.isEmpty()) {
                    serverList.forEach {
                        // If the context is null, no views are added, and the notification below
                        // is skipped.
                        context?.let { ctx ->
                            val view = LayoutInflater.from(ctx).inflate(
                                if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
                                    R.layout.hitch_view_platform_processing2
                                } else {
                                    R.layout.hitch_view_platform_processing
                                }, parent, false)
                            setViewData(view, it)
                            homeList.add(view)
                        }
                    }
                    if (homeList.isNotEmpty()) {
                        notifyViewChange()
                    }
                } else {
                    //刷新
                    val oldListSize = homeList.size
                    val newListSize = serverList.size
                    val minSize = minOf(oldListSize, newListSize)

                    if (minSize > 0) {
                        //小于等于本地列表的刷新
                        for (index in 0 until minSize) {
                            setViewData(homeList[index], serverList[index])
                        }
                    }

                    // Here minSize equals oldListSize, so new views are inflated only for the
                    // extra indices. For example, going from 3 to 5 rebinds items 0 to 2 and
                    // inflates items 3 and 4.
                    if (minSize < newListSize) {
                        //大于本地列表的插入
                        for (index in oldListSize until newListSize) {
                            context?.let {
                                val view = LayoutInflater.from(it).inflate(
                                    if (viewStyleType == HomeViewStyleEnum.HomepageStyle3_0) {
                                        R.layout.hitch_view_platform_processing2
                                    } else {
                                        R.layout.hitch_view_platform_processing
                                    }, parent, false)
                                setViewData(view, serverList[index])
                                homeList.add(view)
                            }
                        }
                    }

                    if (minSize < oldListSize) {
                        //移除不需要插入的
                        for (removeIndex in oldListSize - 1 downTo newListSize) {
                            notifyViewRemove(homeList[removeIndex])
                            homeList.remove(homeList[removeIndex])
                        }
                    }
                    // A refresh that leaves no views skips this notification. Emptying is handled
                    // by the per-view removals in the empty-list branch.
                    if (homeList.isNotEmpty()) {
                        notifyViewChange()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkAudioRecord(serverList)
    }

    /**
     * Only the first order with status 50 in the list is considered; the loop breaks after
     * scheduling it, so at most one recording request is made per call.
     */
    private fun checkAudioRecord(serverList: List<DriverProcessingInfo>){
        if (serverList.isEmpty()){
            return
        }
        //录音权限
        val context = context ?: return
        for (info in serverList){
            Logger.log("xxxx,orderStatus is ${info.orderStatus}")
            if (info.orderStatus == 50) { //接单拼车-服务中
                // The status lookup starts 2000 ms later on the main looper. It captures the
                // context as it was when this call ran.
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        GlobalScope.launch(Dispatchers.IO) {
                            val record = SCRepo.getRecordStatus().data

                            // Recording starts only when a record is returned and both of its
                            // status fields equal "1". Otherwise nothing happens.
                            if (record != null && record.soundAuthStatus == "1" && record.soundConfigStatus == "1"){
                                SCAudioManager.startAudioRecord(context, AudioIntent(
                                    info.passengerJourneyGuid.orEmpty(),
                                    info.driverJourneyGuid,
                                    info.orderStatus,
                                    2,
                                    "1006"
                                ).apply {
                                    // The recording is started with this permission dialog
                                    // switched off.
                                    showRecordPermissionDialog = false
                                })
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                },2000)
                break
            }
        }
    }

}
