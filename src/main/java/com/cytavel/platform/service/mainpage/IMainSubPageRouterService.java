package com.cytavel.platform.service.mainpage;

import android.content.Context;

/** Opens a bottom tab of the home page (by its tag) and hands it a uri to show. */
public interface IMainSubPageRouterService {
    void goSubPage(Context context, String tabTag, String uri);
}
