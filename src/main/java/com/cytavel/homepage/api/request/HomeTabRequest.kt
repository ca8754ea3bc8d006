/*
 * Builds the bottom tab configuration request. At construction it adds the stored user GUID and a
 * gray-user flag.
 */
package com.cytavel.homepage.api.request

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.platform.service.bottomtab.IDriverBottomTabHitService
import com.cytavel.router.HelloRouter

/**
 * 首页底部tab的配置
 */
@ActionValue("user.homepage.getTabsConfig")
class HomeTabRequest(val adCode: String?, val cityCode: String?) : BaseApiModel() {
    /**
     * This is read once, when the object is created, so a user change after that is not reflected
     * in this request.
     */
    val userGuid:String? = DBAccessor.getInstance().getUserAccessor().getUserGuid()
    //添加司机是否是灰度用户的判断
    val grayUser:Boolean = HelloRouter.getService(IDriverBottomTabHitService::class.java)?.isHit()?: false
}
