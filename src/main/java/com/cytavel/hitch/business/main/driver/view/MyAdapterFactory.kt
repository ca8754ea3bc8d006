/*
 * Builds a new MyAdapter on each call, wired so that its item clicks reach the layout through
 * ItemClickForwarder.
 */
package com.cytavel.hitch.business.main.driver.view

import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchLayout.MyAdapter

internal class MyAdapterFactory(
    private val layout: HitchDriverHomeOrderMatchLayout
) : ()-> MyAdapter {

    override fun invoke(): MyAdapter = MyAdapter().apply {
        mIItemOnClickListener = ItemClickForwarder(layout)
    }
}
