/*
 * Shared static values for the balance module: request codes, deprecated legacy mode values, two
 * status codes and an action string.
 */
package com.cytavel.balance.config;

public class BalanceGlobalConfig {

    /**
     * Not final, so any code may reassign these at runtime, and later readers see the new value.
     */
    public static int requestCodeFirst = 5005;

    public static int requestCodeSecond = 6001;

    public static int requestCodeThird = 610;

    @Deprecated
    public static int legacyFlag = 1;
    @Deprecated
    public static final int LEGACY_MODE_ONE = 1;

    @Deprecated
    public static final int LEGACY_MODE_TWO = 2;

    @Deprecated
    public static final int LEGACY_MODE_THREE = 3;

    @Deprecated
    public static int legacyLevel = LEGACY_MODE_TWO;


    public final static int STATUS_CODE_MINUS_THREE = -3;

    public final static int STATUS_CODE_MINUS_FOUR = -4;

    public static final String AUTONYM_STATUS_ACTION = "action.user.autonym.status";

}
