package com.cheyaoshi.ckshare;

/**
 * Names of the share kit.
 */
public final class Constant {
    /** Local broadcast with the result of a share or subscribe request. */
    public static final String RECEIVER_ACTION_SHARE = "com.cheyaoshi.ckshare.action.SHARE_RESULT";

    private Constant() {
    }
}
