package com.cytavel.userbundle.business.coupon.homepage

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.coupon.homepage.adapter.CardAndCouponAdapter
import com.cytavel.userbundle.business.coupon.homepage.model.entity.CouponAndCardGoods
import com.google.gson.reflect.TypeToken

/**
 * The home page's "homepage_promotion" module: the coupon packs and ride cards on sale, from the
 * module data (a list of goods); a tap opens the goods' page.
 */
class HomePageCouponStoreAdapterImp : BaseView() {

    private val couponAdapter = CardAndCouponAdapter().apply {
        setOnItemClickListener { adapter, _, position ->
            val goods = adapter.getItem(position) as? CouponAndCardGoods ?: return@setOnItemClickListener
            goods.url?.takeIf { it.isNotEmpty() }?.let { url -> context?.let { HelloRouter.navigate(it, url) } }
        }
    }

    override val adapter: RecyclerView.Adapter<*>
        get() = couponAdapter

    override fun onDataRefresh() {
        val data = _ModuleData
        val goods: List<CouponAndCardGoods> = try {
            gs.fromJson(gs.toJson(data), object : TypeToken<List<CouponAndCardGoods>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        couponAdapter.setNewData(goods.toMutableList<Any>())
        refreshComplete()
    }
}
