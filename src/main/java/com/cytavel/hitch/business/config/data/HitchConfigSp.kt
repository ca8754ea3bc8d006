/*
 * Declares fourteen settings: thirteen Booleans and one Int, paxValuatePageAb. Every getter and
 * setter pair names one key and sets isUserKey = true, so each setter writes the entry its getter
 * reads.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

/**
 * Each key is sp_hitch_config_ followed by the property name, so intoNewPage maps to
 * sp_hitch_config_intoNewPage. The one exception is paxValuatePageAb, which uses
 * sp_hitch_config_pax_valuate_page_ab. Renaming a property does not change its key. Editing the
 * key on only one accessor would split reads from writes. Changing it on both leaves values stored
 * under the old key unread.
 */
interface HitchConfigSp {

    //是否展示完成时间名称
    @get:SpKey(key = "sp_hitch_config_finishedBeforeNamedDate", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_finishedBeforeNamedDate", isUserKey = true)
    var finishedBeforeNamedDate: Boolean

    //新增车辆是否判断逻辑新司机分组
    @get:SpKey(key = "sp_hitch_config_belongLogicNewDriverGroup", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_belongLogicNewDriverGroup", isUserKey = true)
    var belongLogicNewDriverGroup: Boolean

    //使用站内导航启动模板
    @get:SpKey(key = "sp_hitch_config_useInnerNavigationBootstrap", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_useInnerNavigationBootstrap", isUserKey = true)
    var useInnerNavigationBootstrap: Boolean

    //使用预约拼作为默认专车
    @get:SpKey(key = "sp_hitch_config_prePoolSelectReceive", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_prePoolSelectReceive", isUserKey = true)
    var prePoolSelectReceive: Boolean

    //司机给乘客支持同时含有拼车和专车
    @get:SpKey(key = "sp_hitch_config_driverGivePassengerSupportSameTime", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverGivePassengerSupportSameTime", isUserKey = true)
    var driverGivePassengerSupportSameTime: Boolean

    //司机端是否在app未启动时自动打开定位开关
    @get:SpKey(key = "sp_hitch_config_driverAllowedOpenLocationPermission", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverAllowedOpenLocationPermission", isUserKey = true)
    var driverAllowedOpenLocationPermission: Boolean

    //司机是否拥有路线
    @get:SpKey(key = "sp_hitch_config_driverHasRouteOption", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_driverHasRouteOption", isUserKey = true)
    var driverHasRouteOption: Boolean

    //乘客车型推荐是否ABTest
    @get:SpKey(key = "sp_hitch_config_pax_valuate_page_ab", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_pax_valuate_page_ab", isUserKey = true)
    var paxValuatePageAb: Int

    //进入独立拼车订单详情是否展开
    @get:SpKey(key = "sp_hitch_config_intoPreOrderDetailExpandStatus", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoPreOrderDetailExpandStatus", isUserKey = true)
    var intoPreOrderDetailExpandStatus: Boolean

    //是否进入新ub详情样式
    @get:SpKey(key = "sp_hitch_config_intoNewPage", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoNewPage", isUserKey = true)
    var intoNewPage: Boolean

    //是否进入新快运货运界面样式
    @get:SpKey(key = "sp_hitch_config_intoPackageNewPage", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoPackageNewPage", isUserKey = true)
    var intoPackageNewPage: Boolean

    //是否使用IM聊天对话页面
    @get:SpKey(key = "sp_hitch_config_imConversationGreyState", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_imConversationGreyState", isUserKey = true)
    var imConversationGreyState: Boolean

    //是否进入新ub详情第二层样式
    @get:SpKey(key = "sp_hitch_config_intoNewSecondPage", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoNewSecondPage", isUserKey = true)
    var intoNewSecondPage: Boolean

    //是否进入批量预约拼车订单详情
    @get:SpKey(key = "sp_hitch_config_intoBatchPreDetailNewPage", isUserKey = true)
    @set:SpKey(key = "sp_hitch_config_intoBatchPreDetailNewPage", isUserKey = true)
    var intoBatchPreDetailNewPage: Boolean
}
