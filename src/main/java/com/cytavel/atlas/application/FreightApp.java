package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Intent;

/**
 * The freight app's application: the released build talks to the production environment
 * ("pro"), which the debug kit may override.
 */
public class FreightApp extends CytaVelApp {

    public FreightApp(Application delegate, int entranceTag, boolean isReleased, long launchStartMills, long launchEndMills, Intent launchIntent) {
        super(delegate, entranceTag, isReleased, launchStartMills, launchEndMills, launchIntent);
    }

    @Override
    protected String initEnv() {
        return "pro";
    }
}
