/*
 * Serializable parameter holder for the signing-link call, with unknown JSON properties ignored on
 * read. Every field is mutable and has a default, so callers can fill it one field at a time.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @desc 签约链接接口参数
 */
@JsonIgnoreProperties (ignoreUnknown = true)
class SignContractBean : Serializable {
    /**
     * 固定值
     * RIDE(打车)
     */
    var sceneType: String = "RIDE"

    // Empty strings stand for unset values; nothing in this class checks them.
    var businessType: String = ""

    var signChannel: String = ""

    var creditModel: String = ""

    /**
     * 签约渠道
     */
    var actionOrigin: String = ""

    /**
     * 签名
     */
    var memo: String = ""

    /**
     * 网商关单支付宝信用预授权查询条件
     */
    var paySignOrderNo: String? = ""

    /**
     * 点击文案后展示loading
     */
    var needLoadingView: Boolean = false
}
