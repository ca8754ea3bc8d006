package com.cytavel.doraemonkitnoop;

import android.app.Application;

/**
 * The release variant of the debug kit: it does nothing, and sets no environment of its own (the
 * app keeps the one it was built for).
 */
public class HbDoraemonKitService {

    public static void init(Application application) {
    }

    /** The environment the debug kit chose, or null: the release kit chooses none. */
    public static String getEnv(String defaultEnv) {
        return null;
    }

    public static void onBeforeNetInit() {
    }

    public static void onAfterNetInit() {
    }
}
