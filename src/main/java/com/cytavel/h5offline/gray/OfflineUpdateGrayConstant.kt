package com.cytavel.h5offline.gray

/**
 * The gray switch of H5 offline package updates: on at start (setGrayEnable), and re-read by the
 * modules when their configuration changes (updateGray).
 */
object OfflineUpdateGrayConstant {
    @Volatile
    private var grayEnable = false

    @Volatile
    private var updateCount = 0

    @JvmStatic
    fun setGrayEnable(enable: Boolean) {
        grayEnable = enable
    }

    @JvmStatic
    fun isGrayEnable(): Boolean = grayEnable

    /** A module's configuration changed: offline packages are checked again on the next load. */
    @JvmStatic
    fun updateGray() {
        updateCount++
    }

    @JvmStatic
    fun getUpdateCount(): Int = updateCount
}
