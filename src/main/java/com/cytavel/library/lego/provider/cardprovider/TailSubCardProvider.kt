/*
 * Gives the wrapped sub-card provider priority and uses tailProvider only as a fallback.
 * tailProvider is asked only when the wrapped provider returns null for the same entity.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

/**
 * 子卡片后置提供者
 *
 */
class TailSubCardProvider(
    provider: IModuleProvider<ISubCard>,
    private val tailProvider: IModuleProvider<ISubCard>
) : ModuleProviderDecorator<ISubCard>(provider) {

    fun findTailSubCard(entity: ModuleEntity?): ISubCard? {
        return super.provide(entity) ?: tailProvider.provide(entity)
    }

    override fun provide(module: ModuleEntity?): ISubCard? {
        return this.findTailSubCard(module)
    }
}
