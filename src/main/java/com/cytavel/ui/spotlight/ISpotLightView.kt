package com.cytavel.ui.spotlight

/** A spotlight guide on a page. */
interface ISpotLightView {

    /** Told of taps on the guide's content (clickType says which part) and of its closing. */
    interface OnClickContentListener {
        fun onClick(spotLightView: ISpotLightView?, clickType: Int)
        fun onDismiss(spotLightView: ISpotLightView?, clickType: Int)
    }

    fun dismiss()
}
