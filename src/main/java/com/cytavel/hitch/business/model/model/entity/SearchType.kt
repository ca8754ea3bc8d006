package com.cytavel.hitch.business.model.model.entity

/** What a search page is asked to pick; [type] is the code the page returns with the pick. */
enum class SearchType(val type: Int) {
    START(1),
    END(2),
    HOME(3),
    COMPANY(4),
    EXPRESS_START(5),
    EXPRESS_END(6),
    DSICOVERY(7)
}
