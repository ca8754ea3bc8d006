/*
 * Reads the Platform config entry deep_link_scheme_white_list off the main thread, then parses it
 * on the main thread as a JSON array of extra deep link schemes for DeepLinkHelper. run returns at
 * once and the update finishes later in a MainScope coroutine.
 */
package com.cytavel.atlas.application.task

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.router.DeepLinkHelper
import com.cytavel.startup.task.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class DeepLinkTask : Task() {

    override fun run() {
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // A missing key yields null, so let is skipped and the current extra schemes stay
                // as they are.
                ConfigCenterManager.getInstance()
                        .getConfig("Platform")
                        .getString("deep_link_scheme_white_list", null as? String)
            }?.let {
                // Replace the extra deep link schemes with the configured white list
                try {
                    val jsonArray = JSONArray(it)
                    // Clearing happens only after parsing succeeds, so malformed JSON keeps the
                    // old schemes.
                    DeepLinkHelper.instance.clearExtraSchemes()
                    for (i in 0 until jsonArray.length()) {
                        DeepLinkHelper.instance.addExtraScheme(jsonArray.optString(i))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
