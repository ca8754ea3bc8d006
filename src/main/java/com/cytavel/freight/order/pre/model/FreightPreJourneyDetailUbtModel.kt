/*
 * Holds three constant click event keys and mutable string fields for a chosen position and two
 * failure notes.
 */
package com.cytavel.freight.order.pre.model

class FreightPreJourneyDetailUbtModel {
    companion object {
        const val FREIGHT_PRE_PRICE_CLICK = "freight_driv_sender_order_detail_choose_price"
        const val FREIGHT_PRE_PHOTO_CLICK = "freight_driv_sender_order_detail_choose_photo"
        const val FREIGHT_RECEIVER_ORDER = "freight_driv_sender_order_detail_choose_reply"
    }

    /**
     * Coordinates stay strings, starting empty rather than null.
     */
    var choose_lat = ""

    var choose_lon = ""

    var lbs_regeo_address_failure = ""

    var get_locaiton_address_failure = ""
}
