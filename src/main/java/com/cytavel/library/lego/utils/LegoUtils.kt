package com.cytavel.library.lego.utils

import android.os.Bundle
import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.protocol.ActionEvent

/** Logs the values, joined by spaces, under [tag]. */
fun log(tag: String, vararg values: Any?) {
    Log.i(tag, values.joinToString(" "))
}

/** Logs the values, joined by spaces, under [tag] at debug level. */
fun logD(tag: String, vararg values: Any?) {
    Log.d(tag, values.joinToString(" "))
}

/**
 * Whether the switch [key] is on for the page [pageKey]: the "Platform" setting [key] lists the
 * page keys it is on for, separated by commas ("all" turns it on everywhere).
 */
fun isAbEnabled(key: String, pageKey: String?): Boolean {
    val value = ConfigCenterManager.getInstance().getConfig("Platform").getString(key, null) ?: return false
    val pages = value.split(",").map { it.trim() }
    return pages.contains("all") || (pageKey != null && pages.contains(pageKey))
}

/** The bundle key under which an action event carries its parameters. */
const val ACTION_PARAMS = "params"

/** An event that names an action. */
fun ActionEvent.isValidAction(): Boolean = !action.isNullOrEmpty()

fun ActionEvent.isAction(name: String): Boolean = action == name

/** The parameters the event carries, or null. */
@Suppress("DEPRECATION")
fun ActionEvent.actionParams(): Any? = bundle?.get(ACTION_PARAMS)

/** An event for [action] with its [params] (a serializable map or value). */
fun actionEvent(action: String, params: java.io.Serializable?): ActionEvent =
    ActionEvent(action, Bundle().apply { putSerializable(ACTION_PARAMS, params) })
