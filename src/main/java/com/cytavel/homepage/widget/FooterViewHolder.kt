/*
 * Provides a list footer through IFooterHolder by inflating one layout lazily and switching it
 * between three states. Loading shows the progress bar, while load end and no-load hide it, and
 * each state sets its own string resource on the text view.
 */
package com.cytavel.homepage.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import com.cytavel.adapter.compose.IFooterHolder
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R

class FooterViewHolder(val parent: ViewGroup) : IFooterHolder {

    /**
     * Inflated on first use by any method, with attachToRoot false so the list adds the view
     * itself; later calls reuse the same view.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.homepage_view_footer_load_end,
                parent,
                false
            )
    }

    override fun getView(): View {
        return footerView
    }

    override fun loadEnd() {
        // Views are looked up on each call, not cached.
        footerView.findViewById<ProgressBar>(R.id.loading_progress).hide()
        footerView.findViewById<TextView>(R.id.contentTv).setText(R.string.homepage_footer_load_end)
    }

    override fun noLoading() {
        footerView.findViewById<ProgressBar>(R.id.loading_progress).hide()
        footerView.findViewById<TextView>(R.id.contentTv).setText(R.string.homepage_footer_no_load)
    }


    override fun onLoading() {
        footerView.findViewById<ProgressBar>(R.id.loading_progress).show()
        footerView.findViewById<TextView>(R.id.contentTv).setText(R.string.homepage_footer_loading)
    }
}
