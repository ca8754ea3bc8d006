package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Lets a page take part in composing: it sees (and may change) the modules before they become
 * cards, and hears cards being added and removed.
 */
abstract class ExtensionCallBack {

    open fun beforeCompose(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {}

    open fun onModuleAdded(module: IModule) {}

    open fun onModuleRemoved(module: IModule) {}
}
