/*
 * Module setup that, on initialize, records the environment tag and routes crash-tracking
 * callbacks to logging, UBT event tracking and APM custom logs.
 */
package com.cytavel.homepage

import android.app.Application
import android.os.Bundle
import com.cytavel.adapter.compose.utils.CrashTrackHelper
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.routerprotocol.ModuleAdapter

class HomepageModule : ModuleAdapter() {

    companion object {

        /**
         * Process-wide, and true until setNewHomePage changes it.
         */
        private var IS_NEW_HOME_PAGE = true

        /**
         * 是否新首页
         */
        fun isNewHomePage(): Boolean {
            return IS_NEW_HOME_PAGE
        }

        fun setNewHomePage(isNewHomePage: Boolean) {
            IS_NEW_HOME_PAGE = isNewHomePage
        }
    }

    override fun initialize(application: Application, bundle: Bundle?) {

        //配置环境
        val envTag: String? = bundle?.getString("envTag")
        // Any non-empty envTag turns debug on. A missing bundle or key gives "", so debug is off
        // and HomeCache gets the empty tag.
        CrashTrackHelper.debug = "" != envTag.orEmpty()
        HomeCache.setEnvTag(envTag.orEmpty())

        //配置日志回调
        CrashTrackHelper.apmCallBack = { eventId, map ->
            HiLogger.log("HomepageTabModule", map.toString())

            val ubtEvent = BasePointUbtEvent(eventId, "platform")
            for (property in map) {
                // Each map entry becomes an event property on a "platform" event; the whole map is
                // also saved to HuskyAPM.
                ubtEvent.addProperty(property.key, property.value)
            }

            HiUBT.getInstance().track(ubtEvent)
            HuskyAPM.saveCustomLog(eventId, map)
        }
    }
}
