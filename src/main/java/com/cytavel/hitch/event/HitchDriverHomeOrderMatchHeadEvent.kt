package com.cytavel.hitch.event

/** The matched-order header of a driver home changed; senderId is the posting page, which ignores its own event. */
class HitchDriverHomeOrderMatchHeadEvent {
    var senderId: Int = 0
}
