/*
 * Joins the adapter's item-click interface to the layout. Each city-wide or commercial-area click
 * goes unchanged to the layout's iHitchDriverHomeOrderMatchClickListener and is dropped when that
 * listener is null.
 */
package com.cytavel.hitch.business.main.driver.view

import com.cytavel.hitch.business.main.driver.model.entity.CityWidePassengers
import com.cytavel.hitch.business.main.driver.model.entity.CommercialArea
import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchLayout.MyAdapter

internal class ItemClickForwarder(
    private val layout: HitchDriverHomeOrderMatchLayout
) : MyAdapter.IItemOnClickListener {

    override fun onCityWideClick(info: CityWidePassengers) {
        layout.iHitchDriverHomeOrderMatchClickListener?.onCityWideClick(info)
    }

    override fun onCommercialAreaClick(info: CommercialArea) {
        layout.iHitchDriverHomeOrderMatchClickListener?.onCommercialAreaClick(info)
    }

}
