package com.cytavel.hitch.business.contextaware.view

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.contextaware.model.ContextAwareTabListEntity
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * The hitch scene-aware map card of the Lego home (module "homepage_fourWheel_recommend"): one [ContextAwareView],
 * fed with the module's tab data; it follows the page's showing and hiding.
 */
class ContextAwareViewContainer : SimpleCard() {

    private var contextAwareView: ContextAwareView? = null
    private var tabData: ContextAwareTabListEntity? = null

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = 1

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        tabData = try {
            moduleData?.let { gs.fromJson(gs.toJson(it), ContextAwareTabListEntity::class.java) }
        } catch (e: Exception) {
            null
        }
        contextAwareView?.onRefresh(tabData)
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // A card made after the page showed gets no resume of its own: the view starts when its page is resumed.
        val view = contextAwareView ?: ContextAwareView(context).also { contextAwareView = it; it.onFragmentShow() }
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        contextAwareView?.onRefresh(tabData)
    }

    override fun onResume() {
        super.onResume()
        contextAwareView?.onFragmentShow()
    }

    override fun onPause() {
        super.onPause()
        contextAwareView?.onFragmentHide()
    }

    override fun onDestroy() {
        contextAwareView?.onDestroy()
        contextAwareView = null
        super.onDestroy()
    }
}
