package com.cytavel.map.navigator.abtest

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager

/** 导航的开关 */
object NaviAbUtil {

    /** 算路时是否带上起终点的名称和 POI id（配置中心 navi_poi_info_enabled，默认带） */
    fun isPoiInfoEnabled(context: Context): Boolean =
        ConfigCenterManager.getInstance().getConfig().getBoolean("navi_poi_info_enabled", true)
}
