/*
 * Binds search results into the same expandable card rows as the full city list, but always hides
 * the index header. Each row's expand state is kept only in its own item, with no coordination
 * between rows.
 */
package com.cytavel.transitcode.business.card.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.transitcode.business.card.view.TransitExpandCardView
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.jingyao.freight.R

/**
 *
 * 可展开的城市卡搜索结果列表，不显示索引
 */

class TransitAllCardSearchAdapter(
  var context: Context,
  var list: ArrayList<TransitCityCardResponse.CityBusCards>,
  var cardSelectListener: ((cardId: Int) -> Unit)? = null,
  var autoActivateListener: (() -> Unit)? = null)
  : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.transit_item_all_card, list as MutableList<Any>) {


  override fun convert(holder: BaseViewHolder, data: Any) {
    bindCard(holder, data as TransitCityCardResponse.CityBusCards)
  }

  protected fun bindCard(helper: BaseViewHolder, item: TransitCityCardResponse.CityBusCards) {
    val indexTview = helper.getView<TextView>(R.id.tvIndexTittle)
    indexTview.hide()


    val expandCardView = helper.getView<TransitExpandCardView>(R.id.vExpandCardView)
    expandCardView.onCardSelect = cardSelectListener
    expandCardView.onAutoActivate = autoActivateListener
    expandCardView.setTitle(item.cityName)
    expandCardView.setCards(item)
    // The toggle only records the new state, so several rows can stay expanded at once.
    expandCardView.setOnToggleListener {
      item.expand = it
    }

    // Reapplied on each bind so a recycled view matches this item's saved state.
    if (item.expand) {
      //保证return回来之后还是展开的
      expandCardView.expand()
    } else
      expandCardView.collapse()
  }

}
