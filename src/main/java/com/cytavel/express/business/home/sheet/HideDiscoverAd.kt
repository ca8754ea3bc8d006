/*
 * Hides both the discover ad view and its surrounding discover layout within the fragment's
 * current view.
 */
package com.cytavel.express.business.home.sheet

import android.view.View

import com.cytavel.hitchplatform.utils.hide
import com.jingyao.freight.R

fun hideDiscoverAd(fragment: ExpressSheetFragment) {
    fragment.view?.findViewById<View>(R.id.discoverAdView)!!.hide()
    fragment.view?.findViewById<View>(R.id.discoverLayout)!!.hide()
}
