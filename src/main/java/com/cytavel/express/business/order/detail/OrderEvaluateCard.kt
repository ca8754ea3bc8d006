/*
 * Shows and drives an order's evaluation card inside the host activity, reusing that activity's
 * lifecycle and view-model store. On create, it combines the status and order-detail LiveData to
 * show or hide the card, set its text and fill stars, then binds clicks on the comment row, five
 * star images and the detail text. Every click ends in onScoreSelected or showReadOnlyEvaluate. If
 * the loaded order already has a comment, the dialog opens read-only; otherwise an editable dialog
 * opens with the tapped score and a tracking event is sent. Submitting the dialog collects the
 * doEvaluate flow, which toggles loading and then toasts the error or shows a success dialog.
 */
package com.cytavel.express.business.order.detail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.business.order.detail.dialog.ExpressEvaluateDialog
import com.cytavel.express.business.order.detail.dialog.ExpressEvaluateSuccessDialog
import com.cytavel.express.business.order.detail.vm.OrderEvaluateViewModel
import com.cytavel.express.business.order.evaluate.ExpressTagCacheMgr
import com.cytavel.express.common.ext.hideLoading
import com.cytavel.express.common.ext.showLoading
import com.cytavel.express.common.ext.toastException
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.aac.combineLiveData
import com.cytavel.vehicle.activity.AssociateActivity
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OrderEvaluateCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Created through this object's own getViewModelStore, so the view model lives in the
     * activity's store and is cleared together with the activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(OrderEvaluateViewModel::class.java)
    }

    /**
     * Returning the activity's lifecycle ties observe(this, ...) and lifecycleScope to the
     * activity, so the observer stops and evaluation coroutines are cancelled when the activity is
     * destroyed.
     */
    override fun getLifecycle(): Lifecycle {
        return activity.lifecycle
    }

    override fun getViewModelStore(): ViewModelStore {
        return activity.viewModelStore
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // The observer is empty. All view updates happen inside the combineLiveData block, which receives the
        // latest status and order detail.
        combineLiveData(viewModel.status, viewModel.orderDetail) { status, detail ->
            // the evaluate card is only shown for orders in status 60
            if (status == 60) {
                val evaluateCardV = activity.findViewById<View>(R.id.card_evaluate)
                evaluateCardV.show()
                if (detail?.comment != null) {
                    // A null score falls back to 0, and ExpressTagCacheMgr picks the message for
                    // that score.
                    activity.findViewById<TextView>(R.id.tvExpressComment).text = ExpressTagCacheMgr.getScoreMessage(activity, detail.comment?.commentScore ?: 0)
                    val tvExpressCommentDetail = activity.findViewById<TextView>(R.id.tvExpressCommentDetail)
                    tvExpressCommentDetail.show()
                    // showStars only sets icons on stars up to the score and leaves higher stars
                    // as they are.
                    showStars(detail.comment?.commentScore ?: 0)
                } else {
                    activity.findViewById<TextView>(R.id.tvExpressComment).text = activity.getString(R.string.express_your_evaluate_can_improve_driver)
                    activity.findViewById<TextView>(R.id.tvExpressCommentDetail).hide()
                }
            } else {
                activity.findViewById<View>(R.id.card_evaluate).hide()
            }
        }.observe(this, Observer {})

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The comment row always passes score 0. Each star instead passes the integer stored in
        // its view tag, and a tag that is not numeric makes toInt throw.
        activity.findViewById<LinearLayout>(R.id.llExpressComment).setOnClickListener(::onCommentClick)

        activity.findViewById<ImageView>(R.id.ivStarOne).setOnClickListener(::onStarOneClick)
        activity.findViewById<ImageView>(R.id.ivStarTwo).setOnClickListener(::onStarTwoClick)
        activity.findViewById<ImageView>(R.id.ivStarThree).setOnClickListener(::onStarThreeClick)
        activity.findViewById<ImageView>(R.id.ivStarFour).setOnClickListener(::onStarFourClick)
        activity.findViewById<ImageView>(R.id.ivStarFive).setOnClickListener(::onStarFiveClick)

        activity.findViewById<TextView>(R.id.tvExpressCommentDetail).setOnClickListener(::onDetailClick)
    }

    private fun onCommentClick(v: View) {
        onScoreSelected(0)
    }

    private fun onStarOneClick(v: View) {
        // The score comes from the view's tag, not from which handler ran, so all five star
        // handlers behave the same.
        onScoreSelected(v.tag.toString().toInt())
    }

    private fun onStarTwoClick(v: View) {
        onScoreSelected(v.tag.toString().toInt())
    }

    private fun onStarThreeClick(v: View) {
        onScoreSelected(v.tag.toString().toInt())
    }

    private fun onStarFourClick(v: View) {
        onScoreSelected(v.tag.toString().toInt())
    }

    private fun onStarFiveClick(v: View) {
        onScoreSelected(v.tag.toString().toInt())
    }

    private fun onDetailClick(v: View) {
        showReadOnlyEvaluate()
    }

    private fun onScoreSelected(score: Int) {
        // This reads the order detail at click time. Any non-null comment sends every tap, star or
        // row, to the read-only dialog instead of a new rating.
        if (viewModel.orderDetail.value?.comment != null)
            showReadOnlyEvaluate()
        else {
            openEvaluateDialog(score, EvaluateType.EDIT)

            // The tracking event is sent only on the editable path and carries the chosen score.
            // When putBusinessInfo returns null, nothing is tracked.
            Click.senderEvaluate.putBusinessInfo("score", score)?.let {
                HiUBT.getInstance().track(it)
            }
        }
    }

    private fun showReadOnlyEvaluate() {
        // Does nothing if the order detail has not loaded yet. Missing tags give an empty list and
        // a missing score gives 0.
        viewModel.orderDetail.value?.let {
            val tagList = ArrayList<String>()
            it.comment?.commentTags?.forEach { tag ->
                tagList.add(tag)
            }
            openEvaluateDialog(it.comment?.commentScore ?: 0, EvaluateType.READ, tagList)
        }
    }

    private fun openEvaluateDialog(score: Int, type: Int, tagList: ArrayList<String> = arrayListOf()) {
        // Each submission from the dialog starts a new collection of the doEvaluate flow in
        // lifecycleScope. The callback's businessType is passed on unchanged to doEvaluate and to
        // the success dialog.
        ExpressEvaluateDialog(activity, 1, evaluateType = type, score = score, tags = tagList) { businessType, score, tags ->
            viewModel.doEvaluate(businessType, score, tags).onEach {
                when (it) {
                    is Resource.Loading -> {
                        // Both Error and Success hide the loading indicator that Loading showed,
                        // before toasting or opening the success dialog.
                        activity.showLoading()
                    }
                    is Resource.Error -> {
                        activity.hideLoading()
                        activity.toastException(it.exception())
                    }
                    is Resource.Success -> {
                        activity.hideLoading()
                        ExpressEvaluateSuccessDialog(businessType).show(activity.supportFragmentManager)
                    }
                }
            }.launchIn(lifecycleScope)
        }.show(activity.supportFragmentManager)
    }

    private fun showStars(score: Int) {
        // Example: a score of 4 or 5 fills every shown star with the higher-star icon, while a
        // score of 3 fills only the first three stars with the normal icon.
        val starIcon = if (score >= HIGH_STAR_THRESHOLD)
            R.drawable.express_higher_icon_star_check
        else
            R.drawable.express_icon_star_check

        if (score >= 1) activity.findViewById<ImageView>(R.id.ivStarOne).setImageResource(starIcon)
        if (score >= 2) activity.findViewById<ImageView>(R.id.ivStarTwo).setImageResource(starIcon)
        if (score >= 3) activity.findViewById<ImageView>(R.id.ivStarThree).setImageResource(starIcon)
        if (score >= 4) activity.findViewById<ImageView>(R.id.ivStarFour).setImageResource(starIcon)
        if (score >= 5) activity.findViewById<ImageView>(R.id.ivStarFive).setImageResource(starIcon)
    }

    companion object {
        const val TAG = "OrderValuateCard"

        const val HIGH_STAR_THRESHOLD = 4
    }
}
