package com.cytavel.vehiclemap.component.ubt

/** The driver's navigation settings, as reported. */
@Suppress("ClassName")
class ubtNaviModel {
    var orderId: String = ""
        private set
    var driverId: String = ""
        private set
    var source: Int = 0
        private set
    var head: Int = 0
        private set
    var dayNight: Int = 0
        private set
    var strategy: Int = 0
        private set
    var broadcast: Int = 0
        private set

    fun setOrderId(value: String) { orderId = value }
    fun setDriverId(value: String) { driverId = value }
    fun setSource(value: Int) { source = value }
    fun setHead(value: Int) { head = value }
    fun setDayNight(value: Int) { dayNight = value }
    fun setStrategy(value: Int) { strategy = value }
    fun setBroadcast(value: Int) { broadcast = value }
}
