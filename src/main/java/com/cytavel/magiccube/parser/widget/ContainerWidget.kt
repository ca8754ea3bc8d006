package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.v2.template.Template

/** A node with children: a line of them ("row" / "column") or a stack, per its [Engine]. */
open class ContainerWidget(private val context: Context) : BaseWidget() {
    private var engine: Engine = Engine.LINEAR
    private var group: ViewGroup? = null
    private val children = mutableListOf<IWidget>()

    /** Picks the layout; call before the view is first used. */
    fun useEngine(engine: Engine) {
        this.engine = engine
    }

    override val view: ViewGroup
        get() = group ?: engine.createGroup(context).also { group = it }

    override fun doRender(viewModel: BaseViewModel, template: Template?) {
        super.doRender(viewModel, template)
        (view as? LinearLayout)?.apply {
            orientation = if (value(viewModel.style?.flexDirection) == "row") LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            gravity = gravityOf(value(viewModel.style?.alignItems))
        }
    }

    fun indexOfChild(widget: IWidget): Int = view.indexOfChild(widget.view)

    fun contains(widget: IWidget): Boolean = children.contains(widget)

    /** Whether the widget's view is in this container's view now. */
    fun containsV2(widget: IWidget): Boolean = widget.view.parent === view

    fun addChild(widget: IWidget) {
        children.add(widget)
        view.addView(widget.view)
    }

    fun addChild(widget: IWidget, index: Int) {
        children.add(widget)
        view.addView(widget.view, index.coerceIn(0, view.childCount))
    }

    fun removeChild(widget: IWidget) {
        children.remove(widget)
        view.removeView(widget.view)
    }

    internal fun forget(widget: IWidget) {
        children.remove(widget)
    }
}
