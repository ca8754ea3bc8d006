/*
 * Manages the sub-cards nested inside one parent card, using the ModuleManager machinery with the
 * parent's page key, layout config and event LiveData. addSubCard gives each new key a sequential
 * id and wires the sub-card to the shared event data, the change listener and the lifecycle list
 * before calling onCreate. subCardItemCounts holds per-sub-card item counts, filled by showSubCard
 * and resetItemCounts and read by getIdAt, indexOfSubCard and getTotalItemCount. Sub-cards with
 * zero items are skipped when indices are counted. createViewHolder and bindViewHolder pass
 * RecyclerView calls to the sub-card with the given id.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ISubCard
import com.cytavel.library.lego.protocol.ISubCardChangeListener
import com.cytavel.library.lego.support.ExtensionManager

class SubCardManager(
    parentView: LegoRecyclerView,
    moduleProvider: IModuleProvider<ISubCard>,
    card: ICard,
    var changeListener: ISubCardChangeListener? = null
) : ModuleManager<ISubCard>(parentView, moduleProvider) {

    override var nextId: Int = 1

    /**
     * linkedMapOf keeps insertion order, which sets the index order in getIdAt and indexOfSubCard;
     * putting an existing sub-card again updates its count without moving it.
     */
    private val subCardItemCounts = linkedMapOf<ISubCard, Int>()

    /**
     * Sub-cards share the parent card's LiveData when it has one, so their events reach the same
     * observers; otherwise a new one is created.
     */
    override val eventData: MutableLiveData<ActionEvent> = card.eventData ?: MutableLiveData()

    private val layoutConfig = card.layoutConfig

    private val pageKey = card.pageKey

    override fun addModule(module: ISubCard) {
        addSubCard(module)
    }

    private fun addSubCard(subCard: ISubCard) {
        val key = subCard.key
        // A duplicate key is ignored, so the second sub-card gets no id, no wiring and no
        // onCreate.
        if (modulesByKey.keys.contains(key)) return

        // Ids start at 1 and only grow, so no two sub-cards in this manager share an id.
        val id = nextId
        nextId++

        subCard.id = id
        subCard.pageKey = pageKey

        // The id and page key are set before onAttachPage, and all wiring is done before onCreate,
        // so both calls see a fully set-up sub-card.
        subCard.onAttachPage(parentView as ViewGroup)
        attachExtension(subCard)

        modulesByKey[key] = subCard
        subCard.changeListener = changeListener
        subCard.eventData = eventData
        subCard.eventObserver?.let {
            addEventObserver(it)
        }
        subCard.lifeCircleListener?.let {
            lifeCircleListeners.add(it)
        }

        subCard.onCreate()
        extensionCallBack?.onModuleAdded(subCard)
    }

    private fun attachExtension(subCard: ISubCard) {
        // Only ILayout sub-cards get an ExtensionManager, configured from the parent's
        // layoutConfig when one exists.
        if (subCard is ILayout) {
            subCard.extension = ExtensionManager(context, subCard).apply {
                applyConfig(layoutConfig?.extensionConfig)
            }
        }
    }

    fun showSubCard(subCard: ISubCard, card: ICard) {
        // The count is stored before card.show() runs.
        recordItemCount(subCard)
        card.show()
    }

    fun notifySubCardChange(subCard: ISubCard, card: ICard) {
        // The parent is told the sub-card's index among sub-cards that have items; a sub-card with
        // zero items or no recorded count gives null, and nothing is notified.
        indexOfSubCard(subCard)?.let {
            card.notifyChange(it)
        }
    }

    /**
     * @return 第index个有item的子卡片的id，找不到时返回-1
     */
    fun getIdAt(index: Int): Int {
        // E.g. counts A:2, B:0, C:3 give A's id for index 0, C's id for index 1 and -1 for index
        // 2.
        var count = 0
        subCardItemCounts.entries.forEach { (subCard, itemCount) ->
            if (itemCount > 0) {
                if (count == index) return subCard.id
                count++
            }
        }
        return -1
    }

    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, id: Int) {
        // -1 is what getIdAt returns when nothing matches, so there is nothing to bind.
        if (id == -1) {
            return
        }
        findModuleById(id)?.onBindViewHolder(holder, position, id)
    }

    fun createViewHolder(id: Int): RecyclerView.ViewHolder {
        // An unknown id gives a holder for an empty View instead of failing.
        return findModuleById(id)?.onCreateViewHolder(id) ?: SimpleViewHolder(View(parentView.context))
    }

    fun getTotalItemCount(): Int {
        return subCardItemCounts.values.fold(0) { sum, itemCount ->
            return@fold sum + itemCount
        }
    }

    private fun recordItemCount(subCard: ISubCard) {
        // Nothing is recorded while moduleList is null or empty.
        if (moduleList?.isEmpty() != false) return
        subCardItemCounts[subCard] = subCard.itemCount
    }

    private fun indexOfSubCard(subCard: ISubCard): Int? {
        var index: Int = 0
        subCardItemCounts.entries.forEach { (cardInMap, itemCount) ->

            if (itemCount > 0) {

                if (subCard.id == cardInMap.id) return index

                index++

            }

        }
        return null
    }

    override fun resetItemCounts() {
        super.resetItemCounts()
        // After the base reset, counts are read again from every module in moduleList, overwriting
        // the stored values.
        refreshItemCounts()
    }

    private fun refreshItemCounts() {
        moduleList?.forEach {
            subCardItemCounts[it] = it.itemCount
        }
    }
}
