package com.cytavel.vehiclelocation.model

import androidx.annotation.IntDef

/** 运行模式：1 高频（行程中），2 普通 */
object VehicleModeBizType {
    const val HIGH = 1
    const val NORMAL = 2

    @IntDef(HIGH, NORMAL)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TYPE
}

/** 业务类型：1 拼车，2 打车 */
object VehicleBusinessBizType {
    const val HITCH = 1
    const val TAXI = 2

    @IntDef(HITCH, TAXI)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TYPE
}

/** 定位源：0 司机未接单，1 乘客行程中，2 司机行程中 */
object VehiclePositionBizType {
    const val DRIVER_COMMON = 0
    const val PASSENGER = 1
    const val DRIVER_ORDER = 2

    @IntDef(DRIVER_COMMON, PASSENGER, DRIVER_ORDER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TYPE
}
