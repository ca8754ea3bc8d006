package com.cytavel.hitch.business.base.dialog

import android.content.Context

/**
 * Lets one hitch pop-up show at a time: a pop-up asking to show while another is up shows only
 * when its priority is higher (or it is forced), and then replaces the other one; otherwise it is
 * told that it lost and is discarded.
 */
object HitchDialogPriorityShowUtil {

    private var current: HitchPriorityDialogTask<*>? = null
    private var currentPriority = 0

    @JvmStatic
    fun showWithPriority(context: Context?, priority: Int, task: HitchPriorityDialogTask<*>, forceShow: Boolean = false) {
        val showing = current?.takeIf { it.isShowing() }
        if (showing != null && showing !== task && !forceShow && priority <= currentPriority) {
            task.onShowFailBecauseLowerPriority()
            task.onDiscard()
            return
        }
        if (showing != null && showing !== task) {
            showing.dismiss()
        }
        current = task
        currentPriority = priority
        task.show()
    }

    /** As [showWithPriority]; a pop-up with [priorityFlag] ranks [priorityLevel] above its base priority. */
    @JvmStatic
    fun showDialog(context: Context?, priority: Int, task: HitchPriorityDialogTask<*>, priorityFlag: Boolean, priorityLevel: Int) {
        showWithPriority(context, if (priorityFlag) priority + priorityLevel else priority, task)
    }
}
