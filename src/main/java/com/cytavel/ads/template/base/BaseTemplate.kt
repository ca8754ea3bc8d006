/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): base of the template
 * views.
 */
package com.cytavel.ads.template.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate

/** A template view: tells its [TemplateLoadListener] whether binding the content worked. */
abstract class BaseTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITemplate {

    interface TemplateLoadListener {
        fun onLoadSuccess(template: ITemplate)
        fun onLoadFailed(template: ITemplate, message: String?)
    }

    var templateLoadListener: TemplateLoadListener? = null

    protected fun onTemplateLoadSuccess() {
        templateLoadListener?.onLoadSuccess(this)
    }

    protected fun onTemplateLoadFailed(message: String?) {
        templateLoadListener?.onLoadFailed(this, message)
    }

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
        itemRoudHelper?.apply(this)
    }

    override fun processRecommendTag(isInsert: Boolean, showTxt: String?) {
    }

    override fun processFeedbackView(feedbackType: Int, feedbackList: MutableList<HBAdSourcesBean.AdFeedbackBean>?) {
    }

    override fun setFeedbackClickListener(feedClickListener: ITemplate.FeedbackClickListener?) {
    }
}
