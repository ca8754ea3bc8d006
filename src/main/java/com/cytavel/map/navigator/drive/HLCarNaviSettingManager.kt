package com.cytavel.map.navigator.drive

import android.app.Application
import com.cytavel.mapcommon.model.api.order.NaviSettingModel
import com.cytavel.mapcommon.ui.activity.VehicleNaviSettingActivity
import com.cytavel.mapcommon.util.VehicleNaviSettingsManager

/** 司机导航设置（与行程导航共用一份设置） */
typealias HLNaviSettingModel = NaviSettingModel

/** 导航设置页：与行程导航共用司机的导航设置 */
typealias HLCarNaviSettingActivity = VehicleNaviSettingActivity

/** 读司机的导航设置（与行程导航共用一份） */
class HLCarNaviSettingManager private constructor(private val application: Application) {

    /** [needRequest] 为 true 时不用内存缓存，重新读取 */
    suspend fun loadSetting(needRequest: Boolean): HLNaviSettingModel =
        VehicleNaviSettingsManager.getInstance(application).asyncLoadNaviSettings(needRequest)

    companion object {
        @Volatile
        private var instance: HLCarNaviSettingManager? = null

        fun getInstance(application: Application): HLCarNaviSettingManager =
            instance ?: synchronized(this) {
                instance ?: HLCarNaviSettingManager(application).also { instance = it }
            }
    }
}
