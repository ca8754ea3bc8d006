/*
 * Card that shows the MLifeView module as a single item when its data is visible, or as zero items
 * otherwise. MLifeView creates and binds the view, loads cached or network data, and tracks
 * exposure. It reports loaded data back through onDataSuccess, which stores it, shows the card and
 * logs exposure. Cache loading happens in onCreate when needCache is set. Network loading happens
 * on each network-sourced refresh.
 */
package com.cytavel.homepage.card

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.compose.view.MLifeView
import com.cytavel.homepage.model.MLifeEntity
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

class MLifeCard : SimpleCard(), MLifeView.ILifeDataCallback {
    private var lifeData: MLifeEntity? = null
    /**
     * Built lazily from parent on first access, then reused for the card's lifetime.
     */
    private val lifeView by lazy { MLifeView(parent, this) }


    override fun getItemCount(): Int {
        // Returns 0 while lifeData is null or not visible, so the card takes no space.
        return if (lifeView.isModuleVisible(lifeData)) 1 else 0
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        lifeView.populate(lifeData)
    }

    override fun onCreate() {
        super.onCreate()
        if (needCache) {
            lifeView.loadCache(context)
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = lifeView.onViewCreate()
        // Must follow onViewCreate, which supplies the view it sets up.
        lifeView.initView()
        return SimpleViewHolder(view)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        if (LegoDataSource.NET_DATA_SOURCE === legoDataSource) {
            // Passes needCache along with context, so the load can also take part in caching.
            lifeView.loadData(context, needCache)
        }
    }

    override fun onDataSuccess(data: MLifeEntity?) {
        lifeData = data
        show()
        if (lifeView.isModuleVisible(data)) {
            // Exposure is tracked only for data that will actually be displayed.
            lifeView.trackExpose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifeView.onDestroy()
    }
}
