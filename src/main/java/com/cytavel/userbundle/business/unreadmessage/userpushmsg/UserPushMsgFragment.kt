/*
 * Shows the paged list of pushed activity messages with pull-to-refresh and load-more, driven by a
 * presenter that calls back through the View methods. The presenter and adapter are created lazily
 * on first use. The adapter reads emptyView at creation, so initView must run before the adapter
 * is first touched. onActivityCreated registers the presenter and wires the refresh layout and
 * RecyclerView. Hiding the fragment clears the unread preferences and asks MessageReposity to
 * update the count.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_user_push_msg.*

class UserPushMsgFragment : BaseFragment(), UserPushMsgPresenter.View {

    // requireContext throws when the fragment is detached, so the first access must happen while
    // it is attached.
    private val presenter: UserPushMsgPresenter by lazy {
        UserPushMsgPresenterImpl(requireContext(), this)
    }

    private var emptyView: EmptyView? = null

    override fun getAdapter(): UserPushMsgAdapter = mAdapter

    // The emptyView value is captured once, at first access; if that happens before initView, the
    // adapter keeps a null empty view and later assignments never reach it.
    private val mAdapter: UserPushMsgAdapter by lazy {
        UserPushMsgAdapter(requireContext(), null).apply {
            setEmptyView(this@UserPushMsgFragment.emptyView)
            setOnItemClickListener(itemClickListener)
        }
    }

    fun restoreState(bundle: Bundle) {
        // When the fragment is detached the bundle is dropped without reaching the presenter.
        if (context == null) return
        presenter.handleBundle(bundle)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_user_push_msg
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        emptyView = EmptyView(context)
        emptyView?.let { view ->
            view.tvReloadView?.setOnClickListener {
                // Observers are told loading has started before the refresh request goes out.
                MessageHistoryLoadingObserversHolder.notifyLoading(true)
                presenter.refresh()
            }
        }
    }

    // A refresh that returns an empty list leaves the old rows in place: with 5 rows shown and 0
    // returned, all 5 stay, though the refresh indicator still finishes. Load-more always appends.
    override fun showMessages(msgList: MutableList<ActivityMsgInfo>, loadMore: Boolean) {
        if (!loadMore) {
            if (!msgList.isEmpty()) mAdapter.setNewData(msgList)
            mRefreshLayout.finishRefresh()
        } else {
            mAdapter.addData(msgList)
            mRefreshLayout.finishLoadMore()
        }
    }

    override fun showLoading(isShow: Boolean) {
        // Returns early when the synthetic view is null, so calls that arrive after the view is
        // gone do nothing.
        val loadingMessageView = loadingMessageView ?: return
        if (isShow) {
            loadingMessageView.visibility = View.VISIBLE
            // The pivot is the view's centre (0.5 of its own size). With a linear interpolator,
            // the image turns once every 2000 ms at constant speed until cleared.
            val rotateAnimation = RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 2000
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.interpolator = LinearInterpolator()
            loading_img.setAnimation(rotateAnimation)
        } else {
            loadingMessageView.visibility = View.GONE
            loading_img.clearAnimation()
        }
    }

    override fun showError() {
        mRefreshLayout.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
    }

    override fun finishLoadMore() {
        mRefreshLayout.finishLoadMore()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws if the implementation is not a BasePresenter.
        setPresenter(presenter as BasePresenter)

        setupRefreshLayout()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        //未读活动消息数置零
        SPHandle.getInstance(context).putInt("unReadActivityNums", 0)
        // The user-push flag is cleared in the separate sp_user_msg_center preferences, not the
        // default ones used above.
        SPHandle.getInstance(context, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", false)
        // Called after both preference writes.
        MessageReposity.updateUnreadCount(context)
    }


    // Passes the adapter's whole data list along with the index, and the presenter picks the item
    // out.
    private val itemClickListener: BaseQuickAdapter.OnItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                presenter.onItemClick(mAdapter.data, position)
            }

    private fun setupRefreshLayout() {
        with(mRefreshLayout) {
            // A pull reaching half the header or footer height triggers refresh or load-more.
            setHeaderTriggerRate(0.5f)
            setFooterTriggerRate(0.5f)
            setRefreshHeader(ClassicsHeader(mRefreshLayout.context))
            setRefreshFooter(ClassicsFooter(mRefreshLayout.context))
            setEnableRefresh(true)
            setEnableOverScrollDrag(true)

            setOnLoadMoreListener {
                presenter.loadMore()
            }
            setOnRefreshListener {
                presenter.refresh()
            }
        }

        // The cast to SimpleItemAnimator fails for other animator types; a null animator is
        // skipped. Turning off change animations stops rows flashing when rebound in place.
        mRv.layoutManager = LinearLayoutManager(requireContext())
        (mRv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mRv.adapter = mAdapter
    }
}
