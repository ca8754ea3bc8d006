package com.cytavel.userbundle.remote

import com.cytavel.user.service.IUserLoadAdvertService

/**
 * Holds back work (e.g. a command's dialog) until the launch advert is done: queued work runs
 * when [markAdvertLoaded] is called, or at once after it.
 */
class LoadAdvertServiceImpl : IUserLoadAdvertService {

    override fun addQueue(runnable: Runnable) {
        synchronized(queue) {
            if (!hasLoadAdvert) {
                queue.add(runnable)
                return
            }
        }
        runnable.run()
    }

    companion object {
        private val queue = ArrayList<Runnable>()
        @Volatile
        private var hasLoadAdvert = false

        @JvmStatic
        fun isHasLoadAdvert(): Boolean = hasLoadAdvert

        /** The advert is done: runs the queued work. */
        @JvmStatic
        fun markAdvertLoaded() {
            val pending = synchronized(queue) {
                hasLoadAdvert = true
                ArrayList(queue).also { queue.clear() }
            }
            pending.forEach { it.run() }
        }
    }
}
