package com.cytavel.transactorlibrary.modulebridge.kernal;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.router.HelloRouter;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The module bridge: each module registers its navigator and the action names it serves; an
 * action is then opened or requested without knowing which module serves it.
 */
public class ModuleManager {
    private static final Map<String, Navigator> navigators = new HashMap<>();
    private static final Map<String, String> actionToModule = new HashMap<>();

    public static synchronized void registerNavigator(String moduleName, Navigator navigator) {
        navigators.put(moduleName, navigator);
    }

    public static synchronized void registerActions(String moduleName, List<String> actions) {
        if (actions == null) return;
        for (String action : actions) {
            actionToModule.put(action, moduleName);
        }
    }

    public static synchronized Navigator getNavigator(String action) {
        String module = actionToModule.get(action);
        return module == null ? null : navigators.get(module);
    }

    public static synchronized List<String> getActions(String moduleName) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : actionToModule.entrySet()) {
            if (e.getValue().equals(moduleName)) out.add(e.getKey());
        }
        return out;
    }

    /** Opens the page of the action; false when no module serves it. */
    public static boolean start(Context context, String action) {
        return start(context, action, null, -1);
    }

    public static boolean start(Context context, String action, Bundle extra) {
        return start(context, action, extra, -1);
    }

    public static boolean start(Context context, String action, Bundle extra, int flags) {
        Navigator navigator = getNavigator(action);
        if (navigator == null) return false;
        navigator.start(context, action, extra, flags);
        return true;
    }

    public static boolean requestRemote(Context context, String action, Bundle body, IRespones<Object> callback) {
        Navigator navigator = getNavigator(action);
        return navigator != null && navigator.requestRemote(context, action, body, callback);
    }

    /** A module's service, as the service tables register it. */
    public static <T> T getService(Class<T> clazz) {
        return HelloRouter.getService(clazz);
    }
}
