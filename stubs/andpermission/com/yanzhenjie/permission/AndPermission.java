// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class AndPermission {

    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    public static Options with(Fragment fragment) {
        return new Options(fragment.requireActivity());
    }

    public static Options with(android.app.Fragment fragment) {
        return new Options(fragment.getActivity());
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return missing(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!hasPermissions(context, group)) return false;
        }
        return true;
    }

    public static boolean hasPermissions(Fragment fragment, String... permissions) {
        return hasPermissions(fragment.requireContext(), permissions);
    }

    /** True when one of the permissions is denied and Android will no longer ask the user for it. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        Activity activity = findActivity(context);
        if (activity == null) return false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(permissions));
    }

    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> permissions) {
        return hasAlwaysDeniedPermission(fragment.requireActivity(), permissions);
    }

    static List<String> missing(Context context, Collection<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
