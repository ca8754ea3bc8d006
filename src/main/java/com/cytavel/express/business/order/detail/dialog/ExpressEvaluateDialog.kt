/*
 * Shows a bottom-sheet dialog that rates an express order. It opens in an editable or a read-only
 * form, chosen by evaluateType in onViewCreated. In the edit form, each score that markStarView
 * reports clears the picked tags, updates the message and its color, and fetches that score's tags
 * into a three-column grid, where taps toggle membership in selectedTags. Confirming passes
 * businessType, the latest score and selectedTags to evaluateComplete, then dismisses.
 */
package com.cytavel.express.business.order.detail.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.express.business.order.evaluate.ExpressTagCacheMgr
import com.cytavel.express.business.order.evaluate.adapter.ExpressEvaluateAdapter
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.dialog_evaluate_express.*
import java.util.ArrayList

class ExpressEvaluateDialog(
    var ctx: Context,
    var businessType: Int,
    private var evaluateType: Int,
    private var score: Int = 0,
    private var tags: ArrayList<String> = arrayListOf(),
    var evaluateComplete: (businessType: Int, score: Int, tags: ArrayList<EvaluateTag>) -> Unit
) : HitchBaseDialog() {

    /**
     * Built once with evaluateType and reused by both forms; each new tag list replaces its data
     * rather than creating another adapter.
     */
    private val tagAdapter: ExpressEvaluateAdapter by lazy { ExpressEvaluateAdapter(evaluateType) }

    /**
     * Holds only the tags picked under the current score, and this same list object is what
     * evaluateComplete receives.
     */
    private val selectedTags: ArrayList<EvaluateTag> = ArrayList()

    private fun bindListeners() {

        ivEvaluateClose.setOnClickListener { onCloseClick(it) }

        tvEvaluateSure.setOnClickListener { onSureClick(it) }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onSureClick(v: View) {
        // score is the value the star view last reported, or the constructor value if no star was
        // touched.
        evaluateComplete.invoke(businessType, score, selectedTags)
        dismiss()
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_evaluate_express
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        bindListeners()

        // Any other evaluateType leaves the inflated layout as is, with only the close and confirm
        // listeners bound.
        when (evaluateType) {
            EvaluateType.EDIT -> showEditState(score)
            EvaluateType.READ -> showReadState(score, tags)
            else -> {}
        }
    }

    private fun showReadState(score: Int, tags: ArrayList<String>) {
        val tagList = arrayListOf<EvaluateTag>()
        tvEvaluateTitle.text = ctx.getString(R.string.express_has_evaluate)
        tvEvaluateMsg.text = ExpressTagCacheMgr.getScoreMessage(ctx, score)
        applyScoreColor(score)
        markStarView.setScoreValue(EvaluateType.READ, score)
        // An empty tag list hides the grid instead of leaving a blank area.
        rvEvaluateTag.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
        rvEvaluateTag.layoutManager = GridLayoutManager(ctx, 3)

        rvEvaluateTag.let {
            val tagAdapter = this.tagAdapter
            // Read-only tags arrive as plain names, so each is wrapped in an EvaluateTag with 0
            // and false for its other fields.
            tagList.addAll(tags.map { EvaluateTag(0, it, false) })
            tagAdapter.setNewData(tagList)
            it.adapter = tagAdapter
        }

        hide(tvEvaluateSure)
    }

    /**
     * Scores 1 to 3 and 4 to 5 get two different colors, and any other score, such as 0, uses the
     * 4a4a4a resource; for example, score 4 selects express_color_FF8B16.
     */
    private fun applyScoreColor(score: Int) {
        val colorRes = when (score) {
            in 1..3 -> R.color.express_color_FFAC00
            in 4..5 -> R.color.express_color_FF8B16
            else -> R.color.express_color_4a4a4a
        }
        tvEvaluateMsg.setTextColor(ContextCompat.getColor(ctx, colorRes))
    }

    /**
     * businessType 1 or 2 selects the driver or passenger wording, and any other value leaves the
     * title and message empty.
     */
    private fun showEditState(score: Int) {
        tvEvaluateTitle.text = when (businessType) {
            1 -> context?.getString(R.string.express_evaluate_driver)
            2 -> context?.getString(R.string.express_evaluate_passenger)
            else -> ""
        }


        tvEvaluateMsg.text = when (businessType) {
            1 -> context?.getString(R.string.express_your_evaluate_can_improve_driver)
            2 -> context?.getString(R.string.express_your_evaluate_can_improve_passenger)
            else -> ""
        }


        applyScoreColor(score)

        // Runs on every score the star view reports, and earlier picks are dropped because the
        // tags are fetched again for the new score.
        markStarView.setScoreValue(EvaluateType.EDIT, score) { newScore ->
            selectedTags.clear()

            this.score = newScore
            tvEvaluateMsg?.let {
                show(it)
                it.text = ExpressTagCacheMgr.getScoreMessage(it.context, newScore)
            }

            applyScoreColor(newScore)

            // A null list returns early and keeps whatever grid was shown before.
            ExpressTagCacheMgr.fetchEvaluateTags(ctx, businessType, newScore) { tagList ->
                if (tagList == null) return@fetchEvaluateTags
                rvEvaluateTag?.let { show(it) }
                rvEvaluateTag?.layoutManager = GridLayoutManager(ctx, 3)

                rvEvaluateTag?.let {
                    val tagAdapter = this.tagAdapter
                    tagAdapter.setNewData(tagList)
                    // Each item view's isSelected flag holds the selection, and a tap adds the tag
                    // when the flag turns on and removes it when the flag turns off.
                    tagAdapter.setOnItemClickListener { adapter, view, position ->
                        view.isSelected = !view.isSelected
                        if (view.isSelected) {
                            selectedTags.add(adapter.data[position] as EvaluateTag)
                        } else {
                            val tag = adapter.data[position] as EvaluateTag
                            if (selectedTags.contains(tag)) {
                                selectedTags.remove(tag)
                            }
                        }
                    }
                    it.adapter = tagAdapter
                }
            }

            // The confirm button appears as soon as a score is reported, without waiting for the
            // tags.
            tvEvaluateSure?.let {
                show(it)
            }
        }
    }
}
