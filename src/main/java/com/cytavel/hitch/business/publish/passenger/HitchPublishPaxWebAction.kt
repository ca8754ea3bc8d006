package com.cytavel.hitch.business.publish.passenger

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter

internal class HitchPublishPaxWebAction(private val activity: HitchPublishPaxActivity) : (EasyBikeDialog) -> Unit {
    /**
     * The dialog argument is ignored; the page URL is built from the application context.
     */
    override fun invoke(dialog: EasyBikeDialog) {
        HitchWebStarter.start(activity, HitchH5Helper.pageUrl(activity.application))
    }
}
