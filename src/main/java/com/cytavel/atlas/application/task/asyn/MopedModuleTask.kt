/*
 * Startup task that initializes the moped module with a bundle holding only the environment tag.
 * It uses the same dependency rule as ConstrictModuleTask: it runs after the router task, and also
 * after the network task when v2 is enabled.
 */
package com.cytavel.atlas.application.task.asyn

import android.os.Bundle

import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.module.MopedModuleInit
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class MopedModuleTask(var envTag: String) : Task() {

    override fun dependsOn(): MutableList<Class<out Task>> {
        val list = arrayListOf<Class<out Task>>(UriRouterTask::class.java)
        if (TaskManager.getInstance().isV2Enable()){
            list.add(NetTask::class.java)
        }
        return list
    }

    /**
     * Declares this task as one to wait for, the same as ConstrictModuleTask.
     */
    override fun needWait() = true

    override fun run() {
        val bundle = Bundle().apply {
            putString("envTag", envTag)
        }
        MopedModuleInit().initializeModules(mContext, bundle)
    }
}
