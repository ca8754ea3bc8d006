/*
 * Computes a DiffUtil result that compares a new SKU item list with the items the activity's SKU
 * adapter currently holds; it runs synchronously and leaves the adapter unchanged.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapterItemEntity
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuDiffCallback

internal class SkuDiffCalculation(
    private val list: ArrayList<SkuAdapterItemEntity>,
    private val activity: HitchPublishPaxActivity
) {

    fun calculate(): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(SkuDiffCallback(list, activity.skuAdapter.getItems()))
    }
}
