/*
 * Binds each list item, cast to CouponAndCardGoods, into a card showing image, title, first
 * property, sale price and original price. Card width comes from the screen width minus fixed
 * paddings. Items counted as last are wider and give the buy button a right margin. With an even
 * item count, the final two positions count as last; with an odd count, only the final one does.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.userbundle.business.coupon.homepage.model.entity.CouponAndCardGoods
import com.jingyao.freight.R

/**
 * 取券列表适配器
 */
class CardAndCouponAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_item_home_page_coupon_and_card) {
  /**
   * These are resolved lazily on first use, so mContext is read only during binding.
   */
  private val screenWidth by lazy { ScreenUtils.getScreenWidth(mContext) }
  private val padding by lazy { DeviceUtil.dp2px(mContext, 24f) }
  private val rightMargin by lazy { DeviceUtil.dp2px(mContext, 26f) }

  /**
   * Example at 3x density on a 1080px screen: padding is 72px and rightMargin 78px, so last items
   * are 1008px wide and the others 930px. Both branches set the margin, so a recycled holder never
   * keeps the other case's value.
   */
  private fun bindLayoutParams(helper: BaseViewHolder, isLast : Boolean) {
    if (isLast) {
      (helper.itemView.findViewById<AppCompatTextView>(R.id.GoodsBuyView).layoutParams as ConstraintLayout.LayoutParams).rightMargin = rightMargin
      helper.itemView.layoutParams.width = screenWidth - padding
    } else {
      (helper.itemView.findViewById<AppCompatTextView>(R.id.GoodsBuyView).layoutParams as ConstraintLayout.LayoutParams).rightMargin = 0
      helper.itemView.layoutParams.width = screenWidth - padding - rightMargin
    }
  }

  protected fun bindGoods(helper: BaseViewHolder, resourceGoods: CouponAndCardGoods?) {
    if (resourceGoods == null) return
    val itemCount = mData.size
    // With 6 items, positions 4 and 5 count as last; with 5 items, only position 4 does.
    val isLast = if (itemCount % 2 == 0) helper.adapterPosition == itemCount - 1 || helper.adapterPosition == itemCount - 2
    else helper.adapterPosition == itemCount - 1
    bindLayoutParams(helper, isLast)
    helper.itemView.apply {
      findViewById<ImageView>(R.id.GoodsImage).apply {
        this.loadImage(ImageRequestStrategy.Builder2(resourceGoods.picUrl,
            ImageStrategy.Builder()
                .placeholder(R.drawable.user_shape_bg_f0f3f5_radius_8).error(R.drawable.user_shape_bg_f0f3f5_radius_8)
                .scale(Config.SCALE.FIT_CENTER)
                .radius(DeviceUtil.dp2px(context, 4f)).build()).build()
        )
      }
      findViewById<AppCompatTextView>(R.id.GoodsTitle).text = resourceGoods.goodsName
      val propertyList = resourceGoods.propertyList
      // A single property is shown as is, more than one shows the first followed by "等", and a
      // null or empty list hides the view as INVISIBLE so its space is kept.
      if (!propertyList.isNullOrEmpty()) {
        findViewById<AppCompatTextView>(R.id.GoodsSize).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.GoodsSize).text = if (propertyList.size > 1) {
          StringBuffer(propertyList[0]).append("等").toString()
        } else {
          propertyList[0]
        }
      } else {
        findViewById<AppCompatTextView>(R.id.GoodsSize).visibility = View.INVISIBLE
      }
      findViewById<AppCompatTextView>(R.id.GoodsSalePrice).text = "¥${resourceGoods.salePrice}"
      findViewById<AppCompatTextView>(R.id.GoodsOriginalPrice).apply {
        // An empty spuId shows a fixed string without strike-through; otherwise the original price
        // is formatted into a string and struck through. Assigning flags replaces them, which
        // clears a strike-through left on a recycled view.
        if (resourceGoods.spuId.isNullOrEmpty()) {
          text = context.getString(R.string.user_str_coupon_store_card_money)
          paint.flags = Paint.ANTI_ALIAS_FLAG
        } else {
          text = context.getString(R.string.user_str_coupon_store_card_price, resourceGoods.originalPrice.toString())
          paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        }
      }
    }
  }

  override fun convert(helper: BaseViewHolder, item: Any?) {
    // A non-null item of any other type throws ClassCastException here; a null item passes the
    // cast and bindGoods returns early.
    bindGoods(helper, item as CouponAndCardGoods?)
  }

}
