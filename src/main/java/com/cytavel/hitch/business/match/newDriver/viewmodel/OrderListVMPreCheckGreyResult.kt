/*
 * Returns the orderDetailPreCheck flag from the stored AB config, read again on each invoke.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import com.cytavel.hitch.business.config.HitchSp

internal object PreCheckGreyResult : () -> Boolean {
    override fun invoke(): Boolean {
        return HitchSp.getABConfigSp().orderDetailPreCheck
    }
}
