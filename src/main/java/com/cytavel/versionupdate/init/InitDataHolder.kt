package com.cytavel.versionupdate.init

import android.content.Context
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

/**
 * What the update library was set up with: its settings, the app's own dialogs (customUIConfig),
 * and who hears a prompt and a failure.
 */
object InitDataHolder {

    /** Decides when the update dialog shows: it calls show, or cancel to close the screen. */
    interface ShowStatusListener {
        fun showCallback(show: () -> Unit, cancel: () -> Unit)
    }

    class DefaultUpdateUIConfig {
        var showStatusListener: ShowStatusListener? = null
    }

    class CustomUIConfig {
        var updateDialogFragment: BaseDialogFragment? = null
        var downloadProgressFragment: BaseDownloadProgressFragment? = null
    }

    var context: Context? = null
    var appConfig: AppUpdateConfig = AppUpdateConfig()
    val defaultUpdateUIConfig = DefaultUpdateUIConfig()
    val customUIConfig = CustomUIConfig()
    var failureListener: OnUpdateFailureListener? = null
    var prompter: BaseUpdatePrompter = BaseUpdatePrompter()
}
