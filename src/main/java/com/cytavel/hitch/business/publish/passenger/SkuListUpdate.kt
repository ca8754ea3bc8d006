/*
 * Replaces the SKU adapter's items with a new list, computing the diff on Dispatchers.Default and
 * then applying it on the calling coroutine context.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapterItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class SkuListUpdate(
    private val list: ArrayList<SkuAdapterItemEntity>,
    private val activity: HitchPublishPaxActivity
) {
    suspend fun update() {
        val result = withContext(Dispatchers.Default) {
            val calculation = SkuDiffCalculation(list, activity)
            calculation.calculate()
        }
        // The diff has to be computed first, because it reads the adapter's current items as the
        // old list.
        activity.skuAdapter.setItems(list)
        result.dispatchUpdatesTo(activity.skuAdapter)
    }
}
