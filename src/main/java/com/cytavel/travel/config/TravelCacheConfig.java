/*
 * String constants with no behaviour, shared as names for stored values. Each SP_ name is followed
 * by the key names grouped under it, such as the tab, ride and messaging groups. Changing a value
 * makes any code that reads the old string miss data stored earlier, so values should stay fixed
 * once in use.
 */
package com.cytavel.travel.config;

public class TravelCacheConfig {
    /* 车辆最后一次显示的ICON */
    public static final String LAST_BIKE_ICON = "last_bike_icon";
    /**
     * Kept beside LAST_BIKE_ICON; no SP_ name is declared for this pair.
     */
    public static final String LAST_BIKE_ICON_REFRESH = "last_bike_icon_refresh";

    /**
     * 降噪语音下载地址
     */
    public static final String SP_BIKE_NOICE_VOICE_URL = "sp_bike_noice_voice_url";
    /**
     * Values keep spellings such as "noice" as they stand, because the exact string is what gets
     * matched.
     */
    public static final String BIKE_NOICE_VOICE_URL = "bike_noice_voice_url";

    public static final String SP_COLLECT_CARD = "sp_collect_card";
    public static final String HAS_BIKE_COLLECT_CARD = "has_bike_collect_card";

    /**
     * Group for the tab last used, keyed by LAST_TAB_TYPE.
     */
    public static final String SP_TAB_CONFIG = "sp_tab_config";
    public static final String LAST_TAB_TYPE = "last_tab_type";

    /**
     * 消息中心红点
     */
    public static final String SP_USER_MSG_CENTER = "sp_user_msg_center";
    /**
     * The two key names are long because they carry their group name as a prefix.
     */
    public static final String KEY_SP_USER_MSG_CENTER_IS_SHOW_USER_PUSH_MSG_TAB = "key_sp_user_msg_center_is_show_user_push_msg_tab";
    public static final String KEY_SP_USER_MSG_CENTER_HAS_USER_PUSH_MSG = "key_sp_user_msg_center_has_user_push_msg";

    /**
     * 首页支付宝现场
     */
    public static final String SP_ALI_PAY_ACTIVE = "sp_ali_pay_active";
    public static final String ALI_PAY_ACTIVE = "ali_pay_active";

    /**
     * 首页停车大赛现场
     */
    public static final String SP_PARK_AWARD_ACTIVE = "sp_park_award_active";
    /**
     * Sits in the SP_PARK_AWARD_ACTIVE group, though its name does not share that prefix.
     */
    public static final String BONUS_REWARD_FACTOR = "bonus_reward_factor";

    /**
     * 首页分享客户端
     */
    public static final String SP_HELLO_BIKE_APP = "sp_hello_bike_app";
    public static final String NEED_SHOW_QR_CODE_FAULT = "need_show_qr_code_fault";

    /**
     * 首页支付折叠状态
     */
    public static final String SP_PAY_FOLD_SHOW = "sp_pay_fold_show";
    public static final String PAY_FOLD_SHOW = "pay_fold_show";


    /**
     * 记录单车上一次请求开锁码记录的位置信息
     */
    public static final String SP_EV_OPENLOCK_POS_INFO = "sp_ev_openlock_pos_info";

    /**
     * 记录一些供测试用的开关数据
     */
    public static final String SP_FUNCTION_TEST = "sp_function_test";


    /*个人中心分享flag*/
    public static final String SP_MYINFO_SHAREINFO = "sp_myinfo_shareinfo";
    public static final String MYINFO_SHARE_INFO = "myinfo_share_info";

    /**
     * 缓存最后一次运营参数找车是否在中国地区内
     */
    public static final String SP_LAST_TOP_OPERATION = "sp_last_top_operation";
    public static final String LAST_TOP_LBS_OPERATION = "last_top_lbs_operation";

    /**
     * Bike, ev and car variants of the same value sit side by side under SP_LAST_TOP_OPERATION.
     */
    public static final String LAST_EV_TOP_LBS_OPERATION = "last_ev_top_lbs_operation";

    /**
     * 运营参数找车
     */
    public static final String LAST_CAR_TOP_LBS_OPERATION = "last_car_top_lbs_operation";

    /**
     * 车辆判断位移阈值更改
     */
    public static final String SP_RIDE_CONFIG = "sp_ride_config";
    /**
     * Four keys in the SP_RIDE_CONFIG group, all for distance and radius values.
     */
    public static final String RIDE_CONFIG_CHANGE_DISTANCE = "ride_config_change_distance";
    public static final String RIDE_CONFIG_DEFAULT_RADIUS = "ride_config_default_radius";
    public static final String RIDE_CONFIG_EXTEND_RADIUS = "ride_config_extend_radius";
    public static final String RIDE_CONFIG_CHANGE_RED_DISTANCE = "ride_config_change_red_distance";

    public static final String SP_LAST_TAB = "sp_last_tab";
    /**
     * Kept apart from the two "_BY_REQUEST" keys below, which hold what the tab request returned.
     */
    public static final String LAST_TAB_ITEMS = "last_tab_items";

    /* 最后一次请求tab接口返回的数据 */
    public static final String LAST_TAB_ITEMS_BY_REQUEST = "last_tab_items_by_request";
    public static final String LAST_DEFAULT_TAB_BY_REQUEST = "last_default_tab_by_request";

    /**
     * Has no group comment of its own; it follows the tab keys in SP_LAST_TAB's block.
     */
    public static final String LAST_USER_CITY_AND_AD_CODE = "last_user_city_and_ad_code";
}
