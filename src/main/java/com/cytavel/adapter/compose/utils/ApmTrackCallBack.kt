/*
 * A no-op default for CrashTrackHelper.apmCallBack that drops every event.
 */
package com.cytavel.adapter.compose.utils

internal class ApmTrackCallBack : (String, HashMap<String, String>) -> Unit {

    override fun invoke(p1: String, p2: HashMap<String, String>) {
        // do nothing
    }
}
