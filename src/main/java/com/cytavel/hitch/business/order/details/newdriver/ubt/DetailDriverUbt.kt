package com.cytavel.hitch.business.order.details.newdriver.ubt

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** The driver order detail page's analytics events: each access gives a fresh event to fill and track. */
object DetailDriverUbt {
    object Expose {
        val HITCH_DRIVER_CANCELRULES get() = ExposeEvent("hitch", "driv_journey_detail", "hitch_driver_cancelrules", "hitch_driver_cancelrules", 1)
        val REMIND_PASSENGER_CONFIRM_ARRIVED get() = ExposeEvent("hitch", "driv_journey_detail", "remind_passenger_confirm_arrived", "remind_passenger_confirm_arrived", 1)
        val REMIND_PASSENGER_CONFIRM_JOURNEY get() = ExposeEvent("hitch", "driv_journey_detail", "remind_passenger_confirm_journey", "remind_passenger_confirm_journey", 1)
    }
}
