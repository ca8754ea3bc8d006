/*
 * Renders an order-info block: a main title and one inflated row per content entry, added to the
 * `orderInfoContent` container. Each row's `type` chooses how its detail is shown. Type 0 shows
 * plain text. Type 1 shows text that opens an image preview on tap and then notifies the optional
 * `FreightOrderInfoCallback`. Type 2 shows text with a copy button that puts it on the clipboard.
 * Rows are appended on every `loadView` call, and the callback is captured per row in click
 * lambdas rather than stored.
 */
package com.cytavel.freight.order.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.ext.visible
import com.cytavel.freight.my.picture.MyCarPicturePreviewActivity
import com.cytavel.freight.order.view.model.FreightOrderInfoModel
import com.cytavel.freight.util.showToast
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.px
import com.jingyao.freight.R

class FreightOrderInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating into this view must happen before `loadView`, whose lookups depend on these
        // children.
        LayoutInflater.from(context).inflate(R.layout.freight_order_info_view, this)
    }

    fun loadView(
            model: FreightOrderInfoModel,
            callback: FreightOrderInfoCallback? = null
    ) {
        val mainTitle = model.mainTitle
        // Unlike the entry titles, the main title is passed to `setRichText` without a null check.
        this.findViewById<RichTextView>(R.id.mainTitle)?.setRichText(mainTitle, null)
        // Rows are inflated detached and added to `orderInfoContent` in the `also` block. A null
        // `contentList` adds nothing.
        model.contentList?.forEachIndexed { i, contentEntity ->
            LayoutInflater.from(context)
                    .inflate(R.layout.freight_order_info_item_view, this@FreightOrderInfoView, false)
                    .apply {
                        // The labeled receiver passes the entry title, not the `RichTextView`, to
                        // `setRichText`.
                        contentEntity.title?.apply title@{
                            findViewById<RichTextView>(R.id.tvTitle)?.apply {
                                setRichText(this@title, null)
                            }
                        }
                        // Only types 0, 1 and 2 touch the detail views. Any other type shows just
                        // the title, and the content views stay as inflated.
                        when (contentEntity.type) {
                            0 -> {
                                // Type 0 shows `tvContent` even when `detail` is null, in which
                                // case it keeps its inflated text.
                                findViewById<RichTextView>(R.id.tvContent)?.visible()
                                contentEntity.detail?.apply detail@{
                                    findViewById<RichTextView>(R.id.tvContent)?.apply {
                                        setRichText(this@detail, null)
                                    }
                                }
                            }
                            1 -> {
                                findViewById<RichTextView>(R.id.tvContent)?.visible()
                                contentEntity.detail?.apply detail@{
                                    findViewById<RichTextView>(R.id.tvContent)?.apply {
                                        setRichText(this@detail, null)
                                    }
                                }
                                // The listener reads `contentEntity.detail` when tapped, not when
                                // bound.
                                findViewById<RichTextView>(R.id.tvContent)
                                        ?.setOnClickListener {
                                            context?.apply {
                                                // Takes the first rich-text item with a non-empty
                                                // `imageUrlString`. If `detail`, the list or such an
                                                // item is missing, it falls back to an empty string.
                                                var imageUrl = contentEntity.detail?.richTextDetailList?.firstOrNull {
                                                    it.imageUrlString.isNotEmpty()
                                                }?.imageUrlString ?: ""
                                                // The view's context must be an `Activity`. Any
                                                // other context makes this cast throw a
                                                // `ClassCastException` on tap.
                                                MyCarPicturePreviewActivity.start(
                                                        this as Activity,
                                                        "",
                                                        imageUrl
                                                )
                                                // The callback fires after the preview is started,
                                                // and only for type 1 rows.
                                                callback?.clickPhoto()
                                            }
                                        }
                            }
                            2 -> {
                                // Type 2 uses `tvCopyText` and `tvCopy` instead of `tvContent`, so
                                // the copyable text sits beside its button.
                                findViewById<RichTextView>(R.id.tvCopyText)?.visible()
                                contentEntity.detail?.apply detail@{
                                    findViewById<RichTextView>(R.id.tvCopyText)?.apply {
                                        setRichText(this@detail, null)
                                    }
                                }
                                findViewById<TextView>(R.id.tvCopy)?.visible()
                                findViewById<TextView>(R.id.tvCopy)
                                        ?.setOnClickListener {
                                            // Copies whatever `tvCopyText` currently displays, not
                                            // the model's detail objects.
                                            val copyText =
                                                    findViewById<RichTextView>(R.id.tvCopyText)?.text.toString()
                                            // Empty text copies nothing and shows no toast.
                                            if (!TextUtils.isEmpty(copyText)) {
                                                val clipboard =
                                                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                                // The clipboard receives the copied text prefixed
                                                // with a fixed label, so it differs from what is
                                                // displayed.
                                                ClipData.newPlainText(
                                                        "",
                                                        "【示例快递】订单号$copyText"
                                                )?.let { clipboard.setPrimaryClip(it) }
                                                // The toast is shown only after a clip has been set.
                                                context?.let { it.showToast("复制成功") }
                                            }
                                        }
                            }
                        }
                    }.also {
                        // `!!` makes a layout without `orderInfoContent` throw a
                        // `NullPointerException` here instead of skipping the row.
                        findViewById<LinearLayout>(R.id.orderInfoContent)!!.addView(
                                it,
                                LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.WRAP_CONTENT
                                ).apply {
                                    if (i != 0) {
                                        // The first row sits flush. Each later row is pushed down
                                        // 8.px, so four rows get three gaps.
                                        topMargin = 8.px
                                    }
                                }
                        )
                    }
        }
    }

    /**
     * Implemented by the host to learn when a type 1 row's image preview was opened.
     */
    interface FreightOrderInfoCallback {
        fun clickPhoto()
    }
}
