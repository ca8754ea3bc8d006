/*
 * Shows a bottom message card only when the "Platform" config enables it. onShowBottomMessageCard
 * reads the flag inside the coroutine, then on the main thread inflates the card, loads its style
 * and data, and after a delay hands the container to startAnimator. startAnimator slides the
 * container up, holds it, and slides it back. It keeps the set in the shared currentAnimator slot,
 * so a card click or cancelAnimator can stop it, and cancelling slides the card back.
 */
package com.cytavel.homepage.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Desc: 底部信息卡
 */
object BottomMessageCard {

    /** 动画延迟展示时间 */
    private const val SHOW_DELAY_MILLIS = 800L

    /** 动画时长 */
    private const val ANIMATION_DURATION_MILLIS = 300L

    /** 展示到自动隐藏的时长 */
    private const val AUTO_HIDE_DELAY_MILLIS = 5000L

    /** 动画属性 */
    private const val TRANSLATION_Y_PROPERTY = "translationY"

    /** 启用配置 */
    private const val CONFIG_ENABLE_KEY = "homepage_bottom_message_card_enable"

    /** 动画 */
    private var currentAnimator: AnimatorSet? = null

    /**
     * Moves the view up by its measured height and back again. For example, a 120 px container
     * goes from translationY 0 to -120 over 300 ms, stays there, then returns to 0 over 300 ms; a
     * null view gives a height of 0.
     */
    private fun startAnimator(view: View?, behavior: BottomMessageCardBehavior?) {
        view?.visibility = View.VISIBLE
        val height = view?.measuredHeight?.toFloat() ?: 0.0f

        val layoutXAnimatorIn = ObjectAnimator.ofFloat(view, TRANSLATION_Y_PROPERTY, 0f, -height)
            .setDuration(ANIMATION_DURATION_MILLIS).apply {
                interpolator = AccelerateDecelerateInterpolator()
            }
        val layoutXAnimatorOut = ObjectAnimator.ofFloat(view, TRANSLATION_Y_PROPERTY, -height, 0f)
            .setDuration(ANIMATION_DURATION_MILLIS).apply {
                interpolator = DecelerateInterpolator()
            }

        currentAnimator = AnimatorSet().apply {
            // The out animation waits for both the 5000 ms delay and the slide-in, which both
            // begin when the set starts, so the card starts hiding about 5 s after it appears.
            play(layoutXAnimatorOut).after(AUTO_HIDE_DELAY_MILLIS).after(layoutXAnimatorIn)
        }
        currentAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Clears the shared slot only if it still holds this set, so a newer set stored by
                // a later call is kept.
                if (currentAnimator === animation) {
                    currentAnimator = null
                }

            }

            // Animates from wherever the view is back to translationY 0, so a cancelled card is
            // not left partly shown.
            override fun onAnimationCancel(animation: Animator?) {
                val floatValue = view?.translationY
                ObjectAnimator.ofFloat(view, TRANSLATION_Y_PROPERTY, floatValue!!, 0f)
                    .apply {
                        interpolator = DecelerateInterpolator()
                    }?.start()
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        currentAnimator?.start()
        // onExpose returns a callback, which is invoked once the animation has started.
        behavior?.onExpose()?.invoke()
    }

    /** 取消现在执行的动画 */
    fun cancelAnimator() {
        currentAnimator?.apply {
            // Only a running set is cancelled, and cancel triggers the listener above, which
            // slides the card back.
            if (isRunning) {
                cancel()
            }
        }
    }

    /**
     * 展示底部信息卡
     * @property context 上下文
     * @property coroutineSupport 获取线程
     * @property parent 父容器
     * @property behavior 展示的行为 包含了UI和行为
     */
    fun onShowBottomMessageCard(
        context: Context?,
        coroutineSupport: CoroutineSupport?,
        parent: View?,
        behavior: BottomMessageCardBehavior?,
    ) {
        if (context == null || parent == null || behavior == null || coroutineSupport == null) {
            return
        }
        coroutineSupport.launch {
            val value = ConfigCenterManager.getInstance()
                .getConfig("Platform")
                .getValue(CONFIG_ENABLE_KEY, false)
            // The flag defaults to false, so the card stays hidden unless the config enables it.
            if (value == null || !value) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // Inflating the stub replaces it in the hierarchy, so later calls find no stub and
                // reuse the views already inflated.
                parent.findViewById<ViewStub>(R.id.mBottomMessageCardContainerViewStub)?.inflate()
                val container: FrameLayout? =
                    parent.findViewById<FrameLayout?>(R.id.mBottomMessageCardContainer)
                val mBottomMessageCard =
                    parent.findViewById<MagicBoxLayout?>(R.id.mBottomMessageCard)
                // A click on the loaded card forwards the clicked value to openBlock and cancels
                // the current animation, which slides the card back down.
                mBottomMessageCard?.loadByUrl(
                    behavior.styleUrl,
                    behavior.data,
                    null,
                    onClickListener = {
                        behavior.openBlock?.invoke(it)
                        currentAnimator?.cancel()
                    }
                )

                // The slide starts 800 ms after this post and uses the container's measured height
                // at that moment.
                container?.postDelayed({
                    startAnimator(container, behavior)
                }, SHOW_DELAY_MILLIS)
            }
        }
    }

    /**
     *  底部信息卡 行为
     */
    interface BottomMessageCardBehavior {

        /** 展示的数据 */
        val data: Map<String, Any?>?

        /** 样式url */
        val styleUrl: String?

        /** 打开协议 */
        val openBlock: ((String) -> Unit)?

        /** 展示 */
        fun onExpose(): (() -> Unit)?
    }
}
