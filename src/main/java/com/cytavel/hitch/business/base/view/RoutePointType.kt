package com.cytavel.hitch.business.base.view

import androidx.annotation.DrawableRes
import com.jingyao.freight.R

/** The kinds of route point a hitch map marks, each with the dot it shows. */
enum class RoutePointType(@DrawableRes val iconRes: Int) {
    /** Where the driver's (or the rider's own) route starts. */
    START(R.drawable.common_start_dot),
    /** Where that route ends. */
    END(R.drawable.common_end_dot),
    /** Where a parcel is picked up. */
    GET_TEXT(R.drawable.common_start_dot),
    /** Where a parcel is delivered. */
    SEND_TEXT(R.drawable.common_end_dot),
    /** Where a second rider sharing the trip gets on. */
    MULTI_PATH_START(R.drawable.common_start_dot),
    /** Where that second rider gets off. */
    MULTI_PATH_END(R.drawable.common_end_dot)
}
