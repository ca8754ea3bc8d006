package com.cytavel.map.navigator.drive

import android.content.Context
import com.cytavel.map.navigator.interf.ICarNaviManager

/** 导航引擎：当前用高德导航 */
object HLCarNaviManagerFactory {
    fun create(context: Context): ICarNaviManager = GDCarNaviManager(context.applicationContext)
}
