package com.cytavel.hitch.business.securitycenter.model.entity

import java.io.Serializable

/** A row of an order's safety page. */
open class SecurityCenterOrderItem(val type: Int) : Serializable {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1
    }
}
