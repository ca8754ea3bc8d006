/*
 * Maps the way an order detail page was entered to an integer code.
 */
package com.cytavel.freight.config

enum class FreightOrderDetailFromType(var fromType: Int) {
    /** 手动进入详情页 */
    MAIN(1),
}
