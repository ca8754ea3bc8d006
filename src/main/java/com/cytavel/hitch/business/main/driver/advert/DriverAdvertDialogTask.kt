package com.cytavel.hitch.business.main.driver.advert

import androidx.fragment.app.Fragment
import com.cytavel.common.priority.PriorityTask
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

/**
 * A driver-home promotion shown as a dialog (see [DriverAdvertLoader]): its text and picture, a button that opens
 * its link. It counts as shown only when the page still shows and the server had one.
 */
abstract class DriverAdvertDialogTask(private val fragment: Fragment, private val position: String) : PriorityTask {

    override suspend fun execute(): Boolean {
        val advert = DriverAdvertLoader.load(position) ?: return false
        val activity = fragment.activity ?: return false
        if (!fragment.isAdded || activity.isFinishing) return false
        HitchSimpleDialog().also { dialog ->
            dialog.bind(
                title = advert.title,
                content = advert.content,
                negative = activity.getString(R.string.hitch_close),
                positive = advert.buttonText ?: activity.getString(R.string.hitch_driver_advert_go),
                onPositive = { advert.jumpUrl?.takeIf { it.isNotEmpty() }?.let { HitchWebStarter.start(activity, it) } },
                imageUrl = advert.imageUrl
            )
            dialog.show(fragment.childFragmentManager)
        }
        return true
    }
}

