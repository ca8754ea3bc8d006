// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Starts the intent with the request's extras, flags, request code and options. */
public class DefaultActivityLauncher implements ActivityLauncher {
    public static final DefaultActivityLauncher INSTANCE = new DefaultActivityLauncher();

    @Override
    public int startActivity(UriRequest request, Intent intent) {
        Context context = request.getContext();
        Bundle extras = request.getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (extras != null) intent.putExtras(extras);
        Integer flags = request.getField(Integer.class, FIELD_START_ACTIVITY_FLAGS);
        if (flags != null) intent.setFlags(flags);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Integer code = request.getField(Integer.class, FIELD_REQUEST_CODE);
        Bundle options = request.getField(Bundle.class, FIELD_START_ACTIVITY_OPTIONS);
        if (request.getBooleanField(FIELD_LIMIT_PACKAGE, true)) {
            intent.setPackage(context.getPackageName());
        }
        try {
            if (code != null && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, code, options);
            } else {
                context.startActivity(intent, options);
            }
            request.putField(FIELD_STARTED_ACTIVITY, INTERNAL_ACTIVITY);
            return UriResult.CODE_SUCCESS;
        } catch (ActivityNotFoundException e) {
            Debugger.w(e);
            return UriResult.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            Debugger.w(e);
            return UriResult.CODE_FORBIDDEN;
        }
    }
}
