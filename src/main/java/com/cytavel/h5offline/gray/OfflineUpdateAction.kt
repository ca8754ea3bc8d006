package com.cytavel.h5offline.gray

import android.content.Context
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration

/**
 * The H5 offline packages' deferred action: once the home page has loaded, and while the gray
 * switch is on, the packages are marked to be checked again on their next load.
 */
class OfflineUpdateAction : IActionUpdateConfiguration {
    override fun asyncUpdateConfiguration(activityOrApp: Context) {
        if (OfflineUpdateGrayConstant.isGrayEnable()) {
            OfflineUpdateGrayConstant.updateGray()
        }
    }
}
