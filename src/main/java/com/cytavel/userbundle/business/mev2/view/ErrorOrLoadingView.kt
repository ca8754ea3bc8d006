/*
 * Overlays a loading animation, a lazily inflated error panel or nothing on a shared container.
 * loading, loadError and hide each set a status and then call refresh, which shows or hides the
 * child views for that status. The error panel's retry button calls reloadCallback, which the host
 * assigns.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.widget.SafeLottieAnimationView
import com.jingyao.freight.R

class ErrorOrLoadingView (context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet){
    private var lottieLoadingView: SafeLottieAnimationView?= null
    private var loadTitleTv: TextView?= null
    private var errorInfoView: ViewStub?= null
    var vgContainer: ViewGroup? = null
    var reloadCallback: (() -> Unit)? = null
    /**
     * Starts as LOADING, but refresh is not called in init, so the first visible state comes from
     * the layout until a public method is called.
     */
    private var status = LOADING_STATUS


    init {
        // Attaches the inflated layout to this FrameLayout, so the findViewById calls below search
        // it.
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_error_loading, this, true)
        lottieLoadingView = findViewById(R.id.lottieLoadingView)
        loadTitleTv = findViewById(R.id.loadTitleTv)
        vgContainer = findViewById(R.id.vgContainer)
    }

    private fun refresh() {
        when(status) {
            LOADING_STATUS -> {
                this.show()
                lottieLoadingView?.show()
                loadTitleTv?.show()
                errorInfoView?.hide()
            }
            ERROR_STATUS -> {
                this.show()
                lottieLoadingView?.hide()
                loadTitleTv?.hide()

                // The error layout is inflated lazily on the first error
                if (errorInfoView == null) {
                    errorInfoView = findViewById(R.id.errorInfoView)
                    errorInfoView?.inflate()

                    val errorLayout: ViewGroup? =
                        findViewById(R.id.errorLayout)

                    val reloadTv = findViewById<TextView>(R.id.reloadTv)
                    reloadTv?.setOnClickListener {
                        reloadCallback?.invoke()
                    }
                }

                (errorInfoView ?: return).show()
            }
            HIDE_STATUS -> {
                (this as View).hide()
            }
        }
    }



    fun loading() {
        status = LOADING_STATUS
        refresh()
    }

    fun loadError() {
        status = ERROR_STATUS
        refresh()
    }

    fun hide() {
        status = HIDE_STATUS
        refresh()
    }

    companion object {
        private const val LOADING_STATUS = 1
        private const val ERROR_STATUS = 2
        private const val HIDE_STATUS = 3
    }
}
