package com.cytavel.library.lego.helper

import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutViewAdapter

/**
 * The section of a binder drawn before a card's items (a header): it shows while the card has
 * items ([updateItemCount]).
 */
class PatchItemAdapter(
    private val binder: AbstractLayoutBinder,
    id: Int,
    index: Int,
    last: Boolean,
    engine: Int?,
    model: LayoutModel,
    key: String?
) : LayoutViewAdapter(id, index, model, engine, key) {

    private var cardItemCount = 0

    init {
        setLastAdapter(last)
    }

    override fun getBinder(): ILayoutBinder = binder

    override fun getDataCount(): Int = if (cardItemCount > 0) binder.getItemCount() else 0

    /** Takes the card's item count without redrawing. */
    fun initItemCount(count: Int) {
        cardItemCount = count
    }

    /** Takes the card's item count; the section redraws when it appears or disappears. */
    fun updateItemCount(count: Int) {
        val wasShown = cardItemCount > 0
        cardItemCount = count
        if (wasShown != (count > 0)) {
            notifyDataSetChanged()
        }
    }

    /** Redraws the section. */
    fun update() {
        notifyDataSetChanged()
    }
}
