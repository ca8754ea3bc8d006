package com.cytavel.gateway.enviroment

/**
 * The gateways of the app, by business type.
 */
enum class BizTypeEnum(val bizType: String) {
    PLATFORM("platform"),
    HITCH("hitch"),
    ECOTAXI("ecotaxi"),
    MARKETING("marketing"),
    QUATAZO("quatazo"),
    BUS("bus"),
    RISKCONTROL("riskcontrol"),
    BIKE("bike"),
    HITCH_REGISTER("hitchregistergw");
}
