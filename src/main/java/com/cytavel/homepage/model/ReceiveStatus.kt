package com.cytavel.homepage.model

/**
 * 接口返回的券的状态
 */
enum class ReceiveStatus(val status: String) {

    //已领取
    Received("0"),

    //未领取
    UnClaimed("1"),

    //未领取无库存
    UnClaimedWhthoutStock("2");

}
