package com.cytavel.userbundle.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent

/**
 * Reports that a module of a platform page came into sight once.
 */
fun trackPlatformExposeEvent(pageId: String, moduleId: String, contentId: String) {
    HiUBT.getInstance().track(ExposeEvent("platform", pageId, moduleId, contentId, 1))
}
