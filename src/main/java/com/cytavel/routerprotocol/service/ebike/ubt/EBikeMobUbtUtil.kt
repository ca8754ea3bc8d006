package com.cytavel.routerprotocol.service.ebike.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

/** Analytics of the e-bike (moped) pages: their events go to the app's analytics (HiUBT). */
object EBikeMobUbtUtil {

    @JvmStatic
    fun onEvent(event: BaseUbtEvent?) {
        if (event == null) return
        HiUBT.getInstance().track(event)
    }
}
