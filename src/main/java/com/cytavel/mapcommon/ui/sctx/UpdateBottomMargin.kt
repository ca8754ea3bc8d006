package com.cytavel.mapcommon.ui.sctx

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.navi.view.OverviewButtonView
import com.jingyao.freight.R

internal fun HLVehicleDriverSCTXMapFragmentGD.updateBottomMargin(bottomMargin: Int?) {
    // Null and 0 are ignored, so this never sets a margin of 0.
    if (bottomMargin != null && bottomMargin != 0) {
        val overviewButton = view?.findViewById<OverviewButtonView>(R.id.overviewButton)
        val constraintParams = overviewButton?.layoutParams as? ConstraintLayout.LayoutParams
        constraintParams?.let {
            constraintParams.bottomMargin = bottomMargin
            // Assigning layoutParams back requests a layout so the new margin takes effect. Views
            // whose params are not ConstraintLayout params are left unchanged.
            view?.findViewById<OverviewButtonView>(R.id.overviewButton)?.layoutParams = it
        }
        val naviImages = view?.findViewById<ImageView>(R.id.parallelView)
        val naviParams = naviImages?.layoutParams as? ConstraintLayout.LayoutParams
        naviParams?.let {
            naviParams.bottomMargin = bottomMargin
            view?.findViewById<ImageView>(R.id.parallelView)?.layoutParams = it
        }
    }
}
