/*
 * Shows queued dialogs one at a time, highest priority first. showNext marks the chosen entry as
 * current and invokes its callback. dismissCurrent removes that entry and moves on to the next.
 */
package com.cytavel.express.business.util

import android.app.Activity

class DialogHandlerQueue (var context : Activity) {

    private val queue = arrayListOf<QueueEntity>()
    //是否有弹窗正在展示，展示期间不会弹出下一个
    @Volatile
    private var showing = false
    val isShowing
        get() = showing

    private var current = QueueEntity()

    fun enqueue(element: QueueEntity? , notify: Boolean = true) {
        if (element == null) return
        // Entries without a callback are dropped, because showNext can only display an entry by
        // invoking its callback.
        if (element.callback == null) return

        queue.add(element)
        if (!notify) showNext()
    }

    fun showNext() {
        if (queue.size>0 && !showing) {
            showing = true
            if(context.isDestroyed || context.isFinishing){
                clear()
                return
            }
            // When priorities are equal, maxBy picks the earliest queued entry. The entry stays in
            // the queue until dismissCurrent removes it.
            val entity = queue.maxBy { it.priority }!!
            current = entity
            entity.callback?.invoke()
        }
    }

    fun dismissCurrent() {
        queue.remove(current)
        showing = false
        showNext()
    }

    fun clear() {
        queue.clear()
    }

}
