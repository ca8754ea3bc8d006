// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * Opens one activity, given by class or by class name (looked up only when the route is used);
 * the request's uri goes along as the intent's data.
 */
public class ActivityHandler extends UriHandler {
    private final Class<?> mClass;
    private final String mClassName;

    public ActivityHandler(Class<?> activityClass) {
        mClass = activityClass;
        mClassName = activityClass.getName();
    }

    public ActivityHandler(String className) {
        mClass = null;
        mClassName = className;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = new Intent();
        if (mClass != null) {
            intent.setClass(request.getContext(), mClass);
        } else {
            intent.setClassName(request.getContext(), mClassName);
        }
        intent.setData(request.getUri());
        callback.onComplete(startActivity(request, intent));
    }

    protected int startActivity(UriRequest request, Intent intent) {
        if (request.getContext().getPackageManager().resolveActivity(intent, 0) == null) {
            return UriResult.CODE_NOT_FOUND;
        }
        return RouterComponents.startActivity(request, intent);
    }

    @Override
    public String toString() {
        return "ActivityHandler (" + mClassName + ")";
    }
}
