/*
 * A no-argument callback that, when invoked, opens the given deliver-page home URL through
 * HitchWebStarter from the fragment's current activity.
 */
package com.cytavel.express.business.home.sheet

import com.cytavel.hitchplatform.web.HitchWebStarter

class CheckTopPicAction(private val fragment: ExpressSheetFragment,
                        private val deliverPageHomeUrl: String) : () -> Unit {
    override fun invoke() {
        val activity = fragment.activity
        HitchWebStarter.start(activity, deliverPageHomeUrl)
    }
}
