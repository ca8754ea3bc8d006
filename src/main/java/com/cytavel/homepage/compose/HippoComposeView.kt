/*
 * Passes all loading, view binding, rendering and exposure tracking to a lazily created
 * HippoDomain, which reports results back through the data callback. Cached data is loaded on
 * create when caching is on. Each refresh reloads, and onDataSuccess either fills the view or
 * hides the slot.
 */
package com.cytavel.homepage.compose

import android.view.View

import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.homepage.model.HippoEntity
import com.jingyao.freight.R

/**
 * 河马生活
 */
class HippoComposeView : BaseAsyncView(), HippoDomain.IHippoDataCallback {

    private val domain: HippoDomain by lazy {
        HippoDomain(parent, this)
    }

    override fun onViewCreate(view: View) {
        super.onViewCreate(view)
        domain.onViewCreate(view)
        domain.initView()
    }

    override fun onCreate() {
        super.onCreate()
        if (needCache) {
            domain.loadCache(context)
        }
    }

    override fun getLayoutId(): Int = R.layout.homepage_item_life_goods_container

    override fun refresh() {
        refreshData()
    }

    private fun refreshData() {
        domain.loadData(context, needCache)
    }

    override fun onDataSuccess(data: HippoEntity?) {
        show {
            // If the domain judges the data not displayable, the slot is hidden and
            // refreshComplete() is not called.
            if (domain.isModuleVisible(data)) {
                domain.populate(data)
                domain.trackExpose()
                refreshComplete()
            } else {
                simpleAdapter.setShowView(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        domain.onDestroy()
    }
}
