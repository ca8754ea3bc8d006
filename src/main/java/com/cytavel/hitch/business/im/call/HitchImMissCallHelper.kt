package com.cytavel.hitch.business.im.call

import com.cytavel.imbundle.db.table.ImMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The voice calls of an order nobody answered yet (the driver card badges them). */
class HitchImMissCallHelper {

    /** The missed calls of [orderGuid], or null when there were none. */
    fun getMissCalls(orderGuid: String?): List<ImMessage>? =
        orderGuid?.let { missed[it]?.toList() }

    /** The calls of [orderGuid] were seen. */
    fun clear(orderGuid: String?) {
        orderGuid?.let { missed.remove(it) }
    }

    companion object {
        private val missed = ConcurrentHashMap<String, MutableList<ImMessage>>()

        internal fun record(orderGuid: String, msg: ImMessage) {
            missed.getOrPut(orderGuid) { CopyOnWriteArrayList() }.add(msg)
        }
    }
}
