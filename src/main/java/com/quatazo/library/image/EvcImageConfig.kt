/*
 * Names of downloadable assets. EvcImageCacheManager uses each name both as input to
 * FileManagerHelper.convertUrl and as the local file name under filesDir. The first section holds
 * the names queued by preloadDefaults; that batch uses higoPermissionBle and higoPermissionGps and
 * leaves out higoBlePermission. Two pairs hold the same string, higoBlePermission with
 * higoBlePermissionSecond and higoNetStatusAndroid with higoNetStatusAndroidAlt, so each pair maps
 * to one cached file.
 */
package com.quatazo.library.image

/**
 * 图片预下载资源文件名配置。
 */
object EvcImageConfig {

    // ==================== Higo 默认预下载资源 ====================

    /** higo_ble_pair.json — 配对动画 JSON */
    const val higoBlePairJson = "higo_ble_pair.json"

    /** icon_higo_match_error_bg.webp — 匹配失败背景 */
    const val higoMatchErrorBg = "icon_higo_match_error_bg.webp"

    /** icon_higo_match_error_tip.webp — 匹配失败提示 */
    const val higoMatchErrorTip = "icon_higo_match_error_tip.webp"

    /** icon_higo_ble_status_ios.webp — 蓝牙状态 iOS 指引 */
    const val higoBleStatusIos = "icon_higo_ble_status_ios.webp"

    /** icon_higo_ble_status_android.webp — 蓝牙状态 Android 指引 */
    const val higoBleStatusAndroid = "icon_higo_ble_status_android.webp"

    /** icon_higo_ble_permission.webp */
    const val higoBlePermissionSecond = "icon_higo_ble_permission.webp"

    /** icon_higo_net_status_ios.webp — 网络状态 iOS 指引 */
    const val higoNetStatusIos = "icon_higo_net_status_ios.webp"

    /** icon_higo_net_status_android.webp — 网络状态 Android 指引 */
    const val higoNetStatusAndroidAlt = "icon_higo_net_status_android.webp"

    /** icon_higo_success_guide.webp — 成功引导 */
    const val higoSuccessGuide = "icon_higo_success_guide.webp"

    /** icon_higo_match_success_bg.webp — 匹配成功背景 */
    const val higoMatchSuccessBg = "icon_higo_match_success_bg.webp"

    /** icon_higo_match_success_tip.webp — 匹配成功提示 */
    const val higoMatchSuccessTip = "icon_higo_match_success_tip.webp"

    /** icon_higo_ble_permission.webp — BLE 权限引导 */
    const val higoBlePermission = "icon_higo_ble_permission.webp"

    /** icon_higo_gps_permission.webp — GPS 权限引导 */
    const val higoGpsPermission = "icon_higo_gps_permission.webp"

    /** icon_higo_copy_confirm.webp — 复制确认说明 */
    const val higoCopyConfirm = "icon_higo_copy_confirm.webp"

    /** icon_higo_permission_ble.webp */
    const val higoPermissionBle = "icon_higo_permission_ble.webp"

    /** icon_higo_permission_gps.webp */
    const val higoPermissionGps = "icon_higo_permission_gps.webp"

    /** icon_higo_ble_pair_android.gif — Android 蓝牙配对 GIF */
    const val higoBlePairAndroidGif = "icon_higo_ble_pair_android.gif"

    // ==================== 其它图片资源 ====================

    const val evcBleAlertConnect = "evc_ble_alert_connect.png"

    /**
     * None of the constants in this section is part of the preloadDefaults batch.
     */
    const val evcBleAlertHigoLock = "evc_ble_alert_higo_lock.png"

    const val evcBleAlertUnconnect = "evc_ble_alert_unconnect.png"

    const val evcIconUpDownArrow = "evc_icon_up_down_arrow.webp"

    const val evcIconWailingFace = "evc_icon_wailing_face.webp"

    const val viewBleNotActiveV4 = "view_ble_not_active_v4.webp"

    const val viewBleNotOpenV4 = "view_ble_not_open_v4.webp"

    const val viewBleNotConnectedV4 = "view_ble_not_connected_v4.webp"

    const val viewBleConnectedV4 = "view_ble_connected_v4.webp"

    const val iconWarnYellow = "icon_warn_yellow.webp"

    /** icon_higo_net_status_android.webp */
    const val higoNetStatusAndroid = "icon_higo_net_status_android.webp"

    const val quatazoVvsBlePairAlertIcon = "quatazo_vvs_ble_pair_alert_icon.png"

    const val quatazoVvsBlePairAlert = "quatazo_vvs_ble_pair_alert.webp"

    /**
     * This name contains an extra dot, but the whole string is still used as one file name under
     * filesDir, and a URL key taken after the last slash keeps it whole.
     */
    const val useBike20Close = "use_bike_2.0_close.webp"

    const val iconBleNotConnected = "icon_ble_not_connected.webp"

    const val viewBleNotConnected = "view_ble_not_connected.webp"

    /**
     * The v4 names above and these unsuffixed names are separate files, so each one is cached and
     * looked up under its own name.
     */
    const val viewBleConnected = "view_ble_connected.webp"

    /** icon_fb20_unlock_action.gif — 开锁动作 GIF */
    const val fb20UnlockActionGif = "icon_fb20_unlock_action.gif"

    /** lock_close_gif_V2.gif — 关锁 GIF */
    const val lockCloseGifV2 = "lock_close_gif_V2.gif"

    /** icon_usebike_open_lock.png — 开锁图标 */
    const val usebikeOpenLock = "icon_usebike_open_lock.png"

    /** icon_usebike_close_lock.png — 关锁图标 */
    const val usebikeCloseLock = "icon_usebike_close_lock.png"
}
