package com.cytavel.pegasus.ecommerce.api

import com.cytavel.pegasus.ecommerce.model.entity.ECommerceEntity

/** A page of the goods feed. */
class ECommerceFeedEntity {
    var list: List<ECommerceEntity>? = null
    var hasMore: Boolean = false
}
