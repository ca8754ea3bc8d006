/*
 * Shows both the discover ad view and its surrounding discover layout within the fragment's
 * current view.
 */
package com.cytavel.express.business.home.sheet

import android.view.View

import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

fun showDiscoverAd(fragment: ExpressSheetFragment) {
    fragment.view?.findViewById<View>(R.id.discoverAdView)!!.show()
    fragment.view?.findViewById<View>(R.id.discoverLayout)!!.show()
}
