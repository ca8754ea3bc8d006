package com.cytavel.library.lego

import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.Module
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ICard

/**
 * Base of the cards of a Lego page: it lays out its items ([layout]) in its own sections
 * ([adapters], made by [createAdapters]) and keeps the state of its own loading.
 */
abstract class Card : Module(), ICard {

    /** Hears a card that finished a refresh. */
    interface ICardChangeListener {
        fun onCardRefreshed(card: ICard)
    }

    var changeLister: ICardChangeListener? = null

    protected var isAttachState = false

    /** The layout type of the card's section, once created. */
    var layoutTypeValue: LayoutType? = null

    /** True while the card loads its own data. */
    var isLoadingData = false
        private set

    abstract fun layout(): LayoutModel

    /** The card's sections in the page's list, in order. */
    abstract val adapters: List<LayoutViewAdapter>

    abstract fun createAdapters(layoutConfig: LayoutConfig? = this.layoutConfig)

    fun markLoadingData(loading: Boolean) {
        isLoadingData = loading
    }

    override fun show() {}

    override fun notifyChange(position: Int) {}

    override fun refresh() {}

    /** The card's own load has finished. */
    open fun loadEnd() {
        markLoadingData(false)
        (parent as? LegoRecyclerView)?.loadEnd()
    }

    /** Whether the card may start loading its next page. */
    open fun readyToLoadMore(): Boolean = !isLoadingData

    /** The card's refresh has finished. */
    open fun refreshComplete() {
        markLoadingData(false)
    }

    /** A load that did not finish is given up. */
    open fun revertStatus() {
        markLoadingData(false)
    }

    override fun toString(): String = "${javaClass.simpleName}(id=$id, key=$key)"

}
