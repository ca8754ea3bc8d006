/*
 * Relays the overall permission outcome to every homepage permission service along with the
 * presenter's context; a null list means no service is notified.
 */
package com.cytavel.homepage.presenter

import com.cytavel.bundlelibrary.permission.AppNecessaryPermissionDelegate
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService

/**
 * 首页应用级权限回调，承接权限结果并通知下游模块。
 */
internal class HomePermissionCallback(
    private val services: List<IHomepagePermissionService>?,
    private val presenter: HomePagePresenterImp
) : AppNecessaryPermissionDelegate.PermissionCallback {

    override fun onAllPermissionAllowed() {
        // Full approval is forwarded as onAllHomePermissionAllowed to each service, in list order.
        services?.forEach { it.onAllHomePermissionAllowed(presenter.context) }
    }

    override fun onUserDenied() {
        services?.forEach { it.onUserDenied(presenter.context) }
    }
}
