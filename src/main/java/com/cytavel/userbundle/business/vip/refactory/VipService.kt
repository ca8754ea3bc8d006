package com.cytavel.userbundle.business.vip.refactory

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.VipCenterEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

@ActionValue("user.vip.center")
class VipCenterAction : BaseApiModel()

@ActionValue("user.vip.task.start")
class VipTaskStartAction(val taskGuid: String) : BaseApiModel()

@ActionValue("user.vip.task.claim")
class VipTaskClaimAction(val taskGuid: String) : BaseApiModel()

/** The rights of all levels, and which level the page opens on. */
@ActionValue("user.vip.rights")
class VipRightsAction(val levelGuid: String?) : BaseApiModel()

class VipRightsEntity {
    var properties: MutableList<PropertyEntity>? = null
    var levelGuid: String = ""
    var currentIndex: Int = 0
}

@ActionValue("user.vip.gift.receive")
class VipGiftAction(val propGuid: String?, val levelGuid: String?) : BaseApiModel()

interface VipService {

    @MustLogin
    @POST
    fun getVipCenter(@Body action: VipCenterAction): Call<HiResponse<VipCenterEntity>>

    @MustLogin
    @POST
    fun startTask(@Body action: VipTaskStartAction): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun claimTask(@Body action: VipTaskClaimAction): Call<HiResponse<SurpriseRewardEntity>>

    @MustLogin
    @POST
    fun getRights(@Body action: VipRightsAction): Call<HiResponse<VipRightsEntity>>

    @MustLogin
    @POST
    fun receiveGift(@Body action: VipGiftAction): Call<HiResponse<GiftEntity>>
}
