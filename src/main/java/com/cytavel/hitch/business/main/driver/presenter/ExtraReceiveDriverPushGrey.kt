/*
 * A computed property that asks whether the named A/B test key is enabled, checking again on every
 * read.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

internal val isExtraReceiveDriverPushGrey: Boolean
    get() = HitchABTestManager.isEnabled("extra.receive.driver.push.grey.key")
