/*
 * Shows one of three states over its area: a loading animation with a title, an error panel with a
 * reload action, or nothing. Each public call sets status and then runs refresh, which is the only
 * place that changes child visibility. The error panel comes from a ViewStub that is inflated the
 * first time the error state is shown. Its reload button forwards clicks to reloadCallback.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.homepage.widget.SafeLottieAnimationView
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R

/**
 * 加载动画和加载失败View
 */
class ErrorOrLoadingView : FrameLayout {

    private var status: Int = LOADING_STATUS//状态，1是加载中，2是加载失败,3是隐藏
    private var lottieLoadingView: SafeLottieAnimationView? = null
    private var loadTitleTv: TextView? = null
    private var errorInfoView: ViewStub? = null
    var vgContainer: ViewGroup? = null
    /**
     * This is read when the reload button is clicked, so it may be set or replaced before or after
     * the error panel exists.
     */
    var reloadCallback: (() -> Unit)? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.homepage_view_loading_error, this, true)
        lottieLoadingView = findViewById<SafeLottieAnimationView>(R.id.lottieLoadingView)
        loadTitleTv = findViewById<TextView>(R.id.loadTitleTv)
        vgContainer = findViewById<ViewGroup>(R.id.vgContainer)
    }

    /**
     * 刷新视图
     */
    private fun refresh() {
        when (status) {
            LOADING_STATUS -> {
                setVisible(true)
                lottieLoadingView?.show()
                loadTitleTv?.show()
                // errorInfoView stays null until the first error, so before that point this call
                // does nothing.
                errorInfoView?.hide()
            }
            ERROR_STATUS -> {//如果是加载失败，判断一下是否已经inflate了
                setVisible(true)
                lottieLoadingView?.hide()
                loadTitleTv?.hide()
                // A non-null reference marks the stub as already inflated. A ViewStub can be
                // inflated only once, because it removes itself from its parent when inflated.
                if (errorInfoView == null) {
                    errorInfoView = findViewById<ViewStub>(R.id.errorInfoView)
                    errorInfoView?.inflate()
                    var errorsIv = findViewById<ViewGroup>(R.id.errorLayout)
                    var reloadTv = findViewById<TextView>(R.id.reloadTv)
                    // The listener is bound once, at inflation, and later error states reuse it.
                    reloadTv?.setOnClickListener {
                        reloadCallback?.invoke()
                    }
                }
                errorInfoView?.show()
            }
            HIDE_STATUS -> {
                // Only this view is hidden. The children keep their last visibility until a later
                // loading() or loadError() sets them again.
                setVisible(false)
            }
        }
    }

    fun hide() {
        status = HIDE_STATUS
        refresh()
    }

    fun loadError() {
        status = ERROR_STATUS
        refresh()
    }

    fun loading() {
        status = LOADING_STATUS
        refresh()
    }

    companion object {
        private const val LOADING_STATUS = 1
        private const val ERROR_STATUS = 2
        private const val HIDE_STATUS = 3
    }

}
