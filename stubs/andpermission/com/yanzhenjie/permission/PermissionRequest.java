// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One request for runtime permissions. start() reports at once when all are granted; otherwise it asks Android
 * through a headless fragment of the context's activity (after the rationale, if one is set and Android says to
 * show it) and reports the outcome. A context without an activity cannot ask, and the missing ones are denied.
 */
public class PermissionRequest {
    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest permission(String[]... groups) {
        for (String[] group : groups) permission(group);
        return this;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        final List<String> missing = AndPermission.missing(context, permissions);
        if (missing.isEmpty()) {
            dispatchGranted();
            return;
        }
        final Activity activity = AndPermission.findActivity(context);
        if (!(activity instanceof FragmentActivity)) {
            dispatchDenied(missing);
            return;
        }
        boolean showRationale = false;
        for (String p : missing) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        if (rationale != null && showRationale) {
            rationale.showRationale(context, missing, new RequestExecutor() {
                @Override
                public void execute() {
                    ask((FragmentActivity) activity, missing);
                }

                @Override
                public void cancel() {
                    dispatchDenied(missing);
                }
            });
        } else {
            ask((FragmentActivity) activity, missing);
        }
    }

    private void ask(FragmentActivity activity, List<String> missing) {
        BridgeFragment.requestPermissions(activity, missing.toArray(new String[0]), new Runnable() {
            @Override
            public void run() {
                List<String> stillMissing = AndPermission.missing(context, permissions);
                if (stillMissing.isEmpty()) dispatchGranted();
                else dispatchDenied(stillMissing);
            }
        });
    }

    private void dispatchGranted() {
        if (granted != null) granted.onAction(new ArrayList<>(permissions));
    }

    private void dispatchDenied(List<String> missing) {
        if (denied != null) denied.onAction(missing);
    }
}
