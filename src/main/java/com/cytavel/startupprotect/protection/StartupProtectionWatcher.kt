package com.cytavel.startupprotect.protection

/**
 * Marks the stretch of a start that is being watched. The mark is written to storage at once, so
 * a process that dies inside the stretch leaves it behind, and the next start counts it as a
 * crashed start (StartupProtectionManager.init).
 */
object StartupProtectionWatcher {
    @Volatile
    private var currentGroup: GroupEnum? = null

    @Volatile
    private var currentStage: StageEnum? = null

    @JvmStatic
    fun start(group: GroupEnum, stage: StageEnum) {
        currentGroup = group
        currentStage = stage
        StartupProtectionManager.markRunning("$group:$stage")
    }

    /** The watched stretch ended normally and the home page was left: the start succeeded. */
    @JvmStatic
    fun stop() {
        currentStage = null
        StartupProtectionManager.markRunning(null)
        StartupProtectionManager.onStartSucceeded()
    }

    /** The application's own start is over; the home page's stage may still follow. */
    @JvmStatic
    fun finish() {
        if (currentStage == StageEnum.STARTUP) {
            currentStage = null
            StartupProtectionManager.markRunning(null)
        }
    }

    @JvmStatic
    fun getCurrentGroup(): GroupEnum? = currentGroup

    @JvmStatic
    fun getCurrentStage(): StageEnum? = currentStage

    @JvmStatic
    fun isWatching(): Boolean = currentStage != null
}
