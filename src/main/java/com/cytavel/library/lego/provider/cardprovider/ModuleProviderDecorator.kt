/*
 * Passes every provide call unchanged to the wrapped provider. Subclasses override provide to
 * consult a second provider as well.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider

/**
 * 组件Provider装饰器
 *
 */
open class ModuleProviderDecorator<T>(var provider: IModuleProvider<T>) :
    IModuleProvider<T> {

    override fun provide(module: ModuleEntity?): T? {
        return provider.provide(module)
    }
}
