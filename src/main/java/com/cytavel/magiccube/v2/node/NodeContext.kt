package com.cytavel.magiccube.v2.node

/** The tree of one card: starts its nodes' timers once the card is on screen. */
class NodeContext(private val root: VNode) {
    fun onAttachedToWindow() {
        startAll(root)
    }

    private fun startAll(node: VNode) {
        node.start()
        node.children.forEach { startAll(it) }
    }
}
