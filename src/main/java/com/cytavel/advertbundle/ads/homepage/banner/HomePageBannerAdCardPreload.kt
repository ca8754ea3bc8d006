package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import com.cytavel.homepage.preload.model.HomePreloadEntity
import com.cytavel.homepage.preload.protocal.IHomePreload

/**
 * Preload of the banner card. Its banners come with the home page's module data, so there is nothing to fetch
 * ahead: no preload entity.
 */
class HomePageBannerAdCardPreload : IHomePreload {
    override fun asyncPreloadHomeEntity(context: Context?): HomePreloadEntity? = null
}
