/*
 * Detects home page modules that crash on consecutive starts and flags them for a day. Before a
 * module's UI or data init, markModuleUiInitStart or markModuleDataInitStart stores a current
 * record "key|1|point", and markAllModuleStartSuccess clears it, so a record that survives into
 * the next start marks a crash. At start, preLoadCrashModule merges that record into a last-crash
 * chain counting repeats of one module, notifies recovery services when the count reaches the
 * limit and stores a "key#time" entry once it is exceeded. It then loads those entries into memory
 * for isModuleContinueCrash.
 */
package com.cytavel.homepage.compose.disaster

import android.content.Context
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.homepage.utils.getHomePageSpHandle
import com.cytavel.homepage.utils.parseInt
import com.cytavel.homepage.utils.parseLong
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepageModuleRecoveryService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 模块连续crash和模块回捞管理类
 */
class ModuleContinueCrashManager(var context: Context, var coroutine: CoroutineSupport) {

    /**
     * 需要限频的模块以及触发限频的时间
     */
    private var crashModuleTimes: MutableList<Pair<String, Long>>? = null

    /**
     * 这个缓存用于将无效模块清理出去，即限频周期内crash过但已经超过限频周期，这些模块应从缓存中清理
     */
    private var invalidCrashModules: MutableList<Pair<String, Long>>? = null

    /**
     * 连续crash次数上限配置的缓存，-1表示尚未读取
     */
    private var crashLimitCountConfig = -1


    /**
     * 添加一个新的crash模块和时间
     */
    private fun appendCrashModuleTimes(moduleKey: String) {
        // Works on the persisted string, not on crashModuleTimes, so the new entry is seen in
        // memory only after the next prepareCrashModulesTimes.
        val cacheTimeValue = getCrashModulesTimes()
        val sb = StringBuilder()
        if (!cacheTimeValue.isNullOrEmpty()) {
            // Every stored record of this module is dropped, then the module is appended again
            // with the current time.
            val kept = cacheTimeValue.split(SPLIT_STRING)
                .filter { it.split(CONNECT_STRING)[0] != moduleKey }

            //缓存中已有该模块的记录则先移除，再以当前时间重新放入
            if (kept.isNotEmpty()) {
                // Example: stored "A#100|B#200" with moduleKey A keeps only "B#200", and the
                // result becomes "B#200|A#<now>".
                sb.append(kept.joinToString(SPLIT_STRING))
                sb.append("|")
            }
        }

        sb.append(moduleKey)
        sb.append("#")
        sb.append(System.currentTimeMillis())
        saveCrashModuleTimes(sb.toString())
    }

    /**
     * 将有效的crash数据写入缓存，不在列表中的过期数据将在这个步骤从缓存中删除
     */
    private fun cacheValidCrashModuleTimes(modules: MutableList<Pair<String, Long>>) {
        // Serializes pairs as "key#time" joined by "|"; an empty list writes an empty string,
        // which prepareCrashModulesTimes reads as no entries.
        val value = if (modules.isEmpty()) "" else {
            val sb = StringBuilder()
            modules.forEachIndexed { pos, value ->
                if (pos > 0) sb.append("|")
                sb.append(value.first)
                sb.append("#")
                sb.append(value.second)
            }
            sb.toString()
        }
        saveCrashModuleTimes(value)
    }

    /**
     * 创建一条Crash模块记录，格式为 模块名|次数|崩溃点
     */
    private fun createCrashRecord(moduleKey: String, count: String, crashPoint: Int): String {
        // The same "|" that separates these three fields also separates entries in the times
        // string, but the two formats live under different preference keys.
        return "$moduleKey|$count|$crashPoint"
    }

    /**
     * 拉取连续crash配置
     */
    private fun getCrashCountConfig(): Int {
        // The value is read as a string from the "Platform" config; a missing value or one that is
        // not an integer falls back to Int.MAX_VALUE.
        val value = ConfigCenterManager.Companion.getInstance().getConfig("Platform")
            .getString(MODULE_CONTINUOUS_CRASH_LIMIT_CONFIG, "")
        if (value.isNullOrEmpty()) {
            return MODULE_CONTINUOUS_CRASH_LIMIT_COUNT
        }
        return try {
            value.toInt()
        } catch (e: Exception) {
            MODULE_CONTINUOUS_CRASH_LIMIT_COUNT
        }
    }

    /**
     * 得到连续crash错误次数上限值，当配置值小于等于0时，按最大值处理
     */
    private fun getCrashLimitCount(): Int {
        // Only a positive limit is cached, and since non-positive values are replaced below, the
        // config is read once per instance.
        if (crashLimitCountConfig > 0) {
            return crashLimitCountConfig
        }
        var value = getCrashCountConfig()
        //这里对当前值再进行一次兜底，现在是0和负数，退到最大值
        if (value <= 0) {
            value = MODULE_CONTINUOUS_CRASH_LIMIT_COUNT
        }
        crashLimitCountConfig = value
        return value
    }

    /**
     * 获取缓存的crash模块+时间数据
     */
    private fun getCrashModulesTimes(): String? {
        return getHomePageSpHandle(context).getString(SP_HOMEPAGE_CRASH_MODULES_TIMES, "")
    }

    private fun getCrashPoint(
        lastValues: List<String>, currentCrash: String, curValue: List<String>
    ): Int {
        // Field 2 is the crash point (1 UI, 2 data); cur stays 0 when there is no current record.
        var last = parseInt(lastValues[2])
        var cur = 0
        if (!currentCrash.isNullOrEmpty()) {
            cur = parseInt(curValue[2])
        }

        //崩溃点不相等时，交叉点都是3，说明不在同一个阶段崩溃，否则沿用之前的崩溃点
        //当前没有崩溃记录时，以last的为准
        return if (last != cur && cur != 0) {
            CRASH_POINT_UI_AND_DATA
        } else {
            //当崩溃点相等时
            last
        }
    }

    /**
     * 上限值超过1000或为0时，视为关闭连续crash检测
     */
    private fun isModuleCrashCheckClosed(): Boolean {
        // With the default Int.MAX_VALUE the limit is above 1000, so checking stays off unless the
        // config supplies a value such as "5".
        val limitCount = getCrashLimitCount()
        return limitCount > 1000 || limitCount == 0
    }

    private fun mergeCrashModules() {
        val last =
            getHomePageSpHandle(context).getString(SP_HOMEPAGE_LAST_CRASH_MODULE, "")
        val current =
            getHomePageSpHandle(context).getString(SP_HOMEPAGE_CURRENT_CRASH_MODULE, "")
        // Neither record exists when the previous start either completed or never began tracking,
        // so there is nothing to merge.
        if (last.isNullOrEmpty() && current.isNullOrEmpty()) {
            return
        }

        // With no chain yet, the surviving current record starts one with count 1.
        if (last.isNullOrEmpty()) {
            //current为当前崩溃的模块，这里直接认为是第一次
            saveLastCrashModule(current)
            return
        }

        val lastValues = last.split(SPLIT_STRING)
        val curValue = current.split(SPLIT_STRING)
        // A last record with fewer than three fields is left stored as it is and no counting
        // happens.
        if (lastValues.size < 3) return


        val lastCrash = lastValues[0]
        var crashTime = parseInt(lastValues[1])
        // An empty current means the previous start finished without leaving a record, so no
        // module matches.
        val currentCrash = if (current.isEmpty()) "" else curValue[0]


        // The same module crashed again on the following start, so the chain grows and is
        // tracked and checked against the limit. For a different module, the old count is
        // replaced below.
        if (lastCrash == currentCrash) {
            crashTime++
            saveLastCrashModule(
                lastCrash,
                crashTime.toString(),
                getCrashPoint(lastValues, current, curValue)
            )

            // Example with limit 3: crashes on starts 1 to 4 in module A give counts 2, 3 and 4 at
            // starts 3, 4 and 5; at count 3 services are notified, and at 4 a time entry is
            // stored.
            trackModuleContinueCrash(lastCrash, crashTime, getCrashPoint(lastValues, current, curValue))

            val limitCount = getCrashLimitCount()
            if (crashTime > limitCount) {
                appendCrashModuleTimes(lastCrash)
            }

            if (crashTime == limitCount) {
                notifyModulesWhenCrash(lastCrash)
            }
        }


        // A clean previous start breaks the chain by clearing it, and a different module starts a
        // new chain with its own count and point.
        if (current.isEmpty()) {
            saveLastCrashModule("")
        } else if (lastCrash != currentCrash) {
            //两个模块名不同时，需要更新缓存中存储的模块为当前模块
            saveLastCrashModule(
                currentCrash,
                curValue[1],
                parseInt(curValue[2])
            )
        }
    }

    private fun notifyModulesWhenCrash(crashModuleKey: String) {
        // Every recovery service registered with the router is told about the module; null entries
        // are skipped.
        val services = HelloRouter.getServices(IHomepageModuleRecoveryService::class.java)
        if (services.isNullOrEmpty()) return
        services.forEach {
            it?.onModuleContinueCrash(context, crashModuleKey)
        }
    }

    private fun prepareCrashModulesTimes() {
        synchronized(this) {
            // Loads at most once per preLoadCrashModule, which resets the field to null; the lock
            // keeps concurrent callers from building the list twice.
            if (crashModuleTimes != null) return
            val value = getCrashModulesTimes()

            crashModuleTimes = mutableListOf()
            if (value.isNullOrEmpty()) return

            // Each "key#time" entry becomes a pair whose time is parsed with parseLong.
            value.split(SPLIT_STRING).forEach { item ->
                val temp = item.split(CONNECT_STRING)
                if (temp.isNotEmpty()) {
                    crashModuleTimes?.add(Pair(temp[0], parseLong(temp[1])))
                }
            }
        }
    }

    private fun removeInvalidCrashModuleTimes() {
        // Does nothing until isModuleContinueCrash has gathered at least one expired pair and the
        // list has been loaded; the remaining pairs are then written back, overwriting the stored
        // string.
        invalidCrashModules?.let { invalidList ->
            crashModuleTimes?.let {
                it.removeAll(invalidList)
                cacheValidCrashModuleTimes(it)
            }
        }
    }

    private fun saveCrashModuleTimes(value: String) {
        getHomePageSpHandle(context).putString(SP_HOMEPAGE_CRASH_MODULES_TIMES, value)
    }

    private fun saveCurrentCrashModule(value: String) {
        getHomePageSpHandle(context).putString(SP_HOMEPAGE_CURRENT_CRASH_MODULE, value)
    }

    private fun saveCurrentCrashModule(moduleKey: String, count: String, crashPoint: Int) {
        val value = createCrashRecord(moduleKey, count, crashPoint)
        saveCurrentCrashModule(value)
    }

    private fun saveLastCrashModule(value: String) {
        getHomePageSpHandle(context).putString(SP_HOMEPAGE_LAST_CRASH_MODULE, value)
    }

    private fun saveLastCrashModule(moduleKey: String, count: String, crashPoint: Int) {
        val value = createCrashRecord(moduleKey, count, crashPoint)
        saveLastCrashModule(value)
    }

    private fun trackModuleContinueCrash(moduleKey: String, errorCount: Int, errorType: Int) {
        // Counts below 3 are not logged, so the event only covers chains of at least three
        // consecutive crashes.
        if (errorCount < DEFAULT_CONTINUOUS_CRASH_REPORT_LIMIT_COUNT) {
            return
        }
        // Logging runs in a coroutine on the IO dispatcher, so this method returns before the log
        // is saved.
        coroutine.launch(Dispatchers.IO) {
            val params = mapOf(
                EVENT_DATA_HOMEPAGE_MODULE_ERROR_KEY to moduleKey,
                EVENT_DATA_HOMEPAGE_MODULE_ERROR_COUNT to errorCount.toString(),
                EVENT_DATA_HOMEPAGE_MODULE_ERROR_TYPE to errorType.toString()
            )
            HuskyAPM.saveCustomLog(EVENT_ID_HOMEPAGE_MODULE_ERROR, params)
        }
    }

    /**
     * 判断指定模块当前时间的判断是否为连续crash一直崩溃的模块
     * @param moduleKey 模块名
     * @return 是否为连续crash
     */
    fun isModuleContinueCrash(moduleKey: String?): Boolean {
        // Returns false until preLoadCrashModule has loaded the list, because crashModuleTimes is
        // null before then.
        if (moduleKey.isNullOrEmpty() || isModuleCrashCheckClosed()) return false
        crashModuleTimes?.let {
            if (it.isEmpty()) {
                return false
            }
            for (crashModuleTime in it) {
                if (crashModuleTime.first == moduleKey) {
                    // An entry counts for 86,400,000 ms (24 hours) after it was stored. Older
                    // matches are kept in invalidCrashModules and removed by
                    // markAllModuleStartSuccess.
                    if (VALID_TIME_DURATION_MS > System.currentTimeMillis() - crashModuleTime.second) {
                        return true
                    } else {
                        if (invalidCrashModules == null) {
                            invalidCrashModules = mutableListOf()
                        }
                        invalidCrashModules?.add(crashModuleTime)
                    }
                }
            }
        }
        return false
    }

    /**
     * <pre>
     * homepage首页所有模块都正常加载完毕后的回调
     * </pre>
     * @param fromCache 首页加载是否使用的是缓存
     */
    fun markAllModuleStartSuccess(fromCache: Boolean) {
        // Clearing the current record tells the next start's merge that this start did not crash.
        if (isModuleCrashCheckClosed()) return
        //所有模块加载完成，清空当前crash模块记录
        saveCurrentCrashModule("")

        //移除已经过期的连续crash模块
        removeInvalidCrashModuleTimes()
    }

    fun markModuleDataInitStart(moduleKey: String?) {
        if (moduleKey.isNullOrEmpty() || isModuleCrashCheckClosed()) return
        // The count written here is always "1"; mergeCrashModules keeps the running count in the
        // last record.
        saveCurrentCrashModule(moduleKey, "1", CRASH_POINT_DATA)
    }

    fun markModuleUiInitStart(moduleKey: String?) {
        if (moduleKey.isNullOrEmpty() || isModuleCrashCheckClosed()) return
        saveCurrentCrashModule(moduleKey, "1", CRASH_POINT_UI)
    }

    /**
     * The order matters: merging first can store a new time entry, which the load that follows
     * then brings into memory for this start.
     */
    fun preLoadCrashModule() {
        crashModuleTimes = null
        if (isModuleCrashCheckClosed()) return
        mergeCrashModules()
        prepareCrashModulesTimes()
    }

    companion object {
        /**
         * 连续crash次数上限的配置key
         */
        const val MODULE_CONTINUOUS_CRASH_LIMIT_CONFIG: String = "homepage_continuous_error_limit"

        /**
         * 崩溃位置标记：数据初始化阶段
         */
        const val CRASH_POINT_DATA: Int = 2

        /**
         * 崩溃位置标记：UI初始化阶段
         */
        const val CRASH_POINT_UI: Int = 1

        /**
         * 崩溃位置标记：UI和数据初始化阶段都发生过崩溃
         */
        const val CRASH_POINT_UI_AND_DATA: Int = 3

        /**记录缓存相关*/
        //存放多个模块的崩溃记录
        const val SP_HOMEPAGE_CRASH_MODULES_TIMES: String = "homepage_crash_modules_times"

        //存放当前正在加载的模块记录
        const val SP_HOMEPAGE_CURRENT_CRASH_MODULE: String = "homepage_current_crash_module"

        //存放上一次崩溃模块的信息 name|次数|崩溃点
        const val SP_HOMEPAGE_LAST_CRASH_MODULE: String = "homepage_last_crash_module"

        //在 sp 的拼接符号，KEY|KEY2|KEY3....
        const val SPLIT_STRING: String = "|"

        //模块名与时间的连接符号，按 KEY#VALUE 分割
        const val CONNECT_STRING = "#"

        /**限频记录的有效时长，超过后从缓存中删除*/
        const val VALID_TIME_DURATION_MS: Int = 24 * 3600 * 1000


        /**
         * 参数：模块名称
         */
        const val EVENT_DATA_HOMEPAGE_MODULE_ERROR_KEY: String = "moduleKey"

        /**
         * 参数：当前模块已经连续错误次数
         */
        const val EVENT_DATA_HOMEPAGE_MODULE_ERROR_COUNT: String = "errorCount"

        /**
         * 参数：当前模块的崩溃点
         */
        const val EVENT_DATA_HOMEPAGE_MODULE_ERROR_TYPE: String = "type"

        /**
         * crash模块的需要打点的最小 Crash 次数
         */
        const val DEFAULT_CONTINUOUS_CRASH_REPORT_LIMIT_COUNT: Int = 3

        /**
         * 连续Crash次数上限的默认值
         */
        const val MODULE_CONTINUOUS_CRASH_LIMIT_COUNT: Int = Int.MAX_VALUE

        /**
         * Event id under which trackModuleContinueCrash saves the module key, count and crash
         * point as a custom log.
         */
        const val EVENT_ID_HOMEPAGE_MODULE_ERROR: String = "homepage_continuous_error"
    }
}
