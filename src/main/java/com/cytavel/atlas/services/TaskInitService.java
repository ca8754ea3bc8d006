package com.cytavel.atlas.services;

/** The gray switch of the staged task initialisation. */
public class TaskInitService {
    private static volatile boolean grayEnable;

    public static void setGrayEnable(boolean enable) {
        grayEnable = enable;
    }

    public static boolean isGrayEnable() {
        return grayEnable;
    }
}
