package com.cytavel.hitch.business.model.service

/**
 * Calls of the "marketing" gateway. [com.cytavel.hitch.business.model.HitchNetClient] builds it; none of its calls is
 * made in this app, so it declares none.
 */
interface PlatformMarketService
