package com.cytavel.maphitch.model

import com.amap.api.services.route.DrivePath
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * 司机订单详情地图要画的内容：司机行程的起终点、沿途各乘客订单的上下车点、路线样式（一单 / 拼单 / 拼车），
 * 当前查看的乘客订单及其是否已取消或完成
 */
class HitchDriverOrderDetailModel {
    var driverStartPoi: VehiclePoi? = null
    var driverEndPoi: VehiclePoi? = null

    /** 各乘客订单，按订单号 */
    var paxOrderDetailList: LinkedHashMap<String, HitchPaxOrderDetailModel> = linkedMapOf()

    /** 路线依次经过的点（含首尾） */
    var wayPoints: ArrayList<VehicleLatLng> = arrayListOf()

    /** 当前查看的乘客订单号 */
    var currentPaxOrderId: String = ""

    var currentUserOrderCancelOrFinish: Boolean = false

    /** 拼单样式（多位乘客一车） */
    var usePackStyle: Boolean = false

    /** 拼车样式（顺路带一位乘客） */
    var useCarpoolStyle: Boolean = false

    /** 0 不显示导航入口，1 小卡片，2 展开 */
    var driverNaviType: Int = 0

    /** 司机起点到终点的驾车路线 */
    var driveRoute: DrivePath? = null

    fun getDriveRouteInfo(): DrivePath? = driveRoute

    fun currentPaxOrder(): HitchPaxOrderDetailModel? = paxOrderDetailList[currentPaxOrderId]
}

/** 一位乘客的订单：上下车点与头像、气泡文字 */
class HitchPaxOrderDetailModel {
    var orderId: String = ""
    var startPoi: VehiclePoi = VehiclePoi()
    var endPoi: VehiclePoi = VehiclePoi()
    var paxHeadResId: Int = 0
    var paxBubbleTitle: String? = null
    var paxBubbleContent: String? = null
}
