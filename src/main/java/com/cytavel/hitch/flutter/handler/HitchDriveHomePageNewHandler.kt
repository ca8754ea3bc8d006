/*
 * Handles the new driver home page route by switching the main screen to the driver tab with the
 * hitch driver sub-tab selected. The URL and parameters passed in are ignored.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.CoroutineScope

class HitchDriveHomePageNewHandler : IHitchFlutterUrlHandler {
    override fun handle(
        context: Context,
        coroutineScope: CoroutineScope,
        url: String,
        nativeContext: Map<String, Any>?,
        isFinishActivity: Int,
        complete: Map<String, Any>?
    ): Boolean {
        HelloRouter.getService(IMainSubPageRouterService::class.java)
            ?.goSubPage(context, MainBottomTabConfig.TAB_DRIVER, "cytavel://cytavel.com/app_driver_tab?selected_tab=hitch_driver")
            // Returns true even when no router service is found, so the caller treats the URL as
            // handled.
            return true
    }

}
