package com.cytavel.allpay.paycomponent.listener

import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/** The channel picker's loading of channels: the channels, or why they could not be had. */
interface OnChannelLoadCallback {
    fun onLoadFailed(code: Int, msg: String)

    fun onLoadSuccess(data: PayTypeData?)
}
