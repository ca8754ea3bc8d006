package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The safety centre hub of a user type (1 passenger, 2 driver) and product. */
@ActionValue("cytavel.safecenter.main")
class SecurityCenterMainRequest(val userType: Int, val productType: Int) : BaseApiModel()

/** The user's emergency contacts. */
@ActionValue("cytavel.safecenter.getEmergencyContacts")
class GetEmergencyContactsRequest : BaseApiModel()

/** Replaces the user's emergency contacts with [contacts] (the AES-encrypted JSON list). */
@ActionValue("cytavel.safecenter.saveEmergencyContacts")
class SaveEmergencyContactsRequest(val contacts: String) : BaseApiModel()

/** The trip auto-share settings of a journey type. */
@ActionValue("cytavel.safecenter.getAutoShare")
class GetAutoShareRequest(val journeyType: Int) : BaseApiModel()

/** Sets one auto-share window: [shareType] 1 in-city, 2 cross-city; [status] 1 on, 0 off. */
@ActionValue("cytavel.safecenter.saveAutoShare")
class SaveAutoShareRequest(
    val journeyType: Int,
    val shareType: Int,
    val status: Int,
    val startTime: String,
    val endTime: String
) : BaseApiModel()

/** Tells the order's service that the user dialled the police from the order ([type] 1 phone). */
@ActionValue("cytavel.safecenter.notifyCallPolice")
class NotifyCallPoliceRequest(val orderGuid: String, val type: Int, val productType: Int) : BaseApiModel()

/** Reports a police call to the safety desk with who, where and which order. */
@ActionValue("cytavel.safecenter.callPolice")
class CallPoliceRequest(
    val userPhone: String,
    val location: String,
    val userName: String,
    val userOrderStatusDesc: String,
    val leaderTypeDesc: String,
    val userOrderGuid: String,
    val source: Int,
    val longitude: String,
    val latitude: String
) : BaseApiModel()

/** The record authorization scene [sceneNo] for a user type. */
@ActionValue("cytavel.safecenter.queryRecordAuth")
class QueryRecordAuthRequest(val sceneNo: String, val userType: String) : BaseApiModel()

/** Whether the user authorized trip recording and the platform has it on. */
@ActionValue("cytavel.safecenter.getRecordStatus")
class GetRecordStatusRequest : BaseApiModel()

/**
 * The user's answer on a record authorization scene: [authStatus] "1" authorized; [permission] "1" when the app may
 * record audio; [opStatus] "1" to switch recording on.
 */
@ActionValue("cytavel.safecenter.submitRecordAuth")
class SubmitRecordAuthRequest(
    val sceneNo: String?,
    val orderGuid: String?,
    val permission: String,
    val authStatus: String,
    val popUpWindow: String
) : BaseApiModel()

/** Switches trip recording on ("1") or off ("0") for the user ([type] "1"), from a scene. */
@ActionValue("cytavel.safecenter.submitRecord")
class SubmitRecordRequest(
    val type: String,
    val orderGuid: String?,
    val opStatus: String,
    val sceneNo: String
) : BaseApiModel()

/** A temporary upload credential for the object store, for [businessCode]. */
@ActionValue("cytavel.safecenter.videoOssToken")
class VideoOSSRequest(val businessCode: String) : BaseApiModel()

/** Reads the plate number in a photo (Base64 JPEG). */
@ActionValue("cytavel.safecenter.ocrParse")
class OcrParseRequest(val image: String, val ocrType: String) : BaseApiModel()

/** Submits the vehicle video at [videoUrl] for the check of the car with [plateNum]. */
@ActionValue("cytavel.safecenter.checkCarVideo")
class CheckCarVideoRequest(val userId: String?, val videoUrl: String, val plateNum: String, val orderGuid: String) :
    BaseApiModel()

/** The result of the vehicle video check of [plateNum]. */
@ActionValue("cytavel.safecenter.carVideoResult")
class CarVideoResultRequest(val plateNum: String) : BaseApiModel()

/** Hands in the trip recording of [orderGuid] uploaded as [objectName], [duration] seconds long. */
@ActionValue("cytavel.safecenter.uploadRecord")
class UploadRecordRequest(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val userType: Int,
    val sceneNo: String,
    val objectName: String,
    val duration: Long
) : BaseApiModel()
