/*
 * Applies an address returned by the search page. For an economic city, it publishes through
 * HitchPaxPublishManager with the presenter's end address and sources, then closes the page.
 * Otherwise, it updates the presenter's start address and refreshes city-dependent data.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.hitch.business.economic.common.config.EconomicConfigManager
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.CoroutineScope

/**
 * 处理搜索地址页面返回的地址信息
 * @param info 搜索结果信息
 * @param activity HitchPublishPassengerMainActivity
 * @param startAddress 起点地址
 */
internal suspend fun CoroutineScope.handleStartAndEndAddress(
    info: SearchHisInfo,
    activity: HitchPublishPassengerMainActivity,
    startAddress: HitchRouteAddress
) {
    // A null city code becomes an empty string before the economic-city check.
    val newCityCode = info.cityCode ?: ""
    if (EconomicConfigManager.isEconomicCity(newCityCode)) {//判断选择城市是否是经济红
        HitchPaxPublishManager.publish(
            activity, HitchPaxPublishEntity().apply {
                this.startAddress = startAddress
                this.endAddress = activity.presenterOf().endAddress
                this.isEconomic = true
                this.pubSource = activity.presenterOf().pubSoure
                this.newSource = activity.presenterOf().newSource
            }
        )
        activity.finish()
    } else {
        // This must run before the assignment below. It compares the new address with the
        // presenter's previous start address and refetches the time config only when the city code
        // differs.
        if (startAddress.cityCode != activity.presenterOf().startAddress?.cityCode) {
            activity.presenterOf().getTimeConfig()
        }
        activity.presenterOf().startAddress = startAddress
        activity.presenterOf().handleCityChange()
        activity.presenterOf()
            .getHighWayModuleGreyScheme(true)//获取高速灰度方案
    }
}
