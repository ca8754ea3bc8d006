/*
 * A two-choice review card: it shows a question with yes and no options, submits the tapped option
 * through the parent's coroutine, and then shows the chosen option on a second layout. setData
 * must run first. It stores the parent and the entity, and it attaches one of two pre-inflated
 * layouts based on selectIndex. It also records the option indices that the click listeners read.
 * After a successful submit, the parent's afterAnswerCallback is invoked, and changeViewState
 * swaps the attached layout to the answered one.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.vehicle.ui.publicreview.AfterAnswerListener
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import com.jingyao.freight.R

import kotlinx.coroutines.launch

class PublicReviewPosAndNagView : LinearLayout, AfterAnswerListener {

    private var contentView1: View? = null
    private var contentView2: View? = null
    private var reviewInfo: ReviewInfoEntity? = null
    private var parent: PublicReviewView? = null
    /**
     * Holds the chooses' index values in list order; the listeners read positions 0 and 1, so
     * setData must have filled at least two entries before a click.
     */
    private var answerIndex = ArrayList<Int>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        // Both layouts are inflated once without a root and kept for reuse; removeAllViews
        // followed by addView keeps exactly one of them attached.
        contentView1 = LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_view_before, null)
        contentView2 = LayoutInflater.from(context).inflate(R.layout.view_public_review_pos_and_nag_view_after, null)
        initListener()
    }

    private fun initListener() {
        contentView1?.findViewById<View>(R.id.llSelectYes)?.setOnClickListener {
            optReviewInfo(answerIndex[0])
        }
        contentView1?.findViewById<View>(R.id.llSelectNot)?.setOnClickListener {
            optReviewInfo(answerIndex[1])
        }
    }

    /**
     * selectIndex is a choice's own index value, not its list position; nothing is sent when the
     * parent, its coroutine or the stored entity is null.
     */
    private fun optReviewInfo(selectIndex: Int) {
        parent?.coroutine?.launch {
            val reviewInfo = reviewInfo ?: return@launch
            var response = PublicReviewRepo.submitAnswer(
                reviewInfo.bizType,
                reviewInfo.orderGuid,
                reviewInfo.userType,
                reviewInfo.qid,
                selectIndex,
                reviewInfo.style,
                reviewInfo.positionCode,
                source=reviewInfo.source,
                hitchRate=reviewInfo.hitchRate,
                packageId=reviewInfo.packageId
            )
            // On success the two option buttons become INVISIBLE, so they keep their space while
            // the feedback area appears. The answered layout is filled here but not attached.
            if (response.isSuccess()){
                contentView1?.findViewById<View>(R.id.llSelectYes)?.visibility = View.INVISIBLE
                contentView1?.findViewById<View>(R.id.llSelectNot)?.visibility = View.INVISIBLE
                contentView1?.findViewById<View>(R.id.llFeedback)?.visibility = View.VISIBLE
                contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = reviewInfo.desc
                // If several choices share the selected index, lastOrNull picks the last one.
                this@PublicReviewPosAndNagView.reviewInfo?.chooses?.lastOrNull {
                    it.index == selectIndex
                }?.let {
                    Glide.with(context).load(it.icon).into(contentView2?.findViewById<ImageView>(R.id.ivIconSelect))
                    contentView2?.findViewById<TextView>(R.id.tvTextSelect)?.text = it.desc
                }
                // The callback receives the submitted index value and the question id.
                parent?.afterAnswerCallback?.invoke(selectIndex, reviewInfo.qid)
            }
        }
    }

    override fun changeViewState() {
        removeAllViews()
        addView(contentView2)
    }

    override fun hideView() {
        visibility = View.GONE
    }


    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity?, bizType: String) {
        this.parent = parent
        this.reviewInfo = reviewInfoEntity

        if (reviewInfoEntity == null) return

        // For "ecotaxi" the card is flattened: both root backgrounds are removed, the button
        // shadows are set to zero and the question text is set to 18.
        if (bizType == "ecotaxi"){
            contentView1?.findViewById<RelativeLayout?>(R.id.rlViewPublicReviewPosAndNagViewBefore)?.apply {
                background = null
            }
            contentView1?.findViewById<ShadowLinearLayout?>(R.id.llSelectYes)?.apply {
                setShadowElevation(0)
            }
            contentView1?.findViewById<ShadowLinearLayout?>(R.id.llSelectNot)?.apply {
                setShadowElevation(0)
            }
            contentView1?.findViewById<TextView?>(R.id.tvQuestion)?.apply {
                setTextSize(18f)
            }
            contentView2?.findViewById<RelativeLayout?>(R.id.rlViewPublicReviewPosAndNagViewAfter)?.apply {
                background = null
            }
        }
        // A selectIndex of -1 marks an unanswered question. For example, choices with index 3 and
        // 5 give answerIndex [3, 5], so tapping yes submits 3. With null choices, only the
        // question text is set and answerIndex stays empty.
        if (reviewInfoEntity.selectIndex == -1){
            removeAllViews()
            addView(contentView1)
            contentView1?.findViewById<TextView>(R.id.tvQuestion)?.text = reviewInfoEntity.desc
            answerIndex.clear()
            val lsit = reviewInfoEntity.chooses ?: return
            for (item in lsit){
                answerIndex.add(item.index)
            }
            // The first two choices always map to the yes and no slots.
            val yes = lsit[0]
            val not = lsit[1]
            Glide.with(context).load(yes.icon).into(contentView1?.findViewById<ImageView>(R.id.ivIconYes))
            Glide.with(context).load(not.icon).into(contentView1?.findViewById<ImageView>(R.id.ivIconNot))
            contentView1?.findViewById<TextView>(R.id.tvTextYes)?.text = yes.desc
            contentView1?.findViewById<TextView>(R.id.tvTextNot)?.text = not.desc
        }else{
            // Already answered: the card shows the choice whose index equals selectIndex, and it
            // returns early without setting the icon or text if none matches.
            removeAllViews()
            addView(contentView2)
            contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = reviewInfoEntity.desc
            val lsit = reviewInfoEntity.chooses ?: return
            val info = lsit.lastOrNull {
                it.index == reviewInfoEntity.selectIndex
            } ?: return
            Glide.with(context).load(info.icon).into(contentView2?.findViewById<ImageView>(R.id.ivIconSelect))
            contentView2?.findViewById<TextView>(R.id.tvTextSelect)?.text = info.desc
        }
    }

}
