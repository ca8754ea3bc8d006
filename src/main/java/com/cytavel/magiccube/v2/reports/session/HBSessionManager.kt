/*
 * Keeps a chain of report sessions. startSession begins a new chain and makes its session current.
 * continueSession appends sessions that first inherit from the current one. endSession merges the
 * params of the whole chain and reports them inside runTask. An optional key indexes a session for
 * findSession, and all chain and index updates lock on the manager.
 */
package com.cytavel.magiccube.v2.reports.session

import com.cytavel.magiccube.utils.DSLUbt
import com.cytavel.magiccube.utils.runTask
import com.cytavel.magiccube.v2.ext.logDebug

/**
 * session管理
 * 几个session穿起来的map
 */
class HBSessionManager {

    /**
     * Kept in insertion order; endSession merges params in this order, so a later session's value
     * wins for a duplicate key.
     */
    private val sessions = arrayListOf<HBSessionInfo>()
    /**
     * Within this class only startSession sets it, so every continued session inherits from the
     * session that began the chain.
     */
    var currentSession: HBSessionInfo? = null
    private val sessionsByKey = hashMapOf<String, HBSessionInfo>()

    /**
     * A null or blank key returns null without a lookup.
     */
    fun findSession(key: String?): HBSessionInfo? {
        synchronized(this) {
            return if (key.isNullOrBlank()) {
                null
            } else {
                sessionsByKey[key]
            }
        }
    }

    /**
     * Drops the previous chain and key index, so their sessions can no longer be found or included
     * in a later report.
     */
    fun startSession(sessionInfo: HBSessionInfo, key: String? = null) {
        synchronized(this) {
            currentSession = sessionInfo
            sessions.clear()
            sessionsByKey.clear()
            addSession(sessionInfo, key)
        }
    }

    fun endSession() {
        // The ended chain is taken now, so a startSession before the task runs cannot clear it.
        val endedSessions = synchronized(this) { ArrayList(sessions) }
        runTask {
            val resultMap = HashMap<String, String>()
            synchronized(this@HBSessionManager) {
                for (session in endedSessions) {
                    resultMap.putAll(session.params)
                }
            }
            val jsonString = java.lang.StringBuilder()
            // Only keys containing "_during" are logged, each written as {key:value} followed by a
            // comma, e.g. {load_during:120},; the full map is reported either way.
            for ((key, value) in resultMap) {
                if (key.contains("_during")) {
                    jsonString
                        .append("{")
                        .append(key)
                        .append(':')
                        .append(value)
                        .append("},")
                }
            }
            if (jsonString.isNotBlank()) {
                jsonString.toString().logDebug()
            }
            DSLUbt.reportEventV2(resultMap)
        }
    }

    fun continueSession(nextSession: HBSessionInfo, key: String? = null) {
        synchronized(this) {
            currentSession?.let {
                nextSession.inheritFrom(it)
            }
            addSession(nextSession, key)
        }
    }

    private fun addSession(sessionInfo: HBSessionInfo, key: String?) {
        synchronized(this) {
            // Inserting at size appends. A key already in use is remapped to the new session while
            // the old one stays in the chain, and blank keys are not indexed.
            sessions.add(sessions.size, sessionInfo)
            if (key.isNullOrBlank()) return
            sessionsByKey[key] = sessionInfo
        }
    }
}
