package com.cytavel.freight.config

/**
 * 订单类型枚举类
 */
enum class FreightSubBizTypeEnum(var subBizType: Int) {

    /** 100 快运*/
    EXPRESS(100),

    /** 101 超单*/
    SUPER_GOODS(101),

    /** 102 干线*/
    FREIGHT(102),

}
