package com.cytavel.advertbundle.interact

/** How a page's adverts are shown: their priority among the page's dialogs. */
data class AdvertParams(val priority: Int = 0)
