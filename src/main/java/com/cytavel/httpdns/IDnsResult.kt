package com.cytavel.httpdns

/** Told of each host the resolver answered: the address (null/empty if none), the host and whether it came from cache. */
interface IDnsResult {
    fun onDnsResult(ip: String?, host: String?, isFromCache: Boolean)
}
