/*
 * Decides which page state the audio-recording introduction screen shows and starts, or reopens,
 * an in-trip recording for the chosen order. initFromIntent reads the role and any order detail
 * from the launching Intent. With no detail, it loads the in-progress orders in a coroutine;
 * otherwise it maps the given order's status to a page state. It stores the resolved order guid,
 * status and driver journey guid in fields that updateProcessingList, openRecordPage and
 * onRecordError later read. onOrderSelect keeps the user's pick in paxOrderGuid and
 * selectedStatus.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.HitchAudioRecordActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission

import kotlinx.coroutines.launch

class AudioRecordIntroducePresenterImpl(
    val activity: Activity,
    val view: AudioRecordIntroducePresenter.View
) : AbstractPresenter(activity, view), AudioRecordIntroducePresenter {
    /**
     * Null until loadProcessingOrders gets a successful response, which leaves them already
     * filtered of statuses -1, 10, 20 and 60.
     */
    private var passengerProcessingInfos: MutableList<PassengerProcessingInfo>? = null
    private var driverProcessingInfos: MutableList<DriverProcessingInfo>? = null
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    /**
     * currentPaxGuid picks the passenger journey inside a driver detail, and paxOrderGuid holds
     * the order last chosen through onOrderSelect. orderGuid is set only when an order was
     * resolved automatically.
     */
    private var currentPaxGuid: String? = null
    private var paxOrderGuid: String? = null
    private var orderGuid: String? = null
    private var orderStatus: Int? = null
    private var selectedStatus: Int? = null
    /**
     * A value of 1 takes the passenger branches and any other value takes the driver branches. The
     * default of 1 applies when the extra is absent.
     */
    private var userType: Int = 1
    private var orderDetailMissing = false
    private var driverJourneyGuid: String? = null

    override fun initFromIntent(intent: Intent) {
        userType = intent.getIntExtra("user_type", 1)
        passengerOrderDetail = intent.getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
        driverOrderDetail = intent.getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
        currentPaxGuid = intent.getStringExtra("key_current_pax_guid")

        // True only when neither detail arrived, which sends the presenter down the asynchronous
        // list-loading path.
        orderDetailMissing = (driverOrderDetail == null && passengerOrderDetail == null)

        if (orderDetailMissing) {
            coroutine.launch {
                loadProcessingOrders()
                if (userType == 1) {
                    // 0 orders shows state 1. Exactly 1 adopts that order before showing state 0.
                    // With 2 or more, state 0 is shown but orderGuid stays null, so
                    // updateProcessingList later shows the list instead of selecting.
                    val size = passengerProcessingInfos?.size ?: 0
                    when {
                        size == 0 -> view.showPageState(1)
                        size == 1 -> {
                            passengerProcessingInfos?.firstOrNull()?.let {
                                orderGuid = it.orderGuid
                                orderStatus = it.status
                            }
                            view.showPageState(0)
                        }

                        else -> view.showPageState(0)
                    }
                } else {
                    val size = driverProcessingInfos?.size ?: 0
                    when {
                        size == 0 -> view.showPageState(1)
                        size == 1 -> {
                            driverProcessingInfos?.firstOrNull()?.let {
                                // For drivers, the passenger journey guid serves as the order
                                // guid.
                                orderGuid = it.passengerJourneyGuid
                                orderStatus = it.orderStatus
                                driverJourneyGuid = it.driverJourneyGuid
                            }
                            view.showPageState(0)
                        }

                        else -> view.showPageState(0)
                    }
                }
            }
            // The status mapping below must not run, because the coroutine settles the page state
            // once loading ends.
            return
        }

        val currentStatus: Int
        val currentGuid: String?

        val passengerStatus = passengerOrderDetail?.status
        // When both details arrive, the passenger detail wins and the driver detail is ignored.
        if (passengerStatus != null) {
            // -1 and 60 show state 2, and 10 and 20 show state 1. Every other status adopts the
            // order, so the order fields are set only in the branch that shows state 0.
            when (passengerStatus) {
                -1 -> view.showPageState(2)
                10, 20 -> view.showPageState(1)
                60 -> view.showPageState(2)
                else -> {
                    currentStatus = passengerStatus
                    currentGuid = passengerOrderDetail?.orderGuid
                    orderGuid = currentGuid
                    orderStatus = currentStatus
                    view.showPageState(0)
                }
            }
            return
        } else {
            // These returns show no page state at all, for example when no journey's guid equals
            // currentPaxGuid.
            val orderDetail = driverOrderDetail ?: return
            val targetPax = orderDetail.paxJourneys.firstOrNull {
                it.passengerJourneyGuid == currentPaxGuid
            } ?: return
            when (targetPax.orderStatus) {
                -1 -> view.showPageState(2)
                10, 20 -> view.showPageState(1)
                60 -> view.showPageState(2)
                else -> {
                    currentStatus = targetPax.orderStatus
                    currentGuid = targetPax.passengerJourneyGuid
                    orderGuid = currentGuid
                    orderStatus = currentStatus
                    driverJourneyGuid = orderDetail.driverJourneyGuid
                    view.showPageState(0)
                }
            }
        }
    }

    override fun onRecordError(
        orderId: String,
        errorCode: Int,
        message: String?
    ) {
        // Errors for any other order are ignored. A match against either the automatic or the
        // user-chosen guid is enough.
        if (orderId == orderGuid || orderId == paxOrderGuid) {
            // Only code -102 gets the resource string, and every other code shows the same fixed
            // text.
            val text = when (errorCode) {
                -102 -> getString(R.string.hitch_audio_record_error_recording)
                else -> "录音失败，请检查权限后重试"
            }
            view.showRecordError(text)
        }
    }

    override fun openRecordPage(orderId: String) {
        // Falls back from the resolved order to the selected one. For example, with orderGuid
        // null, paxOrderGuid "A" and selectedStatus 30, orderId "A" opens the page with status 30.
        // If no guid exists, only an empty orderId matches.
        val targetGuid = orderGuid ?: paxOrderGuid.orEmpty()
        val status = orderStatus ?: selectedStatus ?: 0
        if (orderId == targetGuid) HitchAudioRecordActivity.start(
            activity,
            targetGuid,
            status,
            userType,
            1
        )
    }

    override fun getOrderGuid(): String? = orderGuid

    override fun getOrderStatus(): Int? = orderStatus

    override fun getUserType(): Int = userType

    override fun onOrderSelect(orderGuid: String, status: Int, driverJourneyGuid: String?) {
        paxOrderGuid = orderGuid
        selectedStatus = status

        // If this order is already being recorded, the record page is reopened instead of starting
        // a second recording. An empty guid never takes that branch.
        val currentOrder = HitchAudioRecordManager.currentOrderGuid()
        when {
            orderGuid.isNotEmpty() && orderGuid == currentOrder -> HitchAudioRecordActivity.start(
                activity,
                orderGuid,
                status,
                userType,
                1
            )

            // With either permission missing, recording is not started and the view is told to
            // handle the denial.
            !AndPermission.hasPermissions(
                context,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) -> view.onRecordPermissionDenied()

            else -> {
                val account = DBAccessor.getInstance().getUserAccessor().getUserGuid()
                // The request object only carries values. startRecord receives its fields
                // separately, and the user guid goes nowhere else.
                val request = StartAudioRecordRequest(
                    orderGuid,
                    driverJourneyGuid.orEmpty(),
                    account,
                    status,
                    userType
                )
                HitchAudioRecordManager.startRecord(activity, request.paxJourneyGuid, null, request.orderStatus, request.userType, driverJourneyGuid)
                // After recording starts, the auto-record switch is saved as on in the background.
                coroutine.launch {
                    val switchRequest = SaveAutoAudioRecordRequest()
                    switchRequest.switchOn = true
                    HitchDriverPaxSecurityRepo.saveAutoAudioRecordInfo(switchRequest, this@AudioRecordIntroducePresenterImpl)
                }
            }
        }
        // Runs after every branch, so a click is logged even when permission is missing.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_RECORD_START,
            "role" to userType.toString(),
            "pax_journey_guid" to orderGuid,
            "order_status" to status.toString()
        )
    }

    /**
     * A resolved order skips the list and goes straight to onOrderSelect. Otherwise, a non-empty
     * passenger list takes precedence over the driver list, and nothing is shown when both are
     * empty or null.
     */
    override fun updateProcessingList() {
        val orderId = orderGuid?.takeIf { it.isNotEmpty() }
        val status = orderStatus
        if (orderId != null && status != null) {
            onOrderSelect(orderId, status, driverJourneyGuid)
            return
        }
        val passengers = passengerProcessingInfos
        if (!passengers.isNullOrEmpty()) {
            view.showPassengerOrders(passengers)
        } else {
            driverProcessingInfos?.takeIf { it.isNotEmpty() }?.let {
                view.showDriverOrders(it)
            }
        }
    }

    /**
     * Fetches the list for the current role between showLoading and hideLoading. Statuses -1, 10,
     * 20 and 60 are dropped, which is the same set initFromIntent maps to non-zero page states. A
     * failed response leaves the list null, which the caller counts as 0 orders and shows state 1.
     */
    private suspend fun loadProcessingOrders() {
        view.showLoading()
        if (userType != 1) {
            val response = HitchDriverRepo.getDriverProcessingListRequest(this)
            if (response.isSuccess()) {
                driverProcessingInfos = response.data
                    ?.filter {
                        it.orderStatus != -1 &&
                                it.orderStatus != 10 &&
                        it.orderStatus != 60 &&
                          it.orderStatus != 20
                    }
                    ?.toMutableList()
            }
        } else {
            val response = HitchPassengerRepo.getPassengerProcessingList(this)
            if (response.isSuccess()) {
                passengerProcessingInfos = response.data?.list
                    ?.filter {
                        it.status != -1 &&
                                it.status != 10 &&
                                it.status != 60 &&
                                it.status != 20
                    }
                    ?.toMutableList()
            }
        }
        view.hideLoading()
    }
}
