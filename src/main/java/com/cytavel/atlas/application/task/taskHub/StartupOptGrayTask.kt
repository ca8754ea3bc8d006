package com.cytavel.atlas.application.task.taskHub

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startup.task.Task

/**
 * Copies the start-up optimisation switch of the config center ("Platform" namespace) into the
 * app's preferences. The start reads the stored value, so a change takes effect from the next
 * start.
 */
class StartupOptGrayTask(private val context: Context) : Task() {

    override fun run() {
        val config = ConfigCenterManager.getInstance().getConfig("Platform")
        SPHandle.getInstance(context).put(getGraySwitchKey(), config.getBoolean(getGraySwitchKey(), false))
        SPHandle.getInstance(context).put(OPT_GRAY_KEY, config.getBoolean(OPT_GRAY_KEY, false))
    }

    companion object {
        private const val GRAY_SWITCH_KEY = "homepage_hash_switch_gray"
        private const val OPT_GRAY_KEY = "startup_opt_gray"

        /** The preference (and config) key of the home-page start switch. */
        @JvmStatic
        fun getGraySwitchKey(): String = GRAY_SWITCH_KEY

        /** Whether the start-up optimisation is on for this start. */
        @JvmStatic
        fun isOptGray(context: Context): Boolean = SPHandle.getInstance(context).getBoolean(OPT_GRAY_KEY, false)

        /** Whether the home-page start switch is on for this start. */
        @JvmStatic
        fun isGrayEnabled(context: Context): Boolean = SPHandle.getInstance(context).getBoolean(GRAY_SWITCH_KEY, false)
    }
}
