/*
 * Clears three cached driver publish values (last start address, last end address and start time)
 * by passing each HitchSPConfig key to the publish view model's clearCache.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.config.HitchSPConfig

class ClearDriverCacheAction(private val presenter: HitchDriverSuccessPresenterImplNew) {

    /**
     * 清除司机发布起终点tab等
     */
    suspend fun execute() {
        val vm = presenter.publishVM
        vm.clearCache(HitchSPConfig.driverLastStartAddressKey())
        vm.clearCache(HitchSPConfig.driverLastEndAddressKey())
        vm.clearCache(HitchSPConfig.driverLastStartTimeKey())
    }
}
