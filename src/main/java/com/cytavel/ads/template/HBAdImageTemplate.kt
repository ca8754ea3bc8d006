/*
 * Shows an ad consisting of a single image that fills the whole view. `bindingData` reads the
 * image URL. It may swap the URL for a local file path, then hands the request to
 * `ImageLoaderManager`, which reports failure or success to the image listener. A missing URL
 * reports failure both to that listener and to the template. Otherwise `onTemplateLoadSuccess` is
 * called as soon as the load request has been issued, whichever of the load callbacks runs.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.jingyao.freight.R
import kotlin.math.abs

class HBAdImageTemplate @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {
    final override var templateType: TemplateType
    private var listener: ITemplate.InsertClickListener? = null
    private var imageLoadListener: ImageLoadListener? = null
    /**
     * A `RatioImageView` is created in code and held under its `AppCompatImageView` type, so no
     * layout file is involved.
     */
    private val imageView: AppCompatImageView = RatioImageView(context)


    init {
        addView(imageView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        templateType = TemplateType("temp_img")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        // 加载图片
        if (url.isNullOrEmpty()) {
            imageLoadListener?.fail("url is null")
            imageView.invisible()
            // Unlike the success path, this reports failure to the template as well as to the
            // image listener.
            onTemplateLoadFailed("url is null")
        } else {
            imageView.visible()
            // As in the image-and-text template, a non-empty local path derived from the URL's
            // hash code takes precedence over the URL itself.
            val absoluteFileName = FileUtils.getAbsoluteFileName(abs(url.hashCode()).toString())
            val filePath = if (absoluteFileName.isNullOrEmpty()) {
                url
            } else {
                absoluteFileName
            }
            // The first lambda is the failure callback and the trailing lambda is the success
            // callback; each only forwards to the image listener, if one is set.
            ImageLoaderManager.load(
                    ImageRequestStrategy.Builder2(
                            filePath,
                            ImageStrategy.Builder()
                                    .placeholder(R.drawable.hb_ad_icon_image_default)
                                    .error(R.drawable.hb_ad_icon_image_default)
                                    .build()
                    )
                            .build(),
                    imageView,
                    { imageLoadListener?.fail("图片加载失败") }) { imageLoadListener?.success() }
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

}
