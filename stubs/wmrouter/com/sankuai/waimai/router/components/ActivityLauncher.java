// Stand-in for the WMRouter library, written from this app's callers.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

/** Starts the activity a request resolved to; returns a UriResult code. */
public interface ActivityLauncher {
    String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    String FIELD_START_ACTIVITY_FLAGS = "com.sankuai.waimai.router.activity.flags";
    String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    String FIELD_START_ACTIVITY_OPTIONS = "com.sankuai.waimai.router.activity.options";
    String FIELD_START_ACTIVITY_ACTION = "com.sankuai.waimai.router.activity.start_activity_action";
    String FIELD_START_ACTIVITY_ANIMATION = "com.sankuai.waimai.router.activity.animation";
    String FIELD_LIMIT_PACKAGE = "com.sankuai.waimai.router.activity.limit_package";
    String FIELD_STARTED_ACTIVITY = "com.sankuai.waimai.router.activity.started_activity";
    int INTERNAL_ACTIVITY = 1;
    int EXTERNAL_ACTIVITY = 2;

    int startActivity(UriRequest request, Intent intent);
}
