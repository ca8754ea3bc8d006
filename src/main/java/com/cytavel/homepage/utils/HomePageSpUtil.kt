/*
 * Stores small pieces of homepage state as key/value pairs, mostly through the SPHandle from
 * getHomePageSpHandle, with one flag read from the separate HOME_CONFIG preferences. Each Context
 * extension returns early, or returns false, null or 0L, when its receiver is null, so callers can
 * pass a context that may be missing. Seen-once lists, such as clicked corner marks and shown
 * spotlight guides, are kept as one space-separated string per key. The setters append to these
 * strings and the getters search them. Daily flags store a millisecond timestamp and are checked
 * against today's date when read.
 */
package com.cytavel.homepage.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import java.util.Date

const val HOME_PAGE_SP = "home_page_sp"
const val KEY_MARKETING_CAN_LOAD = "marketing_can_load"
const val KEY_CLICKED_CORNER_MARK = "clicked_corner_mark"
const val KEY_CLICKED_CORNER_MARK_DATE = "clicked_corner_mark_date" //上一次点击角标的日期
const val KEY_CLOSED_REMIND_MODULE = "closed_remind_module"
const val KEY_SHOW_SPOT_LIGHT = "show_spot_light"
const val KEY_SHOW_SPOT_LIGHT_OPEN_URL = "show_spot_light_open_url"
const val KEY_FIRST_INSTALL = "first_install"
const val KEY_FIRST_SIGN_IN = "first_sign_in"
const val KEY_POP_FROM_CONFIG_DATE = "pop_from_config_date"
const val KEY_POP_FROM_CROSS_SPOT = "pop_from_cross_spot"
const val MAX_CORNER_MARK_WORDS = 20 //数量回显能最长时的单词量

/**
 * Null or empty strings are not written, so any value already stored under the key is kept.
 */
fun Context?.putStringIfNotEmpty(key: String, string: String?) {
    if (this == null) return
    if (string?.isNotEmpty() == true) {
        getHomePageSpHandle(this).putString(key, string)
    }
}

/**
 * Returns the default when the receiver is null or when getInt throws, for example a
 * ClassCastException because the key holds a value that is not an int.
 */
fun SharedPreferences?.getIntSafe(key: String, default: Int): Int {
    var anInt: Int = default
    if (this != null) {
        try {
            anInt = this.getInt(key, default)
        } catch (e: Exception) {
            // do nothing.
        }
    }
    return anInt
}

/**
 * Uses the same fallback as getIntSafe, and also turns a null result from getString into
 * defaultValue, so it never returns null.
 */
fun SharedPreferences?.getStringSafe(key: String, defaultValue: String): String {
    var string: String = defaultValue
    if (this != null) {
        try {
            string = this.getString(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            // do nothing.
        }
    }
    return string
}

/**
 * Every handle-based helper in this file goes through here, so they all share the store named
 * HOME_PAGE_SP.
 */
fun getHomePageSpHandle(context: Context): SPHandle {
    return SPHandle.getInstance(context, HOME_PAGE_SP)
}


const val KEY_OPT_LOTTIE_RENDER_MODE = "opt_lottie_render_mode"

/**
 * Any Throwable from the write is swallowed. isLottieRenderMode reports false until true has been
 * written.
 */
fun Context?.setLottieRenderMode(active: Boolean) {
    if (this == null) return
    try {
        getHomePageSpHandle(this).putBoolean(KEY_OPT_LOTTIE_RENDER_MODE, active)
    } catch (e: Throwable) {
    }
}

fun Context?.isLottieRenderMode(): Boolean {
    if (this == null) return false
    return getHomePageSpHandle(this).getBoolean(KEY_OPT_LOTTIE_RENDER_MODE, false)
}

fun Context?.getSharedPreferencesByName(fileName: String): SharedPreferences? {
    return this?.getSharedPreferences(fileName, 0)
}

const val SP_NAME_HOME_CONFIG = "HOME_CONFIG"
fun Context?.getHomeConfigPrefs(): SharedPreferences? {
    return getSharedPreferencesByName(SP_NAME_HOME_CONFIG)
}

// 记录过长时去掉最前面的一条
private fun String?.stripLeadingWordIfLong(): String {
    if (this.isNullOrBlank()) {
        return ""
    } else {
        return try {
            var local = this.trim()
            if (local.isBlank()) {
                ""
            } else {
                val words = local.split(" ")
                // With MAX_CORNER_MARK_WORDS at 20, a stored list of 20 words such as "a1 … a20"
                // loses "a1 " and keeps 19 words, so the append in addClickedCornerMark brings it
                // back to 20. A list of 19 words comes back unchanged. Any exception returns the
                // original string untrimmed.
                if (words.size >= MAX_CORNER_MARK_WORDS) {
                    local = local.substring(words[0].length + 1, local.length)
                }
                return local
            }
        }catch (e: Exception) {
            this
        }
    }
}

fun Context?.addClickedCornerMark(id: String?) {
    if (this == null || id.isNullOrBlank()) return
    val prevValue = getHomePageSpHandle(this).getString(KEY_CLICKED_CORNER_MARK, "")
    // The date is written before the duplicate check, so clicking an id that is already recorded
    // still updates the last-click time.
    getHomePageSpHandle(this).putLong(KEY_CLICKED_CORNER_MARK_DATE, System.currentTimeMillis())
    // An id is not appended again when the stored string already contains it.
    if (prevValue != null && prevValue.contains(id)) return
    // For example, an empty list becomes just "x", and "a b" becomes "a b x".
    val shortValue = prevValue.stripLeadingWordIfLong()
    val value = if (shortValue.isNullOrEmpty()) id else "$shortValue $id"
    getHomePageSpHandle(this).putString(KEY_CLICKED_CORNER_MARK, value)
}

fun Context?.clearClickedCornerMark() {
    if (this == null) return
    getHomePageSpHandle(this).remove(KEY_CLICKED_CORNER_MARK)
}

fun Context?.isClickedCornerMark(id: String?): Boolean {
    if (id == null || this == null) return false
    val prevValue = getHomePageSpHandle(this).getString(KEY_CLICKED_CORNER_MARK, "")
    return prevValue != null && prevValue.contains(id)
}

fun Context?.getClickedCornerMarkDate(): Long {
    if (this == null) return 0L
    return getHomePageSpHandle(this).getLong(KEY_CLICKED_CORNER_MARK_DATE, 0L)
}

/**
 * Only one city-and-module pair is remembered, because setClosedRemindModule overwrites the key.
 * After closing module M2 in city C1, the stored value is "C1M2", and this returns true only for
 * that exact pair until another pair is stored. Without a city code from DBAccessor, nothing
 * counts as closed.
 */
fun Context?.isClosedRemindModule(moduleId: String?): Boolean {
    if (moduleId == null || this == null) return false;
    val cityCode = DBAccessor.getInstance().getCityInfo().getCityCode();
    if (cityCode.isNullOrEmpty()) {
        return false;
    }
    val newValue: String? = cityCode + moduleId;
    val prevValue = getHomePageSpHandle(this).getString(KEY_CLOSED_REMIND_MODULE, "")
    return newValue.equals(prevValue);
}

fun Context?.setClosedRemindModule(moduleId: String?) {
    if (moduleId == null || this == null) return;
    val cityCode = DBAccessor.getInstance().getCityInfo().getCityCode();
    if (cityCode.isNullOrEmpty()) {
        return;
    }
    val newValue: String = cityCode + moduleId;
    getHomePageSpHandle(this).putString(KEY_CLOSED_REMIND_MODULE, newValue)
}

fun Context?.setPopFromConfigShown() {
    if (this == null) return
    getHomePageSpHandle(this).putLong(KEY_POP_FROM_CONFIG_DATE, Date().time)
}

fun Context?.isPopFromConfigShown(): Boolean {
    if (this == null) return false
    val date = getHomePageSpHandle(this).getLong(KEY_POP_FROM_CONFIG_DATE, 0L)
    // 0L means the flag was never set. Otherwise the stored time must fall on today, so the flag
    // clears itself each new day without any call to reset it. isPopFromCrossSpotShown follows the
    // same rule with its own key.
    return date != 0L && TimeUtils.isToday(date)
}

fun Context?.setPopFromCrossSpotShown() {
    if (this == null) return
    getHomePageSpHandle(this).putLong(KEY_POP_FROM_CROSS_SPOT, Date().time)
}

fun Context?.isPopFromCrossSpotShown(): Boolean {
    if (this == null) return false
    val date = getHomePageSpHandle(this).getLong(KEY_POP_FROM_CROSS_SPOT, 0L)
    return date != 0L && TimeUtils.isToday(date)
}

/**
 * The debug log is written before the null check, so it appears even when the receiver is null.
 */
fun Context?.isSpotLightWithOpenUrl(): Boolean {
    Logger.debug("homedialog", "isSpotLightWithOpenUrl")
    if (this == null) return false
    return !TextUtils.isEmpty(getHomePageSpHandle(this).getString(KEY_SHOW_SPOT_LIGHT_OPEN_URL, ""))
}

fun Context?.setSpotLightOpenUrl(url: String?) {
    Logger.debug("homedialog", "setSpotLightWithOpenUrl.url:$url")
    if (this == null) return
    getHomePageSpHandle(this).putString(KEY_SHOW_SPOT_LIGHT_OPEN_URL, url)
}

/**
 * Uses the same whole-id test as setSpotLight.
 */
fun Context?.isSpotLightShown(guideId: String?): Boolean {
    // A null or empty id, or a null context, gives false.
    if (guideId.isNullOrEmpty() || this == null) return false
    val prevValue = getHomePageSpHandle(this).getString(KEY_SHOW_SPOT_LIGHT, "")
    return prevValue != null && prevValue.split(" ").contains(guideId)
}

fun Context?.setSpotLight(guideId: String?): Boolean {
    if (this == null) return false
    if (guideId.isNullOrBlank()) return false
    val prevValue = getHomePageSpHandle(this).getString(KEY_SHOW_SPOT_LIGHT, "")
    // Splitting on spaces compares whole ids. With "g1 g2" stored, "g2" returns false and nothing
    // is written, while "g3" is appended to give "g1 g2 g3".
    if (prevValue != null && prevValue.split(" ").contains(guideId)) return false
    val value = if (prevValue.isNullOrEmpty()) guideId else "$prevValue $guideId"
    getHomePageSpHandle(this).putString(KEY_SHOW_SPOT_LIGHT, value)
    return true
}

fun Context?.getStringByKey(key: String): String? {
    if (this == null) return null
    return getHomePageSpHandle(this).getString(key, "")
}

fun Context?.setNotFirstInstall() {
    if (this == null) return
    getHomePageSpHandle(this).putBoolean(KEY_FIRST_INSTALL, false)
}

/**
 * The default of true makes a new install read as first until setNotFirstInstall stores false.
 * isFirstSignIn works the same way with its own key.
 */
fun Context?.isFirstInstall(): Boolean {
    if (this == null) return false
    return getHomePageSpHandle(this).getBoolean(KEY_FIRST_INSTALL, true)
}

fun Context?.setNotFirstSignIn() {
    if (this == null) return
    getHomePageSpHandle(this).putBoolean(KEY_FIRST_SIGN_IN, false)
}

fun Context?.isFirstSignIn(): Boolean {
    if (this == null) return false
    return getHomePageSpHandle(this).getBoolean(KEY_FIRST_SIGN_IN, true)
}

const val KEY_LOCATION_DIALOG_FLAG = "KEY_LOCATION_DIALOG"

fun Context?.setLocationDialogShown(status: Boolean) {
    if (this == null) return
    try {
        getHomePageSpHandle(this).putBoolean(KEY_LOCATION_DIALOG_FLAG, status)
    } catch (e: Throwable) {
    }
}

fun Context?.isLocationDialogShown(): Boolean {
    if (this == null) return false
    try {
        return getHomePageSpHandle(this).getBoolean(KEY_LOCATION_DIALOG_FLAG, false)
    } catch (e: Throwable) {
    }
    return false
}

// #region 定位相关信息 [

const val KEY_LOCATION_LNG = "KEY_LOCATION_lng";// 经度
const val KEY_LOCATION_LAT = "KEY_LOCATION_lat";// 纬度

/**
 * Null or empty coordinates are skipped, so the last stored value stays. The getters return "" as
 * the default when nothing has been stored.
 */
fun Context?.setLocationLng(data:String?){
    if (this == null) return
    if (data.isNullOrEmpty()) return
    getHomePageSpHandle(this).putString(KEY_LOCATION_LNG, data)
}

fun Context?.setLocationLat(data:String?){
    if (this == null) return
    if (data.isNullOrEmpty()) return
    getHomePageSpHandle(this).putString(KEY_LOCATION_LAT, data);
}

fun Context?.getLocationLng() : String? {
    if (this == null) return null
    return getHomePageSpHandle(this).getString(KEY_LOCATION_LNG, "")
}

fun Context?.getLocationLat() : String? {
    if (this == null) return null
    return getHomePageSpHandle(this).getString(KEY_LOCATION_LAT, "")
}

const val KEY_LOCATION_CITY_CODE = "KEY_LOCATION_CITYCODE" // 城市编码
const val KEY_LOCATION_AD_CODE = "KEY_LOCATION_ADCODE" // 区域编码
// #endregion ]

const val KEY_TRANSIT_CODE_GRAY = "transit_code_gray" //中转码灰度开关

/**
 * Reads from the HOME_CONFIG preferences, not from the HOME_PAGE_SP handle. Nothing in this file
 * writes this key, and a missing key gives false.
 */
fun Context?.isTransitCodeGray(): Boolean {
    if (this == null) return false
    return this.getHomeConfigPrefs()?.getBoolean(KEY_TRANSIT_CODE_GRAY, false) ?: false
}

const val KEY_IGNORE_CACHE_MODULES = "ignore_cache_modules"

fun Context?.setIgnoreCacheModules(ids: String?) {
    if (this == null) return
    // An empty value is never written, so removing the stored ids needs clearIgnoreCacheModules,
    // which swallows any failure during removal.
    if (ids.isNullOrEmpty()) return
    getHomePageSpHandle(this).putString(KEY_IGNORE_CACHE_MODULES, ids)
}

fun Context?.getIgnoreCacheModules(): String? {
    if (this == null) return null
    return getHomePageSpHandle(this).getString(KEY_IGNORE_CACHE_MODULES, "")
}

fun Context?.clearIgnoreCacheModules() {
    if (this == null) return
    try {
        getHomePageSpHandle(this).remove(KEY_IGNORE_CACHE_MODULES)
    } catch (e: Throwable) {
    }
}
