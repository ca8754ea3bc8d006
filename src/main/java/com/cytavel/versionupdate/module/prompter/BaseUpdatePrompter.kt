package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity

/**
 * Offers a found update to the user: by default on the update screen.
 */
open class BaseUpdatePrompter {
    open fun showPromptActivity(context: Context, updateInfo: UpdateInfo) {
        HelloVersionUpdateActivity.openActivity(context, updateInfo)
    }
}
