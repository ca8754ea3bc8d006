package com.cytavel.userbundle.business.login.stackmanager

import android.app.Activity

/**
 * Keeps the screens of one login flow (login, identity check, mobile change, account cancel) so a
 * finished login can close all of them at once.
 */
class LoginStackManager private constructor() {

    private val activities = LinkedHashMap<String, Activity>()

    fun addActivity(activity: Activity) {
        activities[activity.javaClass.simpleName] = activity
    }

    fun removeActivity(simpleName: String) {
        activities.remove(simpleName)
    }

    fun finishAll() {
        val open = activities.values.toList()
        activities.clear()
        open.filter { !it.isFinishing }.forEach { it.finish() }
    }

    companion object {
        private val instance = LoginStackManager()

        @JvmStatic
        fun getInstance(): LoginStackManager = instance
    }
}
