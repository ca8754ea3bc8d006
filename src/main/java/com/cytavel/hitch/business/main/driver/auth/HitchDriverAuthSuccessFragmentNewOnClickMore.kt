/*
 * Opens the refuel card's oil station list page, then refreshes the fragment's data.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.coroutines.launch

internal fun HitchDriverAuthSuccessFragmentNew.onClickMore(data: HitchDriverLifeRefuelCardData) {
    activity?.let { activity ->
        if (!TextUtils.isEmpty(data.oilStationListUrl)) {
            HitchWebStarter.start(activity, data.oilStationListUrl)
            // The refresh runs in a coroutine tied to the fragment's lifecycle.
            lifecycleScope.launch {
                onClickMoreRefresh()
            }
        }
    }
}
