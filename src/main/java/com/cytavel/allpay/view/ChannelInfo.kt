package com.cytavel.allpay.view

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/** The channel chosen in the picker: the channel code to pay with, and whether the payment also signs. */
class ChannelInfo {
    var channelInfo: PayTypeData? = null
    var selectChannel: PayTypeBean? = null
    var channelCode: String = ""
    var payWithSign: Boolean = false
}
