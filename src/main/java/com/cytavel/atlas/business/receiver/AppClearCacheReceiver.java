/*
 * Responds only to a broadcast whose action is "com.cytavel.clear.cache", compared ignoring case.
 * It clears the app cache through TravelUtils, then empties the "sp_splash_launch" and
 * "sp_function_test" preference stores.
 */
package com.cytavel.atlas.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.travel.utils.TravelUtils;

/**
 * 清除缓存
 */
public class AppClearCacheReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.cytavel.clear.cache".equalsIgnoreCase(intent.getAction())) return;
        // 清除缓存
        TravelUtils.clearCache(context);

        // 展示页
        SPHandle.getInstance(context, "sp_splash_launch").clear();

        // 清除函数测试
        SPHandle.getInstance(context, "sp_function_test").clear();
    }
}
