package com.cytavel.atlas.business.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clear-cache broadcast as the manifest's AppClearCacheReceiver gets it. */
@RunWith(RobolectricTestRunner.class)
public class AppClearCacheReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void store(String file) {
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString("k", "v").commit();
    }

    private boolean has(String file) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).contains("k");
    }

    @Test
    public void clearsTheCachesButNotTheLogin() {
        store("sp_splash_launch");
        store("sp_function_test");
        store("sp_tab_config");
        store("db_user");

        app.sendBroadcast(new Intent("com.cytavel.clear.cache").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(has("sp_splash_launch"));
        assertFalse(has("sp_function_test"));
        assertFalse(has("sp_tab_config"));
        assertTrue(has("db_user"));
    }
}
