package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.vehicle.ui.publicreview.AfterAnswerListener
import com.cytavel.vehicle.ui.publicreview.PublicReviewQueryRequest
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 行程后的公评卡片：查询订单的公评问题，按样式放入对应的题目视图（NPS 打分、点赞点踩图标、点赞点踩文字、
 * 拼车套单池化）；答题后回调 [afterAnswerCallback]（答案序号、问题 id）。
 *
 * 视图状态：0 无问题，1 未答，2 已答，由 [viewStateChangeCallback] 告知宿主。
 */
class PublicReviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val STYLE_NPS = 1
        const val STYLE_POS_AND_NAG = 2
        const val STYLE_POS_AND_NAG_TEXT = 3
        const val STYLE_PACKAGE_POOLING = 4
    }

    /** 题目视图提交答案所用的作用域，随视图离开窗口结束 */
    var coroutine: CoroutineScope = newScope()
        private set

    /** 答题后：答案序号、问题 id */
    var afterAnswerCallback: ((Int, String) -> Unit)? = null

    /** 视图状态变化：0 无问题，1 未答，2 已答 */
    var viewStateChangeCallback: ((Int) -> Unit)? = null

    private var answerView: AfterAnswerListener? = null

    /**
     * 查询并展示公评问题
     *
     * @param onResult 查询结束：是否有问题、已选答案（-1 未答）、问题 id
     * @param onChoose 答题后：答案序号、问题 id
     * @param onViewStateChanged 视图状态变化
     */
    fun getPublicReviewInfo(
        bizType: String,
        orderGuid: String,
        userType: Int,
        positionCode: Int = 0,
        journeyLineId: String? = null,
        paxOrderIdList: List<String>? = null,
        source: Int? = null,
        hitchRate: Int? = null,
        packageId: String? = null,
        onResult: ((Boolean, Int, String) -> Unit)? = null,
        onChoose: ((Int, String) -> Unit)? = null,
        onViewStateChanged: ((Int) -> Unit)? = null
    ) {
        viewStateChangeCallback = onViewStateChanged
        afterAnswerCallback = { index, qid ->
            viewStateChangeCallback?.invoke(2)
            onChoose?.invoke(index, qid)
        }
        val request = PublicReviewQueryRequest().also {
            it.bizType = bizType
            it.orderGuid = orderGuid
            it.userType = userType
            it.positionCode = positionCode
            it.journeyLineId = journeyLineId
            it.paxOrderIdList = paxOrderIdList
            it.source = source
            it.hitchRate = hitchRate
            it.packageId = packageId
        }
        coroutine.launch {
            val response = PublicReviewRepo.getReviewInfo(request)
            val info = response.data
            if (!response.isSuccess || info == null || info.qid.isEmpty()) {
                removeAllViews()
                answerView = null
                onResult?.invoke(false, -1, "")
                viewStateChangeCallback?.invoke(0)
                return@launch
            }
            showReview(info, bizType)
            onResult?.invoke(true, info.selectIndex, info.qid)
            viewStateChangeCallback?.invoke(if (info.selectIndex == -1) 1 else 2)
        }
    }

    private fun showReview(info: ReviewInfoEntity, bizType: String) {
        removeAllViews()
        val view: View = when (info.style) {
            STYLE_NPS -> PublicReviewNPSView(context).also { it.setData(this, info) }
            STYLE_POS_AND_NAG_TEXT -> PublicReviewPosAndNagTextView(context).also { it.setData(this, info) }
            STYLE_PACKAGE_POOLING -> PublicReviewPosAndNagPackagePoolingView(context).also { it.setData(this, info) }
            else -> PublicReviewPosAndNagView(context).also { it.setData(this, info, bizType) }
        }
        answerView = view as AfterAnswerListener
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** 切换为已答布局 */
    fun changeViewState() {
        answerView?.changeViewState()
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        answerView?.hideView()
        visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!coroutine.isActiveScope()) coroutine = newScope()
    }

    override fun onDetachedFromWindow() {
        coroutine.cancel()
        super.onDetachedFromWindow()
    }

    private fun newScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private fun CoroutineScope.isActiveScope(): Boolean = coroutineContext[kotlinx.coroutines.Job]?.isActive == true
}
