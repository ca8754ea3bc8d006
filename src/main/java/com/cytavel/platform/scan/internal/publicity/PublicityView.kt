/*
 * Shows a Lottie banner loaded from a URL, with a close button, and creates its own
 * PublicityPresenter to drive it. Construction inflates the layout, hides both views and at once
 * asks the presenter for the banner. The answer arrives in onGetTopPublicity, which reveals and
 * starts the animation. Tapping the banner opens its jump URL in a web page, while tapping close
 * goes through the presenter and back to onCloseTopPublicity, which hides both views. Exposure and
 * click events are tracked along the way.
 */
package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.spotlight.SafeLottieAnimationView
import com.jingyao.freight.R

class PublicityView(context: Context , attributeSet: AttributeSet) : FrameLayout(context, attributeSet), PublicityContract.View {
    private var animationView : SafeLottieAnimationView? = null
    private var closeButton : ImageView? = null
    private var presenter : PublicityPresenter?= null

    init {
        LayoutInflater.from(context).inflate(R.layout.scan_publicity_view, this, true)
        animationView = findViewById(R.id.viewContent)
        // The composition is cached and repeats forever, so the banner keeps playing until it is
        // hidden.
        animationView?.run {
            setCacheComposition(true)
            setRepeatCount(LottieDrawable.INFINITE)
        }
        animationView?.scaleType = ImageView.ScaleType.FIT_XY
        closeButton = findViewById(R.id.imgClose)
        // Both views start hidden, so nothing shows until a banner with a picture URL arrives.
        animationView?.hide()
        closeButton?.hide()
        presenter = PublicityPresenter(context, this)
        presenter?.getTopPublicity()
    }

    override fun onGetTopPublicity(publicityEntity: PublicityEntity?) {
        // Null data returns without changing visibility, so the views keep whatever state they
        // already have.
        if(publicityEntity == null) return
        if(!TextUtils.isEmpty(publicityEntity.picUrl)){
            animationView?.run {
                val showEvent = ExposeEvent("platform", "APP_扫码开锁页", "platform_pinxuan", "platform_pinxuan", 1)
                showEvent.putBusinessInfo("businessTypeSCTX", publicityEntity.crossBizType)
                HiUBT.getInstance().track(showEvent)
                show()
                setAnimationFromUrl(publicityEntity.picUrl)

                setFailureListener {
                    onAnimationFailure(it)
                }

                // The close button appears only after the composition loads, and it sends its own
                // exposure event; a failed load goes to onAnimationFailure instead.
                addLottieOnCompositionLoadedListener {
                    val closeShowEvent = ExposeEvent("platform", "APP_扫码开锁页", "platform_pinxuan_quxiao", "platform_pinxuan_quxiao", 1)
                    HiUBT.getInstance().track(closeShowEvent)
                    closeButton?.show()
                }

                playAnimation()

                setOnClickListener {
                    onContentClick(publicityEntity, this, it)
                }
            }
            closeButton?.run {
                setOnClickListener {
                    onCloseClick(this@PublicityView, it)
                }
            }
        } else {
            animationView?.hide()
            closeButton?.hide()
        }
    }

    private fun onAnimationFailure(e: Throwable) {
        e.printStackTrace()
    }

    override fun onCloseTopPublicity() {
        animationView?.hide()
        closeButton?.hide()
    }

    private fun onCloseClick(publicityView: PublicityView, it: View) {
        val clickEvent = ClickButtonEvent("platform", "APP_扫码开锁页", "platform_pinxuan_quxiao")
        HiUBT.getInstance().track(clickEvent)
        // Hiding happens only when the presenter calls back onCloseTopPublicity; this method does
        // not hide the views itself.
        publicityView.presenter?.closeTopPublicity()
    }

    private fun onContentClick(publicityEntity: PublicityEntity, contentView: SafeLottieAnimationView, view: View) {
        // An empty jump URL makes the tap do nothing, and no click is tracked.
        if(!TextUtils.isEmpty(publicityEntity.jumpUrl)){
            val clickEvent = ClickButtonEvent("platform", "APP_扫码开锁页", "platform_pinxuan")
            clickEvent.putBusinessInfo("businessTypeSCTX", publicityEntity.crossBizType)
            HiUBT.getInstance().track(clickEvent)
            WebStarter.with(contentView.context).setUrl(publicityEntity.jumpUrl).start()
        }
    }
}
