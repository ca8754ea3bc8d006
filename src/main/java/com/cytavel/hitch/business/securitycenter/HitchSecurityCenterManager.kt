package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.jingyao.freight.R

/**
 * Entry of the safety centre: opens it (with the user's order in progress when there is one),
 * keeps the texts and the red dot the home pages show, the one-time tips, and the meaning of an
 * order's insurance state ([isInsured] 1 insured, 2 insuring failed).
 */
object HitchSecurityCenterManager {

    private const val SP_NAME = "hitch_security_center"
    private const val KEY_AUDIO_RECORD_TIP = "audio_record_tip_shown"
    private const val KEY_INSURANCE_TIP = "insurance_tip_shown_"

    private const val INSURED = 1
    private const val INSURE_FAILED = 2

    private val securityCenterText = MutableLiveData<String>()
    private val redDot = MutableLiveData<Boolean>()

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** The tip the order pages rotate when the server sent none. */
    fun getDefaultTips(context: Context): String = context.getString(R.string.hitch_security_center_default_tip)

    /** The record tip is shown once. */
    fun shouldShowAudioRecordTip(context: Context): Boolean = !sp(context).getBoolean(KEY_AUDIO_RECORD_TIP, false)

    fun setShowAudioRecordTip(context: Context) {
        sp(context).edit().putBoolean(KEY_AUDIO_RECORD_TIP, true).apply()
    }

    fun isInsured(insureStatus: Int?): Boolean = insureStatus == INSURED

    /** The order has an insurance state to show (insured or failed). */
    fun isInsureStatusValid(insureStatus: Int?): Boolean = insureStatus == INSURED || insureStatus == INSURE_FAILED

    /** Insuring the trip failed: the finished page warns. */
    fun isDangerVisible(insureStatus: Int?): Boolean = insureStatus == INSURE_FAILED

    /** The "trip insured" tip is shown once a day. */
    fun shouldShowInsuranceTip(context: Context, insureStatus: Int?): Boolean {
        if (!isInsured(insureStatus)) return false
        val day = System.currentTimeMillis() / (24 * 3600 * 1000L)
        val key = KEY_INSURANCE_TIP + day
        if (sp(context).getBoolean(key, false)) return false
        sp(context).edit().putBoolean(key, true).apply()
        return true
    }

    /** The text of the safety centre entry of a home page. */
    fun observeSecurityCenterText(owner: LifecycleOwner, observer: (String) -> Unit) {
        securityCenterText.observe(owner) { observer(it) }
    }

    /** Whether the safety centre entry shows a red dot (no emergency contact set yet). */
    fun observeRedDot(context: Context, owner: LifecycleOwner, observer: (Boolean) -> Unit) {
        redDot.observe(owner) { observer(it) }
    }

    private val scope = MainScope()

    /** Reloads what the home page entry shows. */
    fun refreshConfig(context: Context) {
        securityCenterText.value = context.getString(R.string.hitch_security_center)
        scope.launch {
            val response = HitchCommonRepo.getEmergencyContacts()
            if (response.isSuccess) {
                redDot.value = GetEmergencyContactsRequest.getEmergencyContactList(response.data.orEmpty()).isEmpty()
            }
        }
    }

    /** The safety centre of the passenger home page. */
    fun openSecurityCenter(activity: Activity) {
        val launcher = (activity as? LifecycleOwner)?.lifecycleScope ?: scope
        launcher.launch { showSecurityCenter(activity, null, 1) }
    }

    /**
     * The safety centre of [userType] (1 passenger, 2 driver): the page of the order in progress
     * when there is one, else the safety centre home.
     */
    suspend fun showSecurityCenter(activity: Activity, fragmentManager: FragmentManager?, userType: Int) {
        val type = if (userType == 2) 2 else 1
        var passengerOrder: PassengerOrderDetail? = null
        var driverOrder: DriverOrderDetail? = null
        var paxGuid: String? = null
        if (type == 1) {
            val list = HitchPassengerRepo.getPassengerProcessingList(null, intArrayOf(1), 0).data?.list
            list?.firstOrNull { it.status in 20..50 }?.let {
                passengerOrder = HitchPassengerRepo.getPassengerOrderDetail(it.orderGuid.orEmpty()).data
            }
        } else {
            val list = HitchDriverRepo.getDriverProcessingListRequest(null, intArrayOf(1), 0).data
            list?.firstOrNull { it.orderStatus in 20..50 }?.let {
                paxGuid = it.passengerJourneyGuid
                driverOrder = HitchDriverRepo.driverOrderDetail(it.driverJourneyGuid.orEmpty(), it.passengerJourneyGuid.orEmpty()).data
            }
        }
        val target = if (passengerOrder != null || driverOrder != null) HitchSecurityOrderActivity::class.java
        else HitchSecurityMainActivity::class.java
        activity.startActivity(Intent(activity, target).apply {
            putExtra("user_type", type)
            putExtra("key_passenger_order_detail", passengerOrder)
            putExtra("key_driver_order_detail", driverOrder)
            putExtra("key_current_pax_guid", paxGuid)
        })
    }

    /** The safety page of a driver's order, for the passenger [paxJourneyGuid]. */
    fun checkSecurity(context: Context, fragmentManager: FragmentManager, detail: DriverOrderDetail?, paxJourneyGuid: String) {
        context.startActivity(Intent(context, HitchSecurityOrderActivity::class.java).apply {
            putExtra("user_type", 2)
            putExtra("key_driver_order_detail", detail)
            putExtra("key_current_pax_guid", paxJourneyGuid)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
