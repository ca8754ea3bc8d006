package com.cytavel.hitch.event

/** The passenger home asks the hitch page to offer becoming a driver (tab picture, whether to move to that tab). */
class BeDriverEvent(val driverTabPicUrl: String, val isMove: Boolean)
