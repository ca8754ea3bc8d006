package com.cytavel.hitch.business.model.service

/**
 * The hitch user calls. [com.cytavel.hitch.business.model.HitchNetClient] builds it; none of its calls is
 * made in this app, so it declares none.
 */
interface HitchUserService
