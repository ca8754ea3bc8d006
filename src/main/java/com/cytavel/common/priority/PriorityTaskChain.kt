package com.cytavel.common.priority

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Something a page may show (a banner, a pop-up) that competes with others: the chain asks the tasks in order of
 * [priority] (highest first, then in the order added) until one shows itself.
 */
interface PriorityTask {
    val priority: Int get() = 0

    /** Shows the task's content if it has any; true when it did (the chain then stops). */
    suspend fun execute(): Boolean
}

/**
 * Runs the tasks added to it, at most one shown per run (see [PriorityTask]). [start] runs it on the chain's scope
 * (a page's lifecycle scope, so it stops with the page); [execute] runs it in the caller's coroutine.
 */
class PriorityTaskChain(private val scope: CoroutineScope? = null) {

    private val tasks = ArrayList<PriorityTask>()
    private var job: Job? = null

    fun addTask(task: PriorityTask) {
        if (!tasks.contains(task)) tasks.add(task)
    }

    /** Runs the chain on its scope; a run still going is replaced. */
    fun start() {
        val s = scope ?: return
        job?.cancel()
        job = s.launch { execute() }
    }

    /** Asks the tasks in priority order until one shows itself; true when one did. */
    suspend fun execute(): Boolean {
        val ordered = tasks.withIndex().sortedWith(compareByDescending<IndexedValue<PriorityTask>> { it.value.priority }
            .thenBy { it.index }).map { it.value }
        for (task in ordered) {
            if (task.execute()) return true
        }
        return false
    }
}
