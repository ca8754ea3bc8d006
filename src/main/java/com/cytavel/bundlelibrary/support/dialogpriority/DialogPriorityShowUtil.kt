package com.cytavel.bundlelibrary.support.dialogpriority

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper

/**
 * Shows the pop-ups of a page one at a time, the highest priority first. Each page (the activity
 * behind the context) has its own queue; a task stays current until it is finished or removed,
 * then the next one shows. Tasks of a page that is gone are dropped.
 */
object DialogPriorityShowUtil {

    private class Entry(val host: Any, val priority: Int, val task: PriorityDialogTask, val order: Long)

    private class Queue {
        val pending = mutableListOf<Entry>()
        var current: Entry? = null
    }

    private val queues = LinkedHashMap<Any, Queue>()
    private val handler = Handler(Looper.getMainLooper())
    private var counter = 0L

    /** Queues [task] on the page of [context]; a higher [priority] shows first. */
    @JvmStatic
    fun addTask(context: Context?, priority: Int, task: PriorityDialogTask?) {
        task ?: return
        val host = hostOf(context)
        val queue = queues.getOrPut(host) { Queue() }
        if (queue.current?.task === task || queue.pending.any { it.task === task }) return
        queue.pending.add(Entry(host, priority, task, counter++))
        // sorted by priority, then by arrival
        queue.pending.sortWith(compareByDescending<Entry> { it.priority }.thenBy { it.order })
        handler.post { showNext(host) }
    }

    /** The task's dialog was closed: the next one of its page may show. */
    @JvmStatic
    fun finishTask(task: PriorityDialogTask?) {
        task ?: return
        for ((host, queue) in queues.entries.toList()) {
            if (queue.current?.task === task) {
                queue.current = null
                showNext(host)
                return
            }
            queue.pending.removeAll { it.task === task }
        }
    }

    /** Drops the task: a waiting task is cancelled, a showing one is dismissed. */
    @JvmStatic
    fun removeTask(task: PriorityDialogTask?) {
        task ?: return
        for ((host, queue) in queues.entries.toList()) {
            if (queue.pending.removeAll { it.task === task }) {
                task.onCancel()
                return
            }
            if (queue.current?.task === task) {
                queue.current = null
                task.dismiss()
                showNext(host)
                return
            }
        }
    }

    /** Whether a task of this page is showing now. */
    @JvmStatic
    fun isShowing(context: Context?): Boolean = queues[hostOf(context)]?.current != null

    private fun showNext(host: Any) {
        val queue = queues[host] ?: return
        if (host is Activity && (host.isFinishing || host.isDestroyed)) {
            queues.remove(host)
            return
        }
        if (queue.current != null) return
        val next = queue.pending.firstOrNull()
        if (next == null) {
            queues.remove(host)
            return
        }
        queue.pending.removeAt(0)
        queue.current = next
        try {
            next.task.show()
        } catch (e: Exception) {
            e.printStackTrace()
            queue.current = null
            showNext(host)
        }
    }

    private fun hostOf(context: Context?): Any {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return c ?: this
    }
}
