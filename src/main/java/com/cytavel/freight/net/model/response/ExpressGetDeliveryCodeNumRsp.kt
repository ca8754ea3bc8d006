/*
 * Reply to the code-count query; a missing count reads as 0.
 */
package com.cytavel.freight.net.model.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressGetDeliveryCodeNumRsp(
        var sendCount: Int = 0 //已发送过的验证码数量
)
