package com.cytavel.allpay.paycomponent.listener

/** An [AggregateResultListener] that also wants the details of a finished payment (e.g. "discountAmount"). */
interface PayResultDetailCallback : AggregateResultListener {
    fun onPayResultDetail(extInfo: MutableMap<String, String?>)
}
