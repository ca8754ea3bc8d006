/*
 * Holds one subscriber method together with the thread mode and event type that post uses to
 * dispatch it.
 */
package com.cytavel.middlemoped.msghandlerbundle.core

import java.lang.reflect.Method

class SubscribleMethod (
    val method: Method,
    val threadMode: ThreadMode,
    val eventType:Class<*>
)
