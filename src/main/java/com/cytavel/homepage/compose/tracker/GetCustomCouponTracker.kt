/*
 * Sends HiUBT expose and click events for the coupon area of the home page. Each method builds one
 * event under the platform category on the app_home_new page with a fixed key and tracks it at
 * once; expose events repeat the key and pass 1. Keys pair up by suffix for get, use, popup, more
 * and all, while slide has only a click. Methods taking businessCode attach it as their one
 * business field, the more and slide methods attach none, and the all pair copies five fields from
 * a CouponNewEntity.
 */
package com.cytavel.homepage.compose.tracker

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.model.CouponNewEntity

object GetCustomCouponTracker {
    /**
     * businessCode goes into the event as passed; a null value is not filtered out here.
     */
    fun exposeCouponGet(businessCode: String?) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket",
                "platform_daily_ticket",
                1
            ).putBusinessInfo("businessCode", businessCode)
        )
    }

    /**
     * Click counterpart of exposeCouponGet, with the same key and field.
     */
    fun clickCouponGet(businessCode: String?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket"
            ).putBusinessInfo("businessCode", businessCode)
        )
    }

    /**
     * The use pair follows the same shape as the get pair, under its own key.
     */
    fun exposeCouponUse(businessCode: String?) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_use",
                "platform_daily_ticket_use",
                1
            ).putBusinessInfo("businessCode", businessCode)
        )
    }

    fun clickCouponUse(businessCode: String?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_use"
            ).putBusinessInfo("businessCode", businessCode)
        )
    }

    /**
     * The popup pair carries businessCode just like the get and use pairs.
     */
    fun clickCouponPopup(businessCode: String?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_popup"
            ).putBusinessInfo("businessCode", businessCode)
        )
    }

    fun exposeCouponPopup(businessCode: String?) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_popup",
                "platform_daily_ticket_popup",
                1
            ).putBusinessInfo("businessCode", businessCode)
        )
    }

    /**
     * No business fields; the event holds only the fixed key.
     */
    fun clickCouponMore() {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_more"
            )
        )
    }

    fun exposeCouponMore() {
        HiUBT.getInstance().track(
            ExposeEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_more",
                "platform_daily_ticket_more",
                1
            )
        )
    }

    /**
     * Only a click exists for the slide key, with no business fields.
     */
    fun clickCouponSlide() {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_slide"
            )
        )
    }

    /**
     * A null entity is accepted: every field then becomes null through the safe calls and the
     * event is still sent. The third_business_key field reads thirdBusinessBey as it stands.
     */
    fun clickCouponAll(entity: CouponNewEntity?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_all"
            )
                .putBusinessInfo("businessCode", entity?.businessCode)
                .putBusinessInfo("media", entity?.media)
                .putBusinessInfo("creativeId", entity?.creativeId)
                .putBusinessInfo("third_business_key", entity?.thirdBusinessBey)
                .putBusinessInfo("slotId", entity?.slotId)
        )
    }

    /**
     * Sends the same five fields as clickCouponAll, so a change to one should be matched in the
     * other.
     */
    fun exposeCouponAll(entity: CouponNewEntity?) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "platform",
                "app_home_new",
                "platform_daily_ticket_all",
                "platform_daily_ticket_all",
                1
            )
                .putBusinessInfo("businessCode", entity?.businessCode)
                .putBusinessInfo("media", entity?.media)
                .putBusinessInfo("creativeId", entity?.creativeId)
                .putBusinessInfo("third_business_key", entity?.thirdBusinessBey)
                .putBusinessInfo("slotId", entity?.slotId)
        )
    }

}
