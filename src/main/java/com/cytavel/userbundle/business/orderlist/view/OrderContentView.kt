/*
 * Builds a vertical list of rows from order content items, each row with an optional remote icon
 * and an optional description. Each call to setItems discards the previous rows and inflates new
 * ones. Icons load through Glide via a private ImageView extension.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.business.orderlist.model.OrderContentItem
import com.jingyao.freight.R

class OrderContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * A placeHolderResId of -1 means no placeholder or error image is set. An empty URL logs a
     * warning and leaves the image view as it was.
     */
    private fun ImageView.setUrl(url: String, placeHolderResId: Int = -1) {
        if (url.isEmpty()) {
            Logger.warn("ImageViewExtensions", "The image url is null.")
            return
        }
        Glide.with(context).load(url)
                .run {
                    if (placeHolderResId != -1) {
                        placeholder(placeHolderResId)
                        error(placeHolderResId)
                    }
                    // Returning the request builder itself lets the chain reach into() whether or
                    // not the placeholder branch ran.
                    this
                }.into(this)
    }

    /**
     * A null list clears all rows and adds none. Items whose isEmpty is true are skipped, so they
     * produce no row.
     */
    fun setItems(list: List<OrderContentItem>?) {
        removeAllViews()
        list.orEmpty().filter { !it.isEmpty }
                .forEach {
                    val itemView = LayoutInflater.from(context)
                            .inflate(R.layout.user_item_order_content_area, this, false)
                    addView(itemView)
                    val ivLabel = itemView.findViewById<ImageView>(R.id.ivLabel)
                    val tvDescribe = itemView.findViewById<TextView>(R.id.tvDescribe)
                    // The icon is shown and loaded only when its URL is non-empty. Otherwise the
                    // image view is hidden so it takes no space.
                    if (it.icon.isNotEmpty()) {
                        ivLabel.show()
                        ivLabel.setUrl(it.icon)
                    } else {
                        ivLabel.hide()
                    }
                    if (it.text.isNotEmpty()) {
                        show()
                        tvDescribe.text = it.text
                    } else {
                        tvDescribe.hide()
                    }
                }
    }
}
