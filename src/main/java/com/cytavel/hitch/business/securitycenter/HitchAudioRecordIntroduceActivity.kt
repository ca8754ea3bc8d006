/*
 * Shows the audio-recording introduction page and hands the user's actions to a presenter, which
 * calls back into this activity through its View methods. On first launch it asks for the
 * recording permission. On later launches it checks the audio and storage permissions and opens a
 * settings dialog if either is missing. Tapping start asks the presenter for the processing
 * orders, and the presenter answers with showPassengerOrders or showDriverOrders. Each choice from
 * the order dialog goes back to the presenter through orderSelectCallback. A broadcast receiver is
 * registered from onCreate until onDestroy and passes record start and error events on to the
 * presenter.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderSelectDialog
import com.cytavel.hitch.business.securitycenter.presenter.AudioRecordIntroducePresenter
import com.cytavel.hitch.business.securitycenter.presenter.AudioRecordIntroducePresenterImpl
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.hitch_activity_record_introduce.*
import org.jetbrains.anko.startActivity

/**
 * 录音介绍页
 */
class HitchAudioRecordIntroduceActivity : HitchBaseActivity(),
    AudioRecordIntroducePresenter.View, HitchAudioRecordListener {

    companion object {
        /**
         * A result that arrives with this code and RESULT_OK closes the page in onActivityResult.
         */
        const val REQUEST_CODE = 1

        /**
         * 跳转到录音介绍页
         * userType 身份类型，区分乘客(1)和车主(2)
         */
        fun startWithUserType(context: Context, userType: Int) {
            context.startActivity<HitchAudioRecordIntroduceActivity>(
                "user_type" to userType
            )
        }

        /**
         * A null detail starts the page with user type 1 alone, so the presenter receives no order
         * extra.
         */
        fun startForPassenger(context: Context, passengerOrderDetail: PassengerOrderDetail?) {
            if (passengerOrderDetail == null) {
                startWithUserType(context, 1)
            } else {
                context.startActivity<HitchAudioRecordIntroduceActivity>(
                    "user_type" to 1,
                    "key_passenger_order_detail" to passengerOrderDetail
                )
            }
        }

        fun startForDriver(context: Context, driverOrderDetail: DriverOrderDetail?, currentPaxJourneyGuid: String?) {
            // The detail is passed only when one of its passenger journeys has a guid equal to
            // currentPaxJourneyGuid; a null detail, null journeys or no match starts the page with
            // user type 2 alone.
            val pax = driverOrderDetail?.paxJourneys?.firstOrNull { it.passengerJourneyGuid == currentPaxJourneyGuid }
            if (pax == null) {
                startWithUserType(context, 2)
            } else {
                context.startActivity<HitchAudioRecordIntroduceActivity>(
                    "user_type" to 2,
                    "key_driver_order_detail" to driverOrderDetail,
                    "key_current_pax_guid" to currentPaxJourneyGuid
                )
            }
        }
    }


    /**
     * Built on first access without synchronization, with this activity passed as both constructor
     * arguments.
     */
    private val presenter: AudioRecordIntroducePresenter by lazy(LazyThreadSafetyMode.NONE) {
        AudioRecordIntroducePresenterImpl(this, this)
    }

    /**
     * Built once on first use and then reused, so repeated denials show the same dialog instance.
     * The right button opens the app's permission settings and still dismisses the dialog if that
     * call throws.
     */
    private val tipDialog: HitchBottomTipDialog? by lazy {
        HitchBottomTipDialog.Builder().setTitle(getString(R.string.hitch_record_audio_permission_tip_title))
            .setSubtitle(getString(R.string.hitch_record_audio_permission_tip_subtitle))
            .setLeftButton(getString(R.string.hitch_cancel)) {
                it.dismiss()
            }
            .setRightButton(getString(R.string.hitch_go_to_setting)) {
                try {
                    AndPermission.with(this).runtime().setting().start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                it.dismiss()
            }.build()
    }

    /**
     * Created along with the activity, with the activity as its listener; register in onCreate and
     * unregister in onDestroy must stay paired.
     */
    private val receiver = HitchAudioRecordReceiver(this)

    /**
     * Called by the order dialog with one side set. Passenger is checked first, so if both were
     * non-null the driver would be ignored, and if both are null nothing happens. A null guid is
     * passed to the presenter as an empty string. Only the driver branch passes a driver journey
     * guid; the passenger branch passes null.
     */
    private val orderSelectCallback: (PassengerProcessingInfo?, DriverProcessingInfo?) -> Unit = { passenger, driver ->
        when {
            passenger != null -> {
                presenter.onOrderSelect(passenger.orderGuid.orEmpty(), passenger.status, null)
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_JOURNEY_LIST, "role" to "1",
                        "pax_journey_guid" to passenger.orderGuid, "order_status" to passenger.status.toString())
            }

            driver != null -> {
                presenter.onOrderSelect(driver.passengerJourneyGuid.orEmpty(), driver.orderStatus, driver.driverJourneyGuid)
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_JOURNEY_LIST, "role" to "2",
                        "pax_journey_guid" to driver.passengerJourneyGuid, "order_status" to driver.orderStatus.toString())
            }

            else -> {
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_record_introduce
    }

    override fun init() {
        // The presenter is attached before it reads the intent extras, so any view callbacks it
        // makes during initFromIntent have a target.
        setPresenter(presenter)
        presenter.initFromIntent(intent)

        ivBack.setOnClickListener {
            onBackPressed()
        }

        tvPolicy.setOnClickListener {
            HitchWebStarter.start(this, HitchH5Helper.getH5Url("rule-information?guid=79f0e23b4cf7416281ce31ec6286da95"))
        }

        ivStart.setOnClickListener {
            // Throttled so that rapid taps do not load the list and open several dialogs.
            throttleClick {
                presenter.updateProcessingList()
            }
        }

        val context: Context = this
        val sp = HitchSPConfig.getCreateSpHandle(context)
        // The flag is saved before the request is made, so the system prompt is shown at most once
        // per stored preference. After that, missing audio or storage permission leads straight to
        // the tip dialog.
        if (!sp.getBoolean("hitch_check_record_audio_permission")) {
            sp.putBoolean("hitch_check_record_audio_permission", true)
            VehiclePermissionDelegate(context, object : VehiclePermissionDelegate.PermissionCallback {
                override fun onUserAllowPermissions() {
                }

                override fun onUserDenied() {
                    onRecordPermissionDenied()
                }
            }).requestRecordAudio()
        } else {
            // Both permissions are required; missing either one counts as a denial.
            if (!AndPermission.hasPermissions(context, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                onRecordPermissionDenied()
            }
        }

    }

    override fun onRecordPermissionDenied() {
        // If tipDialog were null, `null == false` would be false and nothing would be shown; the
        // check also keeps an open dialog from being shown a second time.
        if (tipDialog?.isShowing == false) {
            tipDialog?.show(supportFragmentManager)
        }

    }

    /**
     * Values other than 0, 1 and 2 leave the button unchanged. State 0 does not reset the tip text
     * that state 1 or 2 set.
     */
    override fun showPageState(state: Int) {
        // 0 可开始录音，1、2 不可开始
        when (state) {
            0 -> {
                ivStart.isEnabled = true
                ivStart.setImageResource(R.drawable.hitch_btn_audio_record_start)
            }

            1, 2 -> {
                ivStart.isEnabled = false
                ivStart.setImageResource(R.drawable.hitch_btn_audio_record_start_disable)
                tvAudioRecordTip.text = getString(R.string.hitch_audio_record_error_tip_not_start)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver.unregister(this)
    }

    override fun showRecordError(msg: String) {
        toast(msg)
    }

    override fun showPassengerOrders(data: MutableList<PassengerProcessingInfo>) {
        // The presenter must pass an ArrayList, because the list is cast to one for the dialog.
        // The dismiss listener sends the page-out event that matches the page event sent just
        // below.
        HitchOrderSelectDialog.newInstance(passengerOrders = data as ArrayList<PassengerProcessingInfo>, callback = orderSelectCallback)
                .apply {
                    setOnDismissListener { onPassengerDialogDismiss(it) }
                }
                .show(supportFragmentManager)
        // A null order guid or status is sent as an empty string, so the event always carries all
        // three keys.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST, "role" to presenter.getUserType().toString(),
                "pax_journey_guid" to (presenter.getOrderGuid() ?: ""), "order_status" to (presenter.getOrderStatus()?.toString() ?: ""))
    }

    override fun showDriverOrders(data: MutableList<DriverProcessingInfo>) {
        HitchOrderSelectDialog.newInstance(driverOrders = data as ArrayList<DriverProcessingInfo>, callback = orderSelectCallback)
                .apply { setOnDismissListener { onDriverDialogDismiss(it) } }
                .show(supportFragmentManager)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST, "role" to presenter.getUserType().toString(),
                "pax_journey_guid" to (presenter.getOrderGuid() ?: ""), "order_status" to (presenter.getOrderStatus()?.toString() ?: ""))
    }

    override fun isTintStatusBar() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the code and RESULT_OK must match; a cancelled result leaves the page open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is registered after super.onCreate, and onDestroy unregisters it.
        receiver.register(this)
    }

    override fun onRecordStart(orderId: String) {
        // A record-start broadcast for an order lets the presenter open the recording page for
        // that order id.
        presenter.openRecordPage(orderId)
    }

    override fun onRecordError(orderId: String, code: Int, msg: String?) {
        presenter.onRecordError(orderId, code, msg)
    }

    override fun onStart() {
        super.onStart()
        // This page event pairs with the page-out event in onStop, so returning from another
        // screen sends a new pair.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_AUDIO_RECORD_INTRODUCE, "role" to presenter.getUserType().toString(),
                "pax_journey_guid" to (presenter.getOrderGuid() ?: ""), "order_status" to (presenter.getOrderStatus()?.toString() ?: ""))
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_AUDIO_RECORD_INTRODUCE_OUT, "role" to presenter.getUserType().toString(),
                "pax_journey_guid" to (presenter.getOrderGuid() ?: ""), "order_status" to (presenter.getOrderStatus()?.toString() ?: ""))
    }

    /**
     * The dialog argument is not used; this only sends the page-out event for the order list.
     */
    private fun onPassengerDialogDismiss(di: DialogInterface) {
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST_OUT, "role" to presenter.getUserType().toString(),
                "pax_journey_guid" to (presenter.getOrderGuid() ?: ""), "order_status" to (presenter.getOrderStatus()?.toString() ?: ""))
    }

    private fun onDriverDialogDismiss(di: DialogInterface) {
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_SELECT_RECORD_ORDER_LIST_OUT, "role" to presenter.getUserType().toString(),
                "pax_journey_guid" to (presenter.getOrderGuid() ?: ""), "order_status" to (presenter.getOrderStatus()?.toString() ?: ""))
    }
}
