/*
 * Lets otherProvider take priority over the wrapped sub-card provider. The wrapped provider is
 * consulted only when otherProvider returns null for the entity.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

/**
 * 子卡片优先提供者
 *
 */
class PrimarySubCardProvider(
    provider: IModuleProvider<ISubCard>,
    private val otherProvider: IModuleProvider<ISubCard>
) : ModuleProviderDecorator<ISubCard>(provider) {

    fun findPrimarySubCard(entity: ModuleEntity?): ISubCard? {
        // For the same entity, otherProvider's result overrides the wrapped one.
        return otherProvider.provide(entity) ?: super.provide(entity)
    }

    override fun provide(module: ModuleEntity?): ISubCard? {
        return findPrimarySubCard(module)
    }
}
