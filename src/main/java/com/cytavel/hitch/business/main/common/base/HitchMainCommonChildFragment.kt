/*
 * Base class for the child tabs of the hitch main page. Subclasses supply refresh, reset and a
 * type code. The entrance value read from the arguments in onCreate drives three things: the
 * source and mode request params, and whether the one-time red packet request in onFragmentShow is
 * made as driver or passenger. The notice helpers fill a bar from the first announcement and open
 * its jump URL on click.
 */
package com.cytavel.hitch.business.main.common.base

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragment
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragment
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentNew
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentV1
import com.cytavel.hitch.business.main.redpacket.HitchRedPacketDialog
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import kotlinx.coroutines.launch
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getDrawable
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.utils.NetworkUtil
import com.jingyao.freight.R

/**
 * 拼车母页面下子fragment基类
 */
abstract class HitchMainCommonChildFragment : HitchBaseFragment() {

    /**
     * Reused for every show; getRedPacket receives this fragment, the type code, the driver flag
     * and a source type.
     */
    protected var redPacketDialog: HitchRedPacketDialog = HitchRedPacketDialog()
    /**
     * Starts at 2 only until onCreate runs. With no arguments it becomes 0, not 2.
     */
    protected var entrance = ENTRANCE_TYPE_2
    /**
     * Cleared on the first onFragmentShow that passes the subclass check, even when no one is
     * logged in, so a later login does not trigger the request from here.
     */
    protected var redPacketPending = true

    override fun getContentViewId() = -1

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun onPageReady() {

    }

    abstract fun onPageRefresh()

    abstract fun onPageReset()

    abstract fun getType(): Int

    /** The tab host's login refresh (a user signed in). */
    open fun onLoginRefresh() {}

    /** The tab host's logout refresh (the user signed out). */
    open fun onLogoutRefresh() {}

    /**
     * Example: entrance 4 gives source "1" and mode "1"; entrance 1 gives "0" and "0"; entrance 2
     * gives "0" and "1".
     */
    fun buildParams(): HashMap<String, String> {
        val paramsMap = HashMap<String, String>()
        paramsMap["source"] = getSource()
        paramsMap["mode"] = getMode()
        return paramsMap
    }

    fun currentActivity(): Activity? = getBaseActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument yields 0. That maps to source "0" and mode "0", and matches no red
        // packet branch.
        entrance = arguments?.getInt(KEY_ENTRANCE) ?: 0
    }

    override fun onDestroyView() {
        // The presenter is released before the base view teardown.
        _presenter?.onDestroy()
        super.onDestroyView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        //需要延迟出现的页面不在这里显示,自己调用方法
        if (this is HitchDriverAuthSuccessFragmentNew
                || this is HitchDriverAuthSuccessFragmentV1
                || this is HitchDriverMainFragment
                || this is HitchDriverAuthSuccessFragment) return

        //已登录才弹出
        if (isLogin() && redPacketPending) {
            // Entrances 1 and 2 request as passenger, and 3, 4 and 6 as driver. Entrances 5, 7, 8
            // and 0 give null, so no request is made.
            val isDriver = when (entrance) {
                ENTRANCE_TYPE_1, ENTRANCE_TYPE_2 -> false
                ENTRANCE_TYPE_3, ENTRANCE_TYPE_4, ENTRANCE_TYPE_6 -> true
                else -> null
            }
            isDriver?.let {
                // Type 6 sends source type 21; every other type sends 6.
                val sourceType=if (getType()==6) 21 else 6
                redPacketDialog.getRedPacket(getType(), this, it, sourceType)
            }
        }
        // Runs whether or not a request was sent, so later shows never request again.
        redPacketPending = false
    }

    fun getSource() = when (entrance) {
        ENTRANCE_TYPE_3, ENTRANCE_TYPE_4 -> "1"
        else -> "0"
    }

    fun getMode() = when (entrance) {
        ENTRANCE_TYPE_2, ENTRANCE_TYPE_4 -> "1"
        else -> "0"
    }


    fun showNoticeBar(noticeBar: View?, announceItems: List<MainMarketAnnounceItem>?) {
        // Requires a logged-in user, a non-empty list and a connected network. When the fragment
        // context is null, the check falls back to mActivity.
        val showNotice = isLogin() && !announceItems.isNullOrEmpty() && NetworkUtil.isNetworkConnected(context?.applicationContext
            ?: mActivity)
        // The bar is hidden here whenever any condition fails.
        noticeBar?.run { setVisible(this, showNotice) }
        if (!showNotice || announceItems == null) return
        val data = if (announceItems.isNotEmpty()) {
            announceItems[0]
        } else null
        data?.let { item ->
            val tvNoticeBar = noticeBar?.findViewById<TextView>(R.id.tvNoticeBar)
            tvNoticeBar?.let { view ->
                view.text = item.announce

                val hasDetail = !item.jumpUrl.isNullOrEmpty()
                // The arrow icon and the click listener are set only when jumpUrl is non-empty.
                val rightDrawable = if (hasDetail) {
                    getDrawable(mActivity, R.drawable.hitch_arrow_gray_right_small)
                } else null
                view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(mActivity,
                    R.drawable.hitch_ic_pax_main_notice_bar_icon), null, rightDrawable, null)

                if (hasDetail) {
                    view.setOnClickListener {
                        trackNoticeClick(item)
                        HitchWebStarter.start(mActivity, item.jumpUrl ?: "")
                    }
                }
            }
        }
    }


    /**
     * Clears the text, then shrinks the layout width from its current value to 0 over 250 ms, so a
     * 200 px view reaches 0. A view that has not been laid out (width 0) only has its text
     * cleared, and the width stays 0 after the animation.
     */
    fun clearTextWithAnimation(textView: TextView) {
        val layoutParams = textView.layoutParams
        textView.text = ""
        val width = textView.width.toFloat()
        if (width > 0) {
            ValueAnimator.ofFloat(width, 0f)
                    .setDuration(250)
                    .run {
                        addUpdateListener {
                            layoutParams.width = (it.animatedValue as Float).toInt()
                            textView.layoutParams = layoutParams
                        }
                        start()
                    }
        }
    }

    /** Tells the market service the announcement [item] was opened (marks it read). */
    fun announceSelected(item: MainMarketAnnounceItem) {
        // Announcements with an empty msgId are skipped. The read call runs on the fragment's
        // coroutine scope.
        if (item.msgId.isEmpty()) return
        coroutine.launch {
            HitchCommonRepo.readAnnounce(item.msgId)
        }
    }

    fun trackNoticeClick(item: MainMarketAnnounceItem) {
        // Only type 5 logs a click event.
        if (getType() == 5) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_NOTICE)
        }
    }

    /**
     * Same visibility rule as showNoticeBar, but for a layout with tvContent and a detail button
     * that is visible only when jumpUrl is non-empty.
     */
    fun showNoticeDetail(noticeBar: View?, announceItems: List<MainMarketAnnounceItem>?) {
        val showNotice = isLogin() && !announceItems.isNullOrEmpty() && NetworkUtil.isNetworkConnected(context?.applicationContext
            ?: mActivity)
        if (!showNotice){
            noticeBar?.run { setVisible(this, false) }
            return
        }
        // The list is known to be non-empty here because showNotice checked it.
        val data = announceItems!![0]
        noticeBar?.findViewById<TextView>(R.id.tvContent)?.text = data.announce
        noticeBar?.findViewById<TextView>(R.id.btnNoticeDetail)?.run {
            val hasDetail = (data.jumpUrl?.length ?: 0) > 0
            text = data.butDesc
            setVisible(this, hasDetail)
        }
        if ((data.jumpUrl?.length ?: 0) > 0) {
            noticeBar?.setOnClickListener {
                trackNoticeClick(data)
                HitchWebStarter.start(mActivity, data.jumpUrl ?: "")
            }
            // noticeBtn is looked up in the fragment's root view, not in the bar, and the root
            // view must contain it.
            view?.findViewById<TextView>(R.id.noticeBtn)!!.setOnClickListener {
                trackNoticeClick(data)
                HitchWebStarter.start(mActivity, data.jumpUrl ?: "")
            }
        }
        // The bar is shown only after its content and listeners are set.
        noticeBar?.run { setVisible(this, showNotice) }
    }

    companion object {
        const val KEY_ENTRANCE = "key_entrance"

        /**
         * These values are meaningful here only through the source, mode and driver mappings
         * above.
         */
        const val ENTRANCE_TYPE_1 = 1
        const val ENTRANCE_TYPE_2 = 2
        const val ENTRANCE_TYPE_3 = 3
        const val ENTRANCE_TYPE_4 = 4
        const val ENTRANCE_TYPE_5 = 5
        const val ENTRANCE_TYPE_6 = 6
        const val ENTRANCE_TYPE_7 = 7
        const val ENTRANCE_TYPE_8 = 8
    }
}
