/*
 * Binds the user's own cards into rows with a title, a circular logo, and a rounded cover image
 * over a gray placeholder. Glide requests for both images are cleared when a row is recycled, so a
 * reused view does not show a stale image. Taps on the toBusTv view are reported through the base
 * adapter's child-click listener.
 */
package com.cytavel.transitcode.business.card.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.utils.GlideCircleTransform
import com.cytavel.transitcode.utils.GlideRoundTransform
import com.jingyao.freight.R

class TransitMyCardAdapter(
  var context: Context,
  var list: ArrayList<MyTransitCards.Card>)
  : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.transit_item_my_card, list as MutableList<Any>) {

  /**
   * Holder and data are nullable. A null item casts to a null card, and its fields are bound as
   * null.
   */
  override fun convert(holder: BaseViewHolder?, data: Any?) {
    bindCard(holder,data as MyTransitCards.Card?)
  }

  override fun onViewRecycled(holder: BaseViewHolder) {
    super.onViewRecycled(holder)
    clearImages(holder)
  }

  private fun clearImages(holder: BaseViewHolder) {
    // Cancels any pending load for this view before it is reused.
    Glide.clear(holder.getView<ImageView>(R.id.ivIconCard))
    Glide.clear(holder.getView<ImageView>(R.id.ivCard))
  }

  protected fun bindCard(helper: BaseViewHolder?, card: MyTransitCards.Card?) {
    val cardNameTv = helper?.getView<TextView>(R.id.tvCardName)
    val busIconIv = helper?.getView<ImageView>(R.id.ivIconCard)
    val cardCoverPic = helper?.getView<ImageView>(R.id.ivCard)

    cardNameTv?.text = card?.cardTitle

    Glide.with(context)
      .load(card?.styleConfig?.logoUrl)
      .transform(GlideCircleTransform(context))
      .into(busIconIv)


    // CenterCrop runs before GlideRoundTransform, so the corners are rounded on the cropped image.
    Glide.with(context)
      .load(card?.styleConfig?.imageUrl)
      .transform(CenterCrop(context), GlideRoundTransform(context, 6))
      .placeholder(R.drawable.transit_shape_all_gradient_gray)
      .into(cardCoverPic)

    // Registers the view so clicks go to the adapter's item child click listener, not the row
    // click.
    helper?.addOnClickListener(R.id.toBusTv)

  }
}
