/*
 * Hands each posted action to the ActionHandler services found through HelloRouter, then to
 * registered observers.
 */
package com.cytavel.homepage.service.action

import android.content.Context

import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.action.Action
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionService

import java.util.concurrent.CopyOnWriteArrayList

class ActionServiceImpl : ActionService {
    /**
     * Copy-on-write lets observers register or unregister while postAction is iterating.
     */
    private val mObservers: MutableList<ActionService.Observer> = CopyOnWriteArrayList()

    override fun postAction(context: Context?, action: Action?) {
        HelloRouter.getServices<ActionHandler>(
            ActionHandler::class.java
        )?.forEach {
            // Only claiming handlers receive the action, and they get this service so they can
            // post follow-up actions. Observers see every action, whether or not a handler claimed
            // it.
            if (it.onInterceptAction(context, action)) {
                it.onReceivedAction(context, action, this)
            }
        }
        mObservers.forEach {
            it.onAction(action)
        }
    }

    override fun registerObserver(observer: ActionService.Observer?) {
        observer ?: return
        // Equal observers are skipped, so each is told once per action.
        if (mObservers.contains(observer)) {
            return
        }
        mObservers.add(observer)
    }

    override fun unregisterObserver(observer: ActionService.Observer?) {
        observer ?: return
        mObservers.remove(observer)
    }
}
