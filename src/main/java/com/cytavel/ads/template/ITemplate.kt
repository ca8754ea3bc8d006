/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): the view a template type
 * is rendered by.
 */
package com.cytavel.ads.template

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.type.TemplateType

interface ITemplate {

    /** The template type this view renders (e.g. "temp_img"). */
    var templateType: TemplateType

    /** Shows [templateBean]. */
    fun bindingData(templateBean: TemplateBean?)

    fun getView(): View

    fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?)

    /** Shows or hides the "ad" mark with [showTxt]. */
    fun processRecommendTag(isInsert: Boolean, showTxt: String?)

    /** Shows the close-with-reason entry of [feedbackType] with its reasons. */
    fun processFeedbackView(feedbackType: Int, feedbackList: MutableList<HBAdSourcesBean.AdFeedbackBean>?)

    fun setFeedbackClickListener(feedClickListener: FeedbackClickListener?)

    fun setInsertCLickListener(insertClickListener: InsertClickListener?)

    /** Told when the template's content is tapped; [data] is what the template shows there. */
    interface InsertClickListener {
        fun onClick(view: View, data: Any?)
    }

    /** Told when a feedback reason is chosen. */
    interface FeedbackClickListener {
        fun onFeedbackClick(view: View, feedback: HBAdSourcesBean.AdFeedbackBean?)
    }
}
