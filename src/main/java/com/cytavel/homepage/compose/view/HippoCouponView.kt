/*
 * Shows one clickable hippo image as a full-width RecyclerView item. The constructor inflates the
 * layout and sets RecyclerView layout params, so an adapter can return the view directly. show
 * then loads the item's image fit-centered and sets a click that first reports a click event and
 * then opens the item's URL through WebStarter.
 */
package com.cytavel.homepage.compose.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.homepage.model.HippoItemEntity
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.jingyao.freight.R

class HippoCouponView @JvmOverloads constructor(
  context: Context,
  attrs : AttributeSet? = null, defStyleAttr : Int = 0
):FrameLayout(context,attrs,defStyleAttr){

  private var imageV : ImageView?=null

  init {
    inflate(context, R.layout.homepage_item_life_goods_coupon, this)
    imageV = findViewById(R.id.imageV)
    // Set here so the view can be added as a RecyclerView child with match-parent width.
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT)
  }



  /**
   * Sends one click event carrying the item's link, index and type; a null item sends nothing.
   */
  private fun trackItemClick(item: HippoItemEntity?) {
    item ?: return
    val event = ClickButtonEvent(
      "platform",
      "app_home_new",
      "platform_homepage_hippo"
    )
    event.putBusinessInfo("hippo_link", item.elementURL)
    event.putBusinessInfo("hippo_order", item.index)
    event.putBusinessInfo("hippo_type", item.elementType)
    HiUBT.getInstance().track(event)
  }

  /**
   * Can be called again when the view is rebound: the image load and the click listener are both
   * replaced, so taps always use the latest item.
   */
  fun show(goodsItem: HippoItemEntity?) {
    imageV?.let { v->
      ImageLoaderManager.load(
        request = ImageRequestStrategy.Builder2(
          goodsItem?.elementImageURL,
          ImageStrategy.Builder()
            .scale(Config.SCALE.FIT_CENTER)
            .build()
        ).build(),
        imageView = v
      )
    }

    setOnClickListener {
      trackItemClick(goodsItem)
      context.let { ctx->
        WebStarter.with(ctx)
          .setUrl(goodsItem?.elementURL)
          .start()
      }
    }
  }
}
