package com.cheyaoshi.cknetworking.utils;

import java.util.UUID;

/**
 * Random unique ids (e.g. for file names and message ids).
 */
public final class UUIDUtils {

    private UUIDUtils() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
