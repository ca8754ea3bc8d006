package com.cytavel.hitch.ubt.event

/** A hitch page was opened. */
class HitchPageEvent(val pageId: String) : HitchEvent(pageId)
