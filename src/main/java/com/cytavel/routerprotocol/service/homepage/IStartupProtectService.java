package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Asked to degrade its features after the app crashed during start. */
public interface IStartupProtectService {
    void onStartupCrashDegrade(Context context);
}
