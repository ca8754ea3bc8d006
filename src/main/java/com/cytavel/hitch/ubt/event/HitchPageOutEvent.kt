package com.cytavel.hitch.ubt.event

/** A hitch page was left. */
class HitchPageOutEvent(val pageId: String) : HitchEvent(pageId)
