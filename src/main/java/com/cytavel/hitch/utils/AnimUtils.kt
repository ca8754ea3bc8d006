/*
 * View animation helpers. Slides move translationX or translationY, and fades animate alpha. A
 * rotation shake repeats itself a given number of times, and a scale pulse repeats a fixed number
 * of times. The ObjectAnimator-based slides read the view's width when called, so a view that is
 * not laid out (width 0) does not move. The ViewCompat-based helpers show the view when the
 * animation starts and hide it when it ends. The shake and pulse return their AnimatorSet already
 * started.
 */
package com.cytavel.hitch.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener

import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * Showing animates translationY back to 0 and hiding animates it to -height; height is read now,
 * so a view not yet laid out (height 0) only toggles visibility.
 */
fun slideInOrOut(view: View, duration: Long, show: Boolean) {
    // For example, with height 120 a hide animates translationY to -120, and a show animates it
    // back to 0.
    val y = view.height
    slideTranslationYWithCallback(view, if (!show) -y.toFloat() else 0F, duration, show)
}

private fun slideTranslationX(view: View, from: Float, to: Float, duration: Long = 20) {
    ObjectAnimator.ofFloat(view, "translationX", from, to)
        .apply { this.duration = duration }.start()
}

/**
 * The view starts one full width to the left of its place. It is made visible only in
 * onAnimationStart, so it never appears at its final position before sliding.
 */
fun slideInFromLeft(view: View, animDuration: Long = 200) {
    ObjectAnimator.ofFloat(view, "translationX", -view.width.toFloat(), 0F)
        .apply {
            duration = animDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    view.show()
                }
            })
        }.start()
}

fun slideInFromRightAfterLayout(view: View, animDuration: Long = 200) {
    view.show()
    // wait for layout so that the view's width is known
    view.post {
        // This runs after layout, so the width is real. For example, with width 300 the view moves
        // from translationX 300 to 0 over animDuration.
        ObjectAnimator.ofFloat(view, "translationX", view.width.toFloat(), 0F)
            .apply {
                duration = animDuration
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }.start()
    }
}

/**
 * The callback fires when the slide starts, not when it ends. When the slide ends, the view is
 * hidden and its x is set.
 */
fun slideOutLeftWithCallback(view: View, animDuration: Long = 200, callback: (() -> Unit)? = null) {
    ObjectAnimator.ofFloat(view, "translationX", 0F, -view.width.toFloat())
        .apply {
            duration = animDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.hide()
                    // Setting x to 0 makes translationX equal -left, which puts the view at the
                    // parent's left edge. This clears the slide offset only when left is 0.
                    view.x = 0F
                }

                override fun onAnimationStart(animation: Animator) {
                    callback?.invoke()
                }
            })
        }.start()
}

/**
 * This mirrors slideOutLeftWithCallback in the opposite direction and has no callback.
 */
fun slideOutToRight(view: View, animDuration: Long = 200) {
    ObjectAnimator.ofFloat(view, "translationX", 0F, view.width.toFloat())
        .apply {
            duration = animDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.hide()
                    view.x = 0F
                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }.start()
}

fun fadeTo(view: View, alpha: Float, duration: Long) {
    ViewCompat
        .animate(view)
        .alpha(alpha)
        .setDuration(duration)
        .start()
}

/**
 * The offsets here and in slideInFromTopWide are fixed values in pixels, not dp, and they do not
 * depend on the view's height.
 */
fun slideInFromTop(view: View) {
    ObjectAnimator.ofFloat(view, "translationY", -260F, 0F)
        .apply {
            duration = 200
        }.start()
}

fun slideInFromTopWide(view: View) {
    ObjectAnimator.ofFloat(view, "translationY", -280F, 0F)
        .apply {
            duration = 200
        }.start()
}

/**
 * showView picks which listener acts: when true the view is shown at start, and when false it is
 * hidden at end. A cancelled animation triggers neither, so visibility stays as it was.
 */
fun slideTranslationYWithCallback(view: View, value: Float, duration: Long, showView: Boolean) {
    ViewCompat.animate(view)
        .translationY(value)
        .setDuration(duration)
        .setListener(object : ViewPropertyAnimatorListener {
            override fun onAnimationEnd(view: View?) {
                if (!showView && view != null) {
                    view.hide()
                }
            }

            override fun onAnimationCancel(view: View?) {
            }

            override fun onAnimationStart(view: View?) {
                if (showView && view != null) {
                    view.show()
                }
            }
        }).start()

}

/**
 * Works the same way as slideTranslationYWithCallback, but animates alpha to value instead of
 * translationY.
 */
fun fadeWithCallback(view: View, value: Float, duration: Long, showView: Boolean) {
    ViewCompat.animate(view)
        .alpha(value)
        .setDuration(duration)
        .setListener(object : ViewPropertyAnimatorListener {
            override fun onAnimationEnd(view: View?) {
                if (!showView && view != null) {
                    view.hide()
                }
            }

            override fun onAnimationCancel(view: View?) {
            }

            override fun onAnimationStart(view: View?) {
                if (showView && view != null) {
                    view.show()
                }
            }
        }).start()

}

/**
 * The pivot is set from dp to pixels for this device before rotating. Each cycle swings from
 * -angle to angle, then back to -angle. Each later cycle is a fresh call with count reduced by
 * one. For example, count 3 runs three cycles and then a final return to 0. A count of 1 or less
 * runs one cycle and then returns.
 */
fun shakeRotation(context: Context, view: View, angle: Float, duration: Long, count: Int): AnimatorSet {
    view.pivotX = DeviceUtil.dp2px(context, 18F).toFloat()
    view.pivotY = DeviceUtil.dp2px(context, 50F).toFloat()
    val animatorSet = AnimatorSet()
    val animator1 = ObjectAnimator.ofFloat(view, "rotation", -angle, angle)
    val animator2 = ObjectAnimator.ofFloat(view, "rotation", angle, -angle)
    // AnimatorSet passes its duration to each child, so each swing lasts duration*2. For example,
    // duration 100 gives a 400 ms cycle.
    animatorSet.duration = duration * 2
    // With this order, animator1 runs first and animator2 runs after it.
    animatorSet.play(animator2)?.after(animator1)
    animatorSet.start()
    var next = count
    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            //可以设置动画的次数了
            next--
            if (next > 0) {
                //重复动画
                shakeRotation(context, view, angle, duration, next)
            } else {
                //最后要复位的状态
                val animator2 = ObjectAnimator.ofFloat(view, "rotation", -angle, 0f)
                // The last cycle ends at -angle, so this swing returns the view to 0 rotation in
                // half the time of a normal swing.
                val setDuration = animator2.setDuration(duration)
                setDuration.start()
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }
    })
    return animatorSet
}

/**
 * Each axis goes 1 → 1.2 → 1. With repeatCount 7 it plays 8 times, and the set's 600 ms is applied
 * to each child, so the pulse lasts about 4.8 s.
 */
fun pulseScale(view: View): AnimatorSet {
    return AnimatorSet().apply {
        playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f).apply {
            repeatCount = 7
        }, ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f).apply {
            repeatCount = 7
        })
        duration = 600
        start()
    }
}
