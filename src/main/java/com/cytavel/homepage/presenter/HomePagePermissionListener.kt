/*
 * Forwards each location, phone-state and external-storage permission result from
 * AppNecessaryPermissionDelegate to every registered homepage permission service, passing along
 * the presenter's context. The listener keeps no state of its own and only fans out calls in list
 * order. The location-allowed callback is the only one that also writes a debug log.
 */
package com.cytavel.homepage.presenter

import com.cytavel.bundlelibrary.permission.AppNecessaryPermissionDelegate
import com.cytavel.homepage.utils.logDebug
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService

/**
 * 首页权限事件监听，负责定位、电话状态与存储权限回调。
 */
internal class HomePagePermissionListener(
    private val services: List<IHomepagePermissionService>?,
    private val presenter: HomePagePresenterImp
) : AppNecessaryPermissionDelegate.HomePermissionListener() {

    override fun onLocationPermissionAllowed() {
        logDebug("devlog", "homedialog, -onLocationPermissionAllowed-")
        // A null services list skips notification.
        services?.forEach { it.onLocationPermissionAllowed(presenter.context) }
    }

    /**
     * Denials are forwarded unchanged, and nothing here retries or updates the view.
     */
    override fun onLocationPermissionDenied() {
        services?.forEach { it.onLocationPermissionDenied(presenter.context) }
    }

    /**
     * The presenter's context is read each time a callback fires, not captured when the listener
     * is constructed.
     */
    override fun onPhoneStatePermissionAllowed() {
        services?.forEach { it.onPhoneStatePermissionAllowed(presenter.context) }
    }

    override fun onPhoneStatePermissionDenied() {
        services?.forEach { it.onPhoneStatePermissionDenied(presenter.context) }
    }

    /**
     * Like the others, storage results only reach downstream modules; the state view is left as it is.
     */
    override fun onExternalStoragePermissionAllowed() {
        services?.forEach { it.onExternalStoragePermissionAllowed(presenter.context) }
    }

    override fun onExternalStoragePermissionDenied() {
        services?.forEach { it.onExternalStoragePermissionDenied(presenter.context) }
    }
}
