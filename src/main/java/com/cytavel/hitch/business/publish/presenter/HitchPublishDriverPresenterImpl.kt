package com.cytavel.hitch.business.publish.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.cancel.model.api.DriverCancelOrderRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipGrey
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.HitchSelectCountDialog
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * The driver's route being posted: the two ends (picked in the address search), the departure,
 * the free seats; posting opens the matching list of the new route. A route can replace the one
 * being changed (source "24") or hand its orders to trusteeship.
 */
class HitchPublishDriverPresenterImpl(
    context: Context,
    val view: HitchPublishDriverPresenter.View
) : AbstractMustLoginPresenter(context, view), HitchPublishDriverPresenter {

    override var intent: Intent? = null

    /** The presenter's scope, for the helpers of the page. */
    @Suppress("ACCIDENTAL_OVERRIDE")
    val coroutine: CoroutineSupport get() = super.coroutine

    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var route: HitchRoute? = null
    private var planStartTime = ""
    private var peopleCount = DEFAULT_SEATS
    private var friendChecked = false
    private var orderId = ""
    private var pubSource = ""
    private var modifyDriverJourneyGuid = ""
    private var platformSource = ""
    private var fromTopSearch = false
    private var trusteeshipGrey: OrderTrusteeshipGrey? = null
    /** The route posted by this page (kept so trusteeship works on it). */
    private var published: DriverOrderDetail? = null

    override fun loadData() {
        val extras = intent
        route = extras?.getParcelableExtra("key_hitch_route")
        orderId = extras?.getStringExtra("key_order_id") ?: ""
        pubSource = extras?.getStringExtra("key_pub_source") ?: ""
        modifyDriverJourneyGuid = extras?.getStringExtra("key_modify_driver_order_guid") ?: ""
        platformSource = extras?.getStringExtra("key_platform_source") ?: ""
        fromTopSearch = extras?.getBooleanExtra("KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW", false) ?: false
        val followRoute = route != null
        startAddress = route?.startAddress ?: extras?.getSerializableExtra("key_start_address") as? HitchRouteAddress
        endAddress = route?.endAddress ?: extras?.getSerializableExtra("key_end_address") as? HitchRouteAddress
        route?.let { r ->
            r.startTime?.takeIf { it.isNotEmpty() }?.let { planStartTime = it }
            if (r.passengerCount > 0) peopleCount = r.passengerCount
            view.onRouteLoaded(r)
        }
        view.setAddresses(followRoute, startAddress, endAddress)
        view.setCommonAddrLabels(followRoute, route?.tagNames ?: arrayListOf())
        if (planStartTime.isNotEmpty()) view.setDepartureTime(null, planStartTime)
        view.setPeopleCountText(context.getString(R.string.hitch_people_count_with_unit, peopleCount.toString()))
        view.updateSeatStatus(true, !HitchSPConfig.getCreateSpHandle(context).getBoolean(HitchSPConfig.showSeatTipKey(), false))
        view.updateTrusteeshipViews(if (getOrderTrusteeshipGrey()?.open == true) 1 else 0)
        checkLimit()
        view.onDataReady()
        view.autoOpenDeparturePicker()
    }

    override fun checkLimit() {
        view.setSubmitEnabled(startAddress != null && endAddress != null && planStartTime.isNotEmpty() && peopleCount > 0)
    }

    override fun isFriendChecked(): Boolean = friendChecked

    override fun getOrderTrusteeshipGrey(refresh: Boolean): OrderTrusteeshipGrey? {
        if (trusteeshipGrey == null || refresh) {
            trusteeshipGrey = OrderTrusteeshipGrey().apply {
                open = HitchGreyConfigManager.isGreyOpen(context, GREY_ORDER_TRUSTEESHIP)
                bubble = context.getString(R.string.hitch_trusteeship_bubble)
            }
        }
        return trusteeshipGrey
    }

    override fun setPeopleCount(count: Int) {
        peopleCount = count
    }

    override fun getPeopleCount(): Int = peopleCount

    private fun isInCity() = startAddress?.cityCode.isNullOrEmpty() || startAddress?.cityCode == endAddress?.cityCode

    override fun chooseOrderTime(type: Int) {
        val activity = context as? FragmentActivity ?: return
        if (startAddress == null || endAddress == null) {
            view.showError(context.getString(R.string.hitch_publish_need_addresses))
            return
        }
        val dialog = HitchWeekTimeDialog.newInstance(HitchWeekTimeDialog.STATUS_DRIVER_CHECKED)
        dialog.isPassenger(false)
        dialog.isInCity(isInCity())
        dialog.setLastDateStr(planStartTime.takeIf { it.isNotEmpty() })
        dialog.callback = { week, hour, min, date, _, _, _ ->
            planStartTime = DateTime(date).toString(HitchWeekTimeDialog.FORMAT_ORDER_TIME)
            view.setDepartureTime(dialog, "$week $hour$min")
        }
        dialog.show(activity.supportFragmentManager)
    }

    override fun chooseStartAddress(type: Int) {
        val activity = context as? Activity ?: return
        SearchAddressActivity.startForResult(activity, SearchAddressActivity.TYPE_ONE, view.getFromWhere(), REQUEST_START_ADDRESS)
    }

    override fun chooseEndAddress(type: Int) {
        val activity = context as? Activity ?: return
        SearchAddressActivity.startForResult(activity, SearchAddressActivity.TYPE_TWO, view.getToWhere(), REQUEST_END_ADDRESS)
    }

    override fun chooseEndAddressUbt() {}

    override fun choosePeopleCount() {
        val activity = context as? FragmentActivity ?: return
        HitchSelectCountDialog.newInstance(
            isPassenger = false,
            selectPerson = peopleCount,
            startAddress = startAddress,
            endAddress = endAddress,
            planStartTime = planStartTime,
            isInCity = isInCity(),
            maxPeopleCount = HitchSelectCountDialog.DRIVER_MAX_SEAT,
            showSelectOtherPax = true,
            selectOtherPaxStatus = friendChecked
        ).apply {
            selectOtherPaxCallback = { checked ->
                friendChecked = checked
                this@HitchPublishDriverPresenterImpl.view.setSeatStatusText(checked)
            }
            listener = object : HitchSelectCountDialog.OnSelectCountListener {
                override fun selectCount(selectPerson: Int, chooseSingle: Boolean, checkedCallCarForOther: Boolean, callCarForOtherTelephoneNumber: String) {
                    peopleCount = selectPerson
                    val presenter = this@HitchPublishDriverPresenterImpl
                    presenter.view.setPeopleCountText(presenter.context.getString(R.string.hitch_people_count_with_unit, selectPerson.toString()))
                    checkLimit()
                }

                override fun dataChangedCallCarForOther(checkedCallCarForOther: Boolean, callCarForOtherTelephoneNumber: String, errorMsgCallCarFoOther: String, errorCodeCallCarForOther: Int) {}
            }
        }.show(activity.supportFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        val info = data?.getSerializableExtra(KEY_SELECTED_ADDRESS) as? SearchHisInfo ?: return
        val address = HitchRouteAddress.fromSearchHisInfo(info)
        when (requestCode) {
            REQUEST_START_ADDRESS -> {
                startAddress = address
                view.setFromAddress(address)
            }
            REQUEST_END_ADDRESS -> {
                endAddress = address
                view.setToAddress(address)
                view.autoOpenDepartureIfToSet()
            }
            else -> return
        }
        checkLimit()
    }

    /** Posts the route on the page and gives it to [then]; tells the driver why when that is not possible. */
    private fun publish(then: suspend (DriverOrderDetail) -> Unit) {
        val start = startAddress
        val end = endAddress
        if (start == null || end == null || planStartTime.isEmpty()) {
            view.showError(context.getString(R.string.hitch_publish_need_addresses))
            return
        }
        coroutine.launch {
            view.showLoading()
            val seats = if (friendChecked) (peopleCount - 1).coerceAtLeast(1) else peopleCount
            val response = HitchDriverRepo.publishDriverJourney(
                HitchRouteAddr.fromRouteAddress(start), HitchRouteAddr.fromRouteAddress(end), planStartTime, seats,
                callback = this@HitchPublishDriverPresenterImpl
            )
            view.hideLoading()
            val detail = response.data?.takeIf { response.isSuccess } ?: return@launch
            published = detail
            then(detail)
        }
    }

    override fun submitDriver(needCheck: Boolean) {
        publish { detail -> openMatchList(detail) }
    }

    override fun submitDriverForYiQing() = submitDriver(false)

    override fun modifyOrder() {
        val old = modifyDriverJourneyGuid
        publish { detail ->
            if (old.isNotEmpty()) {
                HitchDriverRepo.cancelDriverOrder(DriverCancelOrderRequest().apply { driverJourneyGuid = old })
            }
            (context as? Activity)?.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_NEW_DRIVER_JOURNEY_GUID, detail.driverJourneyGuid))
            view.finish()
        }
    }

    override fun openOrderTrusteeship() {
        val activity = context as? FragmentActivity ?: return
        publish { detail ->
            val config = HitchDriverRepo.getOrderTrusteeshipDetail(detail.driverJourneyGuid, startAddress, endAddress).data
            val dialog = OrderTrusteeshipDialog.newInstance(1, config, DateTime(planStartTime.toDateMillis()))
            dialog.ubtParams = mapOf("driv_journey_guid" to detail.driverJourneyGuid)
            dialog.setOnConfirmClickListener { condition, d, callback ->
                coroutine.launch { requestOrderTrusteeship(detail, condition, d, callback) }
            }
            dialog.show(activity.supportFragmentManager)
        }
    }

    /** Hands route [detail]'s orders to trusteeship on [condition]; the server may first want the driver's face. */
    private suspend fun requestOrderTrusteeship(
        detail: DriverOrderDetail, condition: OrderTrusteeshipCondition,
        dialog: OrderTrusteeshipDialog, callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) {
        callback.callback(1)
        val response = HitchDriverRepo.openOrderTrusteeship(
            detail.driverJourneyGuid, condition.acceptTime, condition.acceptStartTime, condition.acceptEndTime,
            condition.startDistance, condition.endDistance, condition.hitchRate, condition.poolType, condition.highWayFee
        )
        when {
            response.isSuccess -> {
                callback.callback(0)
                dialog.dismiss()
                openMatchList(detail)
            }
            response.code == CODE_FACE_AUTH -> HitchFaceAuthManager.startFaceAuth(context, response.msg,
                OpenOrderTrusteeshipAuthListener(this, detail, detail.driverJourneyGuid, condition, dialog, callback))
            else -> {
                callback.callback(-1)
                view.showError(response.msg ?: "")
            }
        }
    }

    /** The route posted: its matching list follows, and this page closes. */
    fun openMatchList(detail: DriverOrderDetail) {
        HitchMatchDriverActivity.start(
            context, detail.driverJourneyGuid,
            isFromDriverPublish = true,
            isFromDriverMainTopSearchView = fromTopSearch
        )
        view.finish()
    }

    override fun getUbtSource(): String = pubSource

    override fun getModifyOrderUbtParams(): Pair<String, String> = "old_driv_journey_guid" to modifyDriverJourneyGuid

    override fun isFromDriverMainTopSearchView(): Pair<String, String> = "search_source" to if (fromTopSearch) "0" else "1"

    private fun String.toDateMillis(): Long = toLongOrNull()
        ?: runCatching { org.joda.time.format.DateTimeFormat.forPattern(HitchWeekTimeDialog.FORMAT_ORDER_TIME).parseMillis(this) }.getOrDefault(System.currentTimeMillis())

    companion object {
        const val DEFAULT_SEATS = 4
        const val REQUEST_START_ADDRESS = 3001
        const val REQUEST_END_ADDRESS = 3002
        /** Where the address search answers the place picked. */
        const val KEY_SELECTED_ADDRESS = "key.select.address.data"
        const val KEY_NEW_DRIVER_JOURNEY_GUID = "key_new_driver_journey_guid"
        const val GREY_ORDER_TRUSTEESHIP = "driver.order.trusteeship"
        /** The server wants the driver's face first. */
        const val CODE_FACE_AUTH = 10000
    }
}
