/*
 * Creates ISubCard components from module entities. It passes the entity's moduleKey to the
 * initializer returned by getInitializer, requesting the ISubCard type.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.protocol.ISubCard

/**
 * 子卡片提供者
 *
 */
open class SubCardProvider : IModuleProvider<ISubCard> {

    /**
     * 通过子卡片实体查找组件
     */
    open fun findSubCard(entity: ModuleEntity?): ISubCard? {
        if (entity == null) {
            return null
        }
        // A null entity, a null moduleKey or a missing initializer each yields null.
        return entity.moduleKey?.let {
            getInitializer()?.create(
                ISubCard::class.java,
                it
            )
        }
    }

    override fun provide(module: ModuleEntity?): ISubCard? {
        return this.findSubCard(module)
    }
}
