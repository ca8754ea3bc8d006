package com.cytavel.homepage.preload.model

/** What the home page wants fetched at start, before it shows. */
class HomePreloadEntity {
    var preloadImages: MutableList<HomePreloadImage> = ArrayList()
}
