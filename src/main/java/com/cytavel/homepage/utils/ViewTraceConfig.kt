/*
 * Collects startup timing marks in a concurrent string map and derives phase durations from them
 * in reportDurations. Callers record five marks with recordTimestamp in startup order: application
 * init, application finish, portal init, homepage init and homepage finish. reportDurations writes
 * the four phase durations and the total back into the same map. When it flags the run, it also
 * stores a marker under isDeprecatedKey and sets the ignore key, which isIgnored checks.
 */
package com.cytavel.homepage.utils

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object ViewTraceConfig {
    const val applicationInitTimestampKey = "applicationInitTimestamp"
    const val applicationFinishTimestampKey = "applicationFinishTimestamp"
    const val portalInitTimestampKey = "portalInitTimestamp"
    const val homepageInitTimestampKey = "homepageInitTimestamp"
    const val homepageFinishTimestampKey = "homepageFinishTimestamp"
    const val appInitDurationKey = "appInitDuration"
    const val portalInitDurationKey = "portalInitDuration"
    const val tabLoadDurationKey = "tabLoadDuration"
    const val homeLoadDurationKey = "homeLoadDuration"
    const val startupDurationKey = "startupDuration"
    const val isDeprecatedKey = "isDeprecated"
    private const val ignoreKey = "ignore"

    /**
     * A phase of 15 seconds or more flags the run.
     */
    private const val thresholdMillis = 15 * 1000L

    val timestamps = ConcurrentHashMap<String, String>()
    /**
     * Taken when this object is first initialized.
     */
    val startTime = System.currentTimeMillis()
    var coldStart = false

    /**
     * Only this field is volatile; the other flags are plain vars.
     */
    @Volatile
    var deprecatedReason = ""
    var reported = false
    var fastLaunch = false

    fun recordTimestamp(key: String) {
        timestamps[key] = System.currentTimeMillis().toString()
    }

    fun reportDurations() {
        // A missing mark defaults to "0" so that the check below can detect it.
        val applicationInitTimestamp = (timestamps[applicationInitTimestampKey] ?: "0").toLong()
        val applicationFinishTimestamp = (timestamps[applicationFinishTimestampKey] ?: "0").toLong()
        val portalInitTimestamp = (timestamps[portalInitTimestampKey] ?: "0").toLong()
        val homepageInitTimestamp = (timestamps[homepageInitTimestampKey] ?: "0").toLong()
        val homepageFinishTimestamp = (timestamps[homepageFinishTimestampKey] ?: "0").toLong()
        if (applicationInitTimestamp > 0L && applicationFinishTimestamp > 0L && portalInitTimestamp > 0L && homepageInitTimestamp > 0L && homepageFinishTimestamp > 0L) {
            // Example: marks at 1000, 1800, 2100, 2600 and 4000 give phases of 800, 300, 500 and
            // 1400, and a startup total of 3000.
            val appInitDuration = applicationFinishTimestamp - applicationInitTimestamp
            val portalInitDuration = portalInitTimestamp - applicationFinishTimestamp
            val tabLoadDuration = homepageInitTimestamp - portalInitTimestamp
            val homeLoadDuration = homepageFinishTimestamp - homepageInitTimestamp

            timestamps[appInitDurationKey] = appInitDuration.toString()
            timestamps[portalInitDurationKey] = portalInitDuration.toString()
            timestamps[tabLoadDurationKey] = tabLoadDuration.toString()
            timestamps[homeLoadDurationKey] = homeLoadDuration.toString()
            timestamps[startupDurationKey] =
                (homepageFinishTimestamp - applicationInitTimestamp).toString()
            // A non-empty deprecatedReason takes precedence and is stored as the marker.
            if (!TextUtils.isEmpty(deprecatedReason)) {
                timestamps[isDeprecatedKey] = deprecatedReason
            } else if (appInitDuration < thresholdMillis &&
                portalInitDuration < thresholdMillis &&
                tabLoadDuration < thresholdMillis &&
                homeLoadDuration < thresholdMillis
            ) {
                // When every phase is under the threshold, the run is flagged only if reported is
                // already true. Otherwise it returns before the ignore key is set, so isIgnored
                // stays false.
                if (reported) {
                    timestamps[isDeprecatedKey] = "11"
                } else {
                    return
                }
            } else {
                timestamps[isDeprecatedKey] = "10"
            }
        } else {
            // A missing mark flags the run with its own marker, and no durations are computed.
            timestamps[isDeprecatedKey] = "12"
        }
        // Reached on every flagged path; isIgnored only checks that this key exists.
        timestamps[ignoreKey] = "1"
    }

    fun isIgnored() = timestamps[ignoreKey] != null

}
