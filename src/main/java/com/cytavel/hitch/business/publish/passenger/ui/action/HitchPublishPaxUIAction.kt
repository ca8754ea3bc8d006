/*
 * Lists every action the passenger publish screen can send. Object actions only trigger a step
 * such as opening a dialog, picking a point on the map, refreshing the aggregated price or
 * publishing. Data classes carry the new value for a single field of the trip being published.
 */
package com.cytavel.hitch.business.publish.passenger.ui.action

import android.net.Uri
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.mvi.core.UIAction

sealed class HitchPublishPaxUIAction:UIAction {
    // 数据初始化
    data class Init(val data: Uri?) : HitchPublishPaxUIAction()
    //地图选点
    object ClickMapStartAddr : HitchPublishPaxUIAction()
    object ClickMapEndAddr : HitchPublishPaxUIAction()
    //时间选点
    object ShowTimeDialog : HitchPublishPaxUIAction()
    object ShowPeopleDialog : HitchPublishPaxUIAction()
    //备注选点
    object ShowRemarkDialog : HitchPublishPaxUIAction()
    //价格聚合
    object RefreshPriceAgg : HitchPublishPaxUIAction()
    //发布行程
    object ClickPublish : HitchPublishPaxUIAction()
    object PublishItinerary : HitchPublishPaxUIAction()
    object CheckShowPeopleDialog: HitchPublishPaxUIAction()

    data class StartAddrUpdate(val addr: HitchRouteAddress) : HitchPublishPaxUIAction()
    data class EndAddrUpdate(val addr: HitchRouteAddress) : HitchPublishPaxUIAction()

    /**
     * One action replaces the whole time choice: the earliest and latest times, a wait in minutes,
     * optional display text and a flag.
     */
    data class TravelTimeUpdate(
        val earliest: Long,
        val latest: Long,
        val waitMinutes: Int,
        val travelTimeText: String?,
        val nowFlag: Boolean
    ) : HitchPublishPaxUIAction()
    data class TravelersUpdate(val info: TravelersPeopleInfo) : HitchPublishPaxUIAction()

    /**
     * Remarks come as a Set, so a repeated text counts once.
     */
    data class RemarkUpdate(val remarks: Set<String>) : HitchPublishPaxUIAction()

    data class TollsUpdate(val tolls: Float) : HitchPublishPaxUIAction()

}
