/*
 * Drives the rating area of the driver's finished-order view inside finishOrderDetail2 from the
 * view model's passenger-journey data. In onCreate two observers are registered on that journey
 * LiveData: one turns the journey's comment into the rating text and filled stars, and the other
 * asks a PublicReviewView for its question state and then picks which entry is shown, the small
 * comment row or the star container. Each onResume binds the click handlers, so that stars and
 * entries lead to the host fragment's gotoEvaluate or readEvaluate. Any change in visibility ends
 * in updateSpaceVisibility, which keeps the middle spacer in line with what is shown.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderFinishView2
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.show
import com.cytavel.vehicle.activity.AssociateFragment
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.jingyao.freight.R

/**
 * Every view is looked up again through getHostFragment().view on each use, so each step is
 * skipped without error when the host has no view.
 */
class DriverDetailEvaluate(private val orderFragment: HitchDriverOrderDetailAfterFragment)
    : AssociateFragment(orderFragment) {

    /**
     * Created on first access from the provider scoped to this object, then reused for both
     * observers and for every click check.
     */
    val viewModel by lazy { ViewModelProvider(this).get(HitchOrderDetailDriverViewModel::class.java) }

    /**
     * Runs on every onResume: it hides the star container first, binds the entry and the five
     * stars, and then recomputes the spacer from the visibility that results.
     */
    private fun bindClickListeners() {
        // 评价相关任务的点击事件
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<FrameLayout>(R.id.frameStarContainer)?.hide()
        // The whole comment row and each star all end in openEvaluate, so a tap never opens the
        // form once a comment exists.
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<LinearLayout>(R.id.llComment)?.setOnClickListener {
                    onDefaultClick(it)
                }
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView>(R.id.ivStarOne)?.setOnClickListener {
                    onStarOneClick(it)
                }
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView>(R.id.ivStarTwo)?.setOnClickListener {
                    onStarTwoClick(it)
                }
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView>(R.id.ivStarThree)?.setOnClickListener {
                    onStarThreeClick(it)
                }
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView>(R.id.ivStarFour)?.setOnClickListener {
                    onStarFourClick(it)
                }
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<ImageView>(R.id.ivStarFive)?.setOnClickListener {
                    onStarFiveClick(it)
                }
        // Must come after the star container is hidden above, or the spacer would still reflect
        // the earlier star visibility.
        updateSpaceVisibility()
    }

    /**
     * Opens the rating form with a starting score only while the journey has no comment; if the
     * journey is not loaded yet, its value is null and the form still opens.
     */
    private fun openEvaluate(score: Int) {
        if (viewModel.getDriverPaxJourney().value?.comment == null) {
            orderFragment.gotoEvaluate(score)
        }
    }

    // 评论
    private fun onCommentClick(view: View) {
        // Reads the comment again at tap time rather than trusting what was shown, so an entry
        // that is out of date still routes correctly.
        if (viewModel.getDriverPaxJourney().value?.comment != null) {
            // 查看车主有关行程的评价
            orderFragment.readEvaluate()
        } else {
            // The score 0 means no star has been picked yet.
            openEvaluate(0)
        }
    }

    /**
     * Bound to llComment; unlike onCommentClick it never falls back to reading an existing
     * comment.
     */
    private fun onDefaultClick(view: View) {
        openEvaluate(0)
    }

    /**
     * The score comes from the star's view tag, for example a tag of "3" opens the form at 3; a
     * null view, a missing tag or a tag that is not a number gives 0.
     */
    private fun onStarOneClick(view: View?) {
        openEvaluate(view?.tag?.toString().toIntOrDefault(0))
    }

    private fun onStarTwoClick(view: View?) {
        openEvaluate(view?.tag?.toString().toIntOrDefault(0))
    }

    private fun onStarThreeClick(view: View?) {
        openEvaluate(view?.tag?.toString().toIntOrDefault(0))
    }

    private fun onStarFourClick(view: View?) {
        openEvaluate(view?.tag?.toString().toIntOrDefault(0))
    }

    private fun onStarFiveClick(view: View?) {
        openEvaluate(view?.tag?.toString().toIntOrDefault(0))
    }

    /**
     * The call is wrapped in runDelayed, so readEvaluate runs after the tap has returned, not
     * inside it.
     */
    private fun onDetailClick(view: View) {
        runDelayed {
            orderFragment.readEvaluate()
        }
    }

    /**
     * Both observers are bound to this object's lifecycle, so they stop delivering when it ends,
     * and they rerun whenever the journey LiveData emits.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The first observer only sees the comment part of the journey, and the second sees the
        // whole journey; both run on each emission of the same source.
        try {
            // 监听司机评论
            viewModel.getDriverPaxJourney().map { it?.comment }.observe(this, Observer { evaluateInfo ->
                getContext()?.let { ctx ->
                    if (evaluateInfo == null) {
                        // With no comment, the prompt text shows and the link to the details is
                        // hidden, so onDetailClick cannot be reached.
                        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                ?.findViewById<TextView>(R.id.tvComment)?.text = ctx.getString(R.string.hitch_driver_comment_tips)
                        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                ?.findViewById<TextView>(R.id.tvCommentDetail)?.hide()
                    } else {
                        // 评分
                        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                ?.findViewById<TextView>(R.id.tvComment)?.text =
                                TagCacheMgr.getTagText(ctx, evaluateInfo.commentScore ?: 0)
                        // A missing commentScore is treated as 0 for both the tag text and the
                        // stars, so no star is filled.
                        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                ?.findViewById<TextView>(R.id.tvCommentDetail)?.show()
                        // Runs only in the comment branch; the no-comment branch leaves the star
                        // drawables as they are.
                        showStars(evaluateInfo.commentScore ?: 0)
                    }
                }
            })
            // 监听司机行程信息
            viewModel.getDriverPaxJourney().observe(this, Observer<DriverPaxJourney?> { journey ->
                journey?.run {
                    // 监听公共点评
                    getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                            ?.findViewById<PublicReviewView>(R.id.hitchCommentViewDriver)?.getPublicReviewInfo(
                                    bizType = "hitch", orderGuid = passengerJourneyGuid,
                                    positionCode = 2, userType = 2,
                                    onResult = { hasResulted, score, quesGuid ->
                                        if (this.comment == null) {
                                            // 显示小评价入口或大的评价入口
                                            if (hasResulted) {
                                                // Only reached when the driver has not commented and
                                                // the review call returned a result: a score of -1
                                                // shows the small entry in place of the stars, and
                                                // any other score shows the stars.
                                                if (score == -1) {
                                                    getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                            ?.findViewById<LinearLayout>(R.id.llSmallComment)?.show()
                                                    getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                            ?.findViewById<FrameLayout>(R.id.frameStarContainer)?.hide()
                                                } else {
                                                    getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                            ?.findViewById<LinearLayout>(R.id.llSmallComment)?.hide()
                                                    getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                            ?.findViewById<FrameLayout>(R.id.frameStarContainer)?.show()
                                                }
                                            } else {
                                                // Without a review result, the star container is the
                                                // entry that is shown.
                                                getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                        ?.findViewById<LinearLayout>(R.id.llSmallComment)?.hide()
                                                getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                        ?.findViewById<FrameLayout>(R.id.frameStarContainer)?.show()
                                            }
                                        } else {
                                            // 司机有评论，要大的评论入口
                                            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                    ?.findViewById<LinearLayout>(R.id.llSmallComment)?.hide()
                                            // Once a comment exists the star container always
                                            // shows, whatever the review returned.
                                            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                    ?.findViewById<FrameLayout>(R.id.frameStarContainer)?.show()
                                        }
                                        // 显示问题
                                        if (hasResulted) {
                                            // The review view shows only when a result came back;
                                            // otherwise it is hidden, and the spacer then stays
                                            // hidden as well.
                                            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                    ?.findViewById<PublicReviewView>(R.id.hitchCommentViewDriver)?.show()
                                            // The event logs the driver journey guid, the order
                                            // status and the question guid; until the order detail
                                            // LiveData has a value, the first two are empty
                                            // strings.
                                            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_DETAILPAGE_PUBLIC_REVIEW, hashMapOf(
                                                    Pair("driv_journey_guid", viewModel.getDriverOrderDetail().value?.driverJourneyGuid.orEmpty()),
                                                    Pair("journey_status", viewModel.getDriverOrderDetail().value?.orderStatus?.toString().orEmpty()),
                                                    Pair("question_name", quesGuid))
                                            )
                                        } else {
                                            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                    ?.findViewById<PublicReviewView>(R.id.hitchCommentViewDriver)?.hide()
                                        }
                                        // 设置间隔View，顶踩问题变化或星星变化时都变化
                                        updateSpaceVisibility()
                                    },
                                    onChoose = { score, quesGuid ->
                                        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                ?.findViewById<PublicReviewView>(R.id.hitchCommentViewDriver)?.changeViewState()
                                        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                ?.findViewById<FrameLayout>(R.id.frameStarContainer)?.show()
                                        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                                                ?.findViewById<LinearLayout>(R.id.llSmallComment)?.hide()
                                        updateSpaceVisibility()
                                        // 加点
                                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_DETAILPAGE_PUBLICRESEARCH, hashMapOf(
                                                Pair("driv_journey_guid", viewModel.getDriverOrderDetail().value?.driverJourneyGuid.orEmpty()),
                                                Pair("journey_status", viewModel.getDriverOrderDetail().value?.orderStatus?.toString().orEmpty()),
                                                Pair("question_name", quesGuid),
                                                Pair("answer", score.toString())
                                        ))
                                    },
                                    onViewStateChanged = { }
                            )
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Rebinds on every resume; setOnClickListener replaces the earlier listener, so repeated
     * resumes do not stack handlers.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Also hides the star container again, so it stays hidden until the next review result
        // shows it.
        bindClickListeners()
        // The detail link reads the existing comment after a delay, and llSmallComment chooses
        // between reading the comment and opening the form.
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<TextView>(R.id.tvCommentDetail)?.setOnClickListener {
                    onDetailClick(it)
                }
        // Routes through onCommentClick, which checks for a comment first, rather than calling
        // openEvaluate directly as llComment does.
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<LinearLayout>(R.id.llSmallComment)?.setOnClickListener {
                    onCommentClick(it)
                }
    }

    /**
     * Fills stars cumulatively with the checked drawable, for example score 3 fills the first
     * three stars; stars above the score are not touched, and a score of 0 or less changes
     * nothing.
     */
    private fun showStars(score: Int) {
        // The checks are separate, not else-if, so every star up to the score is set.
        if (score >= 1) {
            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                    ?.findViewById<ImageView>(R.id.ivStarOne)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 2) {
            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                    ?.findViewById<ImageView>(R.id.ivStarTwo)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 3) {
            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                    ?.findViewById<ImageView>(R.id.ivStarThree)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 4) {
            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                    ?.findViewById<ImageView>(R.id.ivStarFour)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 5) {
            getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                    ?.findViewById<ImageView>(R.id.ivStarFive)?.setImageResource(R.drawable.hitch_icon_star_check)
        }
    }

    /**
     * The spacer sits between the public review view and whichever entry sits next to it, so it
     * needs the review view and at least one entry to be visible.
     */
    private fun updateSpaceVisibility() {
        val showComment = getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<PublicReviewView>(R.id.hitchCommentViewDriver)?.isVisible() == true
        val showStar = getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<FrameLayout>(R.id.frameStarContainer)?.isVisible() == true
        val showSmallComment = getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<LinearLayout>(R.id.llSmallComment)?.isVisible() == true
        // For example, with the review shown, the stars hidden and the small entry shown, the
        // result is true && (false || true), so the spacer is visible; with the review hidden it
        // is always gone.
        getHostFragment().view?.findViewById<HitchDriverOrderFinishView2>(R.id.finishOrderDetail2)
                ?.findViewById<Space>(R.id.space_middle)?.setVisible(showComment && (showStar || showSmallComment))
    }

}
