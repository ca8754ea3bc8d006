/*
 * Singleton supplier that returns ConfigRepo's text collection on each call, without caching it
 * here.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.model.TextCollection

internal object TextCollectionProvider : () -> TextCollection {

    override fun invoke(): TextCollection {
        return ConfigRepo.getTextCollection()
    }
}
