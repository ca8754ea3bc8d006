/*
 * Reads the order stored in the item view's tag at click time and passes it to the layout's
 * listener; a tag that is missing or not a DriverMatchOrderInfo is ignored.
 */
package com.cytavel.hitch.business.main.driver.view

import android.view.ViewGroup

import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

internal class OrderClickAction(
    private val itemView: ViewGroup,
    private val layout: HitchDriverHomeOrderMatchLayout
) : () -> Unit {

    override fun invoke() {
        val matchOrderInfo = itemView.tag as? DriverMatchOrderInfo
        matchOrderInfo ?: return
        layout.iHitchDriverHomeOrderMatchClickListener?.onOrderClick(matchOrderInfo)
    }

}
