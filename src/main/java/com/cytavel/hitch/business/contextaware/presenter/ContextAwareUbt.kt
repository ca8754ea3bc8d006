package com.cytavel.hitch.business.contextaware.presenter

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent

/**
 * The context-aware card's tracking. Every event carries the business the card shows ("biz_type": 6 hitch, 24 taxi)
 * where it is known, and the fusion grey ("fuse_ab_type") where the card has one.
 */
object ContextAwareUbt {

    private const val PAGE = "platform_home_context_aware"

    private val CLICK_TAB = HitchClickEvent("context_aware_tab", PAGE)
    private val CLICK_START_ADDRESS = HitchClickEvent("context_aware_start_address", PAGE)
    private val CLICK_LOCATION = HitchClickEvent("context_aware_location", PAGE)
    private val CLICK_MAP_ZOOM = HitchClickEvent("context_aware_map_zoom", PAGE)
    private val CLICK_BANNER = HitchClickEvent("context_aware_banner", PAGE)
    private val DRAG_MAP = HitchClickEvent("context_aware_drag_map", PAGE)
    private val EXPOSE_TAB = HitchExposeEvent(PAGE, "context_aware_tab", "context_aware_tab")
    private val EXPOSE_BUBBLE = HitchExposeEvent(PAGE, "context_aware_bubble", "context_aware_bubble")
    private val EXPOSE_PROMOTION = HitchExposeEvent(PAGE, "context_aware_promotion", "context_aware_promotion")
    private val EXPOSE_BANNER = HitchExposeEvent(PAGE, "context_aware_banner", "context_aware_banner")
    private val EXPOSE_COUPON = HitchExposeEvent(PAGE, "context_aware_coupon", "context_aware_coupon")
    private val EXPOSE_FUSION_GRAY = HitchExposeEvent(PAGE, "context_aware_fusion_gray", "context_aware_fusion_gray")

    fun clickTab(businessType: Int, fusionGray: Int? = null) {
        HitchUbt.trackClick(CLICK_TAB, "biz_type" to businessType, "fuse_ab_type" to fusionGray)
    }

    fun exposeTab(businessType: Int, clicked: Boolean, fusionGray: Int? = null) {
        HitchUbt.trackExpose(EXPOSE_TAB, "biz_type" to businessType, "is_click" to if (clicked) "1" else "0",
            "fuse_ab_type" to fusionGray)
    }

    fun clickStartAddress(businessType: Int, params: Map<String, String> = emptyMap()) {
        HitchUbt.trackClickHash(CLICK_START_ADDRESS, params + ("biz_type" to businessType.toString()))
    }

    fun clickLocation() = HitchUbt.trackClick(CLICK_LOCATION)

    fun clickMapZoom() = HitchUbt.trackClick(CLICK_MAP_ZOOM)

    fun clickBanner() = HitchUbt.trackClick(CLICK_BANNER)

    fun dragMap() = HitchUbt.trackClick(DRAG_MAP)

    /** [greyResult] the text's experiment group ("3" for the short-address fallback), [count] the number shown. */
    fun exposeBubble(businessType: Int, greyResult: String?, count: String) {
        HitchUbt.trackExpose(EXPOSE_BUBBLE, "biz_type" to businessType, "grey_result" to greyResult, "count" to count)
    }

    fun exposePromotion(businessType: Int, discountType: String, count: String) {
        HitchUbt.trackExpose(EXPOSE_PROMOTION, "biz_type" to businessType, "discount_type" to discountType,
            "count" to count)
    }

    fun exposeBanner() = HitchUbt.trackExpose(EXPOSE_BANNER)

    fun exposeCoupon(text: String, fused: Boolean, businessType: Int) {
        HitchUbt.trackExpose(EXPOSE_COUPON, "text" to text, "is_fuse" to if (fused) "1" else "0", "biz_type" to businessType)
    }

    fun exposeFusionGray(fusionGray: Int) = HitchUbt.trackExpose(EXPOSE_FUSION_GRAY, "fuse_ab_type" to fusionGray)
}
