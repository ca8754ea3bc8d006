/*
 * Each call builds a new HitchMatchDriverOrderAdapter with its own empty list and the flag set to
 * true.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter

/**
 * 创建adapter
 */
object OrderAdapterProvider : () -> HitchMatchDriverOrderAdapter {
    override fun invoke(): HitchMatchDriverOrderAdapter {
        return HitchMatchDriverOrderAdapter(ArrayList(), true)
    }
}
