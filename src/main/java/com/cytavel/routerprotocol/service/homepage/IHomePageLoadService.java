package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

/** Told once the home page has loaded its content. */
public interface IHomePageLoadService {
    void afterHomePageLoad(Context context);
}
