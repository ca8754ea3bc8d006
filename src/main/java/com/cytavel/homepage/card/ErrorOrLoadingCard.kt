/*
 * Shows one list item that is either a loading animation or an error panel with a reload button,
 * or no item at all when hidden. showLoading, showError and hide set the state and call show(),
 * and getItemCount and onBindViewHolder then read that state. One content view is inflated lazily
 * and reused by every view holder. The error panel is inflated from its stub only the first time
 * the error state is bound.
 */
package com.cytavel.homepage.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.widget.SafeLottieAnimationView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

class ErrorOrLoadingCard : SimpleCard() {
    /**
     * Inflated on first access against the card's parent without attaching it, then shared by
     * every holder that onCreateViewHolder creates.
     */
    private val contentViewLazy = lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.homepage_view_loading_error, parent, false)
    }
    private val contentView: View
        get() = contentViewLazy.value

    private var state = STATE_LOADING

    private var errorLayout: View? = null
    private var reloadView: View? = null
    private var retryClickListener: View.OnClickListener? = null

    fun showError() {
        state = STATE_ERROR
        show()
    }

    fun showLoading() {
        state = STATE_LOADING
        show()
    }

    fun hide() {
        state = STATE_HIDDEN
        show()
    }

    /**
     * The listener is only stored here, and the reload view reads it at click time, so it can be
     * set before or after the error panel exists.
     */
    fun setReloadClickListener(clickBlock: (View?) -> Unit) {
        retryClickListener = View.OnClickListener {
            clickBlock.invoke(it)
        }
    }

    override fun getItemCount(): Int {
        // The hidden state yields no item, while loading and error each yield one.
        return if (STATE_HIDDEN == state) {
            0
        } else {
            1
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        when (state) {
            STATE_LOADING -> {
                contentView.findViewById<SafeLottieAnimationView>(R.id.lottieLoadingView).show()
                contentView.findViewById<TextView>(R.id.loadTitleTv).show()
                errorLayout?.hide()
            }
            STATE_ERROR -> {
                contentView.findViewById<SafeLottieAnimationView>(R.id.lottieLoadingView).hide()
                contentView.findViewById<TextView>(R.id.loadTitleTv).hide()

                // The stub can be inflated only once, so this null check guards the inflation and
                // wires the reload view a single time.
                if (errorLayout == null) {
                    (contentView.findViewById<ViewStub>(R.id.errorInfoView)).inflate()
                    errorLayout = contentView.findViewById(R.id.errorLayout)
                    reloadView = contentView.findViewById(R.id.reloadTv)
                    reloadView?.setOnClickListener {
                        retryClickListener?.onClick(it)
                    }
                }
                errorLayout?.show()
            }
            else -> {
                // STATE_HIDDEN,do nothing.
            }
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(contentView)
    }

    companion object {
        private const val STATE_LOADING = 1
        private const val STATE_ERROR = 2
        private const val STATE_HIDDEN = 3
    }
}
