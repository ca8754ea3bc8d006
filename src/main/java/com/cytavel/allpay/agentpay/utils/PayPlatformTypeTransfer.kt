/*
 * Maps a payment channel code to the platform type string used for withholding payments by
 * matching it against the channelCode of PayTypeEnum entries; several channel codes can share one
 * platform type.
 */
package com.cytavel.allpay.agentpay.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import kotlin.jvm.JvmStatic

/**
 * @desc: 代扣支付，从channelCode中拿到对应的平台类型
 */
object PayPlatformTypeTransfer {
    @JvmStatic
    fun toPlatformType(channelCode: String?): String? {
        // Each branch groups the channel codes that share one platform type; a code that matches
        // none of them falls to else and yields null, so callers must handle a null result.
        return when (channelCode) {
            // 渠道编号转换为对应的平台类型
            PayTypeEnum.ALI_PAY.channelCode, PayTypeEnum.HUABEI_PAY.channelCode,
            PayTypeEnum.HUABEIPRE_PAY.channelCode, PayTypeEnum.ALI_NO_PWD_PAY.channelCode,
            PayTypeEnum.HUABEI_MONTH_PAY.channelCode, PayTypeEnum.HUABEI_AUTO_PAY.channelCode,
            -> "ALIPAY"
            PayTypeEnum.WECHAT_PAY.channelCode, PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode,
            -> "WECHAT"
            PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode, PayTypeEnum.WECHAT_BAOFU_PAY.channelCode,
            -> "WE_CHAT_MINI_PROGRAM"
            PayTypeEnum.CCB_RMB_PAY.channelCode, PayTypeEnum.CCB_BANK_PAY.channelCode,
            -> "CCB_PAY"

            PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode, PayTypeEnum.CMBC_BANK_PAY.channelCode,
            -> "CMBC_PAY"

            PayTypeEnum.BOC_BANK_PAY.channelCode,
            -> "BOC_PAY"

            PayTypeEnum.CMB_PAY.channelCode,
            -> "CMB_PAY"

            PayTypeEnum.ABC_BANK_PAY.channelCode, PayTypeEnum.ABC_RMB_PAY.channelCode,
            -> "ABC_PAY"
            PayTypeEnum.SPDB_PAY.channelCode,
            -> "SPDB_PAY"

            PayTypeEnum.CUQ_PAY.channelCode,
            -> "CUQP_PAY"

            else -> null
        }
    }
}
