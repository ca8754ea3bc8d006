package com.cytavel.hitch.business.publish.view

/** What the remark dialog reports about the trip when it closes (where it was opened from, and the two ends). */
data class RemarkDialogUbt(
    val source: String,
    val departure_city: String,
    val destination_city: String,
    val departure_long_address: String,
    val destination_long_address: String
)
