package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.CardContext

/** Lets a node of a card bind itself again and redraw, through the card's engine. */
class VNodeController(
    private val node: VNode,
    private val engine: VNodeParserV2,
    private val cardContext: CardContext
) {
    /** The card is still on a live screen. */
    fun isActive(): Boolean {
        val view = node.widget?.view ?: return true
        return UIUtils.isContextAlive(view.context)
    }

    fun refresh() = engine.refreshNode(node, cardContext)

    /** Shows or drops the condition's child as the condition now says. */
    fun refreshIf() = engine.refreshNode(node, cardContext)

    /** Rebuilds the repeated children from the list as it is now. */
    fun refreshFor() = engine.refreshNode(node, cardContext)
}
