package com.cytavel.library.lego.core

import android.view.ViewGroup
import com.cytavel.library.lego.Card
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.ExtensionManager
import com.cytavel.library.lego.utils.LegoTrackHelper

/**
 * The cards of a Lego page: it turns the page's modules into cards (reusing the card of a key it
 * already has), hands each card its module data, and puts the cards' sections into the list in the
 * modules' order.
 */
class CardManager(
    parentView: LegoRecyclerView,
    moduleProvider: IModuleProvider<ICard>,
    private val layoutConfig: LayoutConfig?,
    private val pageKey: String?
) : ModuleManager<ICard>(parentView, moduleProvider) {

    override var nextId: Int = 1

    override fun addModule(module: ICard) {
        val key = module.key
        if (modulesByKey.containsKey(key)) return
        module.id = nextId++
        module.pageKey = pageKey
        module.layoutConfig = layoutConfig
        module.eventData = eventData
        module.onAttachPage(parentView as ViewGroup)
        module.extension = ExtensionManager(context, module).apply {
            applyConfig(layoutConfig?.extensionConfig)
        }
        modulesByKey[key] = module
        module.eventObserver?.let { addEventObserver(it) }
        module.lifeCircleListener?.let { lifeCircleListeners.add(it) }
        module.onCreate()
        // a card may set its observer while it is created
        module.eventObserver?.let { addEventObserver(it) }
        extensionCallBack?.onModuleAdded(module)
    }

    private fun createCard(entity: ModuleEntity, key: String): ICard? {
        val card = try {
            moduleProvider.provide(entity)
        } catch (e: Exception) {
            LegoTrackHelper.trackException(e)
            null
        } ?: return null
        card.key = key
        addModule(card)
        return card
    }

    /**
     * Shows [modules]: cards of keys no longer sent leave the page, new keys get their cards, and
     * every card gets its module's data from [source].
     */
    fun compose(modules: List<ModuleEntity>, source: LegoDataSource) {
        val composed = LinkedHashMap<String, Pair<ICard, ModuleEntity>>()
        for (entity in modules) {
            val key = entity.moduleKey ?: continue
            if (composed.containsKey(key)) continue
            val card = modulesByKey[key] ?: createCard(entity, key) ?: continue
            composed[key] = card to entity
        }
        modulesByKey.keys.filter { !composed.containsKey(it) }.forEach { removeModule(it) }
        // the kept cards in the modules' order
        val ordered = composed.mapValues { it.value.first }
        modulesByKey.clear()
        modulesByKey.putAll(ordered)

        parentView.setAdapters(ordered.values.flatMap { sectionsOf(it) })

        for ((card, entity) in composed.values) {
            if (card is Module) {
                card.setNeedCache(entity.needCache ?: false)
                card.uiVersion = entity.uiVersion
                card.dslUrl = entity.dslUrl
            }
            try {
                card.onDataRefresh(entity.moduleData, source)
                card.afterDataRefresh()
            } catch (e: Exception) {
                LegoTrackHelper.trackException(e)
            }
        }
    }

    private fun sectionsOf(card: ICard): List<LayoutViewAdapter> = (card as? Card)?.adapters ?: emptyList()

    /** The card that shows the list item at [position]. */
    fun getCardAt(position: Int): ICard? {
        val adapter = parentView.findAdapterPosition(position) ?: return null
        return modulesByKey.values.firstOrNull { card -> sectionsOf(card).contains(adapter) }
    }

    /** The card at [index] in the page's order. */
    fun getModuleAt(index: Int): ICard? = modulesByKey.values.elementAtOrNull(index)

    fun getLastModule(): ICard? = modulesByKey.values.lastOrNull()

    /** The number of cards, and the footer when it shows. */
    fun getTotalCount(): Int = modulesByKey.size + if (parentView.isFooterShow()) 1 else 0

    fun forEachCard(action: (Map.Entry<String, ICard>) -> Unit) {
        modulesByKey.entries.toList().forEach(action)
    }
}
