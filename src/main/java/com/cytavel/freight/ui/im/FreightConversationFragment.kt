/*
 * Hosts a conversation list fragment, obtained from the hitch business service, inside
 * conversationLayout and restyles that list once it is resumed. It also applies the status bar
 * style each time the fragment is shown. On show and on hide it reports page-view and
 * page-view-out tracking events, both carrying the current unread message count, on an IO thread
 * instead of the main thread.
 */
package com.cytavel.freight.ui.im

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.freight.base.FreightBaseFragment
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imbundle.ImData
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

class FreightConversationFragment : FreightBaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.freight_fragment_conversation
    }

    override fun onLoad() {
        // empty body
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // empty body
    }

    /**
     * ImmersionBar state is released before the base class tears down, and any exception it throws
     * is dropped so that super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Reading the unread count and tracking run on the IO dispatcher's executor, so the hide
        // callback returns without waiting for them.
        Dispatchers.IO.asExecutor().execute {
            reportPageViewOut()
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // The status bar style is applied again each time the fragment becomes visible, not once
        // when the view is created.
        initImmersionBar()
        Dispatchers.IO.asExecutor().execute {
            reportPageView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the service or the fragment lookup returns null, nothing is added and
        // conversationLayout stays empty.
        HelloRouter.getService(IHitchBusinessService::class.java)?.getFragment(817)?.let {
            val imCONVERSATIONIST = FragmentManagementUtil.showFragment(context, fragmentManager, R.id.conversationLayout, it, false)
            imCONVERSATIONIST?.let {
                // Styling waits until the hosted fragment is resumed, so its view already exists.
                // It expects that view to be a FrameLayout whose first child is a RecyclerView
                // with a BaseQuickAdapter, and any mismatch skips the step without error.
                it.lifecycleScope.launchWhenResumed {
                    // Style the hosted conversation list: background colour and empty view
                    (it.view as? FrameLayout)?.let { frameLayout ->
                        if (frameLayout.childCount > 0) {
                            (frameLayout.getChildAt(0) as? RecyclerView)?.let { recycleView ->
                                recycleView.setBackgroundColor(Color.parseColor("#fff0f2f5"))
                                (recycleView.adapter as? BaseQuickAdapter<*, *>)?.setEmptyView(R.layout.freight_layout_empty_msg, frameLayout.getChildAt(0) as RecyclerView)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initImmersionBar() {
        // Dark status bar icons need API 23 (M), so older devices get the B1 colour with default
        // icons instead of a white bar.
        try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.color_white_bg)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
            } else {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.color_B1)
                        .fitsSystemWindows(true)
            }).init()
        } catch (e: Exception) {
            // A styling failure is only logged, and the page still shows.
            e.printStackTrace()
        }
    }

    private fun reportPageView() {
        // Uses the same page identifiers and business-info key as the out event, so each show and
        // hide pair reports the same fields.
        HiUBT.getInstance().track(PageViewEvent("hbird", "freight_driv_messages")
                .apply { putBusinessInfo("freight_driv_messages_new_num", ImData.getUnreadCount().toString()) })
    }


    private fun reportPageViewOut() {
        HiUBT.getInstance().track(PageViewOutEvent("hbird", "freight_driv_messages")
                .apply { putBusinessInfo("freight_driv_messages_new_num", ImData.getUnreadCount().toString()) })
    }
}
