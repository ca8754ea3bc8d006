/*
 * Binds city card groups into rows that each hold an expandable card view under an alphabetic
 * index header. The header shows the upper-cased first character of the row's spell and is hidden
 * when the previous row has the same initial. expandedPosition is shared by every toggle callback,
 * so toggling a row collapses the row expanded before it. replaceData resets that state before new
 * data is bound.
 */
package com.cytavel.transitcode.business.card.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.transitcode.business.card.view.TransitExpandCardView
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.jingyao.freight.R

/**
 *
 * 可展开的城市卡列表+索引
 */

class TransitAllCardAdapter(
  var context: Context,
  var list: ArrayList<TransitCityCardResponse.CityBusCards>,
  var cardSelectListener: ((cardId: Int) -> Unit)? = null,
  var autoActivateListener: (() -> Unit)? = null)
  : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.transit_item_all_card, list as MutableList<Any>) {

  /**
   * Layout position of the row currently tracked as expanded; -1 means no row.
   */
  private var expandedPosition = -1

  override fun convert(holder: BaseViewHolder, data: Any) {
    bindCard(holder, data as TransitCityCardResponse.CityBusCards)
  }

  protected fun bindCard(helper: BaseViewHolder, item: TransitCityCardResponse.CityBusCards) {
    var indexStr = ""
    val indexTview = helper.getView<TextView>(R.id.tvIndexTittle)
    if (item.spell.isNotEmpty()) {
      indexStr = item.spell[0].toString().toUpperCase()
      // Example: a row with spell "beijing" after one with "baoding" both give "B", so this header
      // is GONE. The first row, or a row after one with an empty spell, always shows its header.
      if (helper.layoutPosition > 0 && (data[helper.layoutPosition - 1] as TransitCityCardResponse.CityBusCards).spell.isNotEmpty()) {
        val lastIndex = (data[helper.layoutPosition - 1] as TransitCityCardResponse.CityBusCards).spell[0].toString().toUpperCase()
        indexTview.visibility = if (indexStr == lastIndex) View.GONE else View.VISIBLE
      } else {
        indexTview.show()
      }
      // The comparison above runs before this replacement, so consecutive "热" rows still share one
      // header.
      if (indexStr == "热") {
        indexStr = "热门城市"
      }
    } else {
      indexTview.hide()
    }
    indexTview.text = indexStr


    val expandCardView = helper.getView<TransitExpandCardView>(R.id.vExpandCardView)
    expandCardView.onCardSelect = cardSelectListener
    expandCardView.onAutoActivate = autoActivateListener
    expandCardView.setTitle(item.cityName)
    expandCardView.setCards(item)
    expandCardView.setOnToggleListener {
      item.expand = it
      // Toggling the tracked row again just clears tracking. Otherwise the old row's view is
      // collapsed if it is on screen (the safe cast allows null), and its model flag is cleared so
      // it rebinds collapsed.
      if (expandedPosition == helper.layoutPosition) {
        //如果叠加的position==开合position，就关闭需要跳转的position
        expandedPosition = -1
      } else {
        //查找上次叠加的position
        val expandCard = getViewByPosition(expandedPosition, R.id.vExpandCardView) as? TransitExpandCardView
        //收起
        expandCard?.collapse()
        if (expandedPosition != -1) {
          //如果当前position!=需要跳转的position,展开相反，就关闭叠加的positional
          val cityBusCards = data[expandedPosition] as TransitCityCardResponse.CityBusCards
          cityBusCards.expand = false
        }
        expandedPosition = helper.layoutPosition
      }
    }

    // Expansion is reapplied from the model on every bind because recycled views keep the previous
    // row's state.
    if (item.expand) {
      //保证return回来之后还是展开的
      expandCardView.expand()
    } else
      expandCardView.collapse()
  }

  /**
   * Every expand flag is reset, and only the first item with needExpand starts expanded and
   * tracked at position 0. This runs before super.replaceData so the rows bind with the new flags.
   */
  override fun replaceData(data: Collection<Any>) {
    expandedPosition = -1
    data.forEachIndexed { index, any ->
      any as TransitCityCardResponse.CityBusCards
      if (index == 0 && any.needExpand) {
        //把新的默认展开设置为当前需要跳转城市下标
        expandedPosition = 0
        any.expand = true
      } else {
        any.expand = false
      }

    }
    super.replaceData(data)

  }

}
