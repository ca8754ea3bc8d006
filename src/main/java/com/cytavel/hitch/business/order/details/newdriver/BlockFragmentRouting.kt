/*
 * Sends the driver elsewhere only when a block fragment exists. A journeyId of "2" opens the hitch
 * home activity with 2, and any other value switches the main page to the driver tab.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.Context
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.fragment.BlockStyleFragment

/**
 * [blockFragment]存在时跳转：[HitchDriverOrderDetailPreFragment.journeyId]为"2"时打开顺风车首页，否则切换到主页车主Tab
 */
internal fun routeBlockFragment(
    blockFragment: BlockStyleFragment?,
    fragment: HitchDriverOrderDetailPreFragment,
) {
    // A null blockFragment means nothing blocks the page, so no navigation happens.
    if (blockFragment == null) {
        return
    }
    if (fragment.journeyId == "2") {
        // When the fragment has no context, for example because it is not attached, neither branch
        // navigates.
        fragment.context?.let {
            HitchMainActivityNew.start(it, 2)
        }
    } else {
        fragment.context?.let {
            // getService may return null, and the safe call then skips navigation silently.
            HelloRouter.getService(IMainSubPageRouterService::class.java)
                ?.goSubPage(
                    it,
                    MainBottomTabConfig.TAB_DRIVER,
                    "example://app.example/app_driver_tab?selected_tab=hitch_driver"
                )
        }
    }
}
