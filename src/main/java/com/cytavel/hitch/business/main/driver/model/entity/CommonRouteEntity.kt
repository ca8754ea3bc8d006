package com.cytavel.hitch.business.main.driver.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute

/** A row of the driver's common routes: a route ([type] 1) or the "add a route" entry (2, no route). */
class CommonRouteEntity(val type: Int, val route: HitchRoute?) : MultiItemEntity {
    override fun getItemType(): Int = type
}
