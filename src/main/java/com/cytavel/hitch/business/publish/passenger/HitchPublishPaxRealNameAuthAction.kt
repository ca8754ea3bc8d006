/*
 * When invoked, builds the H5 URL for passenger real-name authentication and opens it with the web
 * starter.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * Opens the passenger real-name authentication page.
 */
internal class HitchPublishPaxRealNameAuthAction(private val activity: HitchPublishPaxActivity) : () -> Unit {
    override fun invoke() {
        var authUrl = HitchH5Helper.getH5Url("real-name-auth/pax")
        // The common parameters are appended first and authType after them, so both end up on the
        // same URL.
        authUrl = authUrl.appendCommonParams()
        authUrl = authUrl.appendParams(mutableListOf("authType" to "5"))
        HitchWebStarter.start(activity, authUrl)
    }
}
