/*
 * Declares the Retrofit calls for the main page. Each call sends its request object as the POST
 * body and returns an RxJava Observable of a HiResponse wrapping the result. getPushSwitch and
 * setUserCity also carry @MustLogin, while getRideConfig and getTabs do not.
 */
package com.cytavel.travel.business.main.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.travel.business.main.model.api.ReportUserCityRequest
import com.cytavel.travel.business.main.model.api.RideConfigAction
import com.cytavel.travel.business.main.model.api.TabRequest
import com.cytavel.travel.business.main.model.api.UserPushMsgSwitchAction
import com.cytavel.travel.business.main.model.entity.RideConfigInfo
import com.cytavel.travel.business.main.model.entity.TabsInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface TravelService {

    @POST
    @MustLogin
    fun getPushSwitch(@Body request: UserPushMsgSwitchAction): Observable<HiResponse<Boolean>>

    @POST
    fun getRideConfig(@Body request: RideConfigAction): Observable<HiResponse<RideConfigInfo>>

    @POST
    fun getTabs(@Body tabsRequest: TabRequest): Observable<HiResponse<TabsInfo>>

    @POST
    @MustLogin
    fun setUserCity(@Body request: ReportUserCityRequest): Observable<HiResponse<Boolean>>
}
