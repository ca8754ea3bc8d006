package com.cytavel.library.lego.helper

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.CoroutineScope

/**
 * A card drawn from a template (its module's dslUrl) with its module data: one item, shown while
 * the card has data. Subclasses load the template (getDslUrl) into the item's MagicBoxLayout ([bindView]).
 */
abstract class MagicDslCard : SimpleCard() {

    private val scope = CoroutineSupport()
    private var dataMap: HashMap<String, Any?>? = null

    /** The card's coroutine scope; it ends with the card. */
    fun cardScope(): CoroutineScope = scope

    /** The card's data (a mutable map), or null. */
    fun cardData(): Any? = dataMap

    /** Replaces the card's data and redraws it. */
    fun updateData(data: Map<String, Any?>) {
        dataMap = HashMap(data)
        show()
    }

    abstract fun bindView(holder: RecyclerView.ViewHolder, dataMap: Map<String, *>)

    override fun getItemCount(): Int = if (dataMap != null) 1 else 0

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder =
        SimpleViewHolder(MagicBoxLayout(context!!))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        dataMap?.let { bindView(holder, it) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        dataMap = (moduleData as? Map<String, Any?>)?.let { HashMap(it) }
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.destroy()
    }
}
