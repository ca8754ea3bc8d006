/*
 * Keeps process-wide home-page settings in memory. Some are pushed in by setters; others are read
 * lazily from the SPHandle store named spFileName and then cached, where a null field means not
 * read yet. Screen size starts at 1080 by 1920 and drives isNarrowScreen and getCardWidth.
 */
package com.cytavel.homepage

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.homepage.utils.isFirstInstall
import com.cytavel.homepage.utils.setNotFirstInstall
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlin.math.roundToInt

object HomeCache {

    const val spFileName = "HomePagePresenterImp"

    /**
     * 是否开始置顶
     */
    const val KEY_TOP_ENTER = "SP_KEY_TOP_ENTER"
    const val KEY_TOP_BAR_WITH_SEARCH = "SP_KEY_TOP_BAR_WITH_SEARCH"

    /**
     * 普通搜索栏的高
     */
    private const val BAR_HEIGHT = 60F

    /**
     * 带搜索图标 搜索栏的高
     */
    private const val BAR_HEIGHT_WITH_SEARCH = 58F
    private var envTag = ""
    private var homeStyle: String? = "1"
    private var screenWidth: Int = 1080
    private var screenHeight: Int = 1920
    private var cachedTopEnter: Boolean? = null
    private var cachedFlag: Boolean? = null
    private var flag: Boolean = false

    //是否是首次打开新版本的首页
    private var cachedSpFlag: Boolean? = null

    //乐高框架版本号
    private var legoVersion: String = LegoUIVersion.VERSION_1.version

    /**
     * Null for a null context or a finishing Activity, so saves made through it are skipped then.
     */
    private fun getSpHandle(context: Context?): SPHandle? {
        return if (context == null || (context is Activity && context.isFinishing)) {
            null
        } else {
            SPHandle.getInstance(context, spFileName)
        }
    }

    fun getEnvTag(): String {
        return envTag
    }

    fun isEnvTagEmpty(): Boolean {
        return envTag == ""
    }

    fun setEnvTag(tag: String) {
        this.envTag = tag
    }

    fun setHomeStyle(style: String?) {
        this.homeStyle = style
    }

    fun isClassicStyle(): Boolean {
        return "1" == homeStyle
    }

    fun getHomeStyle(): String? {
        return homeStyle
    }

    /**
     * The first call reads isFirstInstall, marks the install as seen, and caches that first
     * answer. The cached answer is returned until setCachedSpFlag changes it; setting it to null
     * makes the next call read and mark again.
     */
    fun checkSpFlag(context: Context?): Boolean {
        return cachedSpFlag ?: context.isFirstInstall().also { firstInstall ->
            cachedSpFlag = firstInstall
            context.setNotFirstInstall()
        }
    }

    fun setCachedSpFlag(flag: Boolean?) {
        cachedSpFlag = flag
    }

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun isFlagSet(): Boolean {
        return flag
    }

    fun getCachedSpFlag(): Boolean? {
        return cachedSpFlag
    }

    fun isEnabled(context: Context?): Boolean {
        return true
    }

    fun setLegoVersion(legoVersion: String) {
        this.legoVersion = legoVersion
    }

    fun getLegoVersion(): String {
        return legoVersion
    }

    fun isTopEnter(context: Context?): Boolean {
        // A null context returns true without caching. Otherwise the stored value, default true,
        // is cached for good. It reads the store directly rather than through getSpHandle, so a
        // finishing Activity still reads.
        return cachedTopEnter ?: (context == null || (SPHandle.getInstance(context, spFileName).getBoolean(KEY_TOP_ENTER, true).also {
            cachedTopEnter = it
        } ?: true))
    }

    fun setScreenWidth(width: Int) {
        this.screenWidth = width
    }

    fun setScreenHeight(height: Int) {
        this.screenHeight = height
    }

    private var cachedAppName: String? = null
    fun getAppName(context: Context?): String? {
        // An empty name counts as uncached, so a null-context call returns "" and a later call
        // with a context retries.
        if (cachedAppName.isNullOrEmpty()) {
            cachedAppName = if (context == null) "" else AppUtils.getAppName(context)
        }
        return cachedAppName
    }

    fun getScreenWidth(): Int {
        return screenWidth
    }

    fun getScreenHeight(): Int {
        return screenHeight
    }

    private var cachedTopBarWithSearch: Boolean? = null

    fun isTopBarWithSearch(context: Context?): Boolean {
        // A null context caches false, and nothing here clears the field, so later calls keep
        // returning false even with a context.
        return cachedTopBarWithSearch ?: ((if (context == null) false else SPHandle.getInstance(context, spFileName).getBoolean(KEY_TOP_BAR_WITH_SEARCH, false)).also {
            cachedTopBarWithSearch = it
        } ?: false)
    }

    fun saveTopBarWithSearch(context: Context?, topBarWithSearch: Boolean) {
        // Leaves cachedTopBarWithSearch alone, so once a value is cached, isTopBarWithSearch
        // ignores what is saved here.
        getSpHandle(context)?.putBoolean(KEY_TOP_BAR_WITH_SEARCH, topBarWithSearch)
    }

    /**
     * Picks 58 dp for the search-style bar or 60 dp otherwise, then converts to pixels; this may
     * fill the isTopBarWithSearch cache.
     */
    fun getBarHeight(context: Context): Int {
        return DeviceUtil.dp2px(
            context,
            (if (HomeCache.isTopBarWithSearch(context)) BAR_HEIGHT_WITH_SEARCH else BAR_HEIGHT).toFloat()
        )
    }

    private var cachedClientId: String? = null
    fun getClientId(context: Context?): String {
        // A null context gives "" without caching. A null or empty id is not cached and is fetched
        // again on the next call.
        if (context == null) {
            return ""
        }

        val value = cachedClientId ?: ClientIdUtils.getClientId(context)
        if (!value.isNullOrEmpty()) {
            cachedClientId = value
            return value
        }
        return ""

    }

    fun isGridPagerEnabled(): Boolean {
        return ConfigCenterManager.getInstance()
            .getConfig("Platform")
            .getValue("ab_grid_pager", true) ?: true
    }

    fun getCardWidth(): Int {
        // Example: width 1800 and height 1920 give a ratio of 1.07, which is narrow, so the card
        // width is 960. The default 1080 by 1920 gives 1.78, so the card width is 1080.
        return if (isNarrowScreen()) (screenHeight / 2f).roundToInt() else screenWidth
    }

    fun isNarrowScreen(): Boolean {
        // Float division: a zero width gives an infinite or NaN ratio, never below the threshold,
        // so it counts as not narrow instead of throwing.
        return 1.1428572f > screenHeight.toFloat() / screenWidth
    }

}
