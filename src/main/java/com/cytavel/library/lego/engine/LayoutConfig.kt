package com.cytavel.library.lego.engine

import android.content.Context
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.support.expose.DefaultValidExposeStrategy

/**
 * How a Lego page lays out and refreshes its cards: the layout [engine], how cards notify the list
 * (notifyMode), the page size of paged cards, the default card spacing, the exposure strategy, and
 * page parameters cards read (addParam / getParam). A page may intercept the links its cards open
 * ([interceptStartUrl]).
 */
open class LayoutConfig {

    object LayoutEngine {
        /** A vertical list. */
        const val VLAYOUT = 11
        /** A staggered list. */
        const val STAGGER_RV = 12
    }

    var engine: Int = LayoutEngine.VLAYOUT

    /**
     * 0: a card shows by itself when its item count changed after new data; 1: cards show only
     * when they call show(); 2: like 0, and a refresh that keeps the count redraws only the range.
     */
    private var notifyMode = 0
    private var autoShowOnChange = false
    private var pageSize = 20
    private var exposeStrategy: DefaultValidExposeStrategy? = null
    private val params = LinkedHashMap<String, Any?>()

    /** Spacing around a card that sets none of its own. */
    var cardSpacing: LayoutModel.Spacing = LayoutModel.Spacing()

    /** Settings for the extensions of each card. */
    var extensionConfig: Map<String, Any?>? = null

    fun layoutEngine(): Int = engine

    fun notifyMode(): Int = notifyMode

    fun setNotifyMode(mode: Int) {
        notifyMode = mode
    }

    fun autoShowOnChange(): Boolean = autoShowOnChange

    fun setAutoShowOnChange(autoShow: Boolean) {
        autoShowOnChange = autoShow
    }

    fun getPageSize(): Int = pageSize

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    fun getExposeStrategy(): DefaultValidExposeStrategy? = exposeStrategy

    fun setExposeStrategy(strategy: DefaultValidExposeStrategy?) {
        exposeStrategy = strategy
    }

    fun addParam(key: String, value: Any?) {
        params[key] = value
    }

    fun getParam(key: String): Any? = params[key]

    fun getParams(): Map<String, Any?> = params

    /**
     * A card is about to open [h5Url]; true when the page handled it itself.
     */
    open fun interceptStartUrl(
        mActivity: Context?,
        h5Url: String?,
        h5PageName: String?,
        busiParams: Any?
    ): Boolean = false
}
