/*
 * Reply to a resend; without remainSendTimes the value stays 0.
 */
package com.cytavel.freight.net.model.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true) //忽略多余的响应结构
data class ExpressResendSmsRsp(
        var remainSendTimes: Int = 0 //验证码剩余发送次数
)
