/*
 * Creates ICard components from module entities. It passes the entity's moduleKey to the
 * initializer returned by getInitializer, asking for an ICard instance. The decorators in this
 * package wrap it.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.protocol.ICard

/**
 * 卡片组件Provider类
 *
 */
open class CardProvider : IModuleProvider<ICard> {

    /**
     * 通过卡片实体查找组件
     */
    open fun findCard(entity: ModuleEntity?): ICard? {
        if (entity == null) {
            return null
        }
        // A null moduleKey or a missing initializer also yields null.
        return entity.moduleKey?.let {
            getInitializer()?.create(
                ICard::class.java,
                it
            )
        }
    }

    override fun provide(module: ModuleEntity?): ICard? {
        return this.findCard(module)
    }
}
