package com.cytavel.platform.pages

import android.content.Context
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService

/** Opens a bottom tab of the home page and hands it the uri. */
class MainSubPageRouterServiceImpl : IMainSubPageRouterService {
    override fun goSubPage(context: Context, tabTag: String, uri: String) {
        HomeTabPage.openTab(context, tabTag, uri)
    }
}
