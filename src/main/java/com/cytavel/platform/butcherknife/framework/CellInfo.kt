package com.cytavel.platform.butcherknife.framework

/**
 * A cell that a module offers a page: its class (made by the page with the page's fragment and
 * driver) and its position among the page's cells ([index], compared as a number).
 */
class CellInfo<T>(val cellClass: Class<T>) {
    @JvmField
    var index: String? = null
}
