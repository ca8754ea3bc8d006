package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.res.Configuration;

/** System settings the app does not follow. */
public class SysUtils {

    /**
     * The context with the system font scale set back to 1, so the pages keep their layout when
     * the user enlarges the system font.
     */
    public static Context wrapContext(Context base) {
        if (base == null) {
            return null;
        }
        Configuration current = base.getResources().getConfiguration();
        if (current.fontScale == 1.0f) {
            return base;
        }
        Configuration config = new Configuration(current);
        config.fontScale = 1.0f;
        return base.createConfigurationContext(config);
    }
}
