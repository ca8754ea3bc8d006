package com.cytavel.pegasus.ecommerce.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.pegasus.ecommerce.model.entity.ECommerceEntity

/** Analytics of the goods feed. */
object ECommerceHomeUbt {
    private const val CATEGORY = "hellomall"
    private const val HOME_PAGE = "app_home_new"

    fun eCommerceHomeExposeItem(position: Int, channel: String, entity: ECommerceEntity, pageId: String, pageName: String, itemName: String) {
        HiUBT.getInstance().track(
            ExposeEvent(CATEGORY, pageId, pageName, itemName, 1)
                .putBusinessInfo("position", position.toString())
                .putBusinessInfo("channel", channel)
                .putBusinessInfo("sku_id", entity.skuId)
                .putBusinessInfo("trace_id", entity.traceId)
        )
    }

    fun eCommerceHomeClickItem(position: Int, channel: String, entity: ECommerceEntity, pageId: String, pageName: String, itemName: String) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, pageId, itemName)
                .putBusinessInfo("position", position.toString())
                .putBusinessInfo("channel", channel)
                .putBusinessInfo("page_name", pageName)
                .putBusinessInfo("sku_id", entity.skuId)
                .putBusinessInfo("trace_id", entity.traceId)
        )
    }

    fun eCommerceHomeClickMore() {
        HiUBT.getInstance().track(ClickButtonEvent(CATEGORY, HOME_PAGE, "hellomall_more"))
    }

    fun exposeActivityCard(sceneKey: String, activityId: String?) {
        HiUBT.getInstance().track(
            ExposeEvent(CATEGORY, HOME_PAGE, "hellomall_brand_activity", "hellomall_brand_activity", 1)
                .putBusinessInfo("scene_key", sceneKey)
                .putBusinessInfo("activity_id", activityId)
        )
    }

    fun clickActivityCard(sceneKey: String, activityId: String?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, HOME_PAGE, "hellomall_brand_activity")
                .putBusinessInfo("scene_key", sceneKey)
                .putBusinessInfo("activity_id", activityId)
        )
    }

    fun clickActivityGoodsMore(sceneKey: String, activityId: String?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, HOME_PAGE, "hellomall_brand_goods_more")
                .putBusinessInfo("scene_key", sceneKey)
                .putBusinessInfo("activity_id", activityId)
        )
    }

    fun clickGoods(sceneKey: String, productId: String?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, HOME_PAGE, "hellomall_brand_goods")
                .putBusinessInfo("scene_key", sceneKey)
                .putBusinessInfo("product_id", productId)
        )
    }
}
