/*
 * Gives the wrapped card provider priority and uses otherProvider only as a fallback.
 * otherProvider is asked only when the wrapped provider returns null for the entity.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

/**
 * 卡片组件后置提供者
 *
 */
class TailCardProvider(
    provider: IModuleProvider<ICard>,
    private val otherProvider: IModuleProvider<ICard>
) : ModuleProviderDecorator<ICard>(provider) {

    fun findTailCard(entity: ModuleEntity?): ICard? {
        return super.provide(entity) ?: otherProvider.provide(entity)
    }

    override fun provide(module: ModuleEntity?): ICard? {
        return findTailCard(module)
    }
}
