/*
 * Renders a comment block as a main title followed by one inflated row per content entry, with
 * each row's title and detail set as rich text. The constructor inflates the fixed layout first,
 * so `loadView` can find its views. `loadView` appends rows to the `requirementContent` container
 * and never clears it, so each call adds rows to those already present.
 */
package com.cytavel.freight.order.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.ads.ext.gone
import com.cytavel.freight.order.view.model.FreightCommentContentModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.px
import com.jingyao.freight.R

class FreightCommentContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // With a root and no attach flag, the layout's children are added straight into this view.
        LayoutInflater.from(context).inflate(R.layout.freight_comment_content_view, this)
    }

    fun loadView(model: FreightCommentContentModel) {
        // `apply` returns the non-null title, so the `run` branch hides the title view only when
        // `mainTitle` is null.
        model.mainTitle?.apply {
            findViewById<RichTextView>(R.id.mainTitle)?.setRichText(this, null)
        } ?: run {
            findViewById<RichTextView>(R.id.mainTitle)?.gone()
        }
        // A null `contentList` adds no rows. Each row is inflated detached, with `false`, so it
        // can be added to the inner container below with explicit params instead of to this view.
        model.contentList?.forEachIndexed { i, contentEntity ->
            LayoutInflater.from(context).inflate(
                R.layout.freight_customer_requirement_item_view,
                this@FreightCommentContentView,
                false
            ).apply {
                // The `title@` label makes `setRichText` receive the entry's title rather than the
                // inner `RichTextView` receiver. A null title or detail leaves that view as
                // inflated.
                contentEntity.title?.apply title@{
                    findViewById<RichTextView>(R.id.tvTitle)?.apply {
                        setRichText(this@title, null)
                    }
                }
                contentEntity.detail?.apply detail@{
                    findViewById<RichTextView>(R.id.tvContent)?.apply {
                        setRichText(this@detail, null)
                    }
                }
            }.also {
                // Inside `also` the receiver is still this view, so the container is looked up
                // here. If it is missing, the row is dropped silently.
                findViewById<LinearLayout>(R.id.requirementContent)?.apply {
                    addView(
                        it, LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply {
                            // With three entries, the first row gets no top margin and the second
                            // and third each get 8.px.
                            if (i != 0) {
                                topMargin = 8.px
                            }
                        }
                    )
                }
            }
        }
    }
}
