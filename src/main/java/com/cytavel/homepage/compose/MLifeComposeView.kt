/*
 * Hosts the life module inside the async compose framework. It hands view binding, loading and
 * tracking to an MLifeView and acts as that view's data callback. Cached data is requested in
 * onCreate when needCache is set, and each refresh() starts a network load.
 */
package com.cytavel.homepage.compose

import android.view.View
import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.homepage.compose.view.MLifeView
import com.cytavel.homepage.model.MLifeEntity
import com.jingyao.freight.R

class MLifeComposeView : BaseAsyncView(), MLifeView.ILifeDataCallback {


    /**
     * Created on first use, taking parent from the base class at that moment.
     */
    private val lifeView by lazy { MLifeView(parent, this) }

    override fun getLayoutId(): Int {
        return R.layout.homepage_m_life_container
    }

    override fun refresh() {
        refreshData()
    }

    override fun onViewCreate(view: View) {
        super.onViewCreate(view)
        lifeView.onViewCreate(view)
        lifeView.initView()
    }

    override fun onCreate() {
        super.onCreate()
        if (needCache) {
            lifeView.loadCache(requireAppcompatActivity())
        }
    }

    private fun refreshData() {
        lifeView.loadData(requireAppcompatActivity(), needCache)
    }


    /**
     * Shows and fills the module only when MLifeView accepts the data, and hides it otherwise.
     * refreshComplete is reached only on the visible path.
     */
    override fun onDataSuccess(data: MLifeEntity?) {
        show {
            if (lifeView.isModuleVisible(data)) {
                lifeView.populate(data)
                lifeView.trackExpose()
                refreshComplete()
            } else {
                simpleAdapter.setShowView(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifeView.onDestroy()
    }

}
