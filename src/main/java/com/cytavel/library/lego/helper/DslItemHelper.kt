package com.cytavel.library.lego.helper

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent

/**
 * Items of DSL (template) cards.
 */
object DslItemHelper {

    /**
     * An interests item was shown: its exposure is reported with the item's "trackParam" (pageId,
     * moduleId, contentId and businessInfo); an item without one is not reported.
     */
    fun handleInterestsData(data: Map<String, Any?>) {
        val trackParam = data["trackParam"] as? Map<*, *> ?: return
        val pageId = trackParam["pageId"] as? String ?: return
        val moduleId = trackParam["moduleId"] as? String ?: ""
        val contentId = trackParam["contentId"] as? String ?: moduleId
        val event = ExposeEvent("platform", pageId, moduleId, contentId, 1)
        (trackParam["businessInfo"] as? Map<*, *>)?.forEach { (k, v) ->
            if (k != null && v != null) event.putBusinessInfo(k.toString(), v.toString())
        }
        HiUBT.getInstance().track(event)
    }
}
