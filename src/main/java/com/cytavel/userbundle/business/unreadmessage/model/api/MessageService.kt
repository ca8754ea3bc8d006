package com.cytavel.userbundle.business.unreadmessage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** A page of the user's activity messages, newest first. */
@ActionValue("user.message.activityList")
class ActivityMsgListAction(val pageIndex: Int, val pageSize: Int = PAGE_SIZE) : BaseApiModel() {
    companion object {
        const val PAGE_SIZE = 20
    }
}

class ActivityMsgPage {
    var list: MutableList<ActivityMsgInfo>? = null
    var hasMore: Boolean = false
}

interface MessageService {
    @POST
    @MustLogin
    fun getActivityMessages(@Body action: ActivityMsgListAction): Call<HiResponse<ActivityMsgPage>>
}
