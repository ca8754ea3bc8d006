package com.cytavel.hitch.ubt.event

/** A click on a button of a hitch page. */
class HitchClickEvent(val buttonName: String, val pageId: String = "") : HitchEvent(buttonName)
