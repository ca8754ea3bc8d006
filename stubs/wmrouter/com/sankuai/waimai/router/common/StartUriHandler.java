// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.common;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * The last resort for a uri that no table routes: a VIEW intent with the uri, as the manifest's
 * intent filters (of this app unless the request lifts the package limit) resolve it. The
 * activity that sent the request is not started again for it.
 */
public class StartUriHandler extends UriHandler {
    public static final String FIELD_TRY_START_URI = "com.sankuai.waimai.router.core.try_start_uri";

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return request.getBooleanField(FIELD_TRY_START_URI, true);
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        if (request.getBooleanField(ActivityLauncher.FIELD_LIMIT_PACKAGE, true)) {
            intent.setPackage(request.getContext().getPackageName());
        }
        ResolveInfo info = request.getContext().getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null
                || new ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                .equals(sender(request))) {
            callback.onNext();
            return;
        }
        int result = RouterComponents.startActivity(request, intent);
        if (result == UriResult.CODE_SUCCESS) {
            callback.onComplete(result);
        } else {
            callback.onNext();
        }
    }

    private static ComponentName sender(UriRequest request) {
        return request.getContext() instanceof android.app.Activity
                ? ((android.app.Activity) request.getContext()).getComponentName() : null;
    }
}
