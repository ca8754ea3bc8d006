package com.teldatro.cti.track

import com.teldatro.cti.events.model.CTIEvent

/**
 * Tracks which event a target method is running for (on the thread that runs it), so that the events it creates are
 * linked to that event: their parentEventId is its id and they stay in its chain.
 */
object CTITrackManager {

    private val running = ThreadLocal<ArrayDeque<String>>()

    /** Chain ids of the events handled lately, by event id. */
    private val chains = object : LinkedHashMap<String, String>(64, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, String>?) = size > 256
    }

    /** A method starts running for the event [eventId]. */
    fun notifyBefore(eventId: String) {
        val stack = running.get() ?: ArrayDeque<String>().also { running.set(it) }
        stack.addLast(eventId)
    }

    /** The method started last on this thread has finished. */
    fun notifyFinish() {
        running.get()?.removeLastOrNull()
    }

    /** The event a method on this thread is running for, if any. */
    @JvmStatic
    fun currentEventId(): String? = running.get()?.lastOrNull()?.takeIf { it.isNotEmpty() }

    /** The chain of [currentEventId]. */
    @JvmStatic
    fun currentChainId(): String? {
        val eventId = currentEventId() ?: return null
        return synchronized(chains) { chains[eventId] } ?: eventId
    }

    /** Remembers the chain of a received event, for the events its handling creates. */
    internal fun track(event: CTIEvent) {
        val eventId = event.eventId ?: return
        synchronized(chains) { chains[eventId] = event.chainId ?: eventId }
    }
}
