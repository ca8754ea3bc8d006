/*
 * Holds runnables back until adverts have loaded. addQueue stores them while hasLoadAdvert is
 * false; afterLoadAdvert sets the flag and runs the stored ones in insertion order on its caller's
 * thread.
 */
package com.cytavel.homepage

import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import java.util.concurrent.ConcurrentLinkedDeque

class HomepageBusinessServiceImpl : IHomepageBusinessService {

    companion object {
        /**
         * Shared by every instance and never reset, so once set, later addQueue calls run at once.
         */
        private var hasLoadAdvert = false

        private val flowPopQueue = ConcurrentLinkedDeque<Runnable>()

    }

    override fun addQueue(runnable: Runnable?) {
        if (hasLoadAdvert) {
            runnable?.run()
        } else {
            runnable?.let {
                flowPopQueue.add(it)
            }
        }
    }

    override fun afterLoadAdvert() {
        hasLoadAdvert = true
        while (flowPopQueue.size > 0) {
            flowPopQueue.poll()?.run()
        }
    }

}
