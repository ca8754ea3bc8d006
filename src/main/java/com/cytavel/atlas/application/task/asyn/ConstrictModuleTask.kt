/*
 * Startup task that initializes ConstrictModule with a bundle holding the environment tag, a fixed
 * system code and the login protocol URI. The task is ordered after the router task and, when the
 * v2 task manager is enabled, after the network task as well.
 */
package com.cytavel.atlas.application.task.asyn

import android.os.Bundle

import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.atlas.config.GlobalConfig
import com.cytavel.module.ConstrictModule
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class ConstrictModuleTask(var envTag: String) : Task() {

    override fun dependsOn(): MutableList<Class<out Task>> {
        val list = arrayListOf<Class<out Task>>(UriRouterTask::class.java)
        // NetTask becomes a prerequisite only under v2 scheduling, so the two scheduling modes
        // give different start orders.
        if (TaskManager.getInstance().isV2Enable()){
            list.add(NetTask::class.java)
        }
        return list
    }

    override fun run() {
        ConstrictModule.initializeModules(mContext, Bundle().apply {
                putString("envTag", envTag)
                putString("systemCode", "Ab2")
                putString("loginProtocolUri", GlobalConfig.LOGIN_PROTOCOL_URI)
        })
    }

    override fun needWait() = true

}
