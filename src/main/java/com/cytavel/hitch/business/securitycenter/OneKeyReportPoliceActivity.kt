/*
 * Shows the one-key police report screen for a hitch order. init reads order and entry-point
 * extras from the launching Intent, builds the presenter from them and forwards each tap to it.
 * The presenter pushes trip info, current position and emergency contacts back through the View
 * callbacks. Adding an emergency contact suspends a coroutine until onActivityResult resumes it.
 * Lifecycle hooks register the login receiver and send page-in and page-out tracking events. Order
 * matters: the lazy presenter copies the field values when it is first accessed, so init fills the
 * fields before calling setPresenter.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareSafeCallDialog
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.presenter.OneKeyReportPolicePresenter
import com.cytavel.hitch.business.securitycenter.presenter.OneKeyReportPolicePresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.receiver.HitchLoginOrOutReceiver
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.vehicle.ext.toIntOrDefault
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_one_key_report_police.*
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OneKeyReportPoliceActivity : BaseBackActivity(), OneKeyReportPolicePresenter.View {

    private var businessType: Int = 0
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    private var fromHomepage: Boolean = false
    private var currentPaxGuid: String? = ""
    private var isHitchStationH5: Boolean = false
    private var hitchStationH5OrderId: String? = ""
    private var hitchStationH5OrderStatus: String? = ""
    private var hitchStationH5OrderStatusName: String? = ""
    /**
     * Created on the first tap of the safe line and reused for later taps.
     */
    private val safeCallDialog: HitchOrderShareSafeCallDialog by lazy(LazyThreadSafetyMode.NONE) {
        HitchOrderShareSafeCallDialog()
    }
    /**
     * Holds the pending wait started by waitForEmergencyContactResult. It is set there and is
     * resumed and cleared in onActivityResult.
     */
    private var resumeContinuation: Continuation<Boolean>? = null
    /**
     * Launches EmergencyContactActivity, then suspends the calling coroutine. It returns true only
     * when that activity finishes with RESULT_OK; any other result code returns false.
     */
    private suspend fun waitForEmergencyContactResult(): Boolean {
        EmergencyContactActivity.startForResult(this, REQUEST_CODE_EMERGENCY_CONTACT, businessType)
        // 挂起直到 onActivityResult 返回结果
        return suspendCancellableCoroutine {
            resumeContinuation = it
        }
    }

    /**
     * The constructor arguments are read once, on first access. The station H5 order id and status
     * are not passed directly; they reach the presenter inside the PassengerOrderDetail that init
     * builds.
     */
    private val presenter by lazy {
        OneKeyReportPolicePresenterImpl(this, this, businessType, passengerOrderDetail, driverOrderDetail, fromHomepage, currentPaxGuid, isHitchStationH5, hitchStationH5OrderStatusName)
    }

    private val loginOrOutReceiver = HitchLoginOrOutReceiver()

    override fun showPhoneNumber(tripInfo: String) {
        tvTripInfo.text = tripInfo
    }

    /**
     * A null list and an empty list both show the add prompt and keep the view clickable. Null
     * names are dropped, so contacts named A, null and B display as "A、B".
     */
    override fun showEmergencyContacts(emergencyContacts: List<EmergencyContact>?) {
        //添加紧密联系人之后，点击无效不再弹起紧密联系人activity
        if (!emergencyContacts.isNullOrEmpty()) {
            tvEmergencyContact.isClickable = false
            //names array to string
            tvEmergencyContact.text = emergencyContacts.mapNotNull { contact -> contact.name }.joinToString(separator = "、")
        } else {
            tvEmergencyContact.isClickable = true
            tvEmergencyContact.text = getString(R.string.hitch_click_to_add)
        }
    }

    /**
     * Despite its name, this shows or hides the trip info row and its divider rather than enabling
     * a button.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        llTripInfo.setVisible(enabled)
        viewDivider.setVisible(enabled)
    }

    override fun showCurrentPosition(position: String) {
        tvCurrentPosition.text = position
    }

    override fun getContentView() = R.layout.hitch_activity_one_key_report_police

    override fun onViewReset() {
    }

    override fun init() {
        super.init()

        // Missing extras fall back to 0, false or null, so a plain launch shows the regular report
        // flow.
        businessType = intent.getIntExtra(KEY_BUSINESS_TYPE, 0)
        passengerOrderDetail = intent.getSerializableExtra(KEY_PASSENGER_INFO) as? PassengerOrderDetail
        driverOrderDetail = intent.getSerializableExtra(KEY_DRIVER_INFO) as? DriverOrderDetail
        fromHomepage = intent.getBooleanExtra(KEY_FROM_HOMEPAGE, false)
        currentPaxGuid = intent.getStringExtra(KEY_CURRENT_PAX_GUID)
        isHitchStationH5 = intent.getBooleanExtra(KEY_IS_HITCH_STATION_H5, false)
        hitchStationH5OrderId = intent.getStringExtra(KEY_HITCH_STATION_H5_ORDER_ID)
        hitchStationH5OrderStatus = intent.getStringExtra(KEY_HITCH_STATION_H5_ORDER_STATUS)
        hitchStationH5OrderStatusName = intent.getStringExtra(KEY_HITCH_STATION_H5_ORDER_STATUS_NAME)

        //车站  passengerOrderDetail
        if (isHitchStationH5) {
            // In station H5 mode, a built order replaces any PassengerOrderDetail from the Intent.
            // A null order id becomes an empty string.
            passengerOrderDetail = PassengerOrderDetail().also {
                it.orderGuid = hitchStationH5OrderId ?: ""
                it.status = hitchStationH5OrderStatus.toIntOrDefault(0)
            }
        }

        // The presenter is handed to the base class before its init runs.
        setPresenter(presenter)
        presenter.init()
        //暂立即报警
        tvCallPolice.setOnClickListener {
            // Dials the police and tells the order's service. RESULT_OK then tells a caller that
            // used startForResult that the police were called.
            presenter.callPolice()
            // The result is set right after the call is requested and is delivered when the screen
            // finishes.
            setResult(Activity.RESULT_OK)
        }
        //添加紧急联系人
        tvEmergencyContact.setOnClickListener {
            // Uses the coroutine scope provided by the base activity. Only an OK result re-runs
            // presenter.init to reload the contact list.
            coroutine.launch {
                //等待紧急联系人页面返回结果
                if (waitForEmergencyContactResult()) {
                    presenter.init()
                }
            }
        }
        //安全专线
        tvSafeLine.text = Spanny().append(getString(R.string.hitch_call_safe_line), StyleSpan(Typeface.BOLD))
                .append(getString(R.string.hitch_call_safe_line_all_day), StyleSpan(Typeface.NORMAL))
        tvSafeLine.setOnClickListener {
            safeCallDialog.show(supportFragmentManager)

            // UBT
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ONE_KEY_CALL_POLICE_SAFE_LINE, *presenter.getDialogOptions(true))
        }
        // 仅从首页进入时行程信息可点击
        if (fromHomepage) {
            // Only the homepage entry attaches this listener. From other entry points the trip row
            // has no click handling.
            llTripInfo.setOnClickListener {
                presenter.getLatestPaxJourney()
            }
        }
        //点击定位
        lldw.setOnClickListener {
            presenter.getCurrentPosi()
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes leave the continuation alone. Clearing it after resuming stops a
        // later result from resuming the same continuation twice, which would throw
        // IllegalStateException.
        if (requestCode == REQUEST_CODE_EMERGENCY_CONTACT) {
            resumeContinuation?.resume(resultCode == RESULT_OK)
            resumeContinuation = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        loginOrOutReceiver.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        loginOrOutReceiver.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        loginOrOutReceiver.onPageResume()
    }

    override fun onStart() {
        super.onStart()

        // UBT
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_CALL_POLICE, *presenter.getDialogOptions(false))
    }

    override fun onStop() {
        super.onStop()

        // UBT
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_CALL_POLICE_OUT, *presenter.getDialogOptions(false))
    }

    companion object {
        private const val KEY_BUSINESS_TYPE = "business_type"
        private const val KEY_DRIVER_INFO = "driver_info"
        private const val KEY_PASSENGER_INFO = "passenger_info"
        private const val KEY_FROM_HOMEPAGE = "from_homepage"
        private const val KEY_CURRENT_PAX_GUID = "key_current_pax_guid"

        private const val KEY_IS_HITCH_STATION_H5 = "is_hitch_station_h5"
        private const val KEY_HITCH_STATION_H5_ORDER_ID = "hitch_station_h5_order_id"
        private const val KEY_HITCH_STATION_H5_ORDER_STATUS = "hitch_station_h5_order_status"
        private const val KEY_HITCH_STATION_H5_ORDER_STATUS_NAME = "hitch_station_h5_order_status_name"

        /**
         * Used only for this screen's own launch of EmergencyContactActivity and matched in
         * onActivityResult.
         */
        private const val REQUEST_CODE_EMERGENCY_CONTACT = 1

        /**
         * @params currentPaxGuid 当前行程 guid
         */
        fun startForResult(activity: Activity, requestCode: Int, businessType: Int, passengerOrderDetail: PassengerOrderDetail? = null,
                           driverOrderDetail: DriverOrderDetail? = null, fromHomepage: Boolean = false, currentPaxGuid: String = "") {
            // Puts the same five extras as start. Neither launcher sets the station H5 keys, so
            // screens opened through them never run in station mode.
            activity.startActivityForResult<OneKeyReportPoliceActivity>(requestCode, KEY_BUSINESS_TYPE to businessType, KEY_DRIVER_INFO to driverOrderDetail,
                    KEY_PASSENGER_INFO to passengerOrderDetail, KEY_FROM_HOMEPAGE to fromHomepage, KEY_CURRENT_PAX_GUID to currentPaxGuid)
        }

        /**
         * @params currentPaxGuid 当前行程 guid
         */
        fun start(context: Context, businessType: Int, passengerOrderDetail: PassengerOrderDetail? = null,
                  driverOrderDetail: DriverOrderDetail? = null, fromHomepage: Boolean = false, currentPaxGuid: String = "") {
            // Without a request code, the RESULT_OK set by the police button reaches no caller.
            context.startActivity<OneKeyReportPoliceActivity>(KEY_BUSINESS_TYPE to businessType, KEY_DRIVER_INFO to driverOrderDetail,
                    KEY_PASSENGER_INFO to passengerOrderDetail, KEY_FROM_HOMEPAGE to fromHomepage, KEY_CURRENT_PAX_GUID to currentPaxGuid)
        }

    }
}
