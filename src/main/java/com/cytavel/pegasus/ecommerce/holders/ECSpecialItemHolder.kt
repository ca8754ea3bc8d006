/*
 * Fills one brand activity card: logo, brand name, a countdown shown only for a valid time window,
 * and a nested product list. Taps on the card, the more button and the list footer each log an
 * event and open the activity detail page; a product tap logs a goods click. Exposure is logged
 * once per entity object by flagging hasExposed on the item itself. The nested adapter and layout
 * manager are created lazily and attached only on a bind where the inner RecyclerView has no
 * ECProductListAdapter yet.
 */
package com.cytavel.pegasus.ecommerce.holders

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.pegasus.ecommerce.adapter.ECProductListAdapter
import com.cytavel.pegasus.ecommerce.model.entity.ECActivityProduct
import com.cytavel.pegasus.ecommerce.model.entity.ECBrandActEntity
import com.cytavel.pegasus.ecommerce.ubt.ECommerceHomeUbt
import com.cytavel.pegasus.ecommerce.utils.ECLinearLayoutManager
import com.cytavel.pegasus.ecommerce.view.ECBrandTimerLayout
import com.cytavel.ui.widget.HMUIButton2
import com.jingyao.freight.R

class ECSpecialItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * One adapter and one layout manager per holder, reused across every bind.
     */
    private val adapterLazy = lazy(::createAdapter)
    private val layoutManagerLazy = lazy(::createLayoutManager)
    private fun getAdapter() = adapterLazy.value
    private fun getLinearLayoutManager() = layoutManagerLazy.value

    private fun onCardClick(
        sceneKey: String,
        item: ECBrandActEntity,
        holder: ECSpecialItemHolder,
        view: View
    ) {
        //埋点
        ECommerceHomeUbt.clickActivityCard(sceneKey, item.activityId)
        WebStarter.with(holder.itemView.context).setUrl(item.brandActDetailUrl).start()
    }

    /**
     * Logs the same card-click event and opens the same URL as onCardClick.
     */
    private fun onMoreClick(
        sceneKey: String,
        item: ECBrandActEntity,
        holder: ECSpecialItemHolder,
        view: View
    ) {
        //埋点
        ECommerceHomeUbt.clickActivityCard(sceneKey, item.activityId)
        WebStarter.with(holder.itemView.context).setUrl(item.brandActDetailUrl).start()
    }

    fun bindData(
        item: ECBrandActEntity?,
        sceneKey: String
    ) {
        // A null item only hides the card; the earlier listeners and list contents stay in place.
        if (item == null) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE

        //埋点
        if (!item.hasExposed) {
            // The flag is stored on the data object, so rebinding the same entity after recycling
            // does not log exposure again.
            item.hasExposed = true
            ECommerceHomeUbt.exposeActivityCard(sceneKey, item.activityId)
        }
        //跳转
        itemView.setOnClickListener { onCardClick(sceneKey, item, this, it) }
        itemView.findViewById<HMUIButton2>(R.id.btnMore)
            .setOnClickListener { onMoreClick(sceneKey, item, this, it) }
        //品牌Logo
        itemView.findViewById<AppCompatImageView>(R.id.ivBrandLogo).run {
            loadImage(
                item.brandLogoUrl, ImageStrategy.Builder()
                    .scale(Config.SCALE.FIT_CENTER)
                    .build()
            )

        }
        //品牌名称
        itemView.findViewById<AppCompatTextView>(R.id.tvBrandName).text =
            item.brand ?: ""

        val startTime = item.activityStartTime ?: 0L
        val endTime = item.activityEndTime ?: 0L
        // The countdown shows only when start is positive and end is after start. A null time
        // counts as 0; for example, start 1000 with end 900 hides both views.
        if (startTime <= 0L || startTime <= 0L || endTime <= startTime) {
            itemView.findViewById<AppCompatTextView>(R.id.tvInfo).visibility = View.GONE
            itemView.findViewById<ECBrandTimerLayout>(R.id.llTimer).visibility = View.GONE
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.tvInfo).visibility = View.VISIBLE
            itemView.findViewById<ECBrandTimerLayout>(R.id.llTimer).visibility = View.VISIBLE
            itemView.findViewById<ECBrandTimerLayout>(R.id.llTimer).bindData(endTime)
        }

        //商品列表
        val productList = item.activityProductList

        itemView.findViewById<RecyclerView>(R.id.recyclerView).run {
            // The first bind configures the inner list once: no item animator, plus the lazy
            // layout manager and adapter. Later binds reuse the attached adapter.
            val itemAdapter: ECProductListAdapter = if (adapter is ECProductListAdapter) {
                adapter as ECProductListAdapter
            } else {
                itemAnimator = null
                layoutManager = getLinearLayoutManager()
                adapter = this@ECSpecialItemHolder.getAdapter()
                this@ECSpecialItemHolder.getAdapter()
            }
            // The listeners are re-set on each bind so they capture the current item and sceneKey.
            itemAdapter.footerView.setOnClickListener {
                onGoodsMoreClick(sceneKey, item, this@ECSpecialItemHolder, it)
            }
            itemAdapter.setOnProductListClickListener(
                createProductListClickListener(
                    sceneKey, item
                )
            )
            // With 8 or more products the adapter is expanded, otherwise collapsed. submitList is
            // used when the adapter's current count differs from the new size, or the list is
            // empty, and return@run then skips the scroll reset. Otherwise appendList is used. For
            // example, 10 products on an adapter already holding 10 expand, append and scroll to
            // 0. A null list gives count 0 and is collapsed.
            val count = productList?.size ?: 0
            if (count >= 8) {
                itemAdapter.expandList()
                if (itemAdapter.dataCount() != count) {
                    itemAdapter.submitList(productList)
                    return@run
                }
                itemAdapter.appendList(productList)
            } else {
                itemAdapter.collapseList()
                if (productList?.isEmpty() == true
                    || itemAdapter.dataCount() != count
                ) {
                    itemAdapter.submitList(productList)
                    return@run
                }
                itemAdapter.appendList(productList)
            }
            // Reached only after appendList. It returns the list to its first product, and any
            // exception from the layout manager is swallowed.
            kotlin.runCatching {
                layoutManager?.scrollToPosition(0)
            }
        }
    }

    private fun createAdapter(): ECProductListAdapter {
        return ECProductListAdapter()
    }

    private fun createProductListClickListener(
        sceneKey: String,
        item: ECBrandActEntity
    ): ECProductListAdapter.OnProductListClickListener {
        return object : ECProductListAdapter.OnProductListClickListener {
            /**
             * This item parameter shadows the brand entity. Only the product id is logged here,
             * while ECProductHolder itself opens the product page.
             */
            override fun onClick(item: ECActivityProduct, position: Int) {
                ECommerceHomeUbt.clickGoods(sceneKey, item.activityProductId)
            }
        }
    }

    /**
     * Handles footer taps, logging a distinct goods-more event before opening the activity detail
     * page.
     */
    private fun onGoodsMoreClick(
        sceneKey: String,
        item: ECBrandActEntity,
        holder: ECSpecialItemHolder,
        view: View
    ) {
        //埋点
        ECommerceHomeUbt.clickActivityGoodsMore(sceneKey, item.activityId)
        WebStarter.with(holder.itemView.context).setUrl(item.brandActDetailUrl).start()
    }

    private fun createLayoutManager(): ECLinearLayoutManager {
        return ECLinearLayoutManager(
            itemView.context
        )
    }

}
