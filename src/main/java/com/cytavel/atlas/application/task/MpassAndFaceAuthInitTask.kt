/*
 * Initializes face auth and mPaaS once per process, and only after the user has agreed to the
 * privacy terms. Each init has its own try, so one failure does not block the other. The done flag
 * is set after both attempts whatever their outcome, so a failed init is not retried.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.facebundle.FaceAuth
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.startup.TaskDispatcher
import com.cytavel.startup.task.Task
import java.util.concurrent.atomic.AtomicBoolean

class MpassAndFaceAuthInitTask : Task() {

    companion object {
        /**
         * Held in the companion, so the flag is shared by all instances of this task.
         */
        private val isInit by lazy {
            AtomicBoolean(false)
        }
    }


    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        // Falls back to the dispatcher's application when Utils.getApp throws.
        val application: Application? = try {
            Utils.getApp()
        } catch (e: Exception) {
            TaskDispatcher.getApplication()
        }
        // Returns without setting the flag when privacy is not yet agreed, so a later run can
        // still initialize.
        if (application == null || !PrivacyUtils.isPrivacyAgreed(application) || isInit.get()) return
        try {
            FaceAuth.init(application)
        } catch (e: Exception) {
            Logger.error("FaceAuth Init Error")
        }
        try {
            BiFrostServiceManager.getBiFrostService().initMPaaS(application, true)
        } catch (e: Exception) {
            Logger.error("Mpass Init Error")
        }
        isInit.set(true)
        Logger.info("MpassAndFaceAuthInitTask Load Finish")
    }

}
