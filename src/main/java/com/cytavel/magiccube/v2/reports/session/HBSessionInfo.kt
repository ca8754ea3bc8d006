package com.cytavel.magiccube.v2.reports.session

/** Timing and outcome figures of one load, reported together at the end of the chain. */
class HBSessionInfo(val name: String = "") {
    val params: HashMap<String, String> = HashMap()

    /** Carries over the figures of the session this one continues. */
    fun inheritFrom(other: HBSessionInfo) {
        other.params.forEach { (k, v) -> params.putIfAbsent(k, v) }
    }

    fun put(key: String, value: Any?) {
        params[key] = value?.toString() ?: ""
    }
}
