package com.cytavel.hitch.ubt.event

import android.content.Context
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * One hitch tracking event: its id within the hitch category. The subclasses are the kinds the
 * tracker knows (click, expose, page, page out); a plain HitchEvent is a custom event.
 */
open class HitchEvent(open val eventId: String = "") {

    /** Tracks this event as a custom event. */
    fun onEvent(context: Context?, vararg params: Pair<String, Any?>) {
        HitchUbt.onEvent(context, this, *params)
    }

    /** This event as the app's UBT event, carrying the given business parameters (as text), ready to track. */
    fun putAllBusinessInfo(params: Map<String, Any?>?): BaseUbtEvent? =
        HitchUbt.ubtEventOf(this).putAllBusinessInfo(params)

    override fun toString(): String = "${javaClass.simpleName}($eventId)"

    companion object {
        const val CATEGORY = "hitch"
    }
}
