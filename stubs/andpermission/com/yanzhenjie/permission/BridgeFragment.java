// Replacement for AndPermission (com.yanzhenjie.permission): the served 2.0.x releases lack the settings page
// with a comeback callback (runtime().setting().onComeback(..).start(), Setting.Action) that the app calls, so
// this small version, written from the callers, asks Android for runtime permissions itself.
package com.yanzhenjie.permission;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** A fragment without a view, added to the activity only to ask Android and hear its answer. */
public class BridgeFragment extends Fragment {
    private static final int CODE = 0x5E71;
    private static final String TAG = "com.yanzhenjie.permission.BridgeFragment";
    private String[] permissions;
    private Intent intent;
    private Runnable callback;

    static void requestPermissions(FragmentActivity activity, String[] permissions, Runnable callback) {
        BridgeFragment f = new BridgeFragment();
        f.permissions = permissions;
        f.callback = callback;
        add(activity, f);
    }

    static void startForResult(FragmentActivity activity, Intent intent, Runnable callback) {
        BridgeFragment f = new BridgeFragment();
        f.intent = intent;
        f.callback = callback;
        add(activity, f);
    }

    private static void add(FragmentActivity activity, BridgeFragment f) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(f, TAG + System.identityHashCode(f)).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // re-created after the process was killed: nobody waits for the answer any more
            remove();
        } else if (permissions != null) {
            requestPermissions(permissions, CODE);
        } else if (intent != null) {
            startActivityForResult(intent, CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CODE) finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CODE) finish();
    }

    private void finish() {
        Runnable c = callback;
        callback = null;
        remove();
        if (c != null) c.run();
    }

    private void remove() {
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
