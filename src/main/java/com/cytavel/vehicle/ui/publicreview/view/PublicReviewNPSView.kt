/*
 * Shows one rating question as a seek bar over a row of choice labels, submits the chosen stop,
 * and shows the answered result in a second layout. Both layouts are inflated once in the
 * constructor and swapped in as this view's only child. setData must run first, because submitting
 * does nothing while reviewParent or reviewInfo is null. Releasing the seek bar snaps progress to
 * a multiple of ten, and a tenth of that becomes selectIndex. A successful submit fills the after
 * layout and calls the parent's callback, and changeViewState then puts that layout on screen.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.vehicle.ui.publicreview.AfterAnswerListener
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepo
import com.cytavel.vehicle.ui.publicreview.model.entity.ChooseInfo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class PublicReviewNPSView : LinearLayout, AfterAnswerListener {

    private var reviewParent: PublicReviewView? = null
    private var reviewInfo: ReviewInfoEntity? = null
    /**
     * Filled from the choices in setData; only its size is read here, to bound how many labels
     * setSelectIndex restyles.
     */
    private val answerIndex = arrayListOf<Int>()

    //选择的内容 索引
    private var selectIndex = -1
    /**
     * Turns true the first time a nonzero stop is picked, so the submit button and arrow are
     * restyled once; nothing shown resets it.
     */
    private var hasChangeProgress: Boolean = false
    private var contentView1: View? = null //性提交之前内容
    private var contentView2: View? = null //性提交之后内容

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Both layouts are inflated without a parent so either can later be attached with addView.
        contentView1 = LayoutInflater.from(context).inflate(R.layout.view_public_review_nps_view_before, null)
        contentView2 = LayoutInflater.from(context).inflate(R.layout.view_public_review_nps_view_after, null)
        initListener()
    }

    private fun initListener() {
        contentView1?.let {
            it.findViewById<View>(R.id.tvSubmit)?.let { view ->
                view.setOnClickListener {
                    // Sends the current selectIndex, which stays -1 until the seek bar has been
                    // released at least once.
                    optReviewInfo(selectIndex)
                }
            }
        }

        contentView1?.let {
            it.findViewById<SeekBar>(R.id.seekBar)?.let { seekBar ->
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                    private val doubleTap: DoubleTapCheck = DoubleTapCheck()

                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        // When canClick() returns false, the release is ignored and the progress
                        // is left unsnapped.
                        if (!doubleTap.canClick()) return
                        seekBar?.let {
                            val progress = it.progress

                            // Rounds to the nearest ten, with a remainder of exactly 5 rounding
                            // down: 47 gives i=7 and count 40+10=50, while 45 stays at 40.
                            var i = progress % 10//去掉后面一位
                            var count = progress - i

                            if (i > 5) {//进一位
                                count += 10
                            }

                            it.progress = count
                            // setSelectIndex divides by 10, so a stop of 50 selects index 5.
                            setSelectIndex(count)

                            // A stop of 0 never enables submit, but once any other stop has
                            // enabled it, moving back to 0 leaves it enabled.
                            if (count != 0 && !hasChangeProgress) {
                                hasChangeProgress = true
                                contentView1?.findViewById<TextView>(R.id.tvSubmit)?.let { thisView ->
                                    thisView.isEnabled = true
                                    thisView.setTextColor(ContextCompat.getColor(context, R.color.color_088fea))
                                }

                                // Searched among this view's own children, which hold contentView1
                                // while the before layout is attached.
                                findViewById<AppCompatImageView>(R.id.ivSubmit)?.let { thisView ->
                                    thisView.setImageResource(R.drawable.ic_arrow_blue)
                                }
                            }

                        }
                    }
                })
            }
        }
    }

    /**
     * Runs in the parent's coroutine scope, and the result layout is changed only when the
     * response reports success. rlSelect is made INVISIBLE, not GONE, so its space is kept.
     * contentView2 is filled here but is only attached later by changeViewState.
     */
    private fun optReviewInfo(selectIndex: Int) {
        //点击提交
        reviewParent?.coroutine?.launch {
            reviewInfo?.let {
                PublicReviewRepo.submitReview(it.bizType, it.orderGuid, it.userType, it.qid, selectIndex, it.style, it.positionCode,
                        source = it.source, hitchRate = it.hitchRate, packageId = it.packageId)
                        .takeIf { response -> response.isSuccess }?.apply {
                            //提交成功后 页面切换成成功后的布局
                            contentView1?.findViewById<View>(R.id.rlSelect)?.visibility = View.INVISIBLE
                            contentView1?.findViewById<View>(R.id.llFeedback)?.visibility = View.VISIBLE

                            contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = it.desc
                            // If several choices share the submitted index, the last match wins.
                            // With no match, tvResult keeps its old text.
                            var chooseDesc: ChooseInfo? = null
                            reviewInfo?.chooses?.forEach { chooseInfo ->
                                if (chooseInfo.index == selectIndex) {
                                    chooseDesc = chooseInfo
                                }
                            }

                            chooseDesc?.let { chooseInfo ->
                                contentView2?.findViewById<TextView>(R.id.tvResult)?.text = chooseInfo.desc
                            }
                            reviewParent?.afterAnswerCallback?.invoke(selectIndex, it.qid)
                        }
            }
        }
    }

    /**
     * Expects llSelectItem to have at least chooses.size children, each a FrameLayout whose first
     * child is a TextView; otherwise the casts throw.
     */
    private fun setChooseTextInfo(chooses: List<ChooseInfo>) {
        contentView1?.let {
            it.findViewById<LinearLayout>(R.id.llSelectItem)?.let { parentLL ->
                for (i in 0 until chooses.size) {
                    val childAt = parentLL.getChildAt(i) as FrameLayout
                    val text = childAt.getChildAt(0) as TextView
                    text.text = chooses[i].desc
                }
            }
        }
    }

    /**
     * Styles labels by their position in the row, but the same selectIndex is matched against
     * ChooseInfo.index when a submit succeeds.
     */
    private fun setSelectIndex(progress: Int = 0) {
        selectIndex = progress / 10
        contentView1?.let {
            it.findViewById<LinearLayout>(R.id.llSelectItem)?.let { parentLL ->
                for (i in 0 until answerIndex.size) {
                    val childAt = parentLL.getChildAt(i) as FrameLayout
                    val text = childAt.getChildAt(0) as TextView

                    if (i == selectIndex) {
                        text.setBackgroundResource(R.drawable.bg_nps_item_sel)
                        text.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_white))
                    } else {
                        text.setTextColor(ContextCompat.getColor(context, R.color.ph_text_color_242729))
                        text.background = null
                    }
                }
            }
        }
    }

    /**
     * Replaces whatever is shown with the after layout.
     */
    override fun changeViewState() {
        removeAllViews()
        addView(contentView2)
    }

    override fun hideView() {
        visibility = View.GONE
    }

    fun setData(parent: PublicReviewView, reviewInfoEntity: ReviewInfoEntity) {

        reviewParent = parent
        reviewInfo = reviewInfoEntity

        // A selectIndex of -1 on the entity marks the question as unanswered.
        val isBefore: Boolean = (reviewInfoEntity.selectIndex == -1)

        //先remove所有子View
        removeAllViews()
        //添加界面
        if (isBefore) {
            addView(contentView1)
            // Cleared so binding the view again does not add the same indices twice.
            answerIndex.clear()

            reviewInfo?.let {
                contentView1?.findViewById<TextView>(R.id.tvQuestion)?.text = it.desc
                it.chooses?.apply {
                    //设置文字
                    for (info in this) {
                        answerIndex.add(info.index)
                    }
                    setChooseTextInfo(this)
                }
            }

            // Returning here skips the answered branch below.
            return
        }

        // Already answered: only the question and the saved choice's text are shown, and the seek
        // bar is never attached.
        addView(contentView2)
        //选择后的内容
        reviewInfo?.let {
            contentView2?.findViewById<TextView>(R.id.tvQuestion)?.text = it.desc

            var chooseDesc: ChooseInfo? = null
            // Same lookup as after submit, keyed on the saved selectIndex, and the last matching
            // choice wins.
            it.chooses?.forEach { chooseInfo ->
                if (it.selectIndex == chooseInfo.index) {
                    chooseDesc = chooseInfo
                }
            }

            chooseDesc?.let { chooseInfo ->
                contentView2?.findViewById<TextView>(R.id.tvResult)?.text = chooseInfo.desc
            }
        }

    }
}
