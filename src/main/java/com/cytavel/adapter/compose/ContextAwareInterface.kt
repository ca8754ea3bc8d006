/*
 * Callback contract for reporting a BaseContextAwareView change, or its removal together with its
 * item view.
 */
package com.cytavel.adapter.compose

import android.view.View

interface ContextAwareInterface {
    fun notifyViewChange(view: BaseContextAwareView)
    fun notifyViewRemove(view: BaseContextAwareView, itemView: View)
}
