/*
 * Supplies the key names, and a way to open the shared "CytaVelHitch" store, for the hitch
 * module's saved flags, counters and caches. Keys come in three forms: constants and fixed-text
 * functions, which name one entry shared by everyone on the device; keys that userScopeKey
 * suffixes with the current user guid; and a key that cityScopeKey suffixes with the current city
 * code. Suffixes are read at call time, so callers should call a key function at each read or
 * write. A handle from getCreateSpHandle or defaultSpHandle, plus one of these keys, addresses an
 * entry.
 */
package com.cytavel.hitch.business.config

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle

/**
 * A singleton holding key text and a handle factory; it keeps no preference values itself.
 */
object HitchSPConfig {
    /**
     * Reassigning this var does not change creditLevelKey(), which passes its own literal to
     * userScopeKey.
     */
    var creditLevelName = "key_credit_level"
    /**
     * Every handle made by getCreateSpHandle, and so defaultSpHandle, opens the store under this
     * name.
     */
    const val hitchSpName = "CytaVelHitch"
    /**
     * Written only by setRedPacketHitchV2Name; redPacketHitchV2Key and cityRedPacketHitchV2Key
     * build from their own literal instead.
     */
    private var redPacketHitchV2Name: String = "sp_red_packet_hitch_v2"
    var redPacketHitchConfigName: String = "sp_red_packet_hitch_config"
    /**
     * Same text as the literal in cancelRetainTimesKey(); both must stay spelled exactly as
     * written, or reads miss entries already saved under the current spelling.
     */
    var cancelRetainTimesName = "key_cancle_retain_times"
    var creditTipName = "key_credit_tip"
    var creditScoreName = "key_credit_score"
    var driverMatchCardName = "key_driver_match_card"
    var driverMatchShareCardName = "key_driver_match_share_card"
    var ecoDriverTabShowName = "sp_eco_driver_tab_show"

    /**
     * Constants carry no suffix, so one entry is shared across every user and city on the device.
     */
    const val cancelDialogDataKey = "key_cancel_dialog_data"
    const val sponsorDialogDataKey = "key_sponsor_dialog_data"

    const val orderDetailShowInsuranceTipKey = "hitch_order_detail_show_insurance_tip"
    const val checkRecordAudioPermissionKey = "hitch_check_record_audio_permission"
    const val showAudioRecordTipKey = "hitch_show_audio_record_tip"


    /**
     * Opens the store through SPHandle.getInstance on each call; any context works, since only the
     * store name selects the data.
     */
    fun getCreateSpHandle(context: Context): SPHandle = SPHandle.getInstance(context, hitchSpName)

    /**
     * 乘客配置
     */
    const val passengerImUserInfoKey = "hitch_passenger_im_user_info"

    /**
     * With user guid "42" this gives "sp_pax_send_express_pic_tip_42"; a different user gets a
     * separate entry.
     */
    fun passengerSendExpressPicTipKey() = userScopeKey("sp_pax_send_express_pic_tip")

    fun chatMoreRedDotTipKey() = userScopeKey("sp_chat_more_red_dot_tip")

    /** How often the page asking to keep an order instead of cancelling it has shown. */
    fun getCancelRemainShowCountKey() = userScopeKey("hitch_cancel_remain_show_count")

    /**
     * A new handle on each access. Falls back to Utils.getApp() when HitchHomeModule.context is null.
     */
    val defaultSpHandle: SPHandle
        get() = getCreateSpHandle(HitchHomeModule.context ?: Utils.getApp())

    /**
     * Keys returned without userScopeKey hold one shared entry, whatever DBAccessor.getInstance().getUserAccessor().getUserGuid()
     * returns.
     */
    fun typeKey() = "hitch_key_type"

    fun xtabIconShowKey() = userScopeKey("hitch_xtab_icon_show")

    fun driverEntranceShowKey() = userScopeKey("hitch_key_is_show_driver_entrance")

    fun expressIconShowKey() = userScopeKey("hitch_express_icon_show")

    fun driverArriveDestTipsKey(): String = userScopeKey("hitch_key_drier_arrive_dest_tips")

    fun passengerMatchGuideKey(): String = userScopeKey("key_pax_has_shown_match_guide")

    const val warnPassengerKey = "sp_warn_passenger"

    const val passengerMainCacheKey = "sp_passenger_main_cache"

    const val driverMainCacheKey = "sp_driver_main_cache"

    /**
     * Same base text as redPacketHitchV2Key, but suffixed by city: city code "10" gives
     * "sp_red_packet_hitch_v2_10", while redPacketHitchV2Key with guid "42" gives
     * "sp_red_packet_hitch_v2_42".
     */
    fun cityRedPacketHitchV2Key(): String = cityScopeKey("sp_red_packet_hitch_v2")

    const val expressMainCacheKey = "sp_express_main_cache"

    const val showDriverComplaintKey = "sp_show_driver_complaint"

    fun platformKeyType() = "hitch_platform_key_type"

    const val wechatRetainKey = "key_wechat_retain"

    /**
     * 司机配置
     */

    const val driverImUserInfoKey = "hitch_driver_im_user_info"

    /**
     * A function, yet unscoped: it returns the same text for every user, like a constant.
     */
    fun requireLocationRecordDialogKey(): String {
        return "key_require_location_record_dialog"
    }

    /**
     * Unscoped, so the payment-recover entry is shared by every user on the device.
     */
    fun driverPaymentRecoverKey(): String = "hitch_driver_payment_recover"

    fun driverAuditFailureKey(): String = userScopeKey("driver_audit_failure")

    fun driverAuditRegisterSuccessKey(): String = userScopeKey("driver_audit_register_success")

    fun driverModifyOrderPopupWindowKey(): String = userScopeKey("key_driver_modify_order_popup_window")

    fun driverLateDialogIsShowKey(): String = userScopeKey("key_driver_late_dialog_is_show")

    fun driverLastTabKey(): String = userScopeKey("key_driver_last_tab")

    fun passengerPublishTaxiTipClosedKey() = userScopeKey("key_pax_publish_taxi_tip_closed")

    /**
     * 发布
     */

    fun publishByClickTopSearchViewKey() = "key_publish_by_click_top_search_view"

    /**
     * Unscoped, so this publish choice carries over between users.
     */
    fun publishChooseCarPoolKey() = "key_publish_is_choose_car_pool"

    fun publishChooseCarPoolComfortKey() = "key_publish_is_choose_car_pool_comfort"

    fun driverLastStartAddressKey(): String = userScopeKey("key_driver_last_start_address")

    fun driverLastEndAddressKey(): String = userScopeKey("key_driver_last_end_address")

    fun driverLastStartTimeKey(): String = userScopeKey("key_driver_last_start_time")

    fun driverCreditNoticeKey(): String = userScopeKey("key_driver_credit_notice")

    /**
     * Unscoped, unlike the driver keys next to it that use userScopeKey.
     */
    fun driverUseDefaultCarKey(): String = "key_driver_use_default_car"

    fun driverPoolAfterEducationDialogIsShowKey(): String = userScopeKey("key_driver_pool_after_education_dialog_is_show")

    fun driverPoolAfterHasUseInnerNavigationKey(): String = userScopeKey("key_driver_pool_after_has_use_inner_navigation")

    fun passengerPublishDiscountPoolTipClosedKey() = userScopeKey("key_pax_publish_discount_pool_tip_closed")

    fun preOrderVoiceCallNoticeKey() = "sp_pre_order_voice_call_notice"

    /**
     * Unscoped, so the value saved under this key applies across users.
     */
    fun lastTriggerMessageTouchDateKey() = "key_last_trigger_message_touch_date"

    fun passengerPoolRemindGetOnCarKey(): String = userScopeKey("key_passenger_pool_remind_get_on_car")

    fun driverPoolRemindGetOnCarKey(): String = userScopeKey("key_driver_pool_remind_get_on_car")

    fun driverDiscussFareGuideKey(): String = "key_driver_discuss_fare_guide"

    fun driverRouteSelectGuideKey(): String = userScopeKey("key_driver_route_select_guide")

    /**
     * This counter and the time key below are unscoped, so the guide count is shared by every
     * user.
     */
    fun imOnlineStatusGuidTimesKey() = "key_im_online_status_guid_times"

    fun imOnlineStatusGuidLastTimeKey() = "key_im_online_status_guid_last_time"

    fun driverSeatStatusTipCountKey() = userScopeKey("sp_driver_seat_status_tip_count")

    /** Set once the driver has seen the seat tip of the publish page. */
    fun showSeatTipKey() = userScopeKey("sp_driver_show_seat_tip")

    /** Base of the per order and status flag "the auto confirm dialog was shown". */
    fun getAutoConfirmDialogKey() = userScopeKey("sp_pax_auto_confirm_dialog")

    fun driverSeatStatusTipClosedKey() = userScopeKey("sp_driver_seat_status_tip_closed")

    fun driverSendExpressPicTipKey() = userScopeKey("sp_driver_send_express_pic_tip")

    const val passengerImLowOrderRateTipsKey = "key_passenger_im_low_order_rate_tips"

    const val driverImLowOrderRateTipsKey = "key_driver_im_low_order_rate_tips"

    fun locationReportFrequencyConfigKey(): String {
        return "key_location_report_frequency_config"
    }

    const val driverAutoSnatchOrderProgressKey = "key_driver_auto_snatch_order_progress"

    const val driverCommAddrAutoSnatchOrderProgressKey = "key_driver_comm_addr_auto_snatch_order_progress"

    /**
     * Ends with an underscore, so text a caller appends follows it directly, matching the user and
     * city suffix form.
     */
    fun recommendInnerNaviDialogForOrderPrefix() = "key_recommend_inner_navi_dialog_for_order_"

    fun recommendInnerNaviDialogForUserKey() = userScopeKey("key_recommend_inner_navi_dialog_for_user")

    const val recommendIntroDriverCloseKey = "key_recommend_intro_driver_close"

    const val driverOrderPoolTipsKey = "key_driver_order_pool_tips"

    const val testFlutterKey = "key_test_flutter"

    /**
     * Same prefix form: text a caller appends follows the trailing underscore.
     */
    const val driverCallPhoneTipsOrderPrefix = "key_driver_call_phone_tips_order_"

    const val driverCallPhoneTipsTimesKey = "key_driver_call_phone_tips_times"

    /**
     * Appends LocationManager.getInstance().getCurrentCityCode() after an underscore, read on every call:
     * "sp_red_packet_hitch_v2" with city code "10" gives "sp_red_packet_hitch_v2_10".
     */
    private fun cityScopeKey(key: String): String {
        return "${key}_${LocationManager.getInstance().getCurrentCityCode()}"
    }

    /**
     * Appends DBAccessor.getInstance().getUserAccessor().getUserGuid() after an underscore, read on every call, so each value gets
     * its own entry: "key_credit_level" with guid "42" gives "key_credit_level_42". Entries
     * written under an earlier value stay in the store, and a key cached by a caller keeps the old
     * suffix.
     */
    fun userScopeKey(key: String): String {
        return "${key}_${DBAccessor.getInstance().getUserAccessor().getUserGuid()}"
    }

    const val lastGetCreditTimeKey = "key_last_get_credit_time"

    const val driverPageRootSourceKey = "key_driver_page_root_source"


    fun setRedPacketHitchV2Name(key: String) {
        // The qualified this@HitchSPConfig targets the object's private property; only this setter
        // writes it.
        this@HitchSPConfig.redPacketHitchV2Name = key
    }

    /**
     * Guid "42" gives "sp_red_packet_hitch_v2_42", kept apart from the city-scoped entry of
     * cityRedPacketHitchV2Key.
     */
    fun redPacketHitchV2Key(): String = userScopeKey("sp_red_packet_hitch_v2")

    /**
     * Built from the same text as redPacketHitchConfigName, but reassigning that var leaves this
     * key unchanged.
     */
    fun redPacketHitchConfigKey(): String = userScopeKey("sp_red_packet_hitch_config")

    fun creditLevelKey(): String = userScopeKey("key_credit_level")

    fun driverNavigationTipsKey(): String = userScopeKey("key_driver_navigation_tips")

    /**
     * Guid "42" gives "key_cancle_retain_times_42"; the literal must stay as written to keep
     * reading saved counts.
     */
    fun cancelRetainTimesKey(): String = userScopeKey("key_cancle_retain_times")

    fun creditTipKey(): String = userScopeKey("key_credit_tip")

    fun creditScoreKey(): String = userScopeKey("key_credit_score")

    /**
     * This key and the three driver keys below are per user, so a new user starts with no saved
     * auth status, auth type, driver type or info guid.
     */
    fun driverAuthStatusKey(): String = userScopeKey("sp_driver_auth_status")

    fun driverAuthTypeKey(): String = userScopeKey("sp_driver_auth_type")

    fun driverDriverTypeKey(): String = userScopeKey("sp_driver_driver_type")

    fun driverInfoGuidKey(): String = userScopeKey("sp_driver_info_guid")

    //自定义营销角标
    fun marketCornerKey(): String = "sp_market_corner"

    /**
     * Unscoped, so one entry holds this value for the whole device.
     */
    fun driverNewDriverKey(): String = "sp_driver_new_driver"

    fun driverMainNewGuideKey(): String = userScopeKey("sp_driver_main_new_guide")

    fun driverMainNewAcrossCityKey(): String = userScopeKey("sp_driver_main_new_across_city")

    fun navigateSetKey(): String = userScopeKey("key_navigate_set")

    fun passengerReceivedOrderTipsKey() = "hitch_passenger_received_order_tips"

    /**
     * Unscoped, so the auto confirm dialog record is one entry shared by all users.
     */
    fun driverAutoConfirmDialogOrderKey() = "hitch_driver_auto_confirm_dialog_order"

    // 司机端镖队卡片
    fun driverMatchCardKey(): String = userScopeKey("key_driver_match_card")

    /**
     * Per user, matching driverMatchCardKey; each builds from its own literal, not from
     * driverMatchShareCardName.
     */
    fun driverMatchShareCardKey(): String = userScopeKey("key_driver_match_share_card")

    // 司机端预付费弹窗
    fun driverShowPrePayDialogKey(): String =
        "key_driver_show_pre_pay_dialog"

    /**
     * 推广引导
     */
    fun pushGuideDialogKey(): String = userScopeKey("sp_push_guide_dialog")
    /**
     * Per user, kept separate from the dialog key above, so the tip and the dialog each have their
     * own entry.
     */
    fun pushGuideTipKey(): String = userScopeKey("sp_push_guide_tip")

    fun paxFirstOrderKey(): String = userScopeKey("key_pax_first_order")

    /**
     * Guid "42" gives "hitch_key_driver_order_report_to_amap_42".
     */
    fun driverOrderReportToAmapKey(): String = userScopeKey("hitch_key_driver_order_report_to_amap")

    /**
     * 测试页面模拟经纬度
     */
    const val testSimKey = "key_test_sim"

    /**
     * Unscoped constant, so one entry holds this hint flag for every user on the device.
     */
    const val carpoolComfortHintHasShowKey = "key_carpool_comfort_hint_has_show"

    /** The driver's last selected match address (JSON). */
    const val KEY_MATCH_SELECTED_LAST_ADDRESS = "key_match_selected_last_address"

    /** Set when the driver home should publish the chosen route by itself once it shows. */
    const val autoPublishKey = "key_auto_publish"

    /** 1 shows the driver's publish entry on the discovered-orders match pages. */
    const val driverPublishKey = "key_driver_publish"

    /** The announcement switch: 0 turns the home announcements off. */
    fun announceSwitchKey(): String = userScopeKey("key_announce_switch")
}
