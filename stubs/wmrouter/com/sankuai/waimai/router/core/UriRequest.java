// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * One routing request: the context, the target uri and a bag of typed fields that interceptors,
 * handlers and the activity launcher read and write.
 */
public class UriRequest {
    public static final String FIELD_RESULT_CODE = "com.sankuai.waimai.router.core.result";
    public static final String FIELD_ERROR_MSG = "com.sankuai.waimai.router.core.error.msg";

    private final Context mContext;
    private Uri mUri;
    private final HashMap<String, Object> mFields = new HashMap<>();
    private OnCompleteListener mOnCompleteListener;
    private boolean mSkipInterceptors;

    public UriRequest(Context context, Uri uri) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    public UriRequest(Context context, String uri) {
        this(context, uri == null ? Uri.EMPTY : Uri.parse(uri));
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    public boolean isUriEqual(Uri uri) {
        return mUri.equals(uri);
    }

    public Map<String, Object> getFields() {
        return mFields;
    }

    public boolean hasField(String key) {
        return mFields.containsKey(key);
    }

    /** The field cast to the given class, or null when it is absent or of another type. */
    public <T> T getField(Class<T> clazz, String key) {
        return getField(clazz, key, null);
    }

    public <T> T getField(Class<T> clazz, String key, T defaultValue) {
        Object value = mFields.get(key);
        if (value != null && clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        return defaultValue;
    }

    public int getIntField(String key, int defaultValue) {
        return getField(Integer.class, key, defaultValue);
    }

    public long getLongField(String key, long defaultValue) {
        return getField(Long.class, key, defaultValue);
    }

    public boolean getBooleanField(String key, boolean defaultValue) {
        return getField(Boolean.class, key, defaultValue);
    }

    public String getStringField(String key) {
        return getField(String.class, key, null);
    }

    public String getStringField(String key, String defaultValue) {
        return getField(String.class, key, defaultValue);
    }

    public <T> UriRequest putField(String key, T value) {
        if (key != null) {
            mFields.put(key, value);
        }
        return this;
    }

    public <T> UriRequest putFieldIfAbsent(String key, T value) {
        if (key != null && !mFields.containsKey(key)) {
            mFields.put(key, value);
        }
        return this;
    }

    public UriRequest putFields(Map<String, Object> fields) {
        if (fields != null) {
            mFields.putAll(fields);
        }
        return this;
    }

    public UriRequest setErrorMessage(String message) {
        return putField(FIELD_ERROR_MSG, message);
    }

    public String getErrorMessage() {
        return getStringField(FIELD_ERROR_MSG);
    }

    public int getResultCode() {
        return getIntField(FIELD_RESULT_CODE, UriResult.CODE_ERROR);
    }

    public UriRequest setResultCode(int code) {
        return putField(FIELD_RESULT_CODE, code);
    }

    public UriRequest skipInterceptors() {
        mSkipInterceptors = true;
        return this;
    }

    public boolean isSkipInterceptors() {
        return mSkipInterceptors;
    }

    public UriRequest setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        return mOnCompleteListener;
    }

    /** Sends this request through the router's root handler. */
    public void start() {
        Router.startUri(this);
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
