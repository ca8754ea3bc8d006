/*
 * Supplies text route-point markers for a pre-order map by overriding HitchPaxOrderMapAdapter's
 * point-holder hook. onCreatePointHolder turns an integer type code into a RoutePointType, and
 * createNormalTextPoint wraps a RoutePointMarkerItem built with the adapter's context into a
 * TextPointHolder.
 */
package com.cytavel.express.business.match.view

import android.content.Context

import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate
import com.cytavel.hitch.business.base.view.RoutePointMarkerItem
import com.cytavel.hitch.business.base.view.RoutePointType
import com.cytavel.hitch.business.order.details.view.AmapCarInfoWindowAdapter

class ExpressPreOrderMapAdapter(
    val context: Context,
    infoWindowAdapter: AmapCarInfoWindowAdapter,
) : HitchPaxOrderMapAdapter(context, infoWindowAdapter) {

    /**
     * Type codes 1 to 6 that onCreatePointHolder accepts; each one maps to exactly one
     * RoutePointType.
     */
    companion object {
        private const val TYPE_SENDER_START = 1

        private const val TYPE_SENDER_END = 2

        private const val TYPE_DRIVER_START = 3

        private const val TYPE_DRIVER_END = 4

        private const val TYPE_2ND_PAX_START = 5

        private const val TYPE_2ND_PAX_END = 6
    }

    /**
     * The marker item and the holder get the same routePointType, so the drawn marker and the
     * holder's type always agree.
     */
    private fun createNormalTextPoint(routePointType: RoutePointType): HitchMapDrawDelegate.TextPointHolder {
        val routePointMarkerItem = RoutePointMarkerItem(context, routePointType)
        return HitchMapDrawDelegate.TextPointHolder(routePointMarkerItem, routePointType)
    }

    /**
     * Any code outside 1 to 6 leaves the when block through its else branch and returns null, so
     * no holder is built. For example, type 3 gives a START text point and type 7 gives null.
     */
    override fun onCreatePointHolder(type: Int): HitchMapDrawDelegate.PointHolder? {
        val routePointType = when (type) {
            TYPE_SENDER_START -> RoutePointType.GET_TEXT

            TYPE_SENDER_END -> RoutePointType.SEND_TEXT

            TYPE_DRIVER_START -> RoutePointType.START

            TYPE_DRIVER_END -> RoutePointType.END

            TYPE_2ND_PAX_START -> RoutePointType.MULTI_PATH_START

            TYPE_2ND_PAX_END -> RoutePointType.MULTI_PATH_END

            else -> return null
        }
        return createNormalTextPoint(routePointType)
    }
}
