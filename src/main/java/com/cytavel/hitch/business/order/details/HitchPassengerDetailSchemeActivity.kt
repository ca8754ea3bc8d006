/*
 * Opens a passenger order detail from driver-invite journey data passed in the launching intent.
 * init copies the intent extras into fields, then checkDriverOrderStatus asks HitchPassengerRepo
 * for the confirm-driver-invite detail inside a coroutine. If the call succeeds with data, the
 * activity opens the order detail through HitchOrderDetailPassengerActivityHelper when the reply
 * carries a passenger journey guid, and then closes itself. Otherwise it stays open and shows an
 * image, a tip message and a title. The extras must be read before the request is made, because
 * the request reads these fields.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_passenger_scheme.*
import kotlinx.coroutines.launch

class HitchPassengerDetailSchemeActivity : BaseBackActivity() {
    /**
     * These are the intent extra names a caller must use when starting this activity, and init
     * reads each of them once.
     */
    companion object {
        const val driverJourneyGuidKey = "key_driver_journey_guid"
        const val driverJourneyLineIdKey = "key_driver_journey_line_id"
        const val paxHistoryJourneyGuidKey = "key_pax_history_journey_guid"
        const val paxJourneyLineIdKey = "key_pax_journey_line_id"
        const val driverStartTimeKey = "key_driver_start_time"
        const val passengerCountKey = "key_passenger_count"
        const val priceKey = "key_price"
        const val driverSysCodeKey = "key_driver_sys_code"
        const val driverVersionKey = "key_driver_version"
        const val driverStartPlanStartTimeKey = "key_driver_start_plan_start_time"
        const val driverEndPlanStartTimeKey = "key_driver_end_plan_start_time"
        const val inviteIdKey = "key_invite_id"
        const val sourceTypeKey = "key_source_type"
    }

    /**
     * The type is nullable, but init always assigns it from getLongExtra, so a missing extra
     * becomes 0 rather than null.
     */
    private var inviteId: Long? = null
    private var sourceType: Int = 0
    private var passengerCount: Int = 0
    private var price: Int = 0
    private var driverJourneyGuid: String = ""
    private var driverJourneyLineId: String = ""
    private var paxHistoryJourneyGuid: String = ""
    private var paxJourneyLineId: String = ""
    private var driverStartTime: String = ""
    private var driverSysCode: String = ""
    private var driverVersion: String = ""
    private var driverStartPlanStartTime: String = ""
    private var driverEndPlanStartTime: String = ""

    override fun getTopBarResid(): Int = R.id.topBar

    override fun getContentView(): Int {
        return R.layout.hitch_activity_passenger_scheme
    }

    override fun init() {
        super.init()
        // Missing string extras fall back to empty strings and missing ints fall back to 0, so
        // later code never handles null. The request is still sent with these defaults.
        driverJourneyGuid = intent.getStringExtra(driverJourneyGuidKey) ?: ""
        driverJourneyLineId = intent.getStringExtra(driverJourneyLineIdKey) ?: ""
        paxHistoryJourneyGuid = intent.getStringExtra(paxHistoryJourneyGuidKey) ?: ""
        paxJourneyLineId = intent.getStringExtra(paxJourneyLineIdKey) ?: ""
        driverStartTime = intent.getStringExtra(driverStartTimeKey) ?: ""
        passengerCount = intent.getIntExtra(passengerCountKey, 0)
        price = intent.getIntExtra(priceKey, 0)
        driverSysCode = intent.getStringExtra(driverSysCodeKey) ?: ""
        driverVersion = intent.getStringExtra(driverVersionKey) ?: ""
        driverStartPlanStartTime = intent.getStringExtra(driverStartPlanStartTimeKey) ?: ""
        driverEndPlanStartTime = intent.getStringExtra(driverEndPlanStartTimeKey) ?: ""
        inviteId = intent.getLongExtra(inviteIdKey, 0)
        sourceType = intent.getIntExtra(sourceTypeKey, 0)
        // This runs last so the request sees every field already filled.
        checkDriverOrderStatus()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * 获取行程下单的状态
     */
    private fun checkDriverOrderStatus() {
        showLoading()
        coroutine.launch {
            // Because inviteId is never null after init, a missing extra is sent as the string
            // "0".
            val response = HitchPassengerRepo.getConfirmDriverInviteDetail(driverJourneyGuid, driverJourneyLineId, paxHistoryJourneyGuid, paxJourneyLineId, driverStartTime, inviteId?.toString())
            val jApiOrderStatusVo = response.data
            // Loading is hidden before the branch, so it goes away on both success and failure.
            hideLoading()
            if (response.isSuccess && jApiOrderStatusVo != null) {
                // An empty guid means there is nothing to open. The activity still finishes below,
                // so it closes without showing a detail page.
                if (jApiOrderStatusVo.paxJourneyGuid.isNotEmpty()) {
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(this@HitchPassengerDetailSchemeActivity, jApiOrderStatusVo.paxJourneyGuid)
                }
                finish()
            } else {
                ivImage.show()
                tvMsg.show()
                tvMsg.text = getString(R.string.hitch_scheme_order_tips)
                topBar.setTitle(getString(R.string.hitch_scheme_title))
            }
        }
    }
}
