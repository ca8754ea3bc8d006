package com.cytavel.hitch.event

/** Shows or hides the passenger filter bar of the driver home. */
class HitchDriverPaxFilterTabEvent(val visible: Boolean)
