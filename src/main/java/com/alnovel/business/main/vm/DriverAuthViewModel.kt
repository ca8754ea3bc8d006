/*
 * Loads the driver audit state and publishes a status code through authStatus, with errorMessage
 * carrying the text of failed eco requests. refreshAuthStatus drives the flow: it reports -2 when
 * logged out, otherwise it first shows the cached status and then fetches from AuthApi in
 * viewModelScope. The response goes to a handler chosen by bizScene, "201" for hitch or "202" for
 * eco. The hitch handler copies audit fields into preferences, updates its private fields and
 * sends tracking events. The eco handler stores the eco status. Both handlers turn raw statuses 5
 * and 11 into 1 and start location updates for some statuses.
 */
package com.alnovel.business.main.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.alnovel.business.repo.api.AuthApi
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.alnovel.business.ubt.DriverAuthExposeUbtLogValues
import com.alnovel.business.ubt.DriverAuthSourceUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.alnovel.business.utils.AccountUtils
import com.alnovel.business.utils.DriverAuthSpUtils
import kotlinx.coroutines.launch

class DriverAuthViewModel(val context: Context) : ViewModel() {

    /**
     * -1 means unknown, -2 means not logged in, -20 means a failed eco request; any other value is
     * an audit status.
     */
    val authStatus = MutableLiveData<Int>(-1)
    var driverAudit: DriverAudit? = null
    val errorMessage = MutableLiveData<String>()

    /**
     * Replaced only by a non-empty guid, so an empty response keeps the previous one.
     */
    private var infoGuid: String = ""
    var bizScene: String? = null
    private var auditStatus: Int = -1 // Hitch获取到driverAudit时更新
    /**
     * Starts from the value last saved in preferences, default 0.
     */
    private var auditType: Int =
        DriverAuthSpUtils.read(context).getInt(DriverAuthSpUtils.AUDIT_TYPE, 0)
    private var driverType = 0
    private var newDriver = true
    /**
     * Sent as "source" in both hitch tracking events.
     */
    private var entrance = "0"

    /**
     * Built at construction; each handler closes over this view model's fields.
     */
    val responseHandlers = hashMapOf(
        "201" to createHitchResponseHandler(),
        "202" to createEcoResponseHandler()
    )

    fun refreshAuthStatus(bizScene: String?) {
        this.bizScene = bizScene
        if (!AccountUtils.isLogin()) {
            authStatus.value = -2
            return
        }

        // The cached status is published at once, so observers see the last known state until the
        // request finishes.
        authStatus.value =
            DriverAuthSpUtils.read(context).getInt(DriverAuthSpUtils.AUDIT_STATUS, -1)
        requestDriverAuthStatus()
    }

    fun setEntranceValue(entrance: String) {
        this.entrance = entrance
    }

    private fun requestDriverAuthStatus() {
        viewModelScope.launch {
            // Only scene "202" sends channel "3"; every other scene sends an empty channel.
            val channel =   if (bizScene == "202") "3" else ""
            val response = AuthApi.fetchAuditInfo(channel,null)
            // A scene with no handler leaves authStatus at the cached value.
            responseHandlers[bizScene]?.invoke(response)
        }
    }

    fun createEcoResponseHandler(): (HiResponse<DriverAudit?>) -> Unit {
        return {
            if (it.isSuccess) {
                it.data?.apply {
                    val auditState = economicAuditInfo?.auditStatus ?: -1

                    // Example: an eco status of 11 is stored, posted and kept in driverAudit as 1.
                    if (auditState == 5 || auditState == 11) {
                        economicAuditInfo?.auditStatus = 1
                    }
                    if (hitchAuditInfo?.auditStatus == 5 || hitchAuditInfo?.auditStatus == 11) {
                        hitchAuditInfo?.auditStatus = 1
                    }

                    val ecoAuditState = economicAuditInfo?.auditStatus ?: -1
                    SPHandle.getInstance(context).putInt(
                        DriverAuthSpUtils.ECO_AUDIT_STATUS,
                        ecoAuditState
                    )
                    if (ecoAuditState == 1 || ecoAuditState == 11 || ecoAuditState == 4 || ecoAuditState == 5) {
                        context?.let { c -> LocationManager.getInstance().startLocation(c, "hitch_platform_driver") }
                    }
                    this@DriverAuthViewModel.driverAudit = this
                    // Posted, not set, so observers get it later on the main thread.
                    authStatus.postValue(ecoAuditState)
                }
            } else if (!it.isTokenInvalid) {
                errorMessage.postValue(it.msg)
                // Failures with an invalid token post nothing and leave the cached status in
                // place.
                authStatus.postValue(-20)
            }
        }
    }

    fun createHitchResponseHandler(): (HiResponse<DriverAudit?>) -> Unit {
        return {
            val audit = it.data?.hitchAuditInfo
            // Read before normalising, so a raw 11 still starts location below even though
            // audit.auditStatus then reads 1.
            val auditState = it.data?.hitchAuditInfo?.auditStatus ?: -1

            if (auditState == 5 || auditState == 11) {
                it.data?.hitchAuditInfo?.auditStatus = 1
            }
            // Runs whether or not the request succeeded.
            if (auditState == 1 || auditState == 11 || auditState == 4 || auditState == 5) {
                context?.let { c -> LocationManager.getInstance().startLocation(c, "hitch_platform_driver") }
            }
            if (it.isSuccess && audit != null) {
                DriverAuthSpUtils.read(context).putInt(DriverAuthSpUtils.AUDIT_STATUS, audit.auditStatus)
                // An approved audit resets the saved type fields to 0, 0 and true; other statuses
                // copy them from the response.
                if (audit.auditStatus == 1) {
                    DriverAuthSpUtils.read(context).putInt(DriverAuthSpUtils.AUDIT_TYPE, 0)
                    DriverAuthSpUtils.read(context).putInt(DriverAuthSpUtils.DRIVER_TYPE, 0)
                    DriverAuthSpUtils.read(context).putBoolean(DriverAuthSpUtils.NEW_DRIVER, true)
                } else {
                    DriverAuthSpUtils.read(context).putInt(DriverAuthSpUtils.AUDIT_TYPE, audit.auditType)
                    DriverAuthSpUtils.read(context)
                        .putInt(DriverAuthSpUtils.DRIVER_TYPE, audit.driverType)
                    DriverAuthSpUtils.read(context).putBoolean(DriverAuthSpUtils.NEW_DRIVER, audit.newDriver)
                }
                if (!audit.infoGuid.isNullOrEmpty()) {
                    infoGuid = audit.infoGuid!!
                }

                // The saved guid is cleared for statuses 1 and -1; otherwise it takes the response
                // guid, which may be null.
                val guid =
                    if (1 == audit.auditStatus || -1 == audit.auditStatus) {
                        ""
                    } else {
                        audit.infoGuid
                    }
                // 清空guid
                DriverAuthSpUtils.read(context)
                    .putString(DriverAuthSpUtils.KEY_NEW_DRIVER_GUID, guid)

                auditStatus = audit.auditStatus
                driverType = audit.driverType
                auditType = audit.auditType
                newDriver = audit.newDriver
                if (audit.auditStatus == 1) {
                    // The preference flag makes the first-certified event fire only once for each
                    // preference store.
                    if (!DriverAuthSpUtils.read(context)
                            .getBoolean(DriverAuthSpUtils.AUDIT_STATUS_SUCCESS, false)
                    ) {
                        DriverAuthSourceUbtLogValues.SOURCE_DRIVER_CERTIFIED_FIRST.onEvent(context)
                        DriverAuthSpUtils.read(context)
                            .putBoolean(DriverAuthSpUtils.AUDIT_STATUS_SUCCESS, true)
                    }
                }

                DriverAuthUbt.trackExpose(
                    DriverAuthExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_RESULT,
                    "source" to entrance,
                    "businesstype" to "1",
                    "CertifyChannel" to "1",
                    "newid" to DBAccessor.getInstance().getUserAccessor()
                        .getUserNewId(),
                    "authStatus" to audit.auditStatus.toString()
                )
                driverAudit = it.data
                // Set directly, unlike the eco handler, which posts.
                authStatus.value = audit.auditStatus
            } else if (it.isException || it.isApiFailed || audit == null) {
                DriverAuthUbt.trackExpose(
                    DriverAuthExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_FAILED,
                    "source" to entrance,
                    "businesstype" to "1",
                    "CertifyChannel" to "1",
                    "newid" to DBAccessor.getInstance().getUserAccessor()
                        .getUserNewId(),
                    "errorCode" to it.code.toString(),
                    "isException" to if (it.isException) "1" else "0",
                    "isEmptyResult" to if (audit == null) "" else "0"
                )
                // Falls back to the status saved by the last successful hitch response.
                authStatus.value =
                    DriverAuthSpUtils.read(context).getInt(DriverAuthSpUtils.AUDIT_STATUS, -1)
            }
        }
    }
}
