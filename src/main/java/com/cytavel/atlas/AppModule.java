/*
 * Plugs the app module into a module router. initialize hands one navigator and two action strings
 * to the inherited registration methods, using the class's canonical name as the key. If the
 * config bundle carries an envTag, it then builds the app environment and copies its web-debugging
 * flag and API base URL into WebConfig. The nested navigator turns a start request into an Intent
 * and launches an activity only for the home action, which opens the portal screen.
 */
package com.cytavel.atlas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.environment.AppEnvironment;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.web.WebConfig;
import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

public class AppModule extends ModuleAdapter {
    public static final Class<? extends Activity> PORTAL_ACTIVITY = PortalActivity.class;
    /**
     * Only HOME_ACTION has a branch in HomeNavigator.start; TAB_INFO_ACTION is registered as well
     * but reaches the default branch there, so nothing is started for it.
     */
    private static final String HOME_ACTION = "module.action.app.home";
    private static final String TAB_INFO_ACTION = "module.action.app.tabinfo";

    private static final String MODULE_NAME;

    static {
        // The canonical class name is the single key passed to both registerNavigator and
        // registerActions, so the navigator and its actions are registered under the same module
        // name.
        MODULE_NAME = AppModule.class.getCanonicalName();
    }

    private void registerNavigation(Application application) {

        HiLogger.log("AppModule,onCreate", "this ==" + toString() + ",mApplication == " + (application == null));
        registerNavigator(MODULE_NAME, new HomeNavigator());

        List<String> actions = new ArrayList<>();
        actions.add(HOME_ACTION);
        actions.add(TAB_INFO_ACTION);
        registerActions(MODULE_NAME, actions);
    }

    private void applyEnvironment(Application application, Bundle configSet) {
        // A null bundle, or one without envTag, leaves the environment and WebConfig untouched;
        // navigation has already been registered by this point.
        if (configSet == null || !configSet.containsKey("envTag")) {
            return;
        }
        String newEnv = configSet.getString("envTag");
        // initEnvironment must run before getEnvironment because the WebConfig values below are
        // read from the environment it sets up; application must be non-null here since its
        // package name is passed.
        AppNewComponent.getInstance().initEnvironment(newEnv, application.getPackageName());
        AppEnvironment appEnvironment = AppNewComponent.getInstance().getEnvironment();

        WebConfig.setWebContentDebugging(appEnvironment.isWebContentDebuggable());
        WebConfig.setWebServerApiBaseUrl(appEnvironment.getApiBaseUrl());

    }

    @Override
    public void initialize(Application application, Bundle configSet) {
        // Registration comes first and does not depend on configSet, so the navigator is in place
        // even when no environment is applied.
        registerNavigation(application);
        applyEnvironment(application, configSet);
    }

    private static class HomeNavigator implements Navigator {

        /**
         * A flags value of -1 means no flags are added, and a null extra means no extras; for
         * example, start(ctx, HOME_ACTION) passes null and -1, giving an empty Intent before the
         * switch fills it in.
         */
        private static Intent createIntent(Bundle extra, int flags) {
            Intent intent = new Intent();
            if (extra != null) {
                intent.putExtras(extra);
            }
            if (flags != -1) {
                intent.addFlags(flags);
            }
            return intent;
        }

        @Override
        public boolean requestRemote(Context context, String message, Bundle requestBody, IRespones callback) {
            return false;
        }

        @Override
        public void start(Context context, String action) {
            start(context, action, null);
        }

        @Override
        public void start(Context context, String action, Bundle extra) {
            start(context, action, extra, -1);
        }

        @Override
        public void start(Context context, String action, Bundle extra, int flags) {
            Intent intent = createIntent(extra, flags);
            // action must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (action) {
                case HOME_ACTION:
                    intent.setClass(context, PORTAL_ACTIVITY);
                    // CLEAR_TOP with SINGLE_TOP reuses a portal instance already in the task and
                    // closes the activities above it instead of stacking a new copy; these flags
                    // are added on top of any flags the caller passed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                default:
                    // No target is known for other actions, so nothing is started.
                    return;
            }
            context.startActivity(intent);
        }
    }
}
