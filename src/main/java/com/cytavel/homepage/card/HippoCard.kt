/*
 * Home-page card that shows one item when HippoDomain finds its data visible and no item
 * otherwise. HippoDomain does the view creation, loading, binding and exposure tracking. It
 * returns results through onDataSuccess, which stores the entity, shows the card and tracks
 * exposure. Cached data is loaded at creation when needCache is set. Fresh data is loaded only on
 * network refreshes.
 */
package com.cytavel.homepage.card

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.compose.HippoDomain
import com.cytavel.homepage.model.HippoEntity
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

class HippoCard : SimpleCard(), HippoDomain.IHippoDataCallback {

    private var hippoData: HippoEntity? = null
    /**
     * Created on first use, so parent must be set before any lifecycle call reaches it.
     */
    private val domain by lazy { HippoDomain(parent, this) }


    override fun getItemCount(): Int {
        // Item count follows visibility, so a null or hidden entity leaves the card empty.
        return if (domain.isModuleVisible(hippoData)) 1 else 0
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        domain.populate(hippoData)
    }

    override fun onCreate() {
        super.onCreate()
        if (needCache) {
            domain.loadCache(context)
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = domain.onViewCreate()
        // initView runs after onViewCreate, because it needs the view that onViewCreate built.
        domain.initView()
        return SimpleViewHolder(view)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Identity check: only a network refresh starts a load, and other sources just reach
        // super.
        if (LegoDataSource.NET_DATA_SOURCE === legoDataSource) {
            domain.loadData(context, needCache)
        }
    }

    override fun onDataSuccess(data: HippoEntity?) {
        hippoData = data
        // show() runs even when the data is not visible; getItemCount then decides whether a row
        // appears.
        show()
        if (domain.isModuleVisible(data)) {
            domain.trackExpose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        domain.onDestroy()
    }
}
