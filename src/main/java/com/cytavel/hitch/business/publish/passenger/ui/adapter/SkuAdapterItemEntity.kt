package com.cytavel.hitch.business.publish.passenger.ui.adapter

/** A row of the fare options list: its view [type] and background. */
data class SkuAdapterItemEntity(
    val type: Int,
    val value: Any? = null,
    val backgroundRes: Int = 0
)
