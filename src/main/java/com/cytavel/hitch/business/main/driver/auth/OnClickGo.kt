/*
 * Opens a refuel-card web page in the fragment's activity, choosing the URL by the card's auth
 * state; nothing happens when the fragment is detached.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitchplatform.web.HitchWebStarter

fun Fragment.onClickGo(data: HitchDriverLifeRefuelCardData) {
    val context = this.activity ?: return
    when {
        data.isAuth && !TextUtils.isEmpty(data.oilStationDetailUrl) -> {
            HitchWebStarter.start(context, data.oilStationDetailUrl)
        }
        // Unauthenticated cards prefer the detail URL and fall back to the list URL; authenticated
        // cards without a detail URL open nothing.
        !data.isAuth && (!TextUtils.isEmpty(data.oilStationDetailUrl) || !TextUtils.isEmpty(data.oilStationListUrl)) -> {
            HitchWebStarter.start(context, if (TextUtils.isEmpty(data.oilStationDetailUrl)) data.oilStationListUrl else data.oilStationDetailUrl)
        }
    }
}
