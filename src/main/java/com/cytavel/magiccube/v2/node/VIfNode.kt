/*
 * A node whose refresh skips the base refresh and asks the controller to refresh the condition.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * v2 node节点 增加if情况处理
 */
class VIfNode(baseViewModel: BaseViewModel, type: String) : VNode(baseViewModel, type) {
    override fun refresh() {
        getController().refreshIf()
    }
}
