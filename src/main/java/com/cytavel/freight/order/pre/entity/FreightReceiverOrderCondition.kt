package com.cytavel.freight.order.pre.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @Description 抢单返回数据
 * @ClassName FreightReceiverOrderCondition
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FreightReceiverOrderCondition {

    /**
     * 抢单的单号
     *
     */
    var orderId: String = ""
}
