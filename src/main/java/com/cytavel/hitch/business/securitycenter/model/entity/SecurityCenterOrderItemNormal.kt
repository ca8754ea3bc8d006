package com.cytavel.hitch.business.securitycenter.model.entity

/** An order with its state and the safety settings to switch. */
class SecurityCenterOrderItemNormal(
    var entity: SecurityOrderEntity? = null,
    var settingList: List<SecurityOrderSettings>? = null
) : SecurityCenterOrderItem(TYPE_NORMAL)
