package com.cytavel.homepage.model

/**
 * Codes are strings, and Received is "2" here but "0" in ReceiveStatus.
 */
enum class ReceiveNewStatus(val status: String) {
    //未领取
    UnClaimed("1"),

    //已领取待使用
    Received("2"),

    //未领取无库存
    UnClaimedWithoutStock("3"),

    //已失效
    Overdue("4"),

    //已使用
    Used("5");
}
