/*
 * Reports a click on the item at a fixed position. Adapter type 1 sends the commercial area at
 * that index, type 2 sends the city-wide passengers entry, and any other type sends nothing.
 */
package com.cytavel.hitch.business.main.driver.view

import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchLayout.MyAdapter

internal class OnBindClickAction(
    private val adapter: MyAdapter,
    private val position: Int
): ()->Unit {

    override fun invoke() {
        when (adapter.type) {
            1 -> {
                adapter.mIItemOnClickListener?.onCommercialAreaClick(adapter.commercialAreas[position])
            }
            2 -> {
                adapter.mIItemOnClickListener?.onCityWideClick(adapter.cityWidePassengers[position])
            }
        }
    }
}
