/*
 * Request model for the "alphapay.ordervoucher.query" action, which looks up the payment result of
 * one order voucher by its number.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel
import com.cytavel.networking.http.core.ActionValue

/**
 * @desc 查询支付结果
 */
@ActionValue("alphapay.ordervoucher.query")
class GetOrderVoucherResultRequest : BaseAllPayApiModel() {

    var orderVoucherNo: String = ""
}
