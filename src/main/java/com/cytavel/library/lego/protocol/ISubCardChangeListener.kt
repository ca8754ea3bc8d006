package com.cytavel.library.lego.protocol

/**
 * The card that holds sub cards: it shows a sub card and redraws a changed one.
 */
interface ISubCardChangeListener {
    fun onSubCardShow(subCard: ISubCard)
    fun onSubCardChanged(subCard: ISubCard)
}
