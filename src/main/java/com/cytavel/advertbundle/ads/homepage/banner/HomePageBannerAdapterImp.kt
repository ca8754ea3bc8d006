package com.cytavel.advertbundle.ads.homepage.banner

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView

/** The home page's "homepage_banner" module: the banners of its module data. */
open class HomePageBannerAdapterImp : BaseView() {

    private val bannerAdapter = HomeBannerListAdapter()

    override val adapter: RecyclerView.Adapter<*>
        get() = bannerAdapter

    override fun onDataRefresh() {
        bannerAdapter.setNewData(HomeBanner.listOf(_ModuleData).toMutableList())
        refreshComplete()
    }
}
