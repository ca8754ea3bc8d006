/*
 * Lets a banner report its current view list, or one removed view, to its host.
 */
package com.cytavel.adapter.compose

import android.view.View

interface BannerInterface {
    fun notifyViewChange(bannerView: BaseBannerViews, list:List<View>)
    fun notifyViewRemove(bannerView: BaseBannerViews, view: View)
}
