package com.cytavel.hitch.business.contextaware.model

import java.io.Serializable

/** Marks an address search started by the context-aware card, so that only the card takes its result. */
class HitchContextAwareSearchParams : Serializable {
    var searchType: Int = 0
}
