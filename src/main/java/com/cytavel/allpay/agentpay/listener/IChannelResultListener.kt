package com.cytavel.allpay.agentpay.listener

/** Hears the raw answer of a channel's SDK (e.g. Alipay's resultStatus), before the pay module judges it. */
fun interface IChannelResultListener {
    fun onChannelResult(channel: String?, resultStatus: String?)
}
