/*
 * Waits one second, then refreshes the refuel view model once the fragment is resumed.
 */
package com.cytavel.hitch.business.main.driver.auth

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay

suspend fun HitchDriverAuthSuccessFragmentNew.onClickMoreRefresh() {

    delay(1000)

    this.lifecycleScope.launchWhenResumed {
        this@onClickMoreRefresh.refuelVM.refresh()
    }
}
