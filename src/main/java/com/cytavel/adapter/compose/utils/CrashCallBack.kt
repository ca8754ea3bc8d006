/*
 * Receives a crash report as an event key plus a string map.
 */
package com.cytavel.adapter.compose.utils

interface CrashCallBack {

    fun track(key: String, map: HashMap<String, String>)
}
