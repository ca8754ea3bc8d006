package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.render.IRender

/** Turns a template's view tree and data into nodes, and nodes into views. */
interface IVNodeEngine {
    fun attachContext(cardContext: CardContext)

    fun createNode(layoutViewModel: LayoutViewModel, data: Data): VNode

    /** Binds [node]'s tree to new [data] (conditions and lists are worked out again). */
    fun bindData(node: VNode, data: Data)

    fun createRender(): IRender
}
