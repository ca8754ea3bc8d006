package com.cytavel.map.navigator.widget.naviview

import android.graphics.Color

/** 导航路线的样式：线宽（px）、路线颜色与走过部分的颜色 */
class HLRouteOverlayOptions {
    var lineWidth: Float = 40f
    var routeColor: Int = Color.parseColor("#FF1CBF6E")
    var passedRouteColor: Int = Color.parseColor("#FFB5BCC6")
}
