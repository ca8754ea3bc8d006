package com.cytavel.hitch.business.order.details.passenger.ubt

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** The passenger order detail page's analytics events: each access gives a fresh event to fill and track. */
object DetailPassengerUbt {
    object Click {
        val CLICK_HITCH_PAX_COUPON_CHECK get() = ClickButtonEvent("hitch", "pax_journey_detail", "hitch_pax_coupon_check")
        val CLICK_HITCH_PAX_COUPON_SELECT get() = ClickButtonEvent("hitch", "pax_journey_detail", "hitch_pax_coupon_select")
        val CLICK_PAX_CONFIRM_ARRIVAL_MAIN get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_confirm_arrival_main")
        val CLICK_PAX_CONFIRM_ONBOARD_MAIN get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_confirm_onboard_main")
        val CLICK_PAX_CONFIRM_PAY_MAIN_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_confirm_pay_main_pax_pax_journey_detail_page")
        val CLICK_PAX_DETAILPAGE_CALL get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_call")
        val CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_carpool_journey")
        val CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_carpool_journey_carditem")
        val CLICK_PAX_DETAILPAGE_COMMENT get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_comment")
        val CLICK_PAX_DETAILPAGE_COUPON get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_coupon")
        val CLICK_PAX_DETAILPAGE_IM get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_im")
        val CLICK_PAX_DETAILPAGE_PRICE_INFO_AFTER get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_price_info_after")
        val CLICK_PAX_DETAILPAGE_PRICE_INFO_BEFORE get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_price_info_before")
        val CLICK_PAX_DETAILPAGE_PROFILE get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_profile")
        val CLICK_PAX_DETAILPAGE_PUBLICRESEARCH get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_publicresearch")
        val CLICK_PAX_DETAILPAGE_RECREATE get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_recreate")
        val CLICK_PAX_DETAILPAGE_RETURN_DETAIL get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_return_detail")
        val CLICK_PAX_DETAILPAGE_SAFETY_CENTER get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_detailpage_safety_center")
        val CLICK_PAX_REFUSE_POPUP_CLOSE get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_refuse_popup_close")
        val CLICK_PAX_REFUSE_POPUP_CONFIRM get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_refuse_popup_confirm")
        val CLICK_PAX_REFUSE_POPUP_CONFIRM_CANCEL get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_refuse_popup_confirm_cancel")
        val CLICK_PAX_REPLIEDPOPUP_PROFILE_APP_HOME_NEW get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_repliedpopup_profile_app_home_new")
        val CLICK_PAX_REPLIEDPOPUP_PROFILE_PAX_HOMEPAGE get() = ClickButtonEvent("hitch", "pax_journey_detail", "pax_repliedpopup_profile_pax_homepage")
    }
    object Expose {
        val EXPOSE_HITCH_PAX_COUPON_EXPOSE get() = ExposeEvent("hitch", "pax_journey_detail", "hitch_pax_coupon_expose", "hitch_pax_coupon_expose", 1)
        val EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM get() = ExposeEvent("hitch", "pax_journey_detail", "pax_detailpage_carpool_journey_carditem", "pax_detailpage_carpool_journey_carditem", 1)
        val EXPOSE_PAX_DETAILPAGE_ORDERCASHBACK_BANNER get() = ExposeEvent("hitch", "pax_journey_detail", "pax_detailpage_ordercashback_banner", "pax_detailpage_ordercashback_banner", 1)
        val EXPOSE_PAX_DETAILPAGE_PUBLIC_REVIEW get() = ExposeEvent("hitch", "pax_journey_detail", "pax_detailpage_public_review", "pax_detailpage_public_review", 1)
        val EXPOSE_PAX_DETAILPAGE_RECREATE get() = ExposeEvent("hitch", "pax_journey_detail", "pax_detailpage_recreate", "pax_detailpage_recreate", 1)
        val EXPOSE_PAX_DETAILPAGE_RETURN_DETAIL get() = ExposeEvent("hitch", "pax_journey_detail", "pax_detailpage_return_detail", "pax_detailpage_return_detail", 1)
        val EXPOSE_PAX_ORDER_MAP get() = ExposeEvent("hitch", "pax_journey_detail", "pax_order_map", "pax_order_map", 1)
        val EXPOSE_PAX_REFUSE_POPUP get() = ExposeEvent("hitch", "pax_journey_detail", "pax_refuse_popup", "pax_refuse_popup", 1)
        val EXPOSE_PAX_REPLIED_REMIND_POPUP_APP_HOME_NEW get() = ExposeEvent("hitch", "pax_journey_detail", "pax_replied_remind_popup_app_home_new", "pax_replied_remind_popup_app_home_new", 1)
        val EXPOSE_PAX_REPLIED_REMIND_POPUP_PAX_HOMEPAGE get() = ExposeEvent("hitch", "pax_journey_detail", "pax_replied_remind_popup_pax_homepage", "pax_replied_remind_popup_pax_homepage", 1)
    }
    object PageViewIn {
        val PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE get() = PageViewEvent("hitch", "pax_cancel_second_confirm_page")
        val PAGE_PAX_PAX_JOURNEY_DETAIL_PAGE get() = PageViewEvent("hitch", "pax_pax_journey_detail_page")
    }
    object PageViewOut {
        val PAGE_OUT_PAX_CANCEL_SECOND_CONFIRM_PAGE get() = PageViewOutEvent("hitch", "pax_cancel_second_confirm_page")
        val PAGE_OUT_PAX_PAX_JOURNEY_DETAIL_PAGE get() = PageViewOutEvent("hitch", "pax_pax_journey_detail_page")
    }
}
