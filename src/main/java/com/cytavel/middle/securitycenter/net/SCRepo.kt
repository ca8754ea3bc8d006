package com.cytavel.middle.securitycenter.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.securitycenter.net.request.*
import com.cytavel.middle.securitycenter.net.result.*
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

/** The safety centre's requests to the hitch gateway; each answers the gateway's response (failures as codes). */
object SCRepo {

    @JvmStatic
    fun api(): SCApi = FetchManager.getInstance().getFetcher(BizTypeEnum.HITCH.bizType).create(SCApi::class.java)

    suspend fun getMainData(userType: Int, productType: Int): HiResponse<SecurityCenterMainResult> =
        api().getMainData(SecurityCenterMainRequest(userType, productType)).await(catchError = true)

    suspend fun getEmergencyContacts(): HiResponse<EmergencyContactsResult> =
        api().getEmergencyContacts(GetEmergencyContactsRequest()).await(catchError = true)

    suspend fun saveEmergencyContacts(encryptedContacts: String): HiResponse<EmptyData> =
        api().saveEmergencyContacts(SaveEmergencyContactsRequest(encryptedContacts)).await(catchError = true)

    suspend fun getAutoShare(journeyType: Int): HiResponse<AutoShareInfoResult> =
        api().getAutoShare(GetAutoShareRequest(journeyType)).await(catchError = true)

    suspend fun saveAutoShare(request: SaveAutoShareRequest): HiResponse<EmptyData> =
        api().saveAutoShare(request).await(catchError = true)

    suspend fun notifyCallPolice(orderGuid: String, type: Int, productType: Int): HiResponse<EmptyData> =
        api().notifyCallPolice(NotifyCallPoliceRequest(orderGuid, type, productType)).await(catchError = true)

    suspend fun callPolice(request: CallPoliceRequest): HiResponse<EmptyData> =
        api().callPolice(request).await(catchError = true)

    suspend fun queryRecordAuth(sceneNo: String, userType: String): HiResponse<RecordAuthResult> =
        api().queryRecordAuth(QueryRecordAuthRequest(sceneNo, userType)).await(catchError = true)

    suspend fun getRecordStatus(): HiResponse<GetRecordStatusResult> =
        api().getRecordStatus(GetRecordStatusRequest()).await(catchError = true)

    suspend fun submitRecordAuth(request: SubmitRecordAuthRequest): HiResponse<EmptyData> =
        api().submitRecordAuth(request).await(catchError = true)

    suspend fun submitRecord(request: SubmitRecordRequest): HiResponse<RecordSwitchResult> =
        api().submitRecord(request).await(catchError = true)

    suspend fun getVideoOssToken(businessCode: String): HiResponse<OSSTokenResult> =
        api().getVideoOssToken(VideoOSSRequest(businessCode)).await(catchError = true)

    suspend fun ocrParse(imageBase64: String, ocrType: String): HiResponse<OcrParseResult> =
        api().ocrParse(OcrParseRequest(imageBase64, ocrType)).await(catchError = true)

    suspend fun checkCarVideo(request: CheckCarVideoRequest): HiResponse<CarCheckResult> =
        api().checkCarVideo(request).await(catchError = true)

    suspend fun carVideoResult(plateNum: String): HiResponse<CarCheckResult> =
        api().carVideoResult(CarVideoResultRequest(plateNum)).await(catchError = true)

    suspend fun uploadRecord(request: UploadRecordRequest): HiResponse<RecordUploadResult> =
        api().uploadRecord(request).await(catchError = true)
}
