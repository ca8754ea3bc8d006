/*
 * Defines the top-publicity contract: the presenter fetches or closes the banner, and its View
 * receives both results.
 */
package com.cytavel.platform.scan.internal.publicity

import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity

interface PublicityContract{
    interface View{
        fun onGetTopPublicity(publicityEntity: PublicityEntity?)
        fun onCloseTopPublicity()
    }

    fun getTopPublicity()

    fun closeTopPublicity()
}
