/*
 * Holds a mutable fromType value, starting at 0, next to a companion of string constants whose
 * values repeat their own names.
 */
package com.cytavel.freight.order.after.model

/**
 * Only fromType belongs to an instance; the constants sit in the companion, so they can be read
 * without creating one.
 */
class FreightAfterJourneyDetailUbtModel {
    //来源
    var fromType = 0;
    companion object {
        /**
         * In these five the name and the value are the same string, character for character.
         */
        const val freight_driv_contact_phone_button = "freight_driv_contact_phone_button"
        const val freight_driv_to_pickup_point = "freight_driv_to_pickup_point"
        const val freight_driv_reached_pickup_point = "freight_driv_reached_pickup_point"
        const val freight_driv_to_delivery_point = "freight_driv_to_delivery_point"
        const val freight_driv_reach_delivery_point = "freight_driv_reach_delivery_point"

        /**
         * From here the names are upper case and each value is the name in lower case, so renaming
         * a constant leaves its string unchanged.
         */
        const val FREIGHT_DRIV_DETAIL_CONTACT_CS = "freight_driv_detail_contact_cs"
        const val FREIGHT_DRIV_DETAIL_ORDER_PHONE = "freight_driv_detail_order_phone"
        const val FREIGHT_DRIV_DETAIL_ORDER_CANCEL = "freight_driv_detail_order_cancel"
        const val FREIGHT_DRIV_DETAIL_ORDER_IM = "freight_driv_detail_order_im"
        const val FREIGHT_DRIV_DETAIL_RECEIVER_PHONE = "freight_driv_detail_receiver_phone"
        const val FREIGHT_DRIV_DETAIL_SENDER_PHONE = "freight_driv_detail_sender_phone"
        const val FREIGHT_DRIV_DETAIL_PHOTO = "freight_driv_detail_photo"
        const val FREIGHT_DRIV_DETAIL_INSURANCE = "freight_driv_detail_insurance"
        const val FREIGHT_DRIV_DETAIL_PRICE = "freight_driv_detail_price"
        const val FREIGHT_DRIV_DETAIL_NAVIGATION = "freight_driv_detail_navigation"
        const val FREIGHT_DRIV_DETAIL_EXTRA_CHARGE_WAIT_PAY = "freight_driv_detail_extra_charge_wait_pay"
        const val FREIGHT_DRIV_DETAIL_EXTRA_CHARGE_DONE = "freight_driv_detail_extra_charge_done"
        const val FREIGHT_DRIV_DETAIL_EXTRA_CHARGE_ADD = "freight_driv_detail_extra_charge_add"
        const val FREIGHT_DRIV_TO_CHECK_CODE = "freight_driv_to_check_code"
    }
}
