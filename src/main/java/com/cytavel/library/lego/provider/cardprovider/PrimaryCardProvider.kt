package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

/**
 * 卡片组件优先提供者
 *
 */
class PrimaryCardProvider(
    provider: IModuleProvider<ICard>,
    private val primaryProvider: IModuleProvider<ICard>
) : ModuleProviderDecorator<ICard>(provider) {

    fun findPrimaryCard(entity: ModuleEntity?): ICard? {
        // The primary provider is asked first. The wrapped provider is asked only when the primary
        // returns null, so a primary result overrides the wrapped one for the same entity.
        return primaryProvider.provide(entity) ?: super.provide(entity)
    }

    override fun provide(module: ModuleEntity?): ICard? {
        return this.findPrimaryCard(module)
    }
}
