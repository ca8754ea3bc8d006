/*
 * Provides an image dialog with no title, a transparent root, an ImageView built from the params'
 * drawable and click listener, and an optional close row. The Builder fills the nested
 * AlertParams, and build() passes those params to a fresh provider, whose create methods read them
 * back through alertParams.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper
import com.jingyao.freight.R

/**
 * 图片弹框。
 */
class AlertDialogProvider10 :
    BaseTopicAndButtonAlertDialogProvider() {


    override fun setupLayout(
        context: Context,
        rootView: RelativeLayout,
        topicView: View?,
        contentView: View?,
        buttonsView: View?,
        closeView: View?
    ) {
        super.setupLayout(context, rootView, topicView, contentView, buttonsView, closeView);
        // Set after super.setupLayout, so this transparent background replaces any background the
        // base call gave the root.
        rootView.setBackgroundColor(Color.TRANSPARENT);
    }

    override fun createTitleView(context: Context): View? {
        // 不需要标题
        return null
    }

    override fun createContentView(context: Context): View? {
        val contentView = ImageView(context)
        setViewTag(contentView, "tag_content_edit_text_view")

        // A null image leaves the view blank, since setImageDrawable(null) clears it.
        contentView.setImageDrawable(alertParams.image)
        contentView.setPadding(0, 0, 0, 0)
        // Lets the view resize its bounds to keep the drawable's aspect ratio.
        contentView.adjustViewBounds = true
        contentView.setBackgroundColor(Color.WHITE)
        contentView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(alertParams.imageClickListener))

        val msgLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Adds the hmui_size_30dp dimension, converted to whole pixels, as space below the image.
        msgLayoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)

        contentView.layoutParams = msgLayoutParams

        return contentView
    }

    override fun createCloseView(context: Context): View? {
        // When the params turn the close control off, no close row is built and null is returned.
        if (!params.isShowClose) {
            return null
        } else {
            val closeLayout = LinearLayout(context)
            closeLayout.orientation = LinearLayout.HORIZONTAL
            closeLayout.gravity = Gravity.CENTER_HORIZONTAL

            val closeButton = ImageView(context)
            setViewTag(closeButton, "tag_button_close")
            closeButton.setImageResource(R.drawable.hmui_dialog_icon_close)

            // The listener sits on the full-width row rather than the icon, so a tap anywhere
            // across the row dismisses the dialog. An exception from dismiss is caught and printed
            // instead of escaping the click.
            closeLayout.setOnClickListener {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            closeLayout.addView(closeButton)
            closeLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            return closeLayout
        }
    }

    /**
     * Throws ClassCastException if params is any other type; the Builder's createAlertParams
     * supplies this file's AlertParams.
     */
    val alertParams : AlertParams
        get() = params as AlertParams


    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        init {
            style = 0
        }

        fun setImage(image: Drawable): AlertDialogProvider10.Builder {
            (params as AlertParams).image = image
            return this
        }

        fun setImageClickListener(clickListener: View.OnClickListener): AlertDialogProvider10.Builder {
            (params as AlertParams).imageClickListener = clickListener
            return this
        }

        /**
         * Creates a new provider, gives it this builder's params, and wraps it in an
         * HMUIAlertDialog.
         */
        override fun build(): HMUIAlertDialog {
            val dialog = HMUIAlertDialog(context, AlertDialogProvider10().apply { setParams(this@Builder.params) })
            return dialog
        }

    }

    /**
     * Both fields start null until setImage and setImageClickListener fill them.
     */
    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var image: Drawable? = null
        var imageClickListener : View.OnClickListener? = null
    }

}
