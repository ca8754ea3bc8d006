/*
 * Drives a submit control with two modes chosen by `loadView`. Mode 1 shows static text that
 * submits on tap. Mode 2 shows a slide-to-confirm `HMUISeekBar` with a looping Lottie thumb and a
 * hint label. Every submit path, whether the success-text tap, the bar's `onSuccess` or `click()`,
 * calls `submitSuccessCallback` on the callback stored by `loadView`. Until `loadView` runs these
 * do nothing. `reset()` returns the bar to its start so the user can slide again.
 */
package com.cytavel.freight.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.view.model.FreightSubmitOperationModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.widget.HMUISeekBar
import com.jingyao.freight.R

class FreightSubmitOperationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.freight_submit_operation_view, this)
        // Listeners are wired after inflation because they look up the inflated children.
        initListener()
    }

    /**
     * Declared after `init`, so its null initializer runs after `initListener`. The listeners read
     * it only when fired, so they see whatever `loadView` stored.
     */
    private var callback: FreightSubmitOperationCallback? = null

    private fun initListener() {
        // An empty listener makes the view clickable, so taps on it and on the hint are consumed
        // rather than passed on.
        findViewById<ConstraintLayout>(R.id.submitOperationView)?.setOnClickListener {

        }
        findViewById<RichTextView>(R.id.tvSeekBarText)?.setOnClickListener {

        }
        findViewById<RichTextView>(R.id.lvSuccessText)?.setOnClickListener {
            callback?.submitSuccessCallback()
        }
        context?.apply {
            findViewById<HMUISeekBar>(R.id.seekBarConsole)?.setThumbTopView(
                    LottieAnimationView(this).apply {
                        imageAssetsFolder = "images"
                        // A repeat count of -1 is Lottie's infinite repeat, so the thumb animation
                        // loops for the view's lifetime.
                        repeatCount = -1
                        setAnimation(R.raw.freight_submit_seekbar_console_animal)
                        playAnimation()
                    }
            )
        }
        findViewById<HMUISeekBar>(R.id.seekBarConsole)?.setProgressListener(object :
                HMUISeekBar.IProgressListener {
            override fun onProgress(seekBar: HMUISeekBar, progress: Float) {
                // The hint shows only while the bar is visible and essentially at rest. Progress
                // 0.005 keeps it visible, while 0.3 hides it. `!!` throws if the bar is missing.
                if (progress < 0.01f && findViewById<HMUISeekBar>(R.id.seekBarConsole)!!
                                .isVisible
                ) {
                    findViewById<RichTextView>(R.id.tvSeekBarText)?.visible()
                } else {
                    findViewById<RichTextView>(R.id.tvSeekBarText)?.gone()
                }
            }

            override fun onSuccess(seekBar: HMUISeekBar) {
                callback?.submitSuccessCallback()
            }
        })
    }

    fun click() {
        callback?.submitSuccessCallback()
    }

    fun loadView(
            model: FreightSubmitOperationModel,
            callback: FreightSubmitOperationCallback? = null
    ){
        this.callback = callback
        // Mode 1 makes the bar invisible, so it keeps its layout space. A null `text` then hides
        // the success text as well. Any `showType` other than 1 or 2 only replaces the callback.
        if (model.showType == 1) {
            findViewById<HMUISeekBar>(R.id.seekBarConsole)?.invisible()
            findViewById<RichTextView>(R.id.tvSeekBarText)?.gone()
            findViewById<RichTextView>(R.id.lvSuccessText)?.visible()
            model.text?.apply {
                findViewById<RichTextView>(R.id.lvSuccessText)?.setRichText(this, null)
            } ?: run {
                findViewById<RichTextView>(R.id.lvSuccessText)?.gone()
            }
            // Gravity is applied even when the text was just hidden.
            findViewById<RichTextView>(R.id.lvSuccessText)?.setGravity(Gravity.CENTER)
        } else if (model.showType == 2) {
            // Resetting before showing makes a reloaded bar start from the beginning rather than
            // where a previous slide left it.
            findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
            findViewById<HMUISeekBar>(R.id.seekBarConsole)?.visible()
            findViewById<RichTextView>(R.id.tvSeekBarText)?.visible()
            findViewById<RichTextView>(R.id.lvSuccessText)?.gone()
            model.text?.apply {
                findViewById<RichTextView>(R.id.tvSeekBarText)?.setRichText(this, null)
            }
        }
    }

    interface FreightSubmitOperationCallback {
        fun submitSuccessCallback()
    }

    fun reset() {
        // The hint is restored only when the bar is showing, which mirrors the rule in
        // `onProgress`. `!!` throws if the bar is absent.
        if(findViewById<HMUISeekBar>(R.id.seekBarConsole)!!.isVisible){
            findViewById<RichTextView>(R.id.tvSeekBarText)?.visible()
        }
        findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
    }
}
