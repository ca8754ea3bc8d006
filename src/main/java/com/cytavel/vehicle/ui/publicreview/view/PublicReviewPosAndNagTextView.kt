/*
 * Shows a two-choice public review question as text buttons and submits the chosen answer. The
 * call order and flow match the package-pooling variant. setData stores the parent and the entity
 * and fills answerIndex. A tap calls optReviewInfo, which submits on the parent's coroutine scope
 * and updates the views on success. This variant uses non-null view lookups and direct list
 * indexing. A missing view, or fewer than two choices, therefore throws instead of being skipped.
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

class PublicReviewPosAndNagTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AfterAnswerListener {

    private var parent: PublicReviewView? = null
    private var reviewInfo: ReviewInfoEntity? = null
    /**
     * answerIndex lists the choice indexes in the order of chooses. Entry 0 is sent for tvYes and
     * entry 1 for tvNot.
     */
    private val answerIndex = arrayListOf<Int>()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_public_review_pos_and_nag_text, this)
        findViewById<TextView>(R.id.tvYes).setOnClickListener {
            // Direct indexing requires setData to have stored at least one choice. Otherwise the
            // tap throws.
            optReviewInfo(answerIndex[0])
        }
        findViewById<TextView>(R.id.tvNot).setOnClickListener {
            // This tap needs a second stored choice, for the same reason.
            optReviewInfo(answerIndex[1])
        }
    }

    private fun optReviewInfo(selectIndex: Int) {
        val coroutine = parent?.coroutine ?: return
        coroutine.launch {
            // The entity is read when the coroutine runs, so it reflects the latest setData at
            // that moment.
            val info = reviewInfo ?: return@launch
            // journeyLineId and paxOrderIdList are not passed. The later arguments are given by
            // name.
            val response = PublicReviewRepo.submitAnswer(
                info.bizType,
                info.orderGuid,
                info.userType,
                info.qid,
                selectIndex,
                info.style,
                info.positionCode,
                source = info.source,
                hitchRate = info.hitchRate,
                packageId = info.packageId
            )
            // On failure the buttons stay visible and nothing is reported to the parent.
            if (response.isSuccess) {
                findViewById<TextView>(R.id.tvYes).visibility = View.GONE
                findViewById<TextView>(R.id.tvNot).visibility = View.GONE
                findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
                // The last choice with a matching index is shown. If none matches, tvResult keeps
                // its previous text.
                reviewInfo?.chooses?.lastOrNull { it.index == selectIndex }?.let {
                    findViewById<TextView>(R.id.tvResult).text = "已选 「${it.desc}」"
                }
                parent?.afterAnswerCallback?.invoke(selectIndex, info.qid)
            }
        }
    }

    override fun changeViewState() {}

    override fun hideView() {
        visibility = View.GONE
    }

    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?) {
        this.parent = parent
        this.reviewInfo = reviewInfoEntity
        reviewInfoEntity?.let {
            // A selectIndex of -1 means unanswered. Any other value shows the stored choice.
            if (it.selectIndex == -1) {
                findViewById<TextView>(R.id.tvQuestion).text = it.desc
                findViewById<TextView>(R.id.tvYes).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvResult).visibility = View.GONE
                // Clearing first stops a reused view from keeping an earlier entity's indexes.
                answerIndex.clear()
                it.chooses?.let { chooses ->
                    chooses.forEach { c ->
                        answerIndex.add(c.index)
                    }
                    // chooses must hold at least two entries, or this indexing throws. Any extra
                    // choices are added to answerIndex but get no button.
                    val choose1 = chooses[0]
                    val choose2 = chooses[1]
                    findViewById<TextView>(R.id.tvYes).text = choose1.desc
                    findViewById<TextView>(R.id.tvNot).text = choose2.desc
                }

            } else {
                findViewById<TextView>(R.id.tvQuestion).text = it.desc
                findViewById<TextView>(R.id.tvYes).visibility = View.GONE
                findViewById<TextView>(R.id.tvNot).visibility = View.GONE
                findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
                // In the answered state only the question and the chosen answer's text are shown.
                it.chooses?.lastOrNull { c -> c.index == it.selectIndex }?.let { choose ->
                    findViewById<TextView>(R.id.tvResult).text = "已选 「${choose.desc}」"
                }
            }
        }
    }

}
