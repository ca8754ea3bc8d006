package com.cytavel.hitch.business.publish.bean

/** A choice of a count or weekday picker. */
data class HitchSelectCountBean(
    var name: String = "",
    var isSelected: Boolean = false,
    var isEnable: Boolean = true
)
