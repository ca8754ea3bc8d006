/*
 * Times a module from the moment it is constructed. log prints the elapsed milliseconds only while
 * CrashTrackHelper.debug is on. trackEvent adds timing fields to the pairs collected by
 * addKeyValue and passes the map to CrashTrackHelper.apmCallBack.
 */
package com.cytavel.adapter.compose.utils

import android.util.Log

@Suppress("MemberVisibilityCanBePrivate", "unused")
class CLog(private val tag: String = "") {

    companion object {

        const val VIEW_CREATE = "homepage_module_performance"
        const val VIEW_ERROR = "homepage_module_failure"

    }

    /**
     * This is fixed at construction, so every elapsed time is measured from when this CLog was
     * created.
     */
    private val startTime = System.currentTimeMillis()
    private val extra = HashMap<String, String>()

    /**
     *
     * 事件携带的扩展数据，默认添加了
     * 模块创建的时间戳 moduleInitTimestamp
     * 模块创建结束的时间戳 moduleFinishTimestamp
     * 初始化耗时 totalDuration
     *
     * @param key 扩展字段名
     * @param value 扩展字段值
     */
    fun addKeyValue(key: String, value: String): CLog {
        extra[key] = value
        return this
    }

    /**
     * debug模式下日志打印
     *
     * @param text 日志信息，带上当前耗时
     */
    fun log(text: String) {
        if (CrashTrackHelper.debug) {
            Log.i(
                tag,
                "$text timeUsage:" + (System.currentTimeMillis() - startTime) + "毫秒"
            )
        }
    }

    /**
     * 上报埋点事件
     *
     * @param eventName 事件码
     */
    fun trackEvent(eventName: String) {
        // These keys are written after the caller's pairs, so they overwrite any same-named
        // values. The same map is passed on every call.
        extra["totalDuration"] = (System.currentTimeMillis() - startTime).toString()
        extra["moduleInitTimestamp"] = startTime.toString()
        extra["moduleFinishTimestamp"] = System.currentTimeMillis().toString()
        CrashTrackHelper.apmCallBack.invoke(eventName, extra)
    }
}
