/*
 * A node whose refresh skips the base refresh and asks the controller to refresh the loop.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * v2 node节点 增加for情况处理
 */
class VForNode(baseViewModel: BaseViewModel, type: String) : VNode(baseViewModel, type) {
    override fun refresh() {
        getController().refreshFor()
    }
}
