package com.cytavel.hitch.business.publish.passenger.viewmodel

/**
 * Coroutine body launched by checkAutoShowTimeDialog that runs the passenger publish config sync.
 */
internal suspend fun HitchPublishPaxViewModel.autoShowSyncPaxPublishConfig() {
    // The launched coroutine completes only once this sync returns or throws.
    syncPaxPublishConfigSuspend()
}
