/*
 * Drives a one-tap emergency screen: it fills the view with trip details, emergency contacts and
 * the current address, and starts the emergency SMS and the phone call. init runs first; it picks
 * the source of the trip text by businessType and isfromHomePage, then starts the contact and
 * position lookups on the shared coroutine scope. Each position lookup turns the location into an
 * address kept in currentAddress, and sendEmergencySMS refreshes it before sendSms builds
 * encrypted user fields and order data for sendSmsBlock. latestPaxJourney, set by
 * getLatestPaxJourney, overrides the vehicle fields that getDialogOptions reports.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetLatestPaxJourneyRequest
import com.cytavel.hitch.business.securitycenter.model.entity.LatestPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * driverOrderDetail and currentPassengerGuid are read only when businessType is 2, and
 * isHitchStationH5OrderStatusName replaces the mapped passenger status text only when
 * isHitchStationH5 is true.
 */
class OneKeyReportPolicePresenterImpl(
    context: Context,
    var view: OneKeyReportPolicePresenter.View,
    private val businessType: Int,//1乘客，2车主
    var passengerOrderDetail: PassengerOrderDetail?,
    var driverOrderDetail: DriverOrderDetail?,
    var isfromHomePage: Boolean = false,//是否首页
    var currentPassengerGuid: String?,
    var isHitchStationH5: Boolean = false,
    var isHitchStationH5OrderStatusName: String?
) : AbstractMustLoginPresenter(context, view), OneKeyReportPolicePresenter {

    /**
     * Set only by a successful getLatestPaxJourney that returns data; once set, its vehicle model
     * and plate take precedence over passengerOrderDetail's driver info in getDialogOptions.
     */
    private var latestPaxJourney: LatestPaxJourney? = null

    /**
     * Maps an order status code to a label resource; sendSms uses it when businessType is 2. Null
     * and any code other than 20, 30, 40, 50 or 60 give an empty string, e.g. 35 gives "".
     */
    private fun getStatusText(status: Int?): String {
        return when (status) {
            20 -> getString(R.string.hitch_wait_pay)
            30 -> getString(R.string.hitch_passenger_has_confirm)
            40 -> getString(R.string.hitch_wait_passenger_goon)
            50 -> getString(R.string.hitch_order_progress)
            60 -> getString(R.string.hitch_trip_finish_page)
            else -> ""
        }
    }

    /**
     * Counterpart of getStatusText used when businessType is 1: 20, 30 and 40 map to their own
     * labels, while 50 and 60 share the same resources as getStatusText, and anything else gives
     * "".
     */
    private fun getPassengerStatusText(status: Int?): String {
        return when (status) {
            20 -> getString(R.string.hitch_passenger_wait_pay)
            30 -> getString(R.string.hitch_passenger_wait_driver)
            40 -> getString(R.string.hitch_passenger_driver_arrived)
            50 -> getString(R.string.hitch_order_progress)
            60 -> getString(R.string.hitch_trip_finish_page)
            else -> ""
        }
    }

    /**
     * -------------------定位相关-------------------
     */
    private fun handleReGeoResult(geoCodeResult: HLReGeoCodeResult?) {
        // Loading is hidden before the null check, so a null result still clears the spinner
        // started in getCurrentPosi; a null result then shows nothing else.
        view.hideLoading()
        if (geoCodeResult != null) {
            // A null errorInfo also takes this branch, because null != 0; only an explicit error
            // code of 0 reaches the address branch.
            if (geoCodeResult.errorInfo?.errorCode != 0) {
                view.showMessage(context.getString(R.string.hitch_one_key_police_cannot_get_current_position))
                HitchUbt.trackExpose(
                    HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR,
                    "errorCode" to geoCodeResult.errorInfo?.errorCode.toString()
                )
            } else {
                val message = geoCodeResult.reGeoAddress?.let {
                    // currentAddress is stored even when it is empty, while the view gets the
                    // fallback message in that case.
                    currentAddress = it.formatAddress
                    if (!TextUtils.isEmpty(currentAddress)) {
                        currentAddress
                    } else {
                        context.getString(R.string.hitch_one_key_police_cannot_get_current_position)
                    }
                }
                    ?: context.getString(R.string.hitch_one_key_police_cannot_get_current_position)
                view.showCurrentPosition(message)
            }
        }
    }

    override fun init() {
        // Only businessType 1 can submit, and for any other type the trip text is never set here.
        view.setSubmitEnabled(businessType == 1)
        if (businessType == 1) {
            if (isfromHomePage) {
                // From the home page the trip text comes from the server request instead of
                // passengerOrderDetail.
                getLatestPaxJourney()
            } else {
                val driverInfo = passengerOrderDetail?.driverInfo
                if (driverInfo != null) {
                    view.showPhoneNumber(
                        context.getString(
                            R.string.hitch_format_three_string_with_blank,
                            driverInfo.vehiclePlateNum, driverInfo.vehicleColor,
                            driverInfo.vehicleModelName, driverInfo.name
                        )
                    )
                } else {
                    view.showPhoneNumber(context.getString(R.string.hitch_one_key_police_cannot_get_trip_info))
                }
            }
        }
        // Contacts load in their own coroutine, so the position lookup below starts without
        // waiting for that request.
        coroutine.launch { refreshEmergencyContact() }
        getCurrentPosi()
    }

    override suspend fun refreshEmergencyContact() {
        // A logged-out user gets null, the same as a failed request, so the view has a single
        // empty state.
        if (!isLogin()) {
            view.showEmergencyContacts(null)
            return
        }
        val emergencyContactResponse = HitchCommonRepo.getEmergencyContacts(null)
        if (emergencyContactResponse.isSuccess) {
            view.showEmergencyContacts(
                GetEmergencyContactsRequest.getEmergencyContactList(
                    emergencyContactResponse.data
                )
            )
        } else {
            view.showEmergencyContacts(null)
        }
    }

    override fun getLatestPaxJourney() {
        view.showLoading()
        coroutine.launch {
            val latestPaxJourneyResponse =
                HitchCommonRepo.getLatestPaxJourney(GetLatestPaxJourneyRequest())
            view.hideLoading()
            if (latestPaxJourneyResponse.isSuccess) {
                latestPaxJourneyResponse.data?.let {
                    latestPaxJourney = it
                    val message = context.getString(
                        R.string.hitch_format_three_string_with_blank,
                        it.vehiclePlateNum, it.vehicleColor,
                        it.vehicleModelName, it.name
                    )
                    if (message.isNotBlank()) {
                        view.showPhoneNumber(message)
                    } else {
                        view.showPhoneNumber(context.getString(R.string.hitch_no_order))
                    }
                } ?: view.showPhoneNumber(context.getString(R.string.hitch_no_order))
            } else {
                // A failed request shows the no-trip-info text only when the network is
                // unavailable; otherwise it is shown as having no order.
                val message = if (!NetUtils.isNetworkAvailable(context))
                    context.getString(R.string.hitch_one_key_police_cannot_get_trip_info)
                else context.getString(R.string.hitch_no_order)
                view.showPhoneNumber(message)
            }
        }
    }

    override fun getCurrentPosi() {
        coroutine.launch {
            // With no current location the coroutine returns before showLoading, so no spinner is
            // left on screen; handleReGeoResult hides the spinner in every other case.
            val latLng = LocationManager.getInstance().getCurrentLatLng() ?: return@launch
            view.showLoading()
            val regeoResult = HitchLbsManager.reGeoCode(
                context,
                latLng.latitude,
                latLng.longitude,
                200F,
                "OneKeyReportPolicePresenterImpl"
            )
            handleReGeoResult(regeoResult)
        }
    }

    override fun sendEmergencySMS() {
        coroutine.launch {
            // With no current location the coroutine returns, and no SMS is sent.
            val latLng = LocationManager.getInstance().getCurrentLatLng() ?: return@launch
            HitchLbsManager.getReGeoAddress(
                context,
                latLng.latitude,
                latLng.longitude,
                200F,
                "OneKeyReportPolicePresenterImpl"
            )?.let {
                // A null lookup result keeps the previous currentAddress, such as the one set
                // through getCurrentPosi, rather than clearing it.
                currentAddress = it.formatAddress
            }
            // Called after the lookup has returned, so any new address is already in
            // currentAddress.
            sendSms()
        }
    }

    internal var currentAddress: String = ""

    private fun sendSms() {
        // Each encrypted field falls back to an empty string when encryption returns null.
        val encryptPhone = AesUtils.encryptCbcMode(DBAccessor.getInstance().getUserAccessor().getPhoneNumber()) ?: ""
        var encryptUserName = ""
        var role = ""
        var orderGuid = ""
        var orderStatus = ""
        // Any businessType other than 1 or 2 leaves role, user name, order guid and status all
        // empty.
        if (businessType == 1) {
            role = getString(R.string.hitch_passenger)
            encryptUserName = AesUtils.encryptCbcMode(passengerOrderDetail?.name) ?: ""
            orderGuid = passengerOrderDetail?.orderGuid ?: ""
            orderStatus = if (isHitchStationH5) {
                isHitchStationH5OrderStatusName ?: ""
            } else {
                getPassengerStatusText(passengerOrderDetail?.status)
            }
        } else if (businessType == 2) {
            role = getString(R.string.hitch_car_owner)
            encryptUserName = AesUtils.encryptCbcMode(driverOrderDetail?.driverName) ?: ""
            // Only the journey whose guid equals currentPassengerGuid is used; with no match, the
            // order guid becomes "".
            val journey = driverOrderDetail?.paxJourneys?.find { it.passengerJourneyGuid == currentPassengerGuid }
            orderGuid = journey?.passengerJourneyGuid ?: ""
            // The status text is taken from the journey matched above, and no match gives "".
            orderStatus = getStatusText(journey?.orderStatus)
        }
        // The click is logged with the full option set, including coordinates, before the SMS
        // coroutine starts.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_ONE_KEY_CALL_POLICE_110,
            *getDialogOptions(true)
        )
        // The location is read again here and may be null; it is passed on unchanged.
        val latLng = LocationManager.getInstance().getCurrentLatLng()

        coroutine.launch(block = sendSmsBlock(encryptPhone, this, encryptUserName, orderStatus, role, orderGuid, latLng))
    }

    /**
     * Builds key-value pairs describing the report. When addUbt is true it also adds coordinates,
     * vehicle model and plate, and any missing value becomes "".
     */
    override fun getDialogOptions(addUbt: Boolean): Array<Pair<String, String>> {
        var guid = ""
        var status = ""
        var guid2 = ""
        var vehiclePlateNum = ""
        var vehicleModel = ""
        if (businessType == 1) {
            passengerOrderDetail?.apply {
                guid = orderGuid
                status = this.status.toString()
                guid2 = driverInfo?.driverUserGuid ?:""
                vehicleModel = driverInfo?.vehicleModelName ?:""
                vehiclePlateNum = driverInfo?.vehiclePlateNum ?:""
            }
            // Applied after passengerOrderDetail, so a home-page journey replaces the driver-info
            // vehicle fields; a null model or plate here becomes "" instead of keeping the earlier
            // value.
            latestPaxJourney?.apply {
                vehicleModel = this.vehicleModelName ?:""
                vehiclePlateNum = this.vehiclePlateNum ?:""
            }
        } else if (businessType == 2) {
            // Uses the same currentPassengerGuid match as sendSms, so with no match guid, status
            // and guid2 stay "".
            driverOrderDetail?.paxJourneys?.find { it.passengerJourneyGuid == currentPassengerGuid }
                ?.apply {
                guid = this.passengerJourneyGuid
                status = this.orderStatus.toString()
                guid2 = this.passengerGuid
            }
        }
        return if (addUbt) {
            val latLng = LocationManager.getInstance().getCurrentLatLng()
            arrayOf(
                "role" to businessType.toString(),
                "pax_journey_guid" to guid,
                "order_status" to status,
                "reported_user_guid" to guid2,
                "current_longitude" to (latLng?.longitude?.toString() ?: ""),
                "current_latitude" to (latLng?.latitude?.toString() ?: ""),
                "vehicle_model" to vehicleModel,
                "plate_number" to vehiclePlateNum
            )
        } else
            arrayOf(
                "role" to businessType.toString(),
                "pax_journey_guid" to guid,
                "order_status" to status,
                "reported_user_guid" to guid2
            )
    }

    override fun callPolice() {
        try {
            // The dial is wrapped so that an exception while starting the call is printed and the
            // code below still runs.
            VehicleSystemActivityDelegate.callPhone(context, "110")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The follow-up coroutine runs whenever passengerOrderDetail exists, whatever the
        // businessType; without it only the dial happens.
        passengerOrderDetail?.let {
            coroutine.launch(block = callPoliceBlock(it))
        }
    }
}
