package com.cytavel.mapcommon.common.model

import androidx.annotation.DrawableRes

/** The icons put on a route's start and end (0: none). */
class HLRoutePointConfig {
    @DrawableRes
    var startImageResId: Int = 0

    @DrawableRes
    var endImageResId: Int = 0
}
