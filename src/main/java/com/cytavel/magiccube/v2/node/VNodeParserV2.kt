package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ListItemScopeData
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.render.IRender
import com.cytavel.magiccube.v2.render.VNodeRender
import com.cytavel.magiccube.v2.template.ImageTemplate
import com.cytavel.magiccube.v2.template.ListViewTemplate
import com.cytavel.magiccube.v2.template.LottieTemplate
import com.cytavel.magiccube.v2.template.SpanTemplate
import com.cytavel.magiccube.v2.template.Template

/**
 * Builds the node tree of a card. A model with `for` becomes a [VForNode] holding one child per
 * list item (scoped to that item), one with `if` a [VIfNode] holding its child while the condition
 * holds, a `countdown` a [VCountDownNode], a `list` a node whose children are its items.
 */
class VNodeParserV2 private constructor() : IVNodeEngine, VCountDownNode.ICountDownCallback {

    private var cardContext: CardContext? = null

    override fun attachContext(cardContext: CardContext) {
        this.cardContext = cardContext
    }

    override fun createRender(): IRender = VNodeRender()

    override fun createNode(layoutViewModel: LayoutViewModel, data: Data): VNode {
        val context = cardContext ?: CardContext().also { it.vNodeEngine = this }
        return build(layoutViewModel, data, null, context, skipFor = false, skipIf = false).apply { isRoot = true }
            .also { it.nodeContext = NodeContext(it) }
    }

    override fun bindData(node: VNode, data: Data) {
        val context = cardContext ?: return
        rebind(node, data, context)
    }

    private fun build(
        vm: BaseViewModel,
        data: Data,
        scope: ScopeData?,
        context: CardContext,
        skipFor: Boolean,
        skipIf: Boolean
    ): VNode {
        val node = when {
            !skipFor && !vm.vFor.isNullOrBlank() -> VForNode(vm, "for")
            !skipIf && !vm.vIf.isNullOrBlank() -> VIfNode(vm, "if")
            vm.type == "countdown" -> VCountDownNode(vm, vm.type).also { it.setCallback(this) }
            else -> VNode(vm, vm.type)
        }
        node.controller = VNodeController(node, this, context)
        node.scopeData = scope
        node.template = when {
            node is VForNode || node is VIfNode -> Template(vm)
            vm is ImageViewModel -> ImageTemplate(vm)
            vm is LottieViewModel -> LottieTemplate(vm)
            vm is SpanViewModel -> SpanTemplate(vm)
            vm is LayoutViewModel && vm.type == "list" -> ListViewTemplate(vm)
            else -> Template(vm)
        }
        bindTemplate(node, data, context)
        buildChildren(node, data, context)
        return node
    }

    private fun bindTemplate(node: VNode, data: Data, context: CardContext) {
        node.data = data
        node.template.bindCardContext(context)
        node.template.bindData(data)
        node.template.scopeData = node.scopeData
        node.template.prepareTemplate()
    }

    private fun buildChildren(node: VNode, data: Data, context: CardContext) {
        val vm = node.viewModel
        val template = node.template
        when {
            node is VForNode -> {
                val items = node.resolveValue(vm.vFor).listValue().orEmpty()
                items.forEachIndexed { index, item ->
                    val scope = ListItemScopeData(item, index, vm.itemKey ?: "item")
                    scope.bindScopePrefixName(vm.itemKey ?: "item", vm.indexKey ?: "index")
                    node.addChild(build(vm, data, scope, context, skipFor = true, skipIf = false))
                }
            }
            node is VIfNode -> {
                if (node.resolveValue(vm.vIf).boolValue() == true) {
                    node.addChild(build(vm, data, node.scopeData, context, skipFor = true, skipIf = true))
                }
            }
            template is ListViewTemplate -> {
                template.listItems.forEach { item ->
                    val itemType = (item.item() as? Map<*, *>)?.get("itemType")?.toString() ?: ""
                    val itemVm = template.viewTypeMap.get(itemType.hashCode())
                        ?: (vm as LayoutViewModel).childList.firstOrNull()
                        ?: return@forEach
                    node.addChild(build(itemVm, data, item, context, skipFor = false, skipIf = false))
                }
            }
            vm is LayoutViewModel -> vm.childList.forEach {
                node.addChild(build(it, data, node.scopeData, context, skipFor = false, skipIf = false))
            }
        }
    }

    /** Binds [node]'s tree to [data]; `if` and `for` nodes whose outcome changed get new children. */
    private fun rebind(node: VNode, data: Data, context: CardContext) {
        val oldCondition = if (node is VIfNode) node.children.isNotEmpty() else null
        val oldList = if (node is VForNode) node.resolveValue(node.viewModel.vFor).value else null
        bindTemplate(node, data, context)
        val structureChanged = when (node) {
            is VIfNode -> oldCondition != (node.resolveValue(node.viewModel.vIf).boolValue() == true)
            is VForNode -> oldList != node.resolveValue(node.viewModel.vFor).value || node.template.isChanged
            else -> node.template is ListViewTemplate && node.template.isChanged
        }
        if (structureChanged) {
            node.children.toList().forEach { node.removeChild(it) }
            buildChildren(node, data, context)
        } else {
            node.children.forEach { rebind(it, data, context) }
        }
        node.template.isChanged = false
    }

    /** Binds [node] again to its data and redraws its part of the card. */
    fun refreshNode(node: VNode, context: CardContext) {
        val data = node.data ?: return
        val previous = cardContext
        cardContext = context
        rebind(node, data, context)
        cardContext = previous
        val view = node.widget?.view ?: return
        createRender().withCardContext(context).withConfig(context.magicConfig).render(view.context, node)
        node.children.forEach { NodeContext(it).onAttachedToWindow() }
    }

    override fun onDataChanged(node: VNode, bindingData: Data, scopeData: ScopeData?) {
        val context = node.template?.cardContext ?: return
        val view = node.widget?.view ?: return
        node.children.forEach { rebind(it, bindingData, context) }
        createRender().withCardContext(context).withConfig(context.magicConfig).render(view.context, node)
    }

    companion object {
        @JvmStatic
        val instance: VNodeParserV2 by lazy { VNodeParserV2() }
    }
}
