package com.cytavel.hitch.business.main.driver.presenter

import android.app.Dialog
import android.content.Context
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * "Read the rules" on the cancel-overrun dialog of a failed publish: opens the cancel rules for
 * drivers (userType 2).
 */
internal class DriverPublishFailNegativeClick(private val context: Context) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        HitchWebStarter.start(context, HitchH5Helper.getServicePageUrl("cancel-rule") + "?userType=2")
    }
}
