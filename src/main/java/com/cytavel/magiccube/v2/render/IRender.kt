package com.cytavel.magiccube.v2.render

import android.content.Context
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.node.VNode

/** Draws a node tree into widgets (views). */
interface IRender {
    fun setCardContext(context: CardContext): IRender

    fun setConfig(config: MagicConfig?): IRender

    fun withCardContext(context: CardContext): IRender = setCardContext(context)

    fun withConfig(config: MagicConfig?): IRender = setConfig(config)

    /** Draws [vNode] and gives the widget holding it. */
    fun render(context: Context, vNode: VNode): IWidget
}
