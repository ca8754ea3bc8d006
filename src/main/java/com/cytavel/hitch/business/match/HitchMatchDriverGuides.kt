package com.cytavel.hitch.business.match

import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitchplatform.widget.guideview.Component
import com.cytavel.hitchplatform.widget.guideview.GuideBuilder
import com.jingyao.freight.R

/** The first-time hint that points at the route choice of the driver's matching list. */
internal class GuideRouteSelectComponent(private val activity: HitchMatchDriverActivity) : Component {
    override fun getView(inflater: LayoutInflater): View = inflater.inflate(R.layout.hitch_guide_route_select, null)
    override fun getAnchor(): Int = Component.ANCHOR_BOTTOM
    override fun getFitPosition(): Int = Component.FIT_CENTER
    override fun getXOffset(): Int = 0
    override fun getYOffset(): Int = 10
}

/** Remembers that the route hint was seen. */
internal class GuideRouteSelectVisibilityListener(private val activity: HitchMatchDriverActivity) :
    GuideBuilder.OnVisibilityChangedListener {
    override fun onShown() {
        HitchSPConfig.getCreateSpHandle(activity).putBoolean(KEY_ROUTE_GUIDE_SHOWN, true)
    }

    override fun onDismiss() {}

    companion object {
        const val KEY_ROUTE_GUIDE_SHOWN = "key_match_route_select_guide_shown"
    }
}

/** The WeChat notice bar has slid in. */
internal class WxNoticeShowAnimationListener(private val activity: HitchMatchDriverActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        activity.isShowingWxNotice = false
    }

    override fun onAnimationRepeat(animation: Animation) {}
}

/** The WeChat notice bar has slid out. */
internal class WxNoticeHideAnimationListener(private val activity: HitchMatchDriverActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout)?.visibility = View.GONE
        activity.isHidingWxNotice = false
    }

    override fun onAnimationRepeat(animation: Animation) {}
}

/** The "more help" dialog's choice: [fromType] tells which entry opened it. */
internal class ClickMoreHelpCallback(private val activity: HitchMatchDriverActivity, private val fromType: Int) : (Int) -> Unit {
    override fun invoke(choice: Int) {
        when (choice) {
            1 -> activity.onBackPressed()
            else -> Unit
        }
    }
}
