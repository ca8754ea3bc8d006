/*
 * Click tracking for the order-match head layout's three filter tabs: distance, price and time.
 * Each click sends one click event naming that filter, with its selection state, the city tab and
 * the user's new id.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.view.HitchDriverHomeOrderMatchHeadLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class HitchDriverOrderMatchTabUbtListener : HitchDriverHomeOrderMatchHeadLayout.IHitchHitchDriverHomeOrderMatchHeadUbtListener {
    override fun onTabClick(index: Int, isSelect: Boolean, tabIndex: Int) {
        // Tab index 0 is distance, 1 is price and 2 is time; any other index sends nothing.
        when (index) {
            0 -> {
                val userId = DBAccessor.getInstance().getUserAccessor().getUserNewId()?:""
                // is_choose is 1 when selected and 2 otherwise; city_tab_type is one-based, so
                // tabIndex 0 sends "1". A missing user id is sent as an empty string.
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DISTANCE_SCREEN, "is_choose" to (if (isSelect) 1 else 2).toString(), "city_tab_type" to (tabIndex + 1).toString(), "user_new_id" to userId)
            }
            1 -> {
                val userId = DBAccessor.getInstance().getUserAccessor().getUserNewId()?:""
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_PRICE_SCREEN, "is_choose" to (if (isSelect) 1 else 2).toString(), "city_tab_type" to (tabIndex + 1).toString(), "user_new_id" to userId)
            }
            2 -> {
                val userId = DBAccessor.getInstance().getUserAccessor().getUserNewId()?:""
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_TIME_SCREEN, "is_choose" to (if (isSelect) 1 else 2).toString(), "city_tab_type" to (tabIndex + 1).toString(), "user_new_id" to userId)
            }
        }
    }
}
