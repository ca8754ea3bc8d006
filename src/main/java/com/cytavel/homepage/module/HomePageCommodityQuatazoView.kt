/*
 * Shows a home-page module with three goods, a title, a subtitle and a "more" link, and hides
 * itself when fewer than three goods are available. onCreate renders whatever bean was last cached
 * in preferences. refresh fetches fresh data on the IO dispatcher using the local city info,
 * caches a successful response and renders it on the main thread. The accepted bean is kept in a
 * field so that exposure events and click handlers read the goods currently on screen, and each
 * click logs a tracking event before opening a link.
 */
package com.cytavel.homepage.module

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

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
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePageCommodityQuatazoView: BaseAsyncView() {

    companion object {
        /**
         * Preference key under which refresh stores each successful response and from which
         * onCreate reads it back.
         */
        private const val HOME_PAGE_COMMODITY_QUATAZO_CACHE_KEY = "home_page_commodity_quatazo_cache_key"
    }

    /**
     * Root view captured in onViewCreate; initData fills views only when this is non-null, so data
     * arriving before view creation does not make the module visible.
     */
    private var commodityQuatazoView: View? = null

    /**
     * Only ever set by initData to a bean holding at least three goods; read later by the click
     * handlers and by onViewAttach.
     */
    private var commodityInfoBean: CommodityInfoBean? = null

    /**
     * Scope for the network call in refresh; onDestroy calls destroy() on it before the base class
     * is torn down.
     */
    private val coroutine by lazy { CoroutineSupport() }

    override fun getLayoutId(): Int {
        return R.layout.homepage_commodity_quatazo
    }

    override fun onCreate() {
        super.onCreate()
        // show the cached data first; a null cache hides the module
        show {
            initData(
                PreferenceUtil.getObject<CommodityInfoBean>(
                        HOME_PAGE_COMMODITY_QUATAZO_CACHE_KEY,
                        CommodityInfoBean::class.java
                )
            )
        }
    }

    override fun onDestroy() {
        coroutine.destroy()
        super.onDestroy()
    }

    override fun onViewAttach() {
        // One map is reused for every event: the first call reports "more", then each goods item
        // overwrites sku_id and click.sku. For example, the second item sends click.sku "2" with
        // its own goodsGuid.
        val map = hashMapOf<String, String>()
        map["click.sku"] = "more"
        UbtUtil.addModelExposeEvent("platform", "app_home_new", "sku.quatazo", "sku.quatazo", map)

        // Goods exposures are sent only once a bean has been accepted; before that, only the
        // "more" exposure fires.
        commodityInfoBean?.run {
            goodsList?.forEachIndexed { index, goodsBean ->
                map["sku_id"] = goodsBean.goodsGuid.orEmpty()
                map["click.sku"] = "${index + 1}"
                UbtUtil.addModelExposeEvent("platform", "app_home_new", "sku.quatazo", "sku.quatazo", map)
            }
        }
        super.onViewAttach()
    }

    override fun onViewCreate(view: View) {

        commodityQuatazoView = view

        // Handlers read commodityInfoBean when clicked, not when bound, so they follow any later
        // refresh.
        view.findViewById<TextView>(R.id.moreView).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                onQuatazoClick(v.context, commodityInfoBean?.deepLink, "","more")
            }
        })
        view.findViewById<LinearLayout>(R.id.goodsLayout1).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                // Index 0 is safe because commodityInfoBean always holds three or more goods; the
                // same holds for indices 1 and 2 below.
                commodityInfoBean?.goodsList?.get(0)?.run {
                    onQuatazoClick(v.context, goodsLink, goodsGuid,"1")
                }
            }
        })
        view.findViewById<LinearLayout>(R.id.goodsLayout2).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                commodityInfoBean?.goodsList?.get(1)?.run {
                    onQuatazoClick(v.context, goodsLink, goodsGuid,"2")
                }
            }
        })
        view.findViewById<LinearLayout>(R.id.goodsLayout3).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(v: View) {
                commodityInfoBean?.goodsList?.get(2)?.run {
                    onQuatazoClick(v.context, goodsLink, goodsGuid,"3")
                }
            }
        })

    }

    override fun refresh() {
        super.refresh()
        coroutine.run {
            launch(Dispatchers.IO) {
                // If the city lookup yields null, every request field falls back to an empty
                // string through orEmpty.
                val info = HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)
                val api = HomePageClient.createService(HomePageService::class.java)
                val request = CommodityInfoRequest("homepage_commodity_quatazo").apply {
                    cityCode = info?.cityCode.orEmpty()
                    adCode = info?.adCode.orEmpty()
                    lat = info?.latitude.orEmpty()
                    lnt = info?.longitude.orEmpty()
                }
                // await suspends until the response arrives, then the work moves to Main because
                // it touches views and the adapter.
                api.getCommodityInfo(request).await().run {
                    withContext(Dispatchers.Main) {
                        show {
                            // A failed response leaves both the cache and the current display
                            // unchanged.
                            if (isSuccess()) {
                                // The cache is written before the size check in initData, so a
                                // cached list shorter than three items hides the module on the
                                // next onCreate.
                                PreferenceUtil.putObject(HOME_PAGE_COMMODITY_QUATAZO_CACHE_KEY, data)
                                initData(data)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initData(data: CommodityInfoBean?) {
        val goodsList = data?.goodsList
        // the module needs at least three goods to be shown
        if (data == null || goodsList.isNullOrEmpty() || goodsList.size < 3) {
            // A rejected bean does not clear commodityInfoBean, so clicks and exposures keep using
            // the previously accepted goods.
            simpleAdapter.setShowView(false)
            return
        }
        commodityInfoBean = data
        commodityQuatazoView?.run {
            simpleAdapter.setShowView(true)
            findViewById<TextView>(R.id.titleTextView).text = data.title
            findViewById<TextView>(R.id.subTitleTextView).text = data.subTitle

            goodsList[0].run {
                // Each image is center-cropped with 4 dp rounded corners, converted to pixels for
                // the current device.
                findViewById<RatioImageView>(R.id.goodsImage1).loadImage(
                        ImageRequestStrategy.Builder2(
                                goodsPic,
                                ImageStrategy.Builder().scale(Config.SCALE.CENTER_CROP).radius(DeviceUtil.dp2px(context, 4.0f)).build()
                        ).build()
                )
                // Only the sale price is written to this title view; the goods title is not shown.
                findViewById<AppCompatTextView>(R.id.goodsTitleTextView1).text = salePrice
            }
            goodsList[1].run {
                findViewById<RatioImageView>(R.id.goodsImage2).loadImage(
                        ImageRequestStrategy.Builder2(
                                goodsPic,
                                ImageStrategy.Builder().scale(Config.SCALE.CENTER_CROP).radius(DeviceUtil.dp2px(context, 4.0f)).build()
                        ).build()
                )
                findViewById<AppCompatTextView>(R.id.goodsTitleTextView2).text = salePrice
            }
            goodsList[2].run {
                findViewById<RatioImageView>(R.id.goodsImage3).loadImage(
                        ImageRequestStrategy.Builder2(
                                goodsPic,
                                ImageStrategy.Builder().scale(Config.SCALE.CENTER_CROP).radius(DeviceUtil.dp2px(context, 4.0f)).build()
                        ).build()
                )
                findViewById<AppCompatTextView>(R.id.goodsTitleTextView3).text = salePrice
            }
        }
    }

    private fun onQuatazoClick(context: Context, url: String?, goodId: String? = "", clickSku: String? = "") {
        // A null url returns before any logging, so an item without a link neither tracks nor
        // navigates.
        val tmpUrl = url ?: return
        UbtUtil.addClickBtn("app_home_new", "sku.quatazo", "platform", hashMapOf<String, String>().apply {
            put("sku_id", goodId ?: "")
            put("click.sku", clickSku ?: "")
        })
        val starter = WebStarter.with(context)
            .setUrl(tmpUrl)
        // Navigation goes through Advert.start with a WebStarter built for the url, not through a
        // direct activity start.
        Advert.start(context, starter)
    }

}
