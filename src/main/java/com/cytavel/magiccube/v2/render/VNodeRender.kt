/*
 * Builds a widget tree from a VNode tree under a ContainerWidget root. render picks or creates the
 * root and hands the node to renderChild. Ordinary nodes go through renderWidget, which renders
 * the widget and places its children inside it. VIfNode and VForNode go through renderNodeTree,
 * which puts their children straight into the enclosing container next to the node's own widget.
 * Widgets are cached on node.widget and reused on later passes, and the card context and config
 * set through the chained setters apply to every later render.
 */
package com.cytavel.magiccube.v2.render

import android.content.Context
import android.view.ViewGroup
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.WidgetFactory
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.node.VForNode
import com.cytavel.magiccube.v2.node.VIfNode
import com.cytavel.magiccube.v2.node.VNode

class VNodeRender : IRender {

    /**
     * Passed to WidgetFactory and bound to every obtained widget; stays null until setCardContext
     * is called.
     */
    private var cardContext: CardContext? = null
    /**
     * A null config behaves like V2 being disabled: membership is tested with contains and no node
     * adapter offsets are added.
     */
    private var config: MagicConfig? = null

    /**
     * For VIfNode and VForNode none of the children go inside the node's own widget; each is
     * rendered against parentWidget and inserted at the index the node's widget holds at that
     * moment. This path never calls doRender or markRendered for the node's own widget.
     */
    private fun renderNodeTree(context: Context, node: VNode, parentWidget: ContainerWidget?): IWidget? {
        val widget = obtainWidget(context, node) ?: return null
        node.widget = widget
        widget.attachToParent(parentWidget)

        attachWidget(parentWidget, widget)

        // to remove from parent node
        resetChildWidgets(node, parentWidget)

        if (node.children.isNotEmpty()) {
            for (childNode in node.children) {
                // Looked up again for each child because earlier insertions can shift the node's
                // widget. A null parent, or a widget not found in it, gives -1, and the child is
                // then skipped without being rendered.
                val index = parentWidget?.indexOfChild(widget) ?: -1
                if (index < 0) continue
                val childWidget = renderChild(context, childNode, parentWidget)
                val lMagicConfig = config
                if (childWidget != null && parentWidget != null) {
                    val shouldAdd = lMagicConfig?.let {
                        if (it.isV2Enabled) !parentWidget.containsV2(childWidget) else !parentWidget.contains(childWidget)
                    } ?: !parentWidget.contains(childWidget)
                    if (shouldAdd) {
                        // Taken out of any previous parent first, so a cached widget is moved
                        // rather than inserted while still attached elsewhere.
                        childWidget.removeViewFromParent()
                        parentWidget.addChild(childWidget, index)
                    }
                }
            }
        }
        return widget
    }

    /**
     * Appends widget unless parentWidget already holds it; a null parent or widget does nothing.
     * With a config and V2 enabled the check uses containsV2, otherwise contains.
     */
    private fun attachWidget(parentWidget: ContainerWidget?, widget: IWidget?) {
        parentWidget ?: return
        widget ?: return
        val lMagicConfig = config
        val shouldAdd = lMagicConfig?.let {
            if (it.isV2Enabled) !parentWidget.containsV2(widget) else !parentWidget.contains(widget)
        } ?: !parentWidget.contains(widget)
        if (shouldAdd) {
            widget.removeViewFromParent()
            parentWidget.addChild(widget)
        }
    }

    /**
     * Removes the widgets of the node's removed children from the parent, then clears that list
     */
    private fun resetChildWidgets(node: VNode, parentWidget: ContainerWidget?) {
        // The removed-children list is locked while it is walked and cleared. Children of a
        // removed VIfNode or VForNode are removed one by one because renderNodeTree put them
        // directly into the parent, not inside that node's widget.
        synchronized(node.removedChildren) {
            if (node.removedChildren.isNotEmpty()) {
                for (n in node.removedChildren) {
                    if (n.widget != null && parentWidget != null) {
                        parentWidget.removeChild(n.widget!!)
                    }
                    if (n is VIfNode || n is VForNode) {
                        n.children.forEach {
                            if (it.widget != null && parentWidget != null) {
                                parentWidget.removeChild(it.widget!!)
                            }
                        }
                    }
                }
            }
            // Cleared even when empty, so the same removed nodes are not processed again on the
            // next pass.
            node.clearRemovedChildren()
        }
    }

    /**
     * Creates a widget only when the node has none cached. A null result from WidgetFactory makes
     * callers skip the node and its whole subtree. Card context and template are rebound on every
     * call, so a reused widget picks up the current ones.
     */
    private fun obtainWidget(context: Context, node: VNode): IWidget? {
        val widget = node.widget ?: WidgetFactory.create(context, node, cardContext, config)
        widget?.bindCardContext(cardContext)
        widget?.bindTemplate(node.template)
        return widget
    }

    /**
     * For container widgets only, each child is rendered and then appended inside this widget
     * after doRender; a leaf widget's child nodes are never visited.
     */
    private fun renderWidget(context: Context, node: VNode, parentWidget: ContainerWidget?): IWidget? {
        val widget = obtainWidget(context, node) ?: return null
        node.widget = widget
        widget.bindTemplate(node.template)
        widget.attachToParent(parentWidget)

        widget.doRender(node.viewModel, node.template)

        // 渲染之后的标记位
        node.markRendered()
        if (widget !is ContainerWidget) return widget

        for (childNode in node.children) {
            val childWidget = renderChild(context, childNode, widget)
            attachWidget(widget, childWidget)
        }
        return widget
    }

    private fun renderChild(context: Context, node: VNode, parentWidget: ContainerWidget?): IWidget? {
        var widget: IWidget? = when {
            node is VForNode || node is VIfNode -> renderNodeTree(context, node, parentWidget)
            else -> renderWidget(context, node, parentWidget)
        }
        return widget
    }

    /**
     * A re-render reuses the parent of vNode's cached widget as the root; otherwise a new
     * ContainerWidget is created and given the engine named by the view model. Root sizing runs
     * only for root nodes whose widget was obtained.
     */
    override fun render(context: Context, vNode: VNode): IWidget {
        val rootWidget: ContainerWidget = if (vNode.widget?.getParentWidget() == null) {
            ContainerWidget(context).apply {
                val engine = Engine.of(vNode.viewModel.getEngine())
                useEngine(engine)
            }
        } else {
            vNode.widget!!.getParentWidget() as ContainerWidget
        }

        renderChild(context, vNode, rootWidget)?.let {
            if (vNode.isRoot) {
                val childLayoutParams = it.view.layoutParams
                val width = childLayoutParams.width
                val childHeight = childLayoutParams.height
                val layoutParams = rootWidget.view.layoutParams

                var height = childHeight

                val lMagicConfig = config
                val useV2 = lMagicConfig?.let { it.isV2Enabled } ?: false
                // Offsets come from the child's node adapter and count only in V2 mode; a missing
                // adapter counts as 0.
                val topOffset = if (useV2) (it.getNodeAdapter()?.topOffset ?: 0f) else 0f
                val bottomOffset = if (useV2) (it.getNodeAdapter()?.bottomOffset ?: 0f) else 0f
                val leftOffset = if (useV2) (it.getNodeAdapter()?.leftOffset ?: 0f) else 0f
                val rightOffset = if (useV2) (it.getNodeAdapter()?.rightOffset ?: 0f) else 0f

                if (layoutParams != null) {
                    val rootLayoutParams = if (!useV2) {
                        rootWidget.view.layoutParams.width = width
                        rootWidget.view.layoutParams
                    } else {
                        // add the node adapter's offsets to fixed sizes
                        if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
                            // Each offset is truncated separately: width 300 with left 8.6 and
                            // right 4.0 gives 300 + 8 + 4 = 312.
                            rootWidget.view.layoutParams.width = width + leftOffset.toInt() + rightOffset.toInt()
                        } else {
                            rootWidget.view.layoutParams.width = width
                        }
                        if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
                            height += topOffset.toInt() + bottomOffset.toInt()
                            rootWidget.view.layoutParams
                        } else {
                            rootWidget.view.layoutParams
                        }
                    }
                    // In both modes the height is copied from the child. Only a fixed size in V2
                    // mode is grown by the top and bottom offsets; WRAP_CONTENT and MATCH_PARENT
                    // are kept as they are.
                    rootLayoutParams.height = height
                } else {
                    if (!useV2) {
                        // With no params on the root, new ones are built from the child's width
                        // and height.
                        rootWidget.view.layoutParams = ViewGroup.LayoutParams(width, height)
                    } else {
                        // add the node adapter's offsets to fixed sizes
                        val rootLayoutParams = ViewGroup.LayoutParams(width, height)
                        rootLayoutParams.width = if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
                            width + leftOffset.toInt() + rightOffset.toInt()
                        } else {
                            width
                        }
                        rootLayoutParams.height = if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
                            height + topOffset.toInt() + bottomOffset.toInt()
                        } else {
                            height
                        }
                        rootWidget.view.layoutParams = rootLayoutParams
                    }
                }

                // Both flags follow the layout's clipChildren value and default to true when the
                // view model has no layout.
                rootWidget.view.clipChildren = vNode.viewModel.getLayout()?.clipChildren ?: true
                rootWidget.view.clipToPadding = vNode.viewModel.getLayout()?.clipChildren ?: true
            }

            // Attached after sizing; skipped when rootWidget already holds the widget.
            attachWidget(rootWidget, it)
        }
        return rootWidget
    }

    /**
     * Returns this so the setters can be chained before render.
     */
    override fun setCardContext(context: CardContext): IRender {
        this.cardContext = context
        return this
    }

    override fun setConfig(config: MagicConfig?): IRender {
        this.config = config
        return this
    }
}
