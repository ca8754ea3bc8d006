package com.cytavel.map.navigator.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewOutEvent

/** 导航页埋点 */
object HLNaviUbtUtil {
    private const val CATEGORY = "map"
    private const val PAGE = "map_car_navi"

    /** 离开导航页（点关闭） */
    fun ubtNaviPageOut() {
        HiUBT.getInstance().track(PageViewOutEvent(CATEGORY, PAGE))
    }
}
