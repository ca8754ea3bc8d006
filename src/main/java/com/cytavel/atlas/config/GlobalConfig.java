package com.cytavel.atlas.config;

/** App-wide constants. */
public class GlobalConfig {
    /**
     * The permission that guards the TCP push broadcasts (declared in the manifest); the freight module sends its
     * logout notice under the same name (FreightHomeModule).
     */
    public static final String TCP_BROADCAST_PERMISSION = "com.jingyao.freight.cknetworking.permission.tcpreceiver";
    /** The user agreement page. */
    public static final String LOGIN_PROTOCOL_URI = "https://m.rideapp.example/protocol/user.html";

    public static final int requestCodeFirst = 1001;
    public static final int requestCodeSecond = 1002;
    public static final int requestCodeThird = 1003;
}
