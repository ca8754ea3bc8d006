/*
 * Chooses driver fragment classes and exposure events from experiment flags that are read once and
 * then cached. Four lazy properties read the experiment preferences the first time they are used
 * and keep those values for the object's lifetime. Each public entry point except the two plain
 * getters first calls ensureFlagsLoaded, so all four are cached together. The tracking methods
 * pick an event by group membership and attach the user id. The AB refresh launches a coroutine on
 * the main dispatcher and writes its result to the AB config preferences.
 */
package com.cytavel.hitch.business.main.driver

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentNew
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentV1
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HitchDriverMainFragmentManager {

    /**
     * Read on first access only, so later changes to the experiment preferences are not seen until
     * the process restarts.
     */
    private val belongLogicNewDriverGroup: Boolean by lazy { HitchSp.getExperimentSp().belongLogicNewDriverGroup }
    private val finishedBeforeNamedDate: Boolean by lazy { HitchSp.getExperimentSp().finishedBeforeNamedDate }
    private val intoNewDriverHome: Boolean by lazy { HitchSp.getExperimentSp().intoNewPage }
    private val intoNewSecondDriverHome: Boolean by lazy { HitchSp.getExperimentSp().intoNewSecondPage }

    private fun isBelongLogicNewDriverGroup() = belongLogicNewDriverGroup

    private fun isFinishedBeforeNamedDate() = finishedBeforeNamedDate

    private fun isIntoNewSecondDriverHome() = intoNewSecondDriverHome

    // Reads every lazy flag so all of them are initialised
    private fun ensureFlagsLoaded() {
        isFinishedBeforeNamedDate()
        isBelongLogicNewDriverGroup()
        isIntoNewDriverHome()
        isIntoNewSecondDriverHome()
    }

    fun trackHomeExpose(version: Int = 0) {
        ensureFlagsLoaded()
        // A null user id is logged as an empty string rather than skipping the event.
        val userId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        // The new-driver group takes priority; a user in neither group logs no home exposure. With
        // the default version, "0" is sent.
        if (isBelongLogicNewDriverGroup()) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_NEWDRIV_HOME_EG,
                "user_new_id" to userId,
                "version" to version.toString()
            )
        } else if (isFinishedBeforeNamedDate()) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_HOME_EG,
                "user_new_id" to userId,
                "version" to version.toString()
            )
        }
    }

    fun isIntoNewDriverHome(): Boolean {
        return intoNewDriverHome
    }

    /**
     * Writes orderDetailPreCheck, not the intoNewPage value, so the cached intoNewDriverHome is
     * unchanged by this call.
     */
    fun refreshIntoNewDriverHomeAbTest() {
        ensureFlagsLoaded()
        GlobalScope.launch(Dispatchers.Main) {
            val response = HitchABTestManager2.fetchAbTestResult(
                "202209271141134874",
                "202209271141220897"
            )
            // Stored as true only when the returned group id equals this exact string; any other
            // group stores false.
            HitchSp.getABConfigSp().orderDetailPreCheck =
                response.groupId == "202209271141221458"
        }
    }

    fun trackHomeCardExpose() {
        ensureFlagsLoaded()
        val userId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        // Unlike trackHomeExpose, this logs one of the two card events for every user.
        if (isBelongLogicNewDriverGroup()) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_NEWDRIV_HOME_CG,
                "user_new_id" to userId
            )
        } else {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_HOME_CG,
                "user_new_id" to userId
            )
        }
    }

    fun getAuthSuccessFragmentClass(): Class<out BaseFragment> {
        ensureFlagsLoaded()
        // Uses the same flag as getAuthSuccessFragmentName, so the class and the name always refer
        // to the same fragment.
        return if (isIntoNewSecondDriverHome()) {
            HitchDriverAuthSuccessFragmentNew::class.java
        } else {
            HitchDriverAuthSuccessFragmentV1::class.java
        }
    }

    fun getAuthSuccessFragmentName(): String {
        ensureFlagsLoaded()
        return if (isIntoNewSecondDriverHome()) {
            // canonicalName can be null, as for local or anonymous classes, so the simple name is
            // used as a fallback.
            HitchDriverAuthSuccessFragmentNew::class.java.canonicalName
                ?: "HitchDriverAuthSuccessFragmentNew"
        } else {
            HitchDriverAuthSuccessFragmentV1::class.java.canonicalName
                ?: "HitchDriverAuthSuccessFragmentV1"
        }
    }

    /**
     * Returns the same class regardless of any flag.
     */
    fun getPlatformDriverFragmentClass(): Class<out BaseFragment> {
        return HitchPlatformDriverFragmentNew::class.java
    }

}
