package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Creates the module (card or sub card) for a module the server sent; null when this provider has
 * none for its key.
 */
interface IModuleProvider<T> {
    fun provide(module: ModuleEntity?): T?
}
