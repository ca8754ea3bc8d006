/*
 * Passes a bottom-button click on to the layout's click listener, doing nothing when none is set.
 */
package com.cytavel.hitch.business.main.driver.view

internal class BottomButtonAction(
    private val layout: HitchDriverHomeOrderMatchLayout
) : ()->Unit {

    override fun invoke() {
        layout.iHitchDriverHomeOrderMatchClickListener?.onBottomButtonClick()
    }

}
