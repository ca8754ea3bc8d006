package com.cytavel.hitch.wmrouter

import android.app.Application
import android.content.Context
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService

/**
 * Hears the home page's permission answers: once the location may be read, the hitch module's location services
 * start (reverse geocoding, and the driver's location report for a signed-in user). The other answers do not
 * concern it.
 */
class HitchPermissionCallback : IHomepagePermissionService {

    override fun onAllHomePermissionAllowed(context: Context) {
        onLocationPermissionAllowed(context)
    }

    override fun onUserDenied(context: Context) {}

    override fun onLocationPermissionAllowed(context: Context) {
        HitchLbsManager.init(context)
        (context.applicationContext as? Application)?.let { HitchLocationReportManager.setApplication(it) }
        if (isLogin()) HitchLocationReportManager.startInitReport()
    }

    override fun onLocationPermissionDenied(context: Context) {}

    override fun onExternalStoragePermissionAllowed(context: Context) {}

    override fun onExternalStoragePermissionDenied(context: Context) {}

    override fun onPhoneStatePermissionAllowed(context: Context) {}

    override fun onPhoneStatePermissionDenied(context: Context) {}
}
