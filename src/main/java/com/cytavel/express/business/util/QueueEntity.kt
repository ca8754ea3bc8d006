package com.cytavel.express.business.util

/** One dialog waiting in a [DialogHandlerQueue]: the highest [priority] is shown first, by running [callback]. */
class QueueEntity {
    var priority: Int = 0
    var callback: (() -> Unit)? = null

    /** What showing this entry does (it must end with the queue's dismissCurrent when the dialog closes). */
    fun setAction(action: () -> Unit) {
        callback = action
    }
}
