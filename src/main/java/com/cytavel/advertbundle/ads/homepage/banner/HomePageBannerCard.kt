package com.cytavel.advertbundle.ads.homepage.banner

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.jingyao.freight.R

/** The banner card of the lego home page: one row of the banners of its module data (none: no row). */
class HomePageBannerCard : SimpleCard() {

    private val bannerAdapter = HomeBannerListAdapter()

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = if (bannerAdapter.data.isEmpty()) 0 else 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val list = LayoutInflater.from(context).inflate(R.layout.ad_card_home_banner, parent, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        list.adapter = bannerAdapter
        return object : RecyclerView.ViewHolder(list) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        bannerAdapter.setNewData(HomeBanner.listOf(moduleData).toMutableList())
        notifyChange()
    }
}
