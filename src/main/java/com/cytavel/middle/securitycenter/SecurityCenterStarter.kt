package com.cytavel.middle.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.enviroment.BackendSetting
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity
import com.cytavel.middle.securitycenter.activity.SCRecordAuthActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.activity.SCWebViewActivity
import com.cytavel.middle.securitycenter.dialog.SuggestOpenRecordDialog
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Opens the safety centre's pages. */
object SecurityCenterStarter {

    /** The safety centre's web page of a trip (on the app's H5 host). */
    const val SECURITY_CENTER_PATH = "/hitch-h5/safety-center/index.html"

    /** Request code of the record authorization page. */
    const val REQUEST_AUTHORIZATION = 1

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Hears how a page opened for a result ended, and the arrival reminder's outcome. */
    interface OnSecurityCenterCompleteListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
        fun onArrival() {}
        fun onLost() {}
        fun onComplete() {}
    }

    /**
     * The safety centre of [userType] (1 passenger, 2 driver): with an order, the trip's safety page (web, with the
     * police call); without one, the hub.
     */
    @JvmStatic
    @JvmOverloads
    fun startSecurityCenter(
        context: Context,
        userType: Int,
        orderGuid: String?,
        driverOrderGuid: String?,
        orderStatus: Int?,
        productType: Int = PRODUCT_HITCH
    ) {
        val intent = if (orderGuid.isNullOrEmpty()) {
            Intent(context, SCBeforeJourneyMainActivity::class.java)
        } else {
            val url = BackendSetting.resolve(SECURITY_CENTER_PATH) + "?orderGuid=" + orderGuid + "&userType=" + userType
            WebStarter.with(context).setUrl(url).buildIntent().setClass(context, SCWebViewActivity::class.java)
                .putExtra("orderGuid", orderGuid)
                .putExtra("driverOrderGuid", driverOrderGuid)
                .putExtra("orderStatus", orderStatus ?: -1)
        }
        intent.putExtra("userType", userType).putExtra("productType", productType)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The one-key police call page. */
    @JvmStatic
    @JvmOverloads
    fun startCallPolice(
        context: Context,
        userType: Int,
        productType: Int,
        orderGuid: String? = null,
        name: String? = null,
        orderStatus: Int? = null,
        journeyInfo: JourneyInfo? = null
    ) {
        val intent = Intent(context, SCOneKeyCallPoliceActivity::class.java)
            .putExtra("userType", userType)
            .putExtra("productType", productType)
            .putExtra("orderGuid", orderGuid)
            .putExtra("name", name)
            .putExtra("orderStatus", orderStatus ?: -1)
            .putExtra("journeyInfo", journeyInfo)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The trip recording page of an order. */
    @JvmStatic
    fun startAudioRecord(context: Context, userType: Int, orderGuid: String?, driverOrderGuid: String?, orderStatus: Int?) {
        val intent = Intent(context, SCTripRecordDetailsActivity::class.java)
            .putExtra("userType", userType)
            .putExtra("orderGuid", orderGuid)
            .putExtra("driverOrderGuid", driverOrderGuid)
            .putExtra("orderStatus", orderStatus ?: -1)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The record authorization page of scene [sceneNo], opened from [recordAuthSource]; its result (code
     * [REQUEST_AUTHORIZATION], extra "resultAuth") goes to [listener]. When the scene is not to be shown (the user
     * authorized already) the page says so and closes.
     */
    @JvmStatic
    fun startAuthorization(
        activity: FragmentActivity,
        recordAuthSource: Int,
        sceneNo: String,
        userType: Int,
        orderGuid: String?,
        orderStatus: Int?,
        listener: OnSecurityCenterCompleteListener?
    ) {
        scope.launch {
            val response = SCRepo.queryRecordAuth(sceneNo, userType.toString())
            if (activity.isFinishing || activity.isDestroyed) return@launch
            val intent = Intent(activity, SCRecordAuthActivity::class.java)
                .putExtra("recordAuthSource", recordAuthSource)
                .putExtra("orderGuid", orderGuid)
                .putExtra("userType", userType)
                .putExtra("orderStatus", orderStatus ?: -1)
                .putExtra("sceneNo", sceneNo)
            val data = response.data
            if (response.isSuccess && data != null && data.visible == true) {
                intent.putExtra("recordSceneInfo", data)
            }
            ResultFragment.start(activity.supportFragmentManager, intent, REQUEST_AUTHORIZATION, listener)
        }
    }

    /**
     * Reminds the user at pick-up to switch trip recording on (scene [sceneNo]): the suggestion dialog when the scene
     * is to be shown; [onDismiss] runs when it closes, or at once when there is nothing to show.
     */
    @JvmStatic
    fun startArriveReminder(
        fragmentManager: FragmentManager,
        sceneNo: String,
        userType: Int,
        orderGuid: String?,
        driverOrderGuid: String?,
        orderStatus: Int?,
        onDismiss: () -> Unit
    ) {
        scope.launch {
            val response = SCRepo.queryRecordAuth(sceneNo, userType.toString())
            val data = response.data
            if (!response.isSuccess || data == null || data.visible != true || fragmentManager.isDestroyed ||
                fragmentManager.isStateSaved
            ) {
                onDismiss()
                return@launch
            }
            SuggestOpenRecordDialog.newInstance(data, sceneNo, userType, orderGuid, driverOrderGuid, orderStatus).apply {
                onDismissListener = onDismiss
            }.show(fragmentManager, "SuggestOpenRecordDialog")
        }
    }

    /** Whether the user authorized trip recording (the gateway's answer; data false on failure). */
    suspend fun queryRecordAuth(): HiResponse<Boolean> {
        val response = SCRepo.getRecordStatus()
        return HiResponse(response.code, response.msg, response.data?.soundAuthStatus == "1")
    }

    /** Product type of hitch rides. */
    const val PRODUCT_HITCH = 44

    /** A fragment without a view that opens a page for a result and passes the result on. */
    class ResultFragment : Fragment() {

        private var listener: OnSecurityCenterCompleteListener? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            listener?.onActivityResult(requestCode, resultCode, data)
            listener?.onComplete()
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            fun start(fm: FragmentManager, intent: Intent, requestCode: Int, listener: OnSecurityCenterCompleteListener?) {
                if (fm.isStateSaved || fm.isDestroyed) return
                val fragment = ResultFragment().apply { this.listener = listener; arguments = Bundle() }
                fm.beginTransaction().add(fragment, "sc_result_$requestCode").commitNow()
                fragment.startActivityForResult(intent, requestCode)
            }
        }
    }
}
