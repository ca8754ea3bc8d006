/*
 * Launches Gaode, Baidu or Tencent map navigation to a single destination held in a
 * FreightMapNavigationEntity. Callers get an instance from create, set the destination with
 * withNavigationEntity and then call one navigate method. That method passes the entity's lat, lon
 * and address, together with navMode, to MapAppNavUtils. The companion's string codes are the app
 * identifiers that the choose-map dialog switches on.
 */
package com.cytavel.freight.map

import android.content.Context
import com.cytavel.freight.map.entity.FreightMapNavigationEntity
import com.cytavel.publicbundle.logger.Logger

/**
 * 导航管理器 快速打开各大地图app
 */
class FreightNavigationManager private constructor(var context: Context) {

    private val tag = FreightNavigationManager::class.java.simpleName

    private var navigationEntity: FreightMapNavigationEntity? = null

    /**
     * Fixed at 1 and passed unchanged to every MapAppNavUtils open call.
     */
    private var navMode: Int = 1

    /**
     * 通过跳转实体 进行初始化
     */
    fun withNavigationEntity(navigationEntity: FreightMapNavigationEntity): FreightNavigationManager {
        // Returns this so the call can be chained onto create.
        this.navigationEntity = navigationEntity
        return this
    }

    /**
     * 打开高德地图
     */
    fun navigateGaode() {
        // Without a destination the call only logs an error and opens nothing; each navigate
        // method begins with this same guard.
        if (navigationEntity == null) {
            Logger.error(tag, "navigationEntity can not be null")
            return
        }
        with(navigationEntity!!) {
            // The two leading builder arguments are empty strings; only the destination fields
            // come from the entity.
            MapAppNavUtils.openGaodeMap(context, MapAppNavUtils.buildGaodeParams("", "", lat, lon, address), navMode)
        }
    }

    /**
     * 打开百度地图
     */
    fun navigateBaidu() {
        if (navigationEntity == null) {
            Logger.error(tag, "navigationEntity can not be null")
            return
        }
        with(navigationEntity!!) {
            MapAppNavUtils.openBaiduMap(context, MapAppNavUtils.buildBaiduParams("", "", lat, lon, address), navMode)
        }
    }

    /**
     * 打开腾讯地图
     */
    fun navigateQQ() {
        if (navigationEntity == null) {
            Logger.error(tag, "navigationEntity can not be null")
            return
        }
        with(navigationEntity!!) {
            MapAppNavUtils.openQQMap(context, MapAppNavUtils.buildQQParams("", "", lat, lon, address), navMode)
        }
    }

    companion object {

        /** 创建导航管理器 */
        fun create(context: Context): FreightNavigationManager {
            return FreightNavigationManager(context)
        }

        /** 默认 */
        const val APP_DEFAULT = "1"
        /** 打开高德地图 */
        const val APP_GAODE: String = "2"
        /** 打开百度地图 */
        const val APP_BAIDU: String = "3"
        /** 打开腾讯地图 */
        const val APP_QQ: String = "4"
    }
}
