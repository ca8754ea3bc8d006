package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Every field defaults to null, yet the field notes mark all except popAction as required, so
 * callers must fill them.
 */
@ActionValue("homepage.attribution.click")
class AttributionClickRequest(
    var imei: String? = null,      //imei	imei	true
    var oaid: String? = null,      //oaid	oaid	true	Android O版本及其以上必传
    var bootType: String? = null,      //  打开类型 COLD冷启动/WARM温启动 true
    var businessLine: String? = null,    //  业务线标识 目前只有HOME_PAGE首页 true
    var userType: String? = null,    //  是否填写过手机号 1填写过/0未填写过	true
    var popAction: String? = null,   //  弹窗点击事件 CLOSE关闭/GO跳转	false
    var detailGuid: String? = null    //明细GUID	detailGuid	true	接口返回的明细guid
) : BaseApiModel()
