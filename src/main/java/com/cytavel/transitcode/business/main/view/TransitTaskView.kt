/*
 * Renders one task-promotion template entry. bindingData turns the template's segment into a
 * TransitTaskResponse and stores its button name, URL and tracking map in companion fields shared
 * by every instance. It then fills the inflated layout's titles, an optional progress row and an
 * optional action button. The progress row shows a colored count, a Glide-loaded icon and a tinted
 * bar. The button is tinted from server colors and forwards taps to the listener given through
 * setInsertCLickListener.
 */
package com.cytavel.transitcode.business.main.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.Glide
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.transitcode.network.model.response.TransitTaskResponse
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_layout_task.view.*

class TransitTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITemplate {

    private var actionBean: TransitTaskResponse? = null
    // Receives button taps along with the bound response; while it is null, taps on the button do
    // nothing.
    private var cLickListener: ITemplate.InsertClickListener? = null

    init {
        // Attaching the layout to this FrameLayout lets the synthetic ids such as tvAction and
        // pbTask resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.transit_layout_task, this)
    }

    override var templateType: TemplateType = TemplateType(ACTION_TEMPLATE)

    companion object {
        const val ACTION_TEMPLATE = "temp_activity_2"
        // These are rewritten by setData on every bind, so they hold the values of whichever
        // instance was bound last.
        var buttonName: String? = null
        var activityUrl: String? = null
        var businessInfo: HashMap<String, String>? = null

    }

    override fun bindingData(templateBean: TemplateBean?) {
        TryCatch {
            // Re-serializes the segment and parses it as TransitTaskResponse; a null segment or a
            // null parse result skips every view update and leaves earlier content showing.
            JsonUtils.toJson(templateBean?.segment)?.run {
                val response = JsonUtils.fromJson(this, TransitTaskResponse::class.java)
                actionBean = response
                response?.let {
                    setData(it)
                    populate(it)
                }
            }
        }
    }

    override fun getView(): View {
        return this
    }

    override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {
    }

    override fun processRecommendTag(isInsert: Boolean, showTxt: String?) {
        TODO("Not yet implemented")
    }

    override fun processFeedbackView(
        feedbackType: Int,
        feedbackList: MutableList<HBAdSourcesBean.AdFeedbackBean>?
    ) {
        TODO("Not yet implemented")

    }

    override fun setFeedbackClickListener(feedClickListener: ITemplate.FeedbackClickListener?) {
        TODO("Not yet implemented")

    }


    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        cLickListener = insertClickListener

    }

    // Accepts colors with or without a leading hash: "FF0000" becomes "#FF0000", blank or null
    // gives defaultColor, and an unparseable value like "zz" makes parseColor throw, so the
    // default is used.
    private fun getTailButtonColor(color: String?, defaultColor: String): Int {
        val tempColor = color.orEmpty().let {
            when {
                it.isBlank() -> defaultColor
                !it.startsWith("#") -> "#$it"
                else -> it
            }
        }
        return try {
            Color.parseColor(tempColor)
        } catch (e: Exception) {
            // The default is parsed without a guard, so callers must pass a valid color string.
            Color.parseColor(defaultColor)
        }
    }

    private fun populate(ebTaskEntity: TransitTaskResponse) {
        tvPreTitle.text = ebTaskEntity.titlePrefix
        tvAward.text = ebTaskEntity.awardName
        tvSubTitle.text = ebTaskEntity.subTitle
        populateTailProgress(ebTaskEntity)
        populateTailButton(ebTaskEntity)
        // Stores the activity URL as the view tag so it travels with the view.
        tag = ebTaskEntity.activityUrl
    }

    private fun setData(ebTaskEntity: TransitTaskResponse) {
        buttonName = ebTaskEntity.buttonName
        activityUrl = ebTaskEntity.activityUrl
        // taskstatus is formatted with a string template, so it is never empty; the other fields
        // fall back to empty strings when null.
        businessInfo = hashMapOf(
            "activityplatform" to (ebTaskEntity.platform ?: ""),
            "taskstatus" to "${ebTaskEntity.taskStatus}",
            "taskname" to (ebTaskEntity.taskName ?: ""),
            "activityname" to (ebTaskEntity.activityName ?: ""),
            "activitycode" to (ebTaskEntity.activityCode ?: "")
        )
    }

    private fun populateTailButton(ebTaskEntity: TransitTaskResponse) {
        tvAction.run {
            // The button needs both the show flag and a non-blank name; otherwise the return exits
            // populateTailButton with the view hidden and its earlier click listener left in
            // place.
            if (ebTaskEntity.showTailButton() && !ebTaskEntity.buttonName.isNullOrBlank()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
                return
            }
            this.text = ebTaskEntity.buttonName
            this.setTextColor(getTailButtonColor(ebTaskEntity.buttonNameColor, "#FFFFFF"))
            // Tints the current background through tintDrawable so the shared resource drawable is
            // not changed for other views.
            this.background = background.tintDrawable(
                getTailButtonColor(
                    ebTaskEntity.buttonColor,
                    "#FED592"
                )
            )
            this.setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(view: View) {
                    cLickListener?.onClick(view, ebTaskEntity)
                }
            })
        }
    }

    private fun populateTailProgress(ebTaskEntity: TransitTaskResponse) {
        // Requiring target above zero keeps populateProgressBar from dividing by zero.
        if (ebTaskEntity.showTailProgress() && ebTaskEntity.target > 0) {
            tailProgressView.visibility = View.VISIBLE
            populateProgressText(ebTaskEntity)
            // If the icon URL fails to load, the bundled coupon drawable is shown instead.
            Glide.with(context)
                .load(ebTaskEntity.tailProcessIcon)
                .error(R.drawable.transit_icon_coupon_task)
                .into(ivProgressTag)
            populateProgressBar(ebTaskEntity)
        } else {

            tailProgressView.visibility = View.GONE
        }
    }

    private fun populateProgressText(ebTaskEntity: TransitTaskResponse) {
        val progressPre = when {
            ebTaskEntity.tailProcessPrefix.isNullOrBlank() -> context.getString(R.string.transit_task_progress)
            else -> ebTaskEntity.tailProcessPrefix!!
        }
        // Start of the highlighted count after the prefix and its space: a prefix of length 8
        // gives index 9, and a process of 3 colors characters 9 to 10, leaving "/target" in the
        // default color.
        val progressPrefixEndIndex = progressPre.length + " ".length
        tvProgress.text = SpannableString("$progressPre ${ebTaskEntity.process}/${ebTaskEntity.target}").apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.transit_color_FF5600)
                ),
                progressPrefixEndIndex,
                progressPrefixEndIndex + "${ebTaskEntity.process}".length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun populateProgressBar(ebTaskEntity: TransitTaskResponse) {
        // Scales the count to a 0–100 value: process 3 of target 4 gives 75.
        pbTask.progress = (ebTaskEntity.process * 100f / ebTaskEntity.target).toInt()
        (pbTask.progressDrawable as LayerDrawable).let {
            // Tints only the last layer of the progress drawable, and mutate keeps the tint from
            // reaching other bars that share the same drawable state.
            it.getDrawable(it.numberOfLayers - 1).mutate().setTint(
                getTailButtonColor(
                    ebTaskEntity.tailProcessColor,
                    "#FF5600"
                )
            )
        }
    }

    private fun Drawable.tintDrawable(color: Int): Drawable {
        // Wrapping and mutating lets the tint apply to this copy alone instead of to every view
        // built from the same drawable.
        val wrappedDrawable: Drawable = DrawableCompat.wrap(this).mutate()
        DrawableCompat.setTint(wrappedDrawable, color)
        return wrappedDrawable
    }
}
