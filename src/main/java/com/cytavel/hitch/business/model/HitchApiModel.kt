package com.cytavel.hitch.business.model

import com.cytavel.networking.http.core.BaseApiModel

/**
 * Base of the hitch gateway requests. The action comes from the subclass's
 * [com.cytavel.networking.http.core.ActionValue]; token, system code and version are filled in by
 * the gateway client where the request leaves them empty.
 */
open class HitchApiModel : BaseApiModel()
