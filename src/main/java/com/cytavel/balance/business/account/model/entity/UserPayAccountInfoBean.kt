/*
 * Holds one bound payment account; every field defaults to an empty string, and only
 * bindingCardType rejects null.
 */
package com.cytavel.balance.business.account.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped during deserialization instead of causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class UserPayAccountInfoBean(
    //name
    var name: String? = "",
    //唯一ID
    var guid: String? = "",
    //账户类型
    var bindingCardType: String = "",
    //不加密账号
    var unencryptedAccount: String? = "",
    //帐号
    var account: String? = "",
    var activityMsg: String? = ""

) : Serializable
