package com.cytavel.library.lego.protocol

/**
 * Where a page's modules came from: the page's own defaults, the cache of the last start, or the
 * network.
 */
enum class LegoDataSource {
    DEFAULT_DATA_SOURCE,
    CACHE_DATA_SOURCE,
    NET_DATA_SOURCE
}
