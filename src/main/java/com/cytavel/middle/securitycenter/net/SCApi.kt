package com.cytavel.middle.securitycenter.net

import com.cytavel.middle.securitycenter.net.request.*
import com.cytavel.middle.securitycenter.net.result.*
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The safety centre's gateway calls. */
interface SCApi {

    @POST
    fun getMainData(@Body request: SecurityCenterMainRequest): Call<HiResponse<SecurityCenterMainResult>>

    @MustLogin
    @POST
    fun getEmergencyContacts(@Body request: GetEmergencyContactsRequest): Call<HiResponse<EmergencyContactsResult>>

    @MustLogin
    @POST
    fun saveEmergencyContacts(@Body request: SaveEmergencyContactsRequest): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun getAutoShare(@Body request: GetAutoShareRequest): Call<HiResponse<AutoShareInfoResult>>

    @MustLogin
    @POST
    fun saveAutoShare(@Body request: SaveAutoShareRequest): Call<HiResponse<EmptyData>>

    @POST
    fun notifyCallPolice(@Body request: NotifyCallPoliceRequest): Call<HiResponse<EmptyData>>

    @POST
    fun callPolice(@Body request: CallPoliceRequest): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun queryRecordAuth(@Body request: QueryRecordAuthRequest): Call<HiResponse<RecordAuthResult>>

    @MustLogin
    @POST
    fun getRecordStatus(@Body request: GetRecordStatusRequest): Call<HiResponse<GetRecordStatusResult>>

    @MustLogin
    @POST
    fun submitRecordAuth(@Body request: SubmitRecordAuthRequest): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun submitRecord(@Body request: SubmitRecordRequest): Call<HiResponse<RecordSwitchResult>>

    @MustLogin
    @POST
    fun getVideoOssToken(@Body request: VideoOSSRequest): Call<HiResponse<OSSTokenResult>>

    @POST
    fun ocrParse(@Body request: OcrParseRequest): Call<HiResponse<OcrParseResult>>

    @MustLogin
    @POST
    fun checkCarVideo(@Body request: CheckCarVideoRequest): Call<HiResponse<CarCheckResult>>

    @MustLogin
    @POST
    fun carVideoResult(@Body request: CarVideoResultRequest): Call<HiResponse<CarCheckResult>>

    @MustLogin
    @POST
    fun uploadRecord(@Body request: UploadRecordRequest): Call<HiResponse<RecordUploadResult>>
}
