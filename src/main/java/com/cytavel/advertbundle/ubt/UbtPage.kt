package com.cytavel.advertbundle.ubt

/** The page an advert is shown on, as tracking names it: its id, category and name. */
data class UbtPage(val pageId: String, val category: String, val pageName: String)
