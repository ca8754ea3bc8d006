package com.cytavel.hitch.business.order.details.newdriver.view

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R

/**
 * Fetches the driver's share red-packet for a passenger journey. On success it loads the image as
 * a GIF into shareRedpacketIv, and a tap on it opens the activity link and logs the click. The
 * function suspends during the request, so it must run in a coroutine.
 */
suspend fun HitchDriverOrderDetailView.showShareRedpacket(paxJourney: DriverPaxJourney) {
    // A non-numeric planStartTime is sent as -1; for example, "abc" gives -1L.
    val response = HitchMarketRepo.getDriverShareRedpacket(paxJourney.passengerJourneyGuid, paxJourney.planStartTime.toLongOrNull() ?: -1L)
    // The view may have been detached while the request was suspended, and then it is left
    // untouched.
    if (!isAttachedToWindow) {
        return
    }
    if (response.isSuccess) {
        // Missing response data falls back to empty strings, and the image load and tap listener
        // are still set. A failed response changes nothing.
        val shareImageUrl = response.data?.shareImageUrl ?: ""
        val shareJumpLink = response.data?.activityLink ?: ""
        Glide.with(context).load(shareImageUrl).asGif().into(findViewById<ImageView>(R.id.shareRedpacketIv))
        findViewById<ImageView>(R.id.shareRedpacketIv).setOnClickListener {
            HitchWebStarter.start(context, shareJumpLink)
            HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_DRIVER_ORDER_ING_ICON)
        }
    }
}
