package com.cytavel.mapcommon.util

import kotlin.math.roundToInt

/** A distance for people: "350米" under a kilometer, "1.2公里" above. */
fun formatDistance(meters: Float): String =
    if (meters < 1000f) "${meters.roundToInt().coerceAtLeast(0)}米" else "%.1f公里".format(meters / 1000f)

/** A duration for people: "1分钟" at least, "1小时5分钟" from an hour on. */
fun formatDuration(seconds: Long): String {
    val minutes = ((seconds + 59) / 60).coerceAtLeast(1)
    return if (minutes < 60) "${minutes}分钟" else "${minutes / 60}小时${if (minutes % 60 > 0) "${minutes % 60}分钟" else ""}"
}
