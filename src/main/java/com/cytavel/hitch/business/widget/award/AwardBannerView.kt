/*
 * Renders an award campaign banner in one of two states: not open (a background image whose click
 * opens the task page) or in progress (title, countdown, progress bar and a horizontal row of red
 * packets). Each call to setAwardData records role, source and status for tracking and builds the
 * page URL, which all click listeners share. It also computes the progress value, replaces the
 * spacing decoration and hands the nodes to the adapter. A red packet click with awardStatus 1
 * goes to the callback set by setRedpacketTake, and updateRedpacketInfo sets that position's
 * awardStatus to 2 and refreshes it.
 */
package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.widget.award.adapter.AwardRedpacketAdapter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_award_layout.view.*

class AwardBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // The two status values are compared against data.status; WIDTH_ITEM_REDPACKET is in dp and
    // converted with dpToPxInt wherever it is used.
    companion object {
        const val STATUS_NOT_OPEN = 0
        const val STATUS_DOING = 1
        const val WIDTH_ITEM_REDPACKET = 35
    }

    private var adapter: AwardRedpacketAdapter
    // The callback receives the award id, the adapter position and the current activityGuid, in
    // that order.
    private var callback: ((String, Int, String) -> Unit)? = null
    private var decoration: SpaceItemDecoration? = null
    private var activityGuid = ""
    private var userType = ""
    private var sourceType = ""
    // Stays at -1 until setAwardData runs, and is reported as a string in page-out tracking.
    private var status = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_award_layout, this)
        awardRv.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }

        adapter = AwardRedpacketAdapter()
        awardRv.adapter = adapter
    }

    // Page-in and page-out events follow window focus; page-out reports the values from the last
    // setAwardData, so before the first call it sends empty strings and "-1".
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_AWARD)
        } else {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_AWARD_OUT, "usertype" to userType, "status" to status.toString(), "source" to sourceType)
        }
    }

    fun setAwardData(roleType: Int, data: AwardResult, source: Int, xMargin: Int) {

        // roleType 1 maps to "1" and any other value to "0"; source 0 maps to "1" and any other
        // value to "2".
        userType = if (roleType == 1) "1" else "0"
        sourceType = if (source != 0) "2" else "1"
        status = data.status ?: -1
        activityGuid = data.response?.activityGuid ?: ""

        // The URL is built once per call, and every listener set below captures it.
        var url = HitchH5Helper.getH5Url("multi-task")
        url = appendParams(url, listOf("roletype" to roleType.toString(), "phone" to DBAccessor.getInstance().getUserAccessor().getPhoneNumber(), "source" to source.toString()))

        if (data.status == STATUS_NOT_OPEN) {
            notOpenLayout.show()
            doingLayout.hide()
            data.response?.acceptTaskImageUrlV2?.let {
                // The listener returns false in both callbacks, so Glide still places the image
                // into awardBgIv; openTaskIv is shown only after a successful load and is not
                // hidden again here.
                Glide.with(context).load(it).listener(object : RequestListener<String, GlideDrawable> {
                    override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        openTaskIv.show()
                        return false
                    }

                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                }).into(awardBgIv)
            }
            // Layout is frozen in the not-open state and unfrozen in the in-progress branch, so a
            // reused view switches correctly both ways.
            awardRv.isLayoutFrozen = true
            // The whole banner is clickable; one of four click events is logged, chosen by
            // roleType 1 or not and by source 0 or not.
            rootAwardRl.setOnClickListener {
                HitchWebStarter.start(context, url)
                val guid = data.response?.activityGuid ?: ""
                if (roleType == 1) {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_PAX, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_PAX_DETAIL, "guid" to guid)
                    }
                } else {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_DRI, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_TASK_DRI_DETAIL, "guid" to guid)
                    }
                }
            }
        } else if (data.status == STATUS_DOING) {
            awardRv.isLayoutFrozen = false
            notOpenLayout.hide()
            doingLayout.show()
            doingTitleTv.text = data.response?.activityTitle
            // Times are in milliseconds; for example 45,000 shows the fixed one-minute text, while
            // 3,600,000 goes through formatDuration.
            var timeRemaining = data.response?.timeRemaining ?: -1L
            val startTime = data.response?.startTime ?: -1L
            doingLeftTimeTv.show()
            if (timeRemaining > 0) {
                leftTimeTitleTv.text = getViewString(R.string.hitch_remain_time)
                doingLeftTimeTv.text = if( timeRemaining < 60_000 ) {
                    getViewString(R.string.hitch_task_left_one_minute)
                } else {
                    HitchDateUtils.formatDuration(timeRemaining.toLong())
                }
            } else {
                // Not started yet: show the time left until the start
                leftTimeTitleTv.text = getViewString(R.string.hitch_befor_start_time)
                // If startTime is missing (-1) or already past, the result is not positive and
                // doingLeftTimeTv keeps whatever text it had before.
                timeRemaining = startTime - System.currentTimeMillis()
                if (timeRemaining > 0) {
                    doingLeftTimeTv.text = HitchDateUtils.formatDuration(timeRemaining)
                }
            }

            // Clearing the banner listener means a view that was earlier in the not-open state no
            // longer opens the URL from anywhere; only doingDesLayout does.
            rootAwardRl.setOnClickListener(null)
            doingDesLayout.setOnClickListener {
                HitchWebStarter.start(context, url)
                val guid = data.response?.activityGuid ?: ""
                if (roleType == 1) {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_PAX, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_PAX_DETAIL, "guid" to guid)
                    }
                } else {
                    if (source == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_DRI, "guid" to guid)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_JUMP_DRI_DETAIL, "guid" to guid)
                    }
                }
            }
        }

        // Replaced on each call. awardStatus 1 invokes the callback, -1 opens the URL, and any
        // other value only logs. The click event is logged for every status.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val guid = data.response?.activityGuid ?: ""
            if (item?.awardStatus == 1) {
                val awardId = adapter.getItem(position)?.awardId ?: ""
                callback?.invoke(awardId, position, activityGuid)
            } else if (adapter.getItem(position)?.awardStatus == -1) {
                HitchWebStarter.start(context, url)
            }
            if (roleType == 1) {
                if (source == 0) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_PAX, "guid" to guid)
                } else {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_PAX_DETAIL, "guid" to guid)
                }
            } else {
                if (source == 0) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_DRI, "guid" to guid)
                } else {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_AWARD_TAKE_DRI_DETAIL, "guid" to guid)
                }
            }
        }

        val length = data.awardNodeList.size
        val completedNum = data.response?.completedOrderNum ?: -1
        // Two progress steps per node: even when a node is reached exactly, odd when passed
        var progress = if (completedNum > 0) 1 else 0
        // The final value comes from the last node in list order that matches. For example, with
        // awardIndex 3, 6 and 10 and completedNum 6, progress becomes 3, then 4, then stays 4, out
        // of a maximum of 6.
        data.awardNodeList.forEachIndexed { index, element ->
            val awardIndex = element.awardIndex ?: -1
            if (completedNum > awardIndex) {
                progress = (index + 1) * 2 + 1
            } else if (completedNum == awardIndex) {
                progress = (index + 1) * 2
            }

            // In the not-open state every node is set to -1, so any red packet click opens the
            // task page.
            if (data.status == STATUS_NOT_OPEN) {
                element.awardStatus = -1
            }
        }
        awardProgressView.setProgress(progress, length * 2, completedNum)
        // The previous decoration is removed first so that offsets do not accumulate across
        // repeated setAwardData calls.
        decoration?.let {
            awardRv.removeItemDecoration(it)
        }
        decoration = SpaceItemDecoration(context, xMargin, data.awardNodeList.size)
        awardRv.addItemDecoration(decoration!!)
        adapter.setNewData(data.awardNodeList)
    }

    fun setRedpacketTake(callback: ((String, Int, String)-> Unit)?) {
        this.callback = callback
    }

    // Does nothing when the position has no item; otherwise it changes the item in place and
    // passes it back to the adapter to redraw.
    fun updateRedpacketInfo(pos: Int) {
        val awardNode = adapter.getItem(pos)?.apply {
            awardStatus = 2
        }
        awardNode?.let { adapter.setData(pos, it, true) }
    }

    // Spreads the red packets evenly across the screen width, with an extra item-width gap before
    // the first one.
    class SpaceItemDecoration(var context: Context, var xMargin: Int,
                              var redpacketCount: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outMetrics = Point()
            wm.defaultDisplay.getSize(outMetrics)
            val widthScreen = outMetrics.x
            // Example at 3x density with a 1080 px screen and xMargin 30: margin = 1080 - 45 - 60
            // = 975.
            val margin = (widthScreen - dpToPxInt(15)) - xMargin * 2

            // Continuing the example with 4 packets: (975 - 105 * 5) / 4 = 112 after integer
            // division, so the first item gets a left offset of 217 and the others get 112.
            val space = (margin - dpToPxInt(WIDTH_ITEM_REDPACKET) * (redpacketCount + 1)) / redpacketCount
            outRect.left = if (position == 0) {
                space + dpToPxInt(WIDTH_ITEM_REDPACKET)
            } else {
                space
            }
        }
    }
}
