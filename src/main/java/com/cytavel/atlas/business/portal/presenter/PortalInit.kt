package com.cytavel.atlas.business.portal.presenter

import com.cytavel.middleware.tablibrary.manager.RegisterManager

/**
 * A new home page starts with no bottom tabs: the tab registry is a process-wide singleton, and
 * the tabs (with their callbacks) are registered again by the services once the page has loaded.
 */
fun initPortal() {
    RegisterManager.getInstance().registers.clear()
    RegisterManager.getInstance().setCurrentRegister(null)
}
