package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

/** A destination area found for the driver: its name, how many passengers go there, its city. */
class HitchDiscoveryItem(var text: String? = null, var count: Int = 0, var cityCode: String? = null) : Serializable
