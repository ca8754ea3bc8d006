/*
 * Declares stored state for passengers and drivers in two forms. Some entries are var properties
 * with a fixed key. Others are get/is and set function pairs whose key is a template filled from a
 * guid argument. Both functions of a pair name the same key or template, so the setter writes what
 * its getter reads. Setters mark the written value with @SpValue and template arguments with
 * @SpParam. Some getters take an @SpDefault argument with a Kotlin default. A template yields one
 * entry per distinct guid.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpDefault
import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpParam
import com.cytavel.hitchplatform.sp.SpValue

interface HitchDataSp {

    /**
     * isUserKey is set explicitly to false on both accessors, as on platformDriverTabCorner and
     * platformHomeContextAwareTablId.
     */
    @get:SpKey(key = "key_hitch_online_service_tip_showed", isUserKey = false)
    @set:SpKey(key = "key_hitch_online_service_tip_showed", isUserKey = false)
    var onlineServiceTipShowed:Boolean

    /**
     * Holds a String under key_hitch_ab_test_config. HitchABConfigSp's orderDetailPreCheck has its
     * own key, so writing one does not update the other.
     */
    @get:SpKey(key = "key_hitch_ab_test_config")
    @set:SpKey(key = "key_hitch_ab_test_config")
    var hitchABTestConfig:String

    @get:SpKey(isUserKey = false, key = "key_platform_home_driver_tab_corner")
    @set:SpKey(isUserKey = false, key = "key_platform_home_driver_tab_corner")
    var platformDriverTabCorner: String

    @get:SpKey(isUserKey = false, key = "key_platform_home_context_aware_tab_id")
    @set:SpKey(isUserKey = false, key = "key_platform_home_context_aware_tab_id")
    var platformHomeContextAwareTablId: Int

    /**
     * The key spells nearbyorder_reded as written. Both accessors must keep that exact string to
     * read values stored earlier.
     */
    @get:SpKey( key = "key_hitch_nearbyorder_reded",isUserKey = true)
    @set:SpKey( key = "key_hitch_nearbyorder_reded",isUserKey = true)
    var nearbyOrderRedPoint:Boolean

    @get:SpKey(key = "key_new_match_driver_page", isUserKey = true)
    @set:SpKey(key = "key_new_match_driver_page", isUserKey = true)
    var newMatchDriverPage: Boolean

    @get:SpKey(key = "key_hitch_im_connect_ubt_time")
    @set:SpKey(key = "key_hitch_im_connect_ubt_time")
    var hitchImConnectUbt: Long



    // 新手引导展示控制字段
    @get:SpKey(key = "sp_first_publish_order", isUserKey = true)
    @set:SpKey(key = "sp_first_publish_order", isUserKey = true)
    var paxFirstPublishOrder: Boolean

    /**
     * This passenger flag uses sp_pax_first_finish_order, while driverFirstFinishOrder uses
     * sp_first_finish_order, so the two finish flags are separate entries.
     */
    @get:SpKey(key = "sp_pax_first_finish_order", isUserKey = true)
    @set:SpKey(key = "sp_pax_first_finish_order", isUserKey = true)
    var paxFirstFinishOrder: Boolean

    @get:SpKey(key = "sp_first_auth_succ", isUserKey = true)
    @set:SpKey(key = "sp_first_auth_succ", isUserKey = true)
    var driverFirstAuthSuccess: Boolean

    @get:SpKey(key = "sp_first_get_order", isUserKey = true)
    @set:SpKey(key = "sp_first_get_order", isUserKey = true)
    var driverFirstReceiveOrder: Boolean

    @get:SpKey(key = "sp_first_finish_order", isUserKey = true)
    @set:SpKey(key = "sp_first_finish_order", isUserKey = true)
    var driverFirstFinishOrder: Boolean

    @get:SpKey(key = "sp_pax_start_time_tips", isUserKey = true)
    @set:SpKey(key = "sp_pax_start_time_tips", isUserKey = true)
    var hasPaxStartTimeTipsShow: Boolean

    /**
     * The key abbreviates driver as driv. Keep it exactly as written so previously stored values
     * remain readable.
     */
    @get:SpKey(key = "key_has_closed_driv_pool_price_tips", isUserKey = true)
    @set:SpKey(key = "key_has_closed_driv_pool_price_tips", isUserKey = true)
    var hasClosedDrivPoolPriceTips: Boolean

    @get:SpKey(key = "key_has_shown_exclusive_tips", isUserKey = true)
    @set:SpKey(key = "key_has_shown_exclusive_tips", isUserKey = true)
    var hasShownExclusiveTips: Boolean

    @get:SpKey(key = "key_pax_detail_vehicle_discrepancy_tips", isUserKey = true)
    @set:SpKey(key = "key_pax_detail_vehicle_discrepancy_tips", isUserKey = true)
    var hasPaxDetailVehicleDiscrepancyTips: Boolean

    //乘客爽约单需要展示弹窗
    @SpKey(key = "key_passenger_safe_dialog_pop_{paxGuid}")
    fun getPassengerSafeDialogPop(@SpParam("paxGuid") paxGuid: String,
                                  @SpDefault hasPop: Boolean = false): Boolean
    @SpKey(key = "key_passenger_safe_dialog_pop_{paxGuid}")
    fun setPassengerSafeDialogPop(@SpParam("paxGuid") paxGuid: String,
                                  @SpValue hasPop: Boolean)

    // 乘客端首页选择发布位置权限
    @get:SpKey(key = "key_pax_home_publish_location")
    @set:SpKey(key = "key_pax_home_publish_location")
    var homeCheckLocationPermission: Boolean

    // 司机端是否已展示托管引导
    @get:SpKey(key = "key_driver_has_show_trusteeship_guide")
    @set:SpKey(key = "key_driver_has_show_trusteeship_guide")
    var driverHasShowTrusteeshipGuide: Boolean


    //是否展示司机抢单成功继续抢单按钮
    @get:SpKey(key = "key_driver_has_see_order_cross_city")
    @set:SpKey(key = "key_driver_has_see_order_cross_city")
    var driverOrderHasSeeDataForCrossCity: String

    //是否展示司机抢单成功继续抢单按钮
    @get:SpKey(key = "key_driver_has_see_order_in_city")
    @set:SpKey(key = "key_driver_has_see_order_in_city")
    var driverOrderHasSeeDataForInCity: String

    //是否展示司机抢单成功继续抢单按钮
    @get:SpKey(key = "key_driver_has_see_order_in_city_carpooling")
    @set:SpKey(key = "key_driver_has_see_order_in_city_carpooling")
    var driverOrderHasSeeDataForInCityCarpooling: String

    //是否展示司机抢单成功继续抢单按钮
    @get:SpKey(key = "key_driver_has_see_order_in_city_common")
    @set:SpKey(key = "key_driver_has_see_order_in_city_common")
    var driverOrderHasSeeDataForInCityCommon: String

    //是否展示司机抢单成功继续抢单按钮
    @get:SpKey(key = "key_driver_has_see_order_in_city_temporary")
    @set:SpKey(key = "key_driver_has_see_order_in_city_temporary")
    var driverOrderHasSeeDataForInCityTemporary: String

    @get:SpKey(key = "key_update_user_push_status")
    @set:SpKey(key = "key_update_user_push_status")
    var mUpdateUserPushStatus: String

    //关闭微信通知弹窗标志位
    @get:SpKey(key = "key_driver_close_wechat_notice_info")
    @set:SpKey(key = "key_driver_close_wechat_notice_info")
    var mCloseWechatNoticeInfoSP: String

    //邮件地址界面 乘客类型选中Sp
    @get:SpKey(key = "key_new_pax_select_sku_type", isUserKey = true)
    @set:SpKey(key = "key_new_pax_select_sku_type", isUserKey = true)
    var paxSelectSkuType: Int

    @SpKey(key = "key_remind_pax_to_the_way_{paxGuid}")
    fun getRemindPaxToTheWayTips(@SpParam("paxGuid") paxGuid: String): Boolean

    /**
     * Writes the entry that getRemindPaxToTheWayTips reads for the same paxGuid. A different guid
     * writes a separate entry.
     */
    @SpKey(key = "key_remind_pax_to_the_way_{paxGuid}")
    fun setRemindPaxToTheWayTips(@SpParam("paxGuid") paxGuid: String, @SpValue value: Boolean)

    /**
     * Holds a single order id String, so writing a new id replaces the previous one.
     */
    @get:SpKey(key = "key_auto_record_audio_order_id")
    @set:SpKey(key = "key_auto_record_audio_order_id")
    var autoRecordAudioOrderId: String

    @get:SpKey(key = "key_driver_discuss_fare_success_order",isUserKey = true)
    @set:SpKey(key = "key_driver_discuss_fare_success_order",isUserKey = true)
    var driverDiscussFareSuccessOrder: String

    /**
     * The is prefix pairs with setDriverSelectedPaxShowed through their identical key template.
     */
    @SpKey(key = "key_driver_selected_pax_showed_{paxGuid}")
    fun isDriverSelectedPaxShowed(@SpParam("paxGuid") paxGuid: String): Boolean

    @SpKey(key = "key_driver_selected_pax_showed_{paxGuid}")
    fun setDriverSelectedPaxShowed(@SpParam("paxGuid") paxGuid: String, @SpValue showed: Boolean)

    @SpKey(key = "key_passenger_agent_call_share_dialog_{paxGuid}")
    fun getPassengerAgentCallShareDialog(@SpParam("paxGuid") paxGuid: String,
                                         @SpDefault hasShare: Boolean = false): Boolean

    @SpKey(key = "key_passenger_agent_call_share_dialog_{paxGuid}")
    fun setPassengerAgentCallShareDialog(@SpParam("paxGuid") paxGuid: String,
                                         @SpValue hasShare: Boolean)

    /**
     * The setter is declared before its getter. The template is keyed by driverOrderGuid, so this
     * flag is kept per driver order rather than per passenger.
     */
    @SpKey(key = "key_driver_audio_record_dialog_showed_{driverOrderGuid}")
    fun setDriverAudioRecordDialogShowed(@SpParam("driverOrderGuid") driverOrderGuid: String,
                                         @SpValue showed:Boolean)

    @SpKey(key = "key_driver_audio_record_dialog_showed_{driverOrderGuid}")
    fun isDriverAudioRecordDialogShowed(@SpParam("driverOrderGuid") driverOrderGuid: String):Boolean

    @SpKey(key="key_pax_order_detail_marketing_bargain_{orderGuid}")
    fun isPaxOrderDetailMarkingBargainDialogShowed(@SpParam("orderGuid") orderGuid: String):Boolean

    /**
     * Writes the flag that isPaxOrderDetailMarkingBargainDialogShowed reads for the same
     * orderGuid.
     */
    @SpKey(key="key_pax_order_detail_marketing_bargain_{orderGuid}")
    fun setPaxOrderDetailMarkingBargainDialogShowed(@SpParam("orderGuid") orderGuid: String,
                                                    @SpValue showed:Boolean)

    /**
     * The key has no placeholder, so one count is stored for all orders, not one per
     * driverOrderGuid.
     */
    @SpKey(key ="key_driver_audio_record_dialog_show_count")
    fun setDriverAudioRecordDialogShowCount(showed:Int)

    /**
     * Returns the count written by setDriverAudioRecordDialogShowCount. No increment method
     * exists, so raising it means reading, adding one and writing back, for example 2 becomes 3.
     */
    @SpKey(key ="key_driver_audio_record_dialog_show_count")
    fun getDriverAudioRecordDialogShowCount():Int

    @SpKey(key ="key_cancel_label_dialog_{paxGuid}")
    fun setCancelLabelDialog(@SpParam("paxGuid")paxGuid:String,@SpValue value: Boolean)

    @SpKey(key ="key_cancel_label_dialog_{paxGuid}")
    fun getCancelLabelDialog(@SpParam("paxGuid")paxGuid:String, @SpDefault showed: Boolean = false):Boolean

    /**
     * Scoped by an explicit userGuid in the key template rather than by isUserKey, so the caller
     * chooses whose flag is written.
     */
    @SpKey(key ="key_express_main_has_show_move_house_guide_{userGuid}")
    fun setExpressMainHasShowMoveHouseGuide(@SpParam("userGuid")userGuid:String,@SpValue hasShowGuide: Boolean)

    @SpKey(key ="key_express_main_has_show_move_house_guide_{userGuid}")
    fun getExpressMainHasShowMoveHouseGuide(@SpParam("userGuid")userGuid:String):Boolean

    /**
     * Uses a different template from the move-house guide, so the two guide flags for one userGuid
     * are independent.
     */
    @SpKey(key ="key_express_main_has_show_freight_guide_{userGuid}")
    fun setExpressMainHasShowFreightGuide(@SpParam("userGuid")userGuid:String,@SpValue hasShowGuide:Boolean)

    @SpKey(key ="key_express_main_has_show_freight_guide_{userGuid}")
    fun getExpressMainHasShowFreightGuide(@SpParam("userGuid")userGuid:String):Boolean


    /**
     * Stores the last shown tab as an Int for each userGuid.
     */
    @SpKey(key ="key_express_main_activity_last_show_tab_{userGuid}")
    fun setExpressMainActivityLastShowTab(@SpParam("userGuid")userGuid:String, @SpValue showTab: Int)

    @SpKey(key ="key_express_main_activity_last_show_tab_{userGuid}")
    fun getExpressMainActivityLastShowTab(@SpParam("userGuid")userGuid:String):Int

    /**
     * planTime is stored as a String, one entry per paxGuid.
     */
    @SpKey(key ="key_driver_im_arrive_time_{paxGuid}")
    fun setDriverImArriveTime(@SpParam("paxGuid")paxGuid:String,@SpValue planTime:String)

    @SpKey(key ="key_driver_im_arrive_time_{paxGuid}")
    fun getDriverImArriveTime(@SpParam("paxGuid")paxGuid:String):String

    /**
     * has_see and has_show are two separate String entries, both with isUserKey = true. Writing
     * one leaves the other unchanged.
     */
    @get:SpKey(key = "key_passenger_discuss_fare_has_see",isUserKey = true)
    @set:SpKey(key = "key_passenger_discuss_fare_has_see",isUserKey = true)
    var passengerDiscussFareHasSee:String

    @get:SpKey(key = "key_passenger_discuss_fare_has_show",isUserKey = true)
    @set:SpKey(key = "key_passenger_discuss_fare_has_show",isUserKey = true)
    var passengerDiscussFareHasShow:String

}
