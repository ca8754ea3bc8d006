package com.cytavel.userbundle.business.medal.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.medal.model.entity.MedalHomeInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingPage
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** A user's medal wall (the signed-in user's when no id is given). */
@ActionValue("user.medal.home")
class MedalHomeAction(val userNewId: String?) : BaseApiModel()

@ActionValue("user.medal.ranking.info")
class MedalRankingInfoAction(val userNewId: String?, val cityCode: String) : BaseApiModel()

@ActionValue("user.medal.ranking.list")
class MedalRankingListAction(val cityCode: String, val pageIndex: Int, val pageSize: Int = 20) : BaseApiModel()

/** The signed-in user's medals, oldest first, for the shared medal story. */
@ActionValue("user.medal.share.list")
class MedalShareListAction : BaseApiModel()

interface MedalService {

    @MustLogin
    @POST
    fun getMedalHome(@Body action: MedalHomeAction): Call<HiResponse<MedalHomeInfo>>

    @MustLogin
    @POST
    fun getRankingInfo(@Body action: MedalRankingInfoAction): Call<HiResponse<MedalRankingInfo>>

    @MustLogin
    @POST
    fun getRankingList(@Body action: MedalRankingListAction): Call<HiResponse<MedalRankingPage>>

    @MustLogin
    @POST
    fun getShareList(@Body action: MedalShareListAction): Call<HiResponse<ArrayList<MedalShareListItem>>>
}
