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
        presenter.stateView.showError()
        // A null services list skips notification, but the state view is still updated first.
        services?.forEach { it.onLocationPermissionAllowed(presenter.context) }
    }

    /**
     * The state view changes before downstream modules are told of the denial.
     */
    override fun onLocationPermissionDenied() {
        presenter.stateView.showEmptyView()
        services?.forEach { it.onLocationPermissionDenied(presenter.context) }
    }

    override fun onPhoneStatePermissionAllowed() {
        presenter.stateView.showNetworkError()
        services?.forEach { it.onPhoneStatePermissionAllowed(presenter.context) }
    }

    override fun onPhoneStatePermissionDenied() {
        presenter.stateView.showNetworkError()
        services?.forEach { it.onPhoneStatePermissionDenied(presenter.context) }
    }

    /**
     * Storage results only reach downstream modules; the state view is left as it is.
     */
    override fun onExternalStoragePermissionAllowed() {
        services?.forEach { it.onExternalStoragePermissionAllowed(presenter.context) }
    }

    override fun onExternalStoragePermissionDenied() {
        services?.forEach { it.onExternalStoragePermissionDenied(presenter.context) }
    }
}
