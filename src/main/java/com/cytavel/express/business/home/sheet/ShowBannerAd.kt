/*
 * Shows both the banner ad view and its surrounding banner layout within the fragment's current
 * view.
 */
package com.cytavel.express.business.home.sheet

import android.view.View

import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

fun showBannerAd(fragment: ExpressSheetFragment) {
    fragment.view?.findViewById<View>(R.id.bannerAdView)!!.show()
    fragment.view?.findViewById<View>(R.id.bannerLayout)!!.show()
}
