/*
 * Shows a two-choice public review question for the package-pooling type and submits the user's
 * choice. setData must run first. It stores the parent PublicReviewView and the entity. It then
 * shows either the two answer buttons or the answer already chosen. A button tap looks up its
 * choice index in answerIndex and passes it to optReviewInfo. That method submits the answer on
 * the parent's coroutine scope. On success it swaps the buttons for the result text and reports to
 * the parent's afterAnswerCallback. Every view lookup allows null, so a missing view is skipped.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehicle.ui.publicreview.AfterAnswerListener
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * 点赞点踩型公评，类型为拼车-套单池化；
 */
class PublicReviewPosAndNagPackagePoolingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AfterAnswerListener {

    private var parent: PublicReviewView? = null
    private var reviewInfo: ReviewInfoEntity? = null
    /**
     * Holds each choice's index in the order of chooses. Position 0 backs tvYes and position 1
     * backs tvNot. For example, with choice indexes [3, 7], tapping tvNot submits 7.
     */
    private val answerIndex = arrayListOf<Int>()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_public_review_pos_and_nag_package_pooling, this)
        findViewById<TextView?>(R.id.tvYes)?.setOnClickListener {
            // getOrNull turns a tap into a no-op if setData has not stored at least this many
            // choices.
            answerIndex.getOrNull(0)?.let { index -> optReviewInfo(index) }
        }
        findViewById<TextView?>(R.id.tvNot)?.setOnClickListener {
            answerIndex.getOrNull(1)?.let { index -> optReviewInfo(index) }
        }
    }

    private fun optReviewInfo(selectIndex: Int ) {
        // Without a parent scope from setData, the tap is dropped.
        val coroutine = parent?.coroutine ?: return
        coroutine.launch {
            // reviewInfo is read when the coroutine runs, so it reflects the latest setData, not
            // the one current at tap time.
            val info = reviewInfo ?: return@launch
            // This call also passes journeyLineId and paxOrderIdList, which the text variant
            // omits.
            val response = PublicReviewRepo.submitAnswer(
                info.bizType,
                info.orderGuid,
                info.userType,
                info.qid,
                selectIndex,
                info.style,
                info.positionCode,
                info.journeyLineId,
                info.paxOrderIdList,
                source = info.source,
                hitchRate = info.hitchRate,
                packageId = info.packageId
            )
            // On failure the views stay as they were, so the buttons remain available for another
            // tap.
            if (response.isSuccess) {
                findViewById<TextView?>(R.id.tvYes)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tvNot)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tvResult)?.visibility = View.VISIBLE
                // If several choices share the index, the last one wins. If none matches, tvResult
                // keeps its previous text.
                reviewInfo?.chooses?.lastOrNull { it.index == selectIndex }?.let {
                    findViewById<TextView?>(R.id.tvResult)?.text = "已选 「${it.desc}」"
                }
                // The parent receives the submitted index together with the question id.
                parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
            }
        }
    }

    override fun changeViewState() {}

    override fun hideView() {
        visibility = View.GONE
    }

    /**
     * A null entity is stored as null and leaves all views untouched. Later taps then end early
     * inside the coroutine.
     */
    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        this.reviewInfo = reviewInfoEntity
        reviewInfoEntity?.let {
            // A selectIndex of -1 marks an unanswered question. Any other value is treated as the
            // chosen index.
            if (it.selectIndex == -1) {
                findViewById<TextView?>(R.id.tvQuestion)?.text = it.desc
                findViewById<TextView?>(R.id.tvYes)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tvNot)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.tvResult)?.visibility = View.GONE
                // answerIndex is cleared before refilling so that a reused view drops the indexes
                // from an earlier entity.
                answerIndex.clear()
                it.chooses?.forEach { chooseInfo ->
                    answerIndex.add(chooseInfo.index)
                }
                // When a choice is missing, the button keeps whatever text it had.
                it.chooses?.getOrNull(0)?.let { chooseInfo ->
                    findViewById<TextView?>(R.id.tvYes)?.text = chooseInfo.desc
                }
                it.chooses?.getOrNull(1)?.let { chooseInfo ->
                    findViewById<TextView?>(R.id.tvNot)?.text = chooseInfo.desc

                }
            } else {
                findViewById<TextView?>(R.id.tvQuestion)?.text = it.desc
                findViewById<TextView?>(R.id.tvYes)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tvNot)?.visibility = View.GONE
                findViewById<TextView?>(R.id.tvResult)?.visibility = View.VISIBLE
                it.chooses?.lastOrNull { chooseInfo ->
                    chooseInfo.index == it.selectIndex
                }?.let { chooseInfo ->
                    findViewById<TextView?>(R.id.tvResult)?.text = "已选 「${chooseInfo.desc}」"
                }
            }
        }

    }
}
