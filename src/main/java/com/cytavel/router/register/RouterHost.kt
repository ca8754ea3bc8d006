package com.cytavel.router.register

/**
 * The scheme and host under which the route tables' paths are reached
 * (scheme://host/path).
 */
interface RouterHost {
    val scheme: String
    val host: String
}
