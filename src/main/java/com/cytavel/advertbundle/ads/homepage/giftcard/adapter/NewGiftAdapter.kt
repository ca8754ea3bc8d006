/*
 * Binds each NewAwardBean to a gift-card row: the title comes from comments, the subtitle from
 * propertyName plus a quantity suffix, and a go-to-use label whose visibility depends on one
 * adapter-wide flag. updateData sets that flag before replaceData, so the rows rebound by the
 * replace read the new value. The arrow drawable is loaded once and the same instance is shared by
 * every row whose award is unused.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.adapter

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewAwardBean
import com.jingyao.freight.R

class NewGiftAdapter : BaseQuickAdapter<NewAwardBean,BaseViewHolder>(R.layout.ad_item_gift_recyclerview) {

  /**
   * One switch for all rows, read only while binding, so it has to change before rows are rebound.
   */
  private var showGoToUse:Boolean =false
  /**
   * Resolved on first use through mContext, which first happens while binding an unused award.
   */
  private val arrowDrawableLazy
      by lazy {
        ContextCompat.getDrawable(mContext,R.drawable.ad_home_new_gift_use_arrow)
      }



  fun getArrowDrawable() :Drawable?{
    return arrowDrawableLazy
  }

  override fun convert(helper: BaseViewHolder, item: NewAwardBean?) {
    bindAward(helper,item)
  }

  private fun bindAward(holder:BaseViewHolder,award:NewAwardBean?){
    award?.let {
      val tvTitle = holder.itemView.findViewById<AppCompatTextView>(R.id.cardTitleView)
      tvTitle.text = it.comments
      val tvSubTitle = holder.itemView.findViewById<AppCompatTextView>(R.id.cardSubtitleView)
      // Example: propertyName "Coupon" with amount 3 gives "Couponx3"; an amount of 1 or less
      // shows the name alone.
      tvSubTitle.text = if (it.amount>1) "${it.propertyName}x${it.amount}" else it.propertyName
      val tvGotTouse = holder.itemView.findViewById<AppCompatTextView>(R.id.tvGoToUseView)
      // Text, background and arrow are still updated below when the label is hidden, so they are
      // correct as soon as the flag turns on.
      tvGotTouse.visibility = if (this.showGoToUse) View.VISIBLE else View.GONE
      if(it.offerUsed){
        tvGotTouse.text = mContext.getText(R.string.ad_str_goto_used)
        // Holders are recycled, so a row that earlier showed an unused award would otherwise keep
        // its background and arrow.
        tvGotTouse.background = null
        tvGotTouse.setCompoundDrawables(null,null,null,null)
      }else{
        tvGotTouse.text = mContext.getText(R.string.ad_str_goto_use)
        tvGotTouse.background = ContextCompat.getDrawable(mContext,R.drawable.ad_shape_bg_goto_use_radius_2)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size, or 0 when a size is missing.
        getArrowDrawable()?.setBounds(0,0,getArrowDrawable()?.minimumWidth?:0,getArrowDrawable()?.minimumHeight?:0)
        tvGotTouse.setCompoundDrawables(null,null,getArrowDrawable(),null)
      }
    }
  }

  fun updateData(showGoToUse: Boolean, data:Collection<NewAwardBean>){
      this.showGoToUse =showGoToUse
     replaceData(data)
  }

}
