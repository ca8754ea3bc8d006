// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.util.ArrayList;

/** A request with builder methods for the intent that the routed activity is started with. */
public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    protected Bundle extras() {
        Bundle extra = getField(Bundle.class, ActivityLauncher.FIELD_INTENT_EXTRA);
        if (extra == null) {
            extra = new Bundle();
            putField(ActivityLauncher.FIELD_INTENT_EXTRA, extra);
        }
        return extra;
    }

    @Override
    public DefaultUriRequest setOnCompleteListener(OnCompleteListener listener) {
        super.setOnCompleteListener(listener);
        return this;
    }

    @Override
    public DefaultUriRequest skipInterceptors() {
        super.skipInterceptors();
        return this;
    }

    public DefaultUriRequest putExtras(Bundle extras) {
        if (extras != null) extras().putAll(extras);
        return this;
    }

    public DefaultUriRequest putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, byte value) {
        extras().putByte(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, char value) {
        extras().putChar(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, short value) {
        extras().putShort(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, long value) {
        extras().putLong(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, float value) {
        extras().putFloat(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, double value) {
        extras().putDouble(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, CharSequence value) {
        extras().putCharSequence(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Parcelable[] value) {
        extras().putParcelableArray(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Serializable value) {
        extras().putSerializable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, String[] value) {
        extras().putStringArray(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int[] value) {
        extras().putIntArray(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Bundle value) {
        extras().putBundle(name, value);
        return this;
    }

    public DefaultUriRequest putIntegerArrayListExtra(String name, ArrayList<Integer> value) {
        extras().putIntegerArrayList(name, value);
        return this;
    }

    public DefaultUriRequest putStringArrayListExtra(String name, ArrayList<String> value) {
        extras().putStringArrayList(name, value);
        return this;
    }

    public DefaultUriRequest putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
        extras().putParcelableArrayList(name, value);
        return this;
    }

    /** Replaces the intent's flags. */
    public DefaultUriRequest setIntentFlags(int flags) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_FLAGS, flags);
        return this;
    }

    /** Starts the activity for a result with this request code (when the context is an Activity). */
    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(ActivityLauncher.FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest overridePendingTransition(int enterAnim, int exitAnim) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_ANIMATION, new int[]{enterAnim, exitAnim});
        return this;
    }

    public DefaultUriRequest setActivityOptionsCompat(Bundle options) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_OPTIONS, options);
        return this;
    }

    public DefaultUriRequest setStartActivityAction(StartActivityAction action) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_ACTION, action);
        return this;
    }

    /** Whether the uri may resolve only to this app's activities (the default). */
    public DefaultUriRequest limitPackage(boolean limit) {
        putField(ActivityLauncher.FIELD_LIMIT_PACKAGE, limit);
        return this;
    }

    /** Whether a uri that no route knows may be started as a VIEW intent (the default). */
    public DefaultUriRequest tryStartUri(boolean tryStart) {
        putField(StartUriHandler.FIELD_TRY_START_URI, tryStart);
        return this;
    }
}
