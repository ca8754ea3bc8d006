/*
 * Shows an ad made of a title, a description and an image, and sizes the image to the room left in
 * the view. The view inflates its own layout. `bindingData` fills the text views, starts the image
 * load and stores the bean. `onSizeChanged` later reads that stored bean to set the image's pixel
 * size, so the image is sized only if data was bound before the size change. The template reports
 * a successful load in every case, even when the image URL is missing.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hb_ad_temp_text_image.view.*
import kotlin.math.abs

class HBAdImageAndTextTemplate @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {
    final override var templateType: TemplateType
    private var templateBean: TemplateBean? = null
    private var listener: ITemplate.InsertClickListener? = null
    private var imageLoadListener: ImageLoadListener? = null

    init {
        // The layout is inflated with no parent, so it gets no layout params from one; the next
        // lines supply them before it is added.
        val view = LayoutInflater.from(context).inflate(R.layout.hb_ad_temp_text_image, null)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        view.layoutParams = layoutParams
        addView(view)
        // `templateType` is a final override with no initializer, so it must be assigned here in
        // `init`.
        templateType = TemplateType("temp_img_text")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        try {
            // Kept so that `onSizeChanged` can read the image dimensions after the layout pass.
            this.templateBean = templateBean
            val title = templateBean?.title
            if (title.isNullOrEmpty()) {
                titleTextViewAds.gone()
            } else {
                titleTextViewAds.visible()
            }
            // The text is assigned even when it is null or empty, which clears any title left from
            // an earlier binding.
            titleTextViewAds.text = title
            val desc = templateBean?.desc
            if (desc.isNullOrEmpty()) {
                descTextViewAds.gone()
            } else {
                descTextViewAds.visible()
            }
            descTextViewAds.text = desc
            val url = templateBean?.image?.url
            // 加载图片
            if (url.isNullOrEmpty()) {
                // The image listener hears of the failure, but the template itself still reports
                // success through the `finally` block.
                imageLoadListener?.fail("url is null")
                imageViewAds.invisible()
            } else {
                imageViewAds.visible()
                // The URL's hash code is made non-negative and turned into a local file name; when
                // `FileUtils` returns a non-empty path, that path is loaded instead of the URL.
                val absoluteFileName = FileUtils.getAbsoluteFileName(abs(url.hashCode()).toString())
                val filePath = if (absoluteFileName.isNullOrEmpty()) {
                    url
                } else {
                    absoluteFileName
                }
                imageViewAds.loadImage(
                        ImageRequestStrategy.Builder2(
                                filePath,
                                ImageStrategy.Builder()
                                        .placeholder(R.drawable.hb_ad_icon_image_default)
                                        .error(R.drawable.hb_ad_icon_image_default)
                                        .build()
                        )
                                .build()
                )
            }
        } finally {
            // Runs even if binding throws; any exception still propagates after this call.
            onTemplateLoadSuccess()
        }
    }

    override fun getView(): View = this

    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val imageTemplate = templateBean?.image
        if (imageTemplate != null) {
            // The bean's dimensions are halved before the dp-to-px conversion; for example, a
            // width of 600 becomes 300 dp and then pixels.
            var imageWidth = (imageTemplate.width / 2.0f).getDp2px()
            var imageHeight = (imageTemplate.height / 2.0f).getDp2px()
            // 图片宽度或视图高度不大于0，直接退出
            if (imageWidth <= 0 || h <= 0) {
                return
            }
            val titleHeight = titleTextViewAds.measuredHeight
            val descHeight = descTextViewAds.measuredHeight
            val layoutParams = imageViewAds.layoutParams
            // This is the height left for the image once the measured title and description
            // heights are taken from this view's height.
            val imageViewHeight = measuredHeight - titleHeight - descHeight
            // The image is only scaled down to fit, never scaled up; if it already fits, its
            // converted size is used as is.
            if (imageHeight > imageViewHeight || imageWidth > measuredWidth) {
                // Scales by the tighter of height and width, e.g. 600x300 into 200 of room (with
                // width to spare) gives 400x200.
                val scale = minOf(imageViewHeight / imageHeight, measuredWidth / imageWidth)
                imageWidth *= scale
                imageHeight *= scale
            }
            // Both sizes are truncated to whole pixels.
            layoutParams.width = imageWidth.toInt()
            layoutParams.height = imageHeight.toInt()
            imageViewAds.layoutParams = layoutParams
        }
    }
}
