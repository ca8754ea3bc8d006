package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Told when a home module has crashed the page on consecutive launches. */
public interface IHomepageModuleRecoveryService {
    void onModuleContinueCrash(Context context, String moduleKey);
}
