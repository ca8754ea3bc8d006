package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Registers bottom tabs of the portal: first their look, then their page callbacks. */
public interface IHomePageRegisterTabService {
    void registerTabBasicInfo(Context context);

    void registerPageTab(Context context);
}
