package com.cytavel.userbundle.business.redpacket.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The user's red packet money and what can be done with it. */
class RedPacketInfo {
    var money: String? = null
    var msg: String? = null
    var canWithdraw: Boolean = false
    var canToBalance: Boolean = false
    var hasDetail: Boolean = true
    var adverts: ArrayList<String>? = null
    var advertLinks: List<String>? = null
    var strategyUrl: String? = null
}

/** One red packet record: how much, from where, and why it failed if it did. */
class RedPacketRecord {
    var title: String? = null
    var amount: String? = null
    var time: String? = null
    var failReason: String? = null
    var ruleUrl: String? = null
}

@ActionValue("user.redpacket.info")
class RedPacketInfoAction : BaseApiModel()

/** Moves all red packet money into the balance. */
@ActionValue("user.redpacket.toBalance")
class RedPacketToBalanceAction : BaseApiModel()

@ActionValue("user.redpacket.records")
class RedPacketRecordsAction : BaseApiModel()

interface RedPacketService {

    @MustLogin
    @POST
    fun getInfo(@Body action: RedPacketInfoAction): Call<HiResponse<RedPacketInfo>>

    @MustLogin
    @POST
    fun toBalance(@Body action: RedPacketToBalanceAction): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun getRecords(@Body action: RedPacketRecordsAction): Call<HiResponse<List<RedPacketRecord>>>
}
