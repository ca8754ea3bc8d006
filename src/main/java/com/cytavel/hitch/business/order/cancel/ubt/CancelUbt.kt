package com.cytavel.hitch.business.order.cancel.ubt

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** The cancel flow's analytics events: each access gives a fresh event to fill and track. */
object CancelUbt {
    object Click {
        val CLICK_DRI_UNIFIED_NOT_CANCEL get() = ClickButtonEvent("hitch", "order_cancel", "dri_unified_not_cancel")
        val CLICK_DRI_UNIFIED_NOT_CONFIRM_CANCEL get() = ClickButtonEvent("hitch", "order_cancel", "dri_unified_not_confirm_cancel")
        val CLICK_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_detail_app_home_new")
        val CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_detail_pax_homepage")
        val CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_detail_pax_pax_journey_detail_page")
        val CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_invite_driver_app_home_new")
        val CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_invite_driver_pax_homepage")
        val CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_invite_driver_pax_pax_journey_detail_page")
        val CLICK_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_recreate_app_home_new")
        val CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_recreate_pax_homepage")
        val CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceledpopup_recreate_pax_pax_journey_detail_page")
        val CLICK_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceled_notify_popup_app_home_new")
        val CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceled_notify_popup_pax_homepage")
        val CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ClickButtonEvent("hitch", "order_cancel", "pax_canceled_notify_popup_pax_pax_journey_detail_page")
        val CLICK_PAX_CANCELSECPAGE_APPLYFREE_CANCEL get() = ClickButtonEvent("hitch", "order_cancel", "pax_cancelsecpage_applyfree_cancel")
        val CLICK_PAX_CANCELSECPAGE_CONFIRM_CANCEL get() = ClickButtonEvent("hitch", "order_cancel", "pax_cancelsecpage_confirm_cancel")
        val CLICK_PAX_CANCELSECPAGE_NOT_CANCEL get() = ClickButtonEvent("hitch", "order_cancel", "pax_cancelsecpage_not_cancel")
        val CLICK_PAX_SECOND_CANCEL_RECALL get() = ClickButtonEvent("hitch", "order_cancel", "pax_second_cancel_recall")
        val CLICK_PAX_SECOND_CANCEL_SEARCH_DRIVER get() = ClickButtonEvent("hitch", "order_cancel", "pax_second_cancel_search_driver")
        val CLICK_PAX_UNIFIED_NOT_CANCEL get() = ClickButtonEvent("hitch", "order_cancel", "pax_unified_not_cancel")
        val CLICK_PAX_UNIFIED_NOT_CONFIRM_CANCEL get() = ClickButtonEvent("hitch", "order_cancel", "pax_unified_not_confirm_cancel")
    }
    object Expose {
        val EXPOSE_PAX_APPLIEDFREE_CANCEL_POPUP get() = ExposeEvent("hitch", "order_cancel", "pax_appliedfree_cancel_popup", "pax_appliedfree_cancel_popup", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_detail_app_home_new", "pax_canceledpopup_detail_app_home_new", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_detail_pax_homepage", "pax_canceledpopup_detail_pax_homepage", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_detail_pax_pax_journey_detail_page", "pax_canceledpopup_detail_pax_pax_journey_detail_page", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_invite_driver_app_home_new", "pax_canceledpopup_invite_driver_app_home_new", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_invite_driver_pax_homepage", "pax_canceledpopup_invite_driver_pax_homepage", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_invite_driver_pax_pax_journey_detail_page", "pax_canceledpopup_invite_driver_pax_pax_journey_detail_page", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_recreate_app_home_new", "pax_canceledpopup_recreate_app_home_new", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_recreate_pax_homepage", "pax_canceledpopup_recreate_pax_homepage", 1)
        val EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceledpopup_recreate_pax_pax_journey_detail_page", "pax_canceledpopup_recreate_pax_pax_journey_detail_page", 1)
        val EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW get() = ExposeEvent("hitch", "order_cancel", "pax_canceled_notify_popup_app_home_new", "pax_canceled_notify_popup_app_home_new", 1)
        val EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceled_notify_popup_pax_homepage", "pax_canceled_notify_popup_pax_homepage", 1)
        val EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE get() = ExposeEvent("hitch", "order_cancel", "pax_canceled_notify_popup_pax_pax_journey_detail_page", "pax_canceled_notify_popup_pax_pax_journey_detail_page", 1)
        val EXPOSE_PAX_CANCELSECPAGE_APPLYFREE_CANCEL get() = ExposeEvent("hitch", "order_cancel", "pax_cancelsecpage_applyfree_cancel", "pax_cancelsecpage_applyfree_cancel", 1)
        val EXPOSE_PAX_SECOND_CANCEL_RECALL get() = ExposeEvent("hitch", "order_cancel", "pax_second_cancel_recall", "pax_second_cancel_recall", 1)
        val EXPOSE_PAX_SECOND_CANCEL_SEARCH_DRIVER get() = ExposeEvent("hitch", "order_cancel", "pax_second_cancel_search_driver", "pax_second_cancel_search_driver", 1)
    }
}
