/*
 * Shows a home-page block of goods in a three-column grid, with a title, a subtitle and a "more"
 * link. On create it fills the views from a cached bean kept in preferences, and refresh() fetches
 * fresh data for the local city, caches it and passes it through initData. initData hides the
 * block when there is no bean or no goods. commodityInfoBean is the shared state that the exposure
 * events on attach and both click handlers read, and those handlers send tracking events and open
 * links through Advert.start.
 */
package com.cytavel.homepage.module

import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.utils.PreferenceUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.module.model.api.CommodityInfoRequest
import com.cytavel.homepage.module.model.entity.CommodityInfoBean
import com.cytavel.homepage.module.model.entity.GoodsBean
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePageCommodityMView : BaseAsyncView() {

    /**
     * Holds the last bean that had goods. It stays null until initData receives a non-empty list,
     * and while it is null the exposure loop and the "more" click do nothing.
     */
    private var commodityInfoBean: CommodityInfoBean? = null
    /**
     * Set in onViewCreate. Before that, initData's safe calls skip the title and subtitle, but the
     * goods adapter still gets the data.
     */
    private var commodityMView:View? = null
    private val goodsAdapter by lazy { GoodsAdapter() }
    private val coroutine by lazy { CoroutineSupport() }

    override fun getLayoutId(): Int {
        return R.layout.homepage_commodity_m
    }

    override fun onCreate() {
        super.onCreate()
        show {
            // This is the copy that refresh() writes. It is null when nothing has been cached yet,
            // and initData then hides the block.
            val bean = PreferenceUtil.getObject(HOME_PAGE_COMMODITY_M_CACHE_KEY, CommodityInfoBean::class.java)
            initData(bean)
        }
    }



    /**
     * The block is shown only for a non-null bean with at least one goods entry. Otherwise it is
     * hidden, and commodityInfoBean keeps its earlier value.
     */
    internal fun initData(data: CommodityInfoBean?) {
        if (data != null && !data.goodsList.isNullOrEmpty()) {
            commodityInfoBean = data
            simpleAdapter.setShowView(true)
            commodityMView?.findViewById<TextView>(R.id.titleTextView)?.text = data.title
            commodityMView?.findViewById<TextView>(R.id.subTitleTextView)?.text = data.subTitle
            goodsAdapter.replaceData(data.goodsList!!)
        } else {
            simpleAdapter.setShowView(false)
        }
    }

    override fun onDestroy() {
        coroutine.destroy()
        super.onDestroy()
    }

    override fun onViewAttach() {
        // One map serves every event: first the module event with "more", then one event per item
        // that overwrites the same three keys. For example, the second item sends click.sku "2".
        val ubtParams = hashMapOf("click.sku" to "more")
        UbtUtil.addModelExposeEvent("platform", "app_home_new","sku.m","sku.m", ubtParams)
        commodityInfoBean?.goodsList?.forEachIndexed { i, item ->
            ubtParams["content_block"] = item.contentBlock ?: ""
            ubtParams["sku_id"] = item.goodsGuid ?: ""
            ubtParams["click.sku"] = "${i + 1}"
            UbtUtil.addModelExposeEvent("platform", "app_home_new","sku.m","sku.m", ubtParams)
        }
        super.onViewAttach()
    }

    override fun onViewCreate(view: View) {
        commodityMView = view
        view.findViewById<TextView>(R.id.moreView).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Without a deep link the click does nothing, and no click event is sent.
                val deeplink = commodityInfoBean?.deepLink ?: return
                UbtUtil.addClickBtn("app_home_new", "sku.m", "platform", hashMapOf("click.sku" to "more"))
                Advert.start(view.context, WebStarter.with(view.context).setUrl(deeplink))
            }
        })
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as GoodsBean
            val goodsLink = item.goodsLink ?: return@setOnItemClickListener
            UbtUtil.addClickBtn(
                "app_home_new",
                "sku.m",
                "platform", hashMapOf(
                    "click.sku" to "${position + 1}",
                    "content_block" to (item.contentBlock ?: ""),
                    "sku_id" to (item.goodsGuid ?: "")
                )
            )
            Advert.start(view.context, WebStarter.with(view.context).setUrl(goodsLink))
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            this.overScrollMode = View.OVER_SCROLL_NEVER
            this.layoutManager = GridLayoutManager(view.context, 3)
            this.adapter = goodsAdapter
            this.addItemDecoration(object : RecyclerView.ItemDecoration() {

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every cell gets 2dp on its left and right, so neighbouring cells sit 4dp
                    // apart and the outer cells sit 2dp from the edges. The value is recomputed on
                    // each getItemOffsets call.
                    val px = DeviceUtil.dp2px(this@run.findViewById<RecyclerView>(R.id.recyclerView).context, 2.0f)
                    outRect.set(px, 0, px, 0)
                }
            })
        }
    }

    internal class GoodsAdapter : BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.homepage_item_commodity_m_goods) {

        override fun convert(holder: BaseViewHolder, item: GoodsBean) {
            convert_updateUI(holder, item)
        }

        /**
         * A null holder or null item leaves the row as it was.
         */
        protected fun convert_updateUI(holder: BaseViewHolder?, item: GoodsBean?) {
            if (holder == null || item == null) {
                return
            }

            with(holder.itemView) {
                val imageView = findViewById<RatioImageView>(R.id.itemImageView)
                imageView.loadImage(
                    ImageRequestStrategy.Builder2(
                        item.goodsPic, ImageStrategy.Builder()
                            .scale(Config.SCALE.CENTER_CROP).build()
                    ).build()
                )
                findViewById<AppCompatTextView>(R.id.itemTitleTextView).setText(item.goodsDescribe)
                findViewById<AppCompatTextView>(R.id.itemPriceTextView).setText("¥${item.salePrice}")
                findViewById<AppCompatTextView>(R.id.itemOriginalPriceTextView).run {
                    setText("¥${item.originalPrice}")
                    // Assigning flags replaces every paint flag with strike-through alone, so
                    // anti-aliasing has to be turned back on in the next line.
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    paint.isAntiAlias = true
                }
            }
        }
    }

    override fun refresh() {
        super.refresh()
        // Runs on the main dispatcher and suspends at await. Each location field falls back to an
        // empty string when the city service or its info is missing.
        coroutine.launch(Dispatchers.Main) {
            val localCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
            val localCityBean = localCityInfoService?.getLocalCityInfo(context)
            val res = HomePageClient.createService(HomePageService::class.java)
                .getCommodityInfo(
                    CommodityInfoRequest("homepage_commodity_m").apply {
                        this.cityCode = localCityBean?.cityCode ?: ""
                        this.adCode = localCityBean?.adCode ?: ""
                        this.lat = localCityBean?.latitude ?: ""
                        this.lnt = localCityBean?.longitude ?: ""
                    }).await()
            // The cache write and initData run inside show from the Default dispatcher. A failed
            // response leaves both the cache and the current views untouched.
            withContext(Dispatchers.Default) {
                show {
                    if (res.isSuccess) {
                        PreferenceUtil.putObject(
                            HOME_PAGE_COMMODITY_M_CACHE_KEY,
                            res.data
                        )
                        initData(res.data)
                    }
                }
            }
        }
    }


    companion object {

        /**
         * The preferences key that onCreate reads and refresh() writes.
         */
        private const val HOME_PAGE_COMMODITY_M_CACHE_KEY = "home_page_commodity_m_cache_key"
    }

}
