/*
 * Shows DeliverAidHelperInfo entries in a marquee that rotates every ten seconds, opening an
 * entry's aidUrl in a web page when the entry is clicked. Here the data, factory and interval are
 * all attached before flipping starts. setFlipperStop ends the rotation.
 */
package com.cytavel.express.business.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cytavel.express.business.view.marquee.MarqueeFactory
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.express_route_helper_view.view.*

class RouteHelperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShadowLinearLayout(context, attrs, defStyleAttr) {

  fun setFlipperStart(data: List<DeliverAidHelperInfo>) {
    // Clicks are routed through runDelayed, and an entry whose aidUrl is null or empty does
    // nothing.
    val marqueeFactory = MarqueeFactory(context) {
      runDelayed {
        if (!TextUtils.isEmpty(it.aidUrl)) {
          HitchWebStarter.start(context, it.aidUrl)
        }
      }
    }
    marqueeFactory.setData(data)
    marqueeView.setMarqueeFactory(marqueeFactory)
    // 10*1000 = 10,000 ms, so each entry shows for ten seconds.
    marqueeView.flipInterval = 10*1000
    // With zero or one entry the marquee stays still.
    if (data.size > 1) {
      marqueeView.startFlipping()
    }
  }

  fun setFlipperStop() {
    if (marqueeView.isFlipping) {
      marqueeView.stopFlipping()
    }
  }

  init {
    LayoutInflater.from(context).inflate(R.layout.express_route_helper_view, this)
  }
}
