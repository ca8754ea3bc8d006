package com.cytavel.bundlelibrary.support.dialogpriority

/**
 * A dialog that waits its turn in [DialogPriorityShowUtil]: the util calls [show] when no dialog of
 * a higher priority is showing on the same page, and the task reports its end with
 * [DialogPriorityShowUtil.finishTask].
 */
interface PriorityDialogTask {

    /** Shows the dialog; its turn has come. */
    fun show()

    /** Closes the dialog (the task was removed while showing). */
    fun dismiss() {}

    /** The task was removed before it was shown. */
    fun onCancel() {}
}
