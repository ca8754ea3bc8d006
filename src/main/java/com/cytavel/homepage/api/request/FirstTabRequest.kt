/*
 * Deprecated request model with no constructor parameters; callers set the identifier fields after
 * construction, while the device fields are filled from android.os.Build on creation.
 */
package com.cytavel.homepage.api.request

import android.os.Build
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 首页内容请求类
 */
@Deprecated(message = "废弃")
@ActionValue("homepage.init.action")
class FirstTabRequest : BaseApiModel() {
    var imei = ""
    var oaid = ""
    var androidid = ""
    var sourceId: String? = ""
    var pushFirm: String? = ""
    var osBrand: String = "ANDROID"
    var manufacturer: String = Build.MANUFACTURER
    var deviceBrand: String = Build.BRAND
    var deviceModel: String = Build.MODEL
}
