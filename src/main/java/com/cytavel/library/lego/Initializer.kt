package com.cytavel.library.lego

import com.cytavel.router.HelloRouter

/**
 * Creates the module registered for a key (a new instance each time).
 */
interface ILegoInitializer {
    fun <T> create(clazz: Class<T>, key: String?): T?
}

private object RouterInitializer : ILegoInitializer {
    override fun <T> create(clazz: Class<T>, key: String?): T? =
        if (key.isNullOrEmpty()) null else HelloRouter.getService(clazz, key)
}

private var initializer: ILegoInitializer = RouterInitializer

/** The creator of registered modules (by default the router's service registry). */
fun getInitializer(): ILegoInitializer? = initializer

fun setInitializer(value: ILegoInitializer) {
    initializer = value
}
