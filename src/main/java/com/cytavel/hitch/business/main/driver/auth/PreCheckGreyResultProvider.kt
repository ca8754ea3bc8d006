/*
 * Returns the orderDetailPreCheck flag from HitchSp's A/B config, read afresh on each invocation.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSp

internal object PreCheckGreyResultProvider : Function0<Boolean> {
  override fun invoke() = HitchSp.getABConfigSp().orderDetailPreCheck
}
