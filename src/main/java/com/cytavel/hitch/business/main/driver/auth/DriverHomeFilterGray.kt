/*
 * A shared function object that asks HitchABTestManager on every call whether this fixed test key
 * is enabled.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

/**
 * 灰度开关
 */
object DriverHomeFilterGray : () -> Boolean {
    override fun invoke(): Boolean {
        return HitchABTestManager.isEnabled("hitch.driver.local.route.finding")
    }
}
