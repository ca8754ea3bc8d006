/*
 * A settings screen where a driver turns automatic order grabbing on, edits it or turns it off.
 * readArguments fills the form from the passed AutoReceiveDetail, the saved rate preference and
 * the cross-city flag, then attaches the listeners. Any form change calls updateSubmitText, which
 * compares the form against initialState to pick the button label. A click on the button runs
 * submit, which picks an open, modify or close request. Each request reads the form through
 * buildCondition, posts an EventBus event on success and finishes the activity. Page, exposure and
 * page-out tracking run in onViewCreated, readArguments and onDestroyView.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.event.HitchAutoTakeOrderCloseEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderModifyEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderOpenEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_fragment_auto_take_order.*
import org.greenrobot.eventbus.EventBus

class HitchAutoTakeOrderSettingsFragment : BaseFragment() {

    companion object {
        /**
         * Argument keys that readArguments reads from the fragment's arguments Bundle.
         */
        private const val autoTakeDetailKey = "KEY_EXTRA_AUTO_TAKE_DETAIL"
        private const val driverJourneyGuidKey = "KEY_EXTRA_DRIVER_JOURNEY_GUID"
        private const val journeyLineIdKey = "KEY_EXTRA_JOURNEY_LINE_ID"
        private const val hasCrossCityKey = "KEY_EXTRA_HAS_CROSS_CITY"

        /**
         * Fallback rate used when no rate has been saved in SharedPreferences yet; with
         * RATE_OFFSET it gives a seek bar position of 30.
         */
        private const val DEFAULT_PROGRESS = 80

        /**
         * The seek bar only stores the part of the rate above this offset, and its max is set to
         * 50, so the shown rate runs from 50 to 100.
         */
        private const val RATE_OFFSET = 50

        /**
         * List index plus one is the seat count, so rbSeatTwo at index 1 means 2 seats; indexOf
         * returns -1 for an id not in the list, which would give 0.
         */
        private val seatIds = listOf(
            R.id.rbSeatOne,
            R.id.rbSeatTwo,
            R.id.rbSeatThree,
            R.id.rbSeatFour
        )

        private val grayColor by lazy {
            Color.parseColor("#FF879099")
        }

        /**
         * Pixel sizes converted with the system display metrics, computed once on first use; they
         * space the peer description rows.
         */
        val DP_8 by lazy {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
        }
        val DP_12 by lazy {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        }
        val DP_4 by lazy {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()
        }
    }

    /**
     * Null when the argument is missing or not an AutoReceiveDetail; every branch then behaves as
     * if grabbing were not open.
     */
    private var receiveDetail: AutoReceiveDetail? = null
    private var hasCrossCity: Boolean = false
    private var driverJourneyGuid: String = ""
    private var journeyLineId: String = ""
    /**
     * The saved rate (50 to 100), not a seek bar position; it is converted with RATE_OFFSET before
     * being shown.
     */
    private var progress: Int = DEFAULT_PROGRESS

    /**
     * Reset in onCreate and read once the view is resumed to report how long the screen took to
     * come up.
     */
    private var createTime: Long = System.currentTimeMillis()
    /**
     * Snapshot of the form in fixed order: seek bar position, seat id, time id, peer id, phone
     * switch. isFormChanged reads it by these indices, and it is only filled when grabbing is
     * already open.
     */
    private var initialState: MutableList<Any?> = mutableListOf()

    override fun getContentViewId() = R.layout.hitch_fragment_auto_take_order

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        //nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the measured startup time also covers the base fragment's
        // own creation work.
        createTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reports the form as it was when the view went away, using the same fallbacks as
        // buildCondition: buffer 15, seats 4, rate 50 and an empty peer status.
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_OUT_HITCH_AUTORECEIVE_EDIT,
            mapOf(
                "driver_journey_guid" to driverJourneyGuid,
                "buffer_time" to (if ((rgTime?.checkedRadioButtonId ?: 0) > 0) {
                    // checkedRadioButtonId is -1 when nothing is checked, so a positive id means a
                    // choice exists; its tag holds the minutes set by updateTimeOptions.
                    rgTime!!.findViewById<View>(rgTime!!.checkedRadioButtonId).tag as? Int ?: 15
                } else {
                    rgTime?.findViewById<View>(R.id.rbTimeOne)?.tag as? Int ?: 15
                }).toString(),
                "auto_reply_seat_num" to (if ((rgSeat?.checkedRadioButtonId ?: 0) > 0) {
                    // Converts the checked seat id back to a count through its position in
                    // seatIds.
                    seatIds.indexOf(rgSeat!!.checkedRadioButtonId) + 1
                } else {
                    4
                }).toString(),
                "hitchRate" to (seekBar?.tag as? Int ?: 50).toString(),
                "peerStatus" to when (peerRG?.checkedRadioButtonId) {
                    // Left maps to peer status 2 and right to 1, matching the values that
                    // readArguments reads back.
                    R.id.peerRBLeft -> "2"
                    R.id.peerRBRight -> "1"
                    else -> ""
                }
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton?.setOnClickListener { throttleClick { activity?.finish() } }
        readArguments()
        // The block is suspended until the fragment reaches RESUMED, so the reported time spans
        // onCreate up to the first resume.
        lifecycleScope.launchWhenResumed {
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_INIT_PERFORMANCE,
                mapOf("rob_init_time" to (System.currentTimeMillis() - createTime).toString())
            )
        }
    }

    /*
    * 更新seat按钮
    * */
    private fun updateSeatEnabled(maxSeat: Int) {
        // A missing detail gives 0 here, and then every seat button keeps its current enabled
        // state.
        if (maxSeat <= 0) return
        // Children are enabled by position, so a maxSeat of 2 enables the first two buttons and
        // disables the rest.
        rgSeat?.children?.forEachIndexed { index, view ->
            view.isEnabled = index < maxSeat
        }
    }

    /*
    * 更新节点按钮
    * */
    private fun updateTimeOptions(hasCrossCity: Boolean) {
        //更新选项
        if (hasCrossCity) {
            // Cross-city trips offer 30, 45 and 60 minutes and other trips 15, 30 and 60; the tag
            // carries the number that is sent and matched later.
            rbTimeOne?.setText(R.string.hitch_before_after_30_minutes)
            rbTimeOne?.tag = 30

            rbTimeTwo?.setText(R.string.hitch_before_after_45_minutes)
            rbTimeTwo?.tag = 45
        } else {
            rbTimeOne?.setText(R.string.hitch_before_after_15_minutes)
            rbTimeOne?.tag = 15

            rbTimeTwo?.setText(R.string.hitch_before_after_30_minutes)
            rbTimeTwo?.tag = 30
        }
        rbTimeThree?.setText(R.string.hitch_before_after_60_minutes)
        rbTimeThree?.tag = 60
    }

    /*
    * 寻找acceptTime对应的按钮，没有则默认选择第一个
    * */
    private fun findTimeRadioId(pendingTime: Int): Int {
        // Matches by tag, so it must run after updateTimeOptions. For example, 45 on a trip that
        // is not cross-city finds no button and falls back to rbTimeOne.
        return listOf(rbTimeOne, rbTimeTwo, rbTimeThree)
            .firstOrNull { it?.tag == pendingTime }
            ?.id
            ?: R.id.rbTimeOne
    }

    /*
    * 根据页面数据构建上报数据
    * */
    private fun buildCondition(): AutoReceiveCondition {
        // The tag is written by the seek bar listener as RATE_OFFSET plus position; 50 is the
        // fallback when the tag was never set.
        val rate = seekBar?.tag as? Int ?: 50
        // No seat checked gives 4 seats.
        val seatNum = if ((rgSeat?.checkedRadioButtonId ?: 0) > 0) {
            seatIds.indexOf(rgSeat!!.checkedRadioButtonId) + 1
        } else {
            4
        }
        // With no time checked, the first option's tag is used, which is 15 or 30 depending on the
        // cross-city layout.
        val acceptTime = if ((rgTime?.checkedRadioButtonId ?: 0) > 0) {
            rgTime!!.findViewById<View>(rgTime!!.checkedRadioButtonId).tag as? Int ?: 15
        } else {
            rgTime?.findViewById<View>(R.id.rbTimeOne)?.tag as? Int ?: 15
        }
        // Sent as the string "1" or "0", the same form readArguments compares against.
        val phoneNotice = if (swPhoneNotice?.isChecked == true) 1 else 0
        // No peer choice gives null, which leaves peerStatus unset on the condition.
        val peerStatus = when (peerRG?.checkedRadioButtonId) {
            R.id.peerRBLeft -> 2
            R.id.peerRBRight -> 1
            else -> null
        }

        //保存接单率
        HitchSPConfig.defaultSpHandle
            .putInt("key_driver_auto_snatch_order_progress", rate)

        // Building a condition also saves the rate, so every open, modify or close request, and
        // the offline open path in submit, updates the preference that readArguments uses as the
        // next default.
        val condition = AutoReceiveCondition(
            rate,
            seatNum,
            acceptTime,
            phoneNotice = phoneNotice.toString()
        )
        condition.peerStatus = peerStatus
        return condition
    }

    /*
    * 对比表单数据是否有更改
    * */
    private fun isFormChanged(): Boolean {
        // Any difference from the snapshot counts as a change. If initialState was never filled,
        // getOrNull returns null and the first comparison already returns true.
        if (seekBar?.progress != initialState.getOrNull(0)) return true
        if (rgSeat?.checkedRadioButtonId != initialState.getOrNull(1)) return true
        if (rgTime?.checkedRadioButtonId != initialState.getOrNull(2)) return true
        if (peerRG?.checkedRadioButtonId != initialState.getOrNull(3)) return true
        if (swPhoneNotice?.isChecked != initialState.getOrNull(4)) return true
        return false
    }

    /*
    * 根据页面状态更新提交按钮文案
    * */
    private fun updateSubmitText() {
        // When grabbing is open, an unchanged form turns the button into the close action and a
        // changed form into the modify action; submit uses the same test to choose what to do.
        button.text = if (receiveDetail?.hasReceiveOpen == true) {
            // 已开启抢单时：根据表单是否有更改来判断是确认修改还是关闭
            if (isFormChanged()) "确认修改" else "关闭抢单"
        } else {
            "开启自动抢单"
        }
    }

    /*
    * 开启自动抢单
    * */
    private fun requestOpen() {
        // Read the form before showing the loading view; the request suspends here and the code
        // after it runs on the lifecycle scope once the response returns.
        lifecycleScope.launchWhenCreated {
            val startTime = System.currentTimeMillis()
            val condition = buildCondition()
            showLoading()
            val resp = HitchDriverRepo.openAutoReceiveRequest(
                condition.hitchRate, condition.seatCount, condition.acceptTime,
                driverJourneyGuid, "0", journeyLineId, emptyList(),
                condition.phoneNotice, "", "", condition.peerStatus
            )
            hideLoading()
            if (resp.isSuccess) {
                EventBus.getDefault().post(HitchAutoTakeOrderOpenEvent().apply { data = condition })
                activity?.finish()
            } else if (resp.code == 338) {
                val msg = resp.msg.takeIf { !it.isNullOrEmpty() }
                if (msg == null || activity?.run { HitchWebStarter.start(this, msg); true } != true) {
                    toast("开启自动抢单失败，请稍后再试${resp.code}")
                }
            } else if (resp.code == 10000) {
                //需要人脸
                activity?.let { act ->
                    HitchFaceAuthManager.startFaceAuth(act, resp.msg, object : IFaceAuth.OnAuthListener {
                        // After face verification succeeds, the whole open request runs again in a
                        // new coroutine and reads the form again, so changes made in between are
                        // sent.
                        override fun onAuthSuccess(data: AuthSuccessData?) {
                            toast("认证成功")
                            requestOpen()
                        }

                        override fun onAuthFail(code: String?, msg: String?) {
                            toast(msg ?: "认证失败请重试")
                        }
                    })
                }
            } else {
                toast(resp.msg)
            }
            // Timing is reported for every outcome, including failures and the face verification
            // branch, with action "1" for open.
            val endTime = System.currentTimeMillis()

            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE,
                mapOf("action" to "1", "time" to (endTime - startTime).toString())
            )
        }
    }

    /*
    * 修改自动抢单
    * */
    private fun requestModify() {
        // Same flow as requestOpen but with no special response codes; any failure only shows the
        // server message.
        lifecycleScope.launchWhenCreated {
            val startTime = System.currentTimeMillis()
            val condition = buildCondition()
            showLoading()
            val resp = HitchDriverRepo.modifyAutoReceiveRequest(
                condition.hitchRate, condition.seatCount, condition.acceptTime,
                driverJourneyGuid, "0", journeyLineId, emptyList(),
                condition.phoneNotice, "", "", condition.peerStatus
            )
            hideLoading()
            if (resp.isSuccess) {
                EventBus.getDefault().post(HitchAutoTakeOrderModifyEvent().apply { data = condition })
                activity?.finish()
            } else {
                toast(resp.msg)
            }

            val endTime = System.currentTimeMillis()

            // Action "2" marks a modify in the shared performance event.
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE,
                mapOf("action" to "2", "time" to (endTime - startTime).toString())
            )
        }
    }

    /*
    * 关闭自动抢单
    * */
    private fun requestClose() {
        lifecycleScope.launchWhenCreated {
            val startTime = System.currentTimeMillis()
            showLoading()
            // Closing sends only the journey identifiers and not the form values.
            val resp = HitchDriverRepo.closeDriverAutoReceive(driverJourneyGuid, "0", journeyLineId)
            hideLoading()
            if (resp.isSuccess) {
                // The event still carries a condition built from the current form, which also
                // saves the current rate as a side effect.
                EventBus.getDefault().post(HitchAutoTakeOrderCloseEvent().apply { data = buildCondition() })
                activity?.finish()
            } else {
                toast(resp.msg)
            }

            val endTime = System.currentTimeMillis()

            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_ACTION_PERFORMANCE,
                mapOf("action" to "3", "time" to (endTime - startTime).toString())
            )
        }
    }

    /*
    * 提交表单数据，根据抢单状态和表单有无更改分成三种操作：开启抢单、修改抢单条件、关闭抢单
    * */
    private fun submit() {
        // Three outcomes: open and changed gives modify, open and unchanged gives close, not open
        // gives open.
        val hasOpen = receiveDetail?.hasReceiveOpen == true
        if (hasOpen) {
            if (isFormChanged()) {
                // The peer choice is required only while the peer group is visible, which means
                // the detail carried peerInfo.
                if (peerRG?.visibility == View.VISIBLE && peerRG?.checkedRadioButtonId == -1) {
                    toast("请选择车上是否有同行人员")
                    return
                }
                requestModify()
            } else {
                requestClose()
            }
        } else {
            if (peerRG?.visibility == View.VISIBLE && peerRG?.checkedRadioButtonId == -1) {
                toast("请选择车上是否有同行人员")
                return
            }


            // With both journey identifiers empty, no request is sent; the condition is handed
            // back through the open event and the screen closes.
            if (TextUtils.isEmpty(driverJourneyGuid) && TextUtils.isEmpty(journeyLineId)) {
                EventBus.getDefault().post(HitchAutoTakeOrderOpenEvent().apply { data = buildCondition() })
                activity?.finish()
            } else {
                requestOpen()
            }
        }
    }

    /*
    * 读取界面参数
    * */
    private fun readArguments() {
        // Must run after the view exists, because the rest of this method writes straight into the
        // views.
        receiveDetail = arguments?.getSerializable(autoTakeDetailKey) as? AutoReceiveDetail
        hasCrossCity = arguments?.getBoolean(hasCrossCityKey, false) ?: false
        driverJourneyGuid = arguments?.getString(driverJourneyGuidKey, "") ?: ""
        journeyLineId = arguments?.getString(journeyLineIdKey, "") ?: ""
        // The preference holds the last rate that buildCondition saved, and it is used only when
        // grabbing is not yet open.
        progress = HitchSPConfig.defaultSpHandle
            .getInt("key_driver_auto_snatch_order_progress", DEFAULT_PROGRESS)

        //封装展示值
        seekBar?.max = 50

        // Runs before any time button is checked so that tags exist for findTimeRadioId and for
        // the page tracking below.
        updateTimeOptions(hasCrossCity)

        //根据车主最大座位数，更新座位可选数
        updateSeatEnabled(receiveDetail?.driverMaxSeatCount ?: 0)

        //seekBar监听
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            //防双击
            private val doubleTapCheck = DoubleTapCheck()

            // Keeps the tag, the big number and the suffix in step with the position;
            // updateSubmitText runs only for user drags, so setting progress from code does not
            // change the label.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.tag = RATE_OFFSET + progress
                degreeTV?.text = "${RATE_OFFSET + progress}"
                // For position 30 the text reads "80" and the suffix "%以上"; only at position 50,
                // which is 100, the suffix drops to "%".
                degreeSubTV?.text = "%${if (RATE_OFFSET + progress < 100) "以上" else ""}"
                if (fromUser) updateSubmitText()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                doubleTapCheck.canClick()
            }

        })

        //根据抢单状态更新界面
        title?.text = if (receiveDetail?.hasReceiveOpen == true) "抢单中" else "抢单设置"

        // Grabbing is open: the server values fill the form, and a rate below 50 is clamped to
        // position 0.
        if (receiveDetail?.hasReceiveOpen == true) {
            receiveDetail?.let { detail ->
                //抢单中
                seekBar?.progress = maxOf(detail.hitchRate - RATE_OFFSET, 0)

                // A seat count outside 1 to 4, including 0, falls back to rbSeatThree.
                rgSeat?.check(seatIds.getOrElse(detail.seatCount - 1) { R.id.rbSeatThree })

                // An acceptTime that matches no tag selects the first time option.
                rgTime?.check(findTimeRadioId(detail.acceptTime))
            }
        } else {
            //开启抢单
            seekBar?.progress = maxOf(progress - RATE_OFFSET, 0)
            //seat默认选择车主最大座位数，无则默认选择3
            receiveDetail?.let { rgSeat?.check(seatIds.getOrElse(it.driverMaxSeatCount - 1) { R.id.rbSeatThree }) }

            //默认选择第一个
            rgTime?.check(R.id.rbTimeOne)
        }

        //同行人员
        receiveDetail?.peerInfo?.let { peerInfo ->
            title4?.text = peerInfo.title
            // Rebuilds the description list each time, so rows are not duplicated if this runs
            // again.
            peerContentLayout?.run {
                removeAllViews()
                peerInfo.describeList?.forEach { item ->
                    FrameLayout(context).also {
                        // Bullet cell: a single-space text with the dot drawable on its start
                        // side; both views use wrap-content size (-2).
                        TextView(it.context).apply {
                            textSize = 14f
                            setTextColor(grayColor)
                            setLineSpacing(DP_4.toFloat(), 1f)
                            compoundDrawablePadding = DP_8
                            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.hitch_circle_879099_size_4, 0, 0, 0)
                            text = " "
                        }.also { tv -> it.addView(tv, FrameLayout.LayoutParams(-2, -2)) }

                        // The description text sits in the same FrameLayout, moved right by DP_12
                        // so that it starts beside the bullet.
                        TextView(it.context).apply {
                            textSize = 14f
                            text = item
                            setLineSpacing(DP_4.toFloat(), 1f)
                            setTextColor(grayColor)
                            setPadding(DP_12, 0, 0, 0)
                        }.also { tv -> it.addView(tv, FrameLayout.LayoutParams(-2, -2)) }
                    }.also { fr -> this@run.addView(fr, LinearLayout.LayoutParams(-2, -2)) }
                }
            }
            // Other status values leave the peer group unchecked, so submit will ask the driver to
            // choose.
            when (peerInfo.peerStatus) {
                2 -> peerRG.check(R.id.peerRBLeft)
                1 -> peerRG.check(R.id.peerRBRight)
            }
        }

        // Without peer info the whole peer section is hidden, which also turns off the peer check
        // in submit.
        if (receiveDetail?.peerInfo == null) {
            title4?.visibility = View.GONE
            peerContentLayout?.visibility = View.GONE
            peerRG?.visibility = View.GONE
        }

        //电话通知
        swPhoneNotice?.setChecked("1" == receiveDetail?.phoneNotice)
        // Only a flag of exactly 1 shows the phone notice row; a null detail or flag hides it.
        receiveDetail?.phoneNoticeFlag.let { flag ->
            (if (flag == 1) View.VISIBLE else View.GONE).run {
                swPhoneNotice?.visibility = this
                title5?.visibility = this
                subTitle5?.visibility = this
            }
        }

        //同行人员选择，电话通知监听，动态改变提交按钮
        peerRG?.setOnCheckedChangeListener { _, _ -> updateSubmitText() }
        swPhoneNotice?.setOnCheckedChangeListener { _, _ -> updateSubmitText() }
        rgSeat?.setOnCheckedChangeListener { _, _ -> updateSubmitText() }
        rgTime?.setOnCheckedChangeListener { _, _ -> updateSubmitText() }

        //初始化表单数据
        if (receiveDetail?.hasReceiveOpen == true) {
            // Recorded after every initial check call and listener setup, and in the index order
            // that isFormChanged expects; the listeners above only fire on later changes.
            initialState.add(seekBar?.progress)
            initialState.add(rgSeat?.checkedRadioButtonId)
            initialState.add(rgTime?.checkedRadioButtonId)
            initialState.add(peerRG?.checkedRadioButtonId)
            initialState.add(swPhoneNotice?.isChecked)
        }

        //表单提交
        button?.setOnClickListener { throttleClick { submit() } }

        //提示文案
        subTitle3?.text = receiveDetail?.orderStartTime.orEmpty()

        //初始化按钮文案
        updateSubmitText()
        // Page view tracking with the same fields and fallbacks as the page-out event in
        // onDestroyView.
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_HITCH_AUTORECEIVE_EDIT,
            mapOf(
                "driver_journey_guid" to driverJourneyGuid,
                "buffer_time" to (if ((rgTime?.checkedRadioButtonId ?: 0) > 0) {
                    rgTime!!.findViewById<View>(rgTime!!.checkedRadioButtonId).tag as? Int ?: 15
                } else {
                    rgTime?.findViewById<View>(R.id.rbTimeOne)?.tag as? Int ?: 15
                }).toString(),
                "auto_reply_seat_num" to (if ((rgSeat?.checkedRadioButtonId ?: 0) > 0) {
                    seatIds.indexOf(rgSeat!!.checkedRadioButtonId) + 1
                } else {
                    4
                }).toString(),
                "hitchRate" to (seekBar?.tag as? Int ?: 50).toString(),
                "peerStatus" to when (peerRG?.checkedRadioButtonId) {
                    R.id.peerRBLeft -> "2"
                    R.id.peerRBRight -> "1"
                    else -> ""
                }
            )
        )
    }
}
