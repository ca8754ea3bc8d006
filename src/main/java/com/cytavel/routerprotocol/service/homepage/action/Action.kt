package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

/** A keyed app-wide event, with an optional bundle, posted through [ActionService]. */
class Action {
    private var key: String? = null
    private var bundle: Bundle? = null

    fun withKey(key: String?): Action = apply { this.key = key }

    fun withBundle(bundle: Bundle?): Action = apply { this.bundle = bundle }

    fun getKey(): String? = key

    fun getBundle(): Bundle? = bundle
}
