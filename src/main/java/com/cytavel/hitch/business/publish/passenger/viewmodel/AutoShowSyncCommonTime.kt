package com.cytavel.hitch.business.publish.passenger.viewmodel

/**
 * Coroutine body launched by checkAutoShowTimeDialog that runs the common time config sync.
 */
internal suspend fun HitchPublishPaxViewModel.autoShowSyncCommonTime() {
    // Not caught here; a sync failure propagates to the launching coroutine.
    syncCommonTimeConfigSuspend()
}
