/*
 * Reports whether the new homepage is active by delegating to HomepageModule.isNewHomePage.
 */
package com.cytavel.homepage.utils

import com.cytavel.homepage.HomepageModule
import com.cytavel.routerprotocol.service.homepage.IsHomePageCallBack

class IsNewHomePageImp : IsHomePageCallBack{
    override fun isNewHome(): Boolean = HomepageModule.isNewHomePage()
}
