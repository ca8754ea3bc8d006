/*
 * Drives a floating ad container that slides partly aside and fades while the page is scrolled,
 * then slides back after a pause. Callers report scrolling through showFloatContainer, and a
 * Handler loop repeating every delayTime runs the hide or show animation whenever the shown state
 * does not match the requested one. isFloatAnimating lets only one slide run at a time. The ad
 * loads at construction and on refreshFloatAD, and its result sets the container's visibility;
 * closeFloatContainer stops everything for good.
 */
package com.cytavel.homepage.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.LinearLayoutCompat

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

class FloatADView(var floatContainer: LinearLayoutCompat) {

    private var closeFloatArea: RelativeLayout? = null
    private var floatADContainer: HBContainerAdView? = null

    /**
     * true while slid in, false while slid aside, null after closeFloatContainer; null never
     * equals isScrolledState, so neither the loop nor showFloatContainer animates after closing.
     */
    var showFloatFlag: Boolean? = true
    /**
     * The last value passed to showFloatContainer; true asks for the hidden position, so it equals
     * showFloatFlag exactly when the container is in the wrong position.
     */
    var isScrolledState: Boolean = false
    private var isFloatAnimating = false //悬浮动画状态，动画进行中为true，结束后为false
    private var forceFloatClose = false //强制关闭状态，如果为true，则不再刷新广告
    private val delayTime = 1200L
    /**
     * true from the moment a delayed show is posted until showFloatContainerWithAnimation runs, so
     * the loop does not show the container early.
     */
    private var isDelayShowing = false

    private val floatHandler = Handler()
    private val floatRunnable = Runnable {
        this.showFloatContainerWithAnimation()
    }
    private val recycleRunnable: Runnable = object : Runnable {
        override fun run() {
            //如果 滑动状态 == 显示状态，且不在延迟显示状态，则做动画
            // 动画通过isFloatAnimating状态控制，无需考虑是否引起重复调用的问题
            if (isScrolledState == showFloatFlag && !isDelayShowing) {
                // Example: isScrolledState true and showFloatFlag true means scrolled but still
                // shown, so it hides; false and false means idle but hidden, so it shows.
                if (showFloatFlag == true) {
                    hideFloatContainerWithAnimation()
                } else {
                    showFloatContainerWithAnimation()
                }
            }

            // Reposts itself; closeFloatContainer or detaching the container stops this loop.
            floatHandler.postDelayed(this, delayTime)
        }
    }

    init {
        closeFloatArea = floatContainer.findViewById(R.id.closeFloatArea)
        floatADContainer = floatContainer.findViewById(R.id.floatADContainer)
        // Because showFloatFlag is still true, this returns at once and only records
        // isScrolledState as false.
        showFloatContainer(false)
        floatHandler.post(recycleRunnable)
        floatContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing first keeps a reattach from running two copies of the loop; after
                // closing, the loop is not restarted.
                floatHandler.removeCallbacks(recycleRunnable)
                if (!forceFloatClose) {
                    floatHandler.post(recycleRunnable)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                floatHandler.removeCallbacks(recycleRunnable)
            }
        })
        closeFloatArea?.setOnClickListener {
            this@FloatADView.closeFloatContainer()
        }

        // Passing false makes the first load ignore the float_ad_view_refresh switch.
        loadRefreshAd(false)
    }

    private fun loadRefreshAd(isRefresh: Boolean = true) {
        val configCenterClient = ConfigCenterManager.Companion.getInstance().getConfig("Platform")
        val refreshSwitch = configCenterClient.getValue("float_ad_view_refresh", true)
        // A refresh loads only when the switch is on, while the first load always proceeds; once
        // closed, neither loads.
        if (refreshSwitch == true || !isRefresh) {
            if (!forceFloatClose) {
                floatADContainer
                    ?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                        override fun onAdLoaded() {
                            floatContainer.visibility = View.VISIBLE
                        }

                        override fun onAdFailedToLoad(errorCode: Int, message: String) {
                            floatContainer.visibility = View.GONE
                        }

                        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                        }

                    })?.loadAd()
            }
        }
    }

    fun closeFloatContainer() {
        floatContainer.visibility = View.GONE
        showFloatFlag = null
        forceFloatClose = true
        // Passing null removes every pending callback, both the loop and any delayed show; with
        // forceFloatClose set, reattaching and refreshing do not restart them.
        floatHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 刷新悬浮容器广告
     */
    fun refreshFloatAD() {
        loadRefreshAd(true)
    }

    /**
     * 显示/隐藏悬浮容器
     * @param [isScrolled] true 隐藏  false 显示
     */
    fun showFloatContainer(isScrolled: Boolean) {
        isScrolledState = isScrolled
        // Already in place: scrolled with the flag false, or not scrolled with the flag true,
        // needs no change.
        if (this.isScrolledState != this.showFloatFlag) {
            return
        }

        if (isScrolledState) {
            this.hideFloatContainerWithAnimation()
        } else {
            // Sliding back waits delayTime, e.g. 1200 ms after the last call with false, while
            // hiding happens at once.
            this.isDelayShowing = true
            floatHandler.postDelayed(this.floatRunnable, delayTime)
        }
    }

    /**
     * 显示悬浮容器
     */
    private fun showFloatContainerWithAnimation() {
        // Skips while another slide runs or when already shown, leaving isDelayShowing and the
        // flag untouched.
        if (this.isFloatAnimating || this.showFloatFlag == true) {
            return
        }

        this.isFloatAnimating = true
        this.isDelayShowing = false
        this.showFloatFlag = true

        this.floatHandler.removeCallbacks(this.floatRunnable)

        // Offsets are relative to the current translationX, so alternating show and hide, which
        // showFloatFlag enforces, returns the container to where it started.
        val animatorView = ObjectAnimator.ofFloat(
            this.floatContainer,
            "translationX",
            this.floatContainer.translationX,
            this.floatContainer.translationX - DeviceUtil.dp2px(this.floatContainer.context, 50f)
        )
        val animatorAlpha = ObjectAnimator.ofFloat(this.floatContainer, "alpha", 0.5f, 1f)
        val set = AnimatorSet()
        set.play(animatorView).with(animatorAlpha)
        set.start()

        // Clearing isFloatAnimating on end or cancel is what lets the next show or hide pass its
        // guard.
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@FloatADView.isFloatAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
                this@FloatADView.isFloatAnimating = false
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * 隐藏悬浮容器
     */
    private fun hideFloatContainerWithAnimation() {
        if (this.isFloatAnimating || this.showFloatFlag == false) {
            return
        }

        this.isFloatAnimating = true
        this.showFloatFlag = false

        // Cancels any pending delayed show so it cannot slide the container back while hidden.
        this.floatHandler.removeCallbacks(this.floatRunnable)

        val animatorView = ObjectAnimator.ofFloat(
            this.floatContainer,
            "translationX",
            this.floatContainer.translationX,
            this.floatContainer.translationX + DeviceUtil.dp2px(this.floatContainer.context, 50f)
        )
        val animatorAlpha = ObjectAnimator.ofFloat(this.floatContainer, "alpha", 1f, 0.5f)
        val set = AnimatorSet()
        set.play(animatorView).with(animatorAlpha)
        set.start()

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@FloatADView.isFloatAnimating = false
            }

            override fun onAnimationCancel(animation: Animator) {
                this@FloatADView.isFloatAnimating = false
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }
}
