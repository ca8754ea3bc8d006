/*
 * Declares Retrofit endpoints for the settings area: fetching user info, fetching the show-address
 * data, and logging out. Each one POSTs an action object as the request body and returns an RxJava
 * Observable that wraps the result in HiResponse.
 */
package com.cytavel.userbundle.business.setting

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.setting.api.UserInfoAction
import com.cytavel.userbundle.business.setting.model.api.ShowAddressAction
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction
import com.cytavel.userbundle.business.setting.model.entity.ShowAddressEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SettingService {

  @POST
  @MustLogin
  fun fetchUserInfo(@Body action: UserInfoAction): Observable<HiResponse<MineInfo>>

  @POST
  @MustLogin
  fun fetchShowAddress(@Body action: ShowAddressAction): Observable<HiResponse<ShowAddressEntity>>

  /**
   * The logout call returns a plain String payload instead of an entity type.
   */
  @POST
  @MustLogin
  fun logout(@Body action: UserLogoutAction): Observable<HiResponse<String>>

}
