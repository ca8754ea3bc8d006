/*
 * Holds one Boolean, orderDetailPreCheck, stored under a single key with isUserKey = true.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface HitchABConfigSp {
    @get:SpKey(key = "sp_hitch_ab_config_orderDetailPreCheck", isUserKey = true)
    @set:SpKey(key = "sp_hitch_ab_config_orderDetailPreCheck", isUserKey = true)
    var orderDetailPreCheck: Boolean
}
