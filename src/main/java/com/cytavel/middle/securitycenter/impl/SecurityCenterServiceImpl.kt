package com.cytavel.middle.securitycenter.impl

import android.content.Context
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService

/** The safety centre as other modules reach it through the router (key "ISecurityCenterServiceKey"). */
class SecurityCenterServiceImpl : ISecurityCenterService {

    fun startSecurityCenter(context: Context, userType: Int, orderGuid: String?, driverOrderGuid: String?, orderStatus: Int?) {
        SecurityCenterStarter.startSecurityCenter(context, userType, orderGuid, driverOrderGuid, orderStatus)
    }

    fun startCallPolice(context: Context, userType: Int, productType: Int, orderGuid: String?) {
        SecurityCenterStarter.startCallPolice(context, userType, productType, orderGuid)
    }

    fun isRecording(orderGuid: String?): Boolean =
        SCAudioManager.isRecording() && orderGuid != null && SCAudioManager.getAudioRecordingOrderId() == orderGuid

    fun stopRecord(context: Context) {
        SCAudioManager.stopRecord(context)
    }
}
