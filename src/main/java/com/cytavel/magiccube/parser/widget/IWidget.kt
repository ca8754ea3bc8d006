package com.cytavel.magiccube.parser.widget

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.template.Template

/** Draws one node with one view. */
interface IWidget {
    val view: View

    fun bindCardContext(cardContext: CardContext?)

    fun bindTemplate(template: Template?)

    fun attachToParent(parent: ContainerWidget?)

    fun getParentWidget(): ContainerWidget?

    /** Applies the node's resolved values to the view. */
    fun doRender(viewModel: BaseViewModel, template: Template?)

    fun removeViewFromParent()

    /** The margins the view keeps around it, for sizing the card. */
    fun getNodeAdapter(): NodeAdapter?
}

/** Space a widget keeps around its view, in px. */
class NodeAdapter(
    val leftOffset: Float = 0f,
    val topOffset: Float = 0f,
    val rightOffset: Float = 0f,
    val bottomOffset: Float = 0f
)
