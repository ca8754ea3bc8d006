/*
 * A dialog callback that resolves HitchH5Config.articleUrl through HitchH5Helper each time it runs
 * and opens the result with the web starter.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitchplatform.web.HitchWebStarter

internal class HitchPublishPaxWebAction(private val activity: HitchPublishPaxActivity) : (EasyBikeDialog) -> Unit {
    /**
     * The dialog argument is ignored; it opens the rule article page.
     */
    override fun invoke(dialog: EasyBikeDialog) {
        // The dialog it receives is not dismissed here, so any dismissal is left to the caller.
        HitchWebStarter.start(activity, HitchH5Helper.getH5Url(HitchH5Config.articleUrl))
    }
}
