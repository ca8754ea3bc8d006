/*
 * Hides both the banner ad view and its surrounding banner layout within the fragment's current
 * view.
 */
package com.cytavel.express.business.home.sheet

import android.view.View

import com.cytavel.hitchplatform.utils.hide
import com.jingyao.freight.R

fun hideBannerAd(fragment: ExpressSheetFragment) {
    fragment.view?.findViewById<View>(R.id.bannerAdView)!!.hide()
    fragment.view?.findViewById<View>(R.id.bannerLayout)!!.hide()
}
