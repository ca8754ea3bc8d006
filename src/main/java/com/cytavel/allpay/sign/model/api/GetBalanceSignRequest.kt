/*
 * Request model for the "com.alphapay.authSignApply" action that fetches the enterprise wallet
 * signing link; unknown JSON properties are ignored when it is read.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @desc 获取企业钱包签约链接
 */
@ActionValue("com.alphapay.authSignApply")
@JsonIgnoreProperties (ignoreUnknown = true)
/**
 * Every field has a default that is sent as-is unless the caller overwrites it before the request
 * goes out.
 */
class GetBalanceSignRequest : BaseApiModel() {
    /**
     * sdk版本号，固定值
     */
    var currentSdkVersion: String = "1.18.5"

    /**
     * 签约渠道
     */
    var actionOrigin: String? = "StandardCashier"

    var returnUrl: String = "exampleapp://app.example/settlebalance/sign/success"
}
