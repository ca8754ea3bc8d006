/*
 * Hosts a marquee that rotates DeliverAidHelperInfo entries every three seconds and opens an
 * entry's aidUrl in a web page when the entry is clicked. Callers start rotation with
 * setFlipperStart and end it with setFlipperStop. The layout is inflated in init, so marqueeView
 * exists before either method runs.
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
import kotlinx.android.synthetic.main.express_home_flipper_view.view.*

class HomeFlipperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShadowLinearLayout(context, attrs, defStyleAttr) {


  /**
   * 需调用此api查看轮播页面
   */
  fun setFlipperStart(data: List<DeliverAidHelperInfo>) {
    // The factory callback receives the clicked entry; the page opens through runDelayed, and
    // entries whose aidUrl is null or empty are ignored.
    val marqueeFactory = MarqueeFactory(context) {
      runDelayed {
        if (!TextUtils.isEmpty(it.aidUrl)) {
          HitchWebStarter.start(context, it.aidUrl)
        }
      }
    }
    // Lists of zero or one entry never rotate; here flipping starts before the factory and
    // interval are attached.
    if (data.size > 1) {
      marqueeView.startFlipping()
    }
    marqueeFactory.setData(data)
    marqueeView.setMarqueeFactory(marqueeFactory)
    // 3000 ms between entries.
    marqueeView.flipInterval = 3000
  }

  /**
   * 需要调用此api关闭轮播页面
   */
  fun setFlipperStop() {
    // The guard makes a stop call harmless when nothing is flipping.
    if (marqueeView.isFlipping) {
      marqueeView.stopFlipping()
    }
  }

  // Init runs at construction even though it is written after the methods.
  init {
    LayoutInflater.from(context).inflate(R.layout.express_home_flipper_view, this)
  }
}
