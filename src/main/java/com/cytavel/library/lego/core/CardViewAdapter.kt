package com.cytavel.library.lego.core

import com.cytavel.library.lego.SimpleCard

/**
 * The section of a card's own items.
 */
class CardViewAdapter(
    private val card: SimpleCard,
    id: Int,
    index: Int,
    model: LayoutModel,
    engine: Int?,
    key: String?
) : LayoutViewAdapter(id, index, model, engine, key) {

    override fun getBinder(): ILayoutBinder = card

    override fun getDataCount(): Int = card.itemCount
}
