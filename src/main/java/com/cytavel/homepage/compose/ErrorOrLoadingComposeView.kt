/*
 * Shows a loading animation or an error panel with a reload control in a home list slot, and makes
 * no request of its own. The layout is inflated once, lazily. loading() and loadError() switch
 * between the two states. Reload clicks go to whatever listener setOnclickListener stored last.
 */
package com.cytavel.homepage.compose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.cytavel.adapter.compose.BaseSimpleLazyView
import com.cytavel.homepage.widget.SafeLottieAnimationView
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

/**
 * 首页加载数据失败的 view
 * <p>
 *     设计思路：
 *          view本身只是一个container，没有实际的api请求代码
 *          不需要做数据刷新，只需要通过Adapter.setShowView 就可以简单的处理 view 的隐藏和显示
 */
class ErrorOrLoadingComposeView : BaseSimpleLazyView() {

    private val view: View by lazy {
        LayoutInflater.from(requireAppcompatActivity()).inflate(R.layout.homepage_view_loading_error, parent, false)
    }

    private var onClickListener: View.OnClickListener? = null

    private var errorLayout: View? = null
    private var reloadTv: View? = null

    override fun onCreate() {
        super.onCreate()
        simpleAdapter.setShowView(true)
    }

    override fun onViewCreate(): View = view

    override fun refresh() {

    }

    fun loading() {
        simpleAdapter.setShowView(true)
        view.findViewById<SafeLottieAnimationView>(R.id.lottieLoadingView).show()
        view.findViewById<TextView>(R.id.loadTitleTv).show()
        // This is null before the first loadError(), when there is no error panel to hide.
        errorLayout?.hide()
    }

    fun loadError() {
        simpleAdapter.setShowView(true)
        view.findViewById<SafeLottieAnimationView>(R.id.lottieLoadingView).hide()
        view.findViewById<TextView>(R.id.loadTitleTv).hide()
        // A ViewStub can be inflated only once, so errorLayout also marks that inflation has
        // happened. Later calls just show the cached panel.
        if (errorLayout == null) {
            view.findViewById<ViewStub>(R.id.errorInfoView).inflate()
            errorLayout = view.findViewById(R.id.errorLayout)
            reloadTv = view.findViewById(R.id.reloadTv)
            // The lambda reads onClickListener at click time, so a listener set after inflation
            // still takes effect.
            reloadTv?.setOnClickListener {
                onClickListener?.onClick(it)
            }
        }
        errorLayout?.show()
    }

    fun setOnclickListener(listener: (View) -> Unit) {
        onClickListener = View.OnClickListener(listener)
    }
}
