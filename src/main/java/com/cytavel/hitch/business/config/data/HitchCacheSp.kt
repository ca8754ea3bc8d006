/*
 * Declares cached dialog data, timestamps, a view height and display flags: two Strings, two Longs
 * (one nullable), two Ints and three Booleans. Getter and setter of each property share one key.
 * Only permissionDialogTimeStamp and fatigueValue set isUserKey = true.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface HitchCacheSp {
    /**
     * Uses key_cancel_dialog_data, distinct from ExpressBizSp's express_key_cancel_dialog_data, so
     * the two cancel-dialog caches are separate entries and writing one does not change the other.
     */
    @get:SpKey(key = "key_cancel_dialog_data")
    @set:SpKey(key = "key_cancel_dialog_data")
    var cancelDialogCache: String

    @get:SpKey(key = "key_sponsor_dialog_data")
    @set:SpKey(key = "key_sponsor_dialog_data")
    var sponsorDialogCache: String

    //位置权限当天请求标志
    @get:SpKey(key = "key_permission_dialog_time_stamp", isUserKey = true)
    @set:SpKey(key = "key_permission_dialog_time_stamp", isUserKey = true)
    var permissionDialogTimeStamp: Long

    /**
     * Declared Long?, unlike the non-null permissionDialogTimeStamp, so callers must handle a null
     * read. It also carries no isUserKey flag.
     */
    @get:SpKey(key = "hitch_two_car_dialog_time_stamp")
    @set:SpKey(key = "hitch_two_car_dialog_time_stamp")
    var twoCarDialogTimeStamp: Long?

    // 保存乘客端首页打车容器的高度(以前没算上black状态栏)
    @get:SpKey(key = "hitch_pax_main_block_view_height")
    @set:SpKey(key = "hitch_pax_main_block_view_height")
    var paxMainBlockHeight: Int

    // 保存乘客端首页的创建Fragment的方式（true:新的创建fragment的方式,false:老的创建fragment的方式 parent activity finish时需要清楚）
    @get:SpKey(key = "hitch_pax_main_create_order_new")
    @set:SpKey(key = "hitch_pax_main_create_order_new")
    var paxMainCreateOrderNew: Boolean

    // 保存乘客端首页的CreateOrderCrossCityFragment是否已经显示 （true:已经显示）
    @get:SpKey(key = "hitch_pax_main_show_cross_city")
    @set:SpKey(key = "hitch_pax_main_show_cross_city")
    var paxMainCreateOrderCrossCity: Boolean

    // 收到接单后不撤回
    @get:SpKey(key = "hitch_re_pre_order_after_receive")
    @set:SpKey(key = "hitch_re_pre_order_after_receive")
    var rePreOrderAfterReceive: Boolean

    // 疲劳度缓存
    @get:SpKey(key = "key_driver_fatigue_value", isUserKey = true)
    @set:SpKey(key = "key_driver_fatigue_value", isUserKey = true)
    var fatigueValue: Int
}
