/*
 * Invoking this dismisses an IM tip: it stores true under spKey, then drops the matching tip entry
 * from the activity.
 */
package com.cytavel.freight.order.after

import android.view.View
import com.cytavel.freight.order.after.entity.AfterOrderDetailImTipsEntity
import com.cytavel.freight.order.after.model.SelfOperationEntity
import com.cytavel.freight.sp.FreightSpConfig

internal class ImTipsDismissAction(
    private val spKey: String,
    private val activity: FreightAfterOrderDetailActivity,
    private val view: View,
    private val entity: SelfOperationEntity
) : () -> Unit {
    override fun invoke() {
        FreightSpConfig.getDefaultSpHandle().putBoolean(spKey, true)
        // A fresh entity is built here, so removal only works if its equals matches the stored
        // view and entity.
        activity.imTipsEntities.remove(AfterOrderDetailImTipsEntity(view, entity))
    }
}
