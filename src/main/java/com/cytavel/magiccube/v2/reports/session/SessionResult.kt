package com.cytavel.magiccube.v2.reports.session

import android.os.SystemClock
import java.util.UUID

/**
 * One card load: its steps' times and, if it failed, where and why. A card that starts a new load
 * gets a new session, so results of an older load can be told apart and dropped.
 */
class SessionResult(val sessionId: String = UUID.randomUUID().toString()) {
    val info = HBSessionInfo("magic_card")
    private val startTime = SystemClock.elapsedRealtime()

    var errorCode: Int = 0
        private set
    var errorMessage: String? = null
        private set
    var errorStage: String? = null
        private set

    private fun mark(step: String) {
        info.put(step + "_during", SystemClock.elapsedRealtime() - startTime)
    }

    private fun fail(stage: String, code: Int, msg: String?) {
        errorStage = stage
        errorCode = code
        errorMessage = msg
        info.put("error_stage", stage)
        info.put("error_code", code)
        info.put("error_msg", msg)
    }

    fun isSameSession(other: SessionResult): Boolean = sessionId == other.sessionId
    fun matches(other: SessionResult): Boolean = isSameSession(other)

    fun markStart() = mark("start")
    fun markDataUpdate() = mark("data_update")
    fun markStyleCached() = mark("style_cached")
    fun markStyleReuse() = mark("style_reuse")
    fun markStyleDownloadStart() = mark("style_download_start")
    fun markStyleDownloaded() = mark("style_downloaded")
    fun markStyleReady() = mark("style_ready")
    fun markParseStart() = mark("parse_start")
    fun markParseSuccess() = mark("parse_success")
    fun markNodeStart() = mark("node_start")
    fun markNodeSuccess() = mark("node_success")
    fun markRenderStart() = mark("render_start")
    fun markRenderEnd() = mark("render_end")
    fun markRenderSkipped() = mark("render_skipped")

    fun markParamError(code: Int, msg: String?) = fail("param", code, msg)
    fun markStyleLoadFailed(code: Int, msg: String?) = fail("style_load", code, msg)
    fun markParseFailed(code: Int, msg: String?) = fail("parse", code, msg)
    fun markNodeFailed(code: Int, msg: String?) = fail("node", code, msg)
    fun markRenderFailed(code: Int, msg: String?) = fail("render", code, msg)
}
