package com.cytavel.hitch.ubt.event

/** Something of a hitch page was shown: the page, the function (module) on it and the event id. */
class HitchExposeEvent(
    val pageName: String = "",
    val functionName: String = "",
    override val eventId: String = ""
) : HitchEvent(eventId)
