/*
 * Shows a sender's express order while drivers are matched to it, with the order summary in an
 * app-bar header and the matching drivers in a paged list under a second header view. The activity
 * is the presenter's View. The presenter handles the intent, loading, paging, cancelling, and fee
 * and photo actions, then calls back here to fill the header, replace or extend the list, and
 * switch between the loading, refresh and empty states. The refreshing flag and the texts of the
 * header labels are the only state this screen keeps between those callbacks.
 */
package com.cytavel.express.business.match

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.PopupWindow
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.cancel.ExpressMatchCancelOrderDialog
import com.cytavel.express.business.match.presenter.ExpressSenderMatchPresenter
import com.cytavel.express.business.match.presenter.ExpressSenderMatchPresenterImpl
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.match.adapter.HitchMatchPassengerEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.widget.rv.HitchRvItemDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

import kotlinx.android.synthetic.main.activity_express_sender_match.*
import kotlinx.android.synthetic.main.express_match_fast_journey_view.view.*
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn

class ExpressSenderMatchActivity : ExpressActivity(), ExpressSenderMatchPresenter.View {

    override fun isTintStatusBar() = true
    /**
     * Set to true by pull-to-refresh and to false by load-more; showMatchList reads it only when
     * it replaces the list, to decide whether the adapter shows its bubble.
     */
    private var refreshing = false

    /**
     * Created on first use. init() registers it with the base class through setPresenter, and
     * onCreate then drives it.
     */
    private val presenter by lazy { ExpressSenderMatchPresenterImpl(this, this) }

    /**
     * Uses no lock because the shown code only reaches it from UI callbacks on the main thread.
     */
    private val adapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        ExpressMatchSenderAdapter(R.layout.express_item_match_content,
            mutableListOf())
    }

    /**
     * Inflated once with no parent, and attached to the adapter only in showOrderInfo. The current
     * texts of its fee and photo labels act as state that showCountdown and dismissDialog compare
     * against.
     */
    private val headView by lazy(mode = LazyThreadSafetyMode.NONE) {
        LayoutInflater.from(this)
            .inflate(R.layout.express_match_fast_journey_view, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_express_sender_match)
        // Ties the status bar setup to lifecycleScope: the bar is set up when the flow is
        // collected, and awaitClose destroys it when the scope is cancelled as the activity is
        // destroyed.
        callbackFlow<Unit> {
            val bar = ImmersionBar.with(this@ExpressSenderMatchActivity)
                .statusBarDarkFont(true, 1f)
                .statusBarView(R.id.viewStatusBar)
            bar.init()
            awaitClose { bar.destroy() }
        }.launchIn(lifecycleScope)
        // Runs before setupList and refreshOrder, so the presenter has processed the launching
        // intent before any data is requested.
        presenter.handleIntent(intent)
        setupList()
        bindListeners()
        presenter.refreshOrder()
        // Only a logged-in user is shown a cancel dialog that was cached earlier.
        if (isLogin()) {
            ExpressOrderCancelDialogManager.showDialogFromCache(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including each return to this screen from another activity.
        presenter.stopMatch()
    }


    /**
     * The toast is chosen from the label before it is overwritten. If the label still shows the
     * "add" text, this is the first fee, so the add-success toast is shown; otherwise the update
     * toast is shown. Example: with the label at "add" and duration 5, the add-success toast
     * appears and the label becomes the fee text with 5 passed through formatMoney. A duration of
     * 0 or less puts the label back to "add".
     */
    override fun showCountdown(duration: Int) {
        if(headView.tvAddFee.text == getString(R.string.express_add)){
            HMUIToast.toast(this, getString(R.string.express_add_success))
        }else{
            HMUIToast.toast(this, getString(R.string.express_update_success))
        }
        if (duration <= 0) {
            headView.tvAddFee.text = getString(R.string.express_add)
        } else {
            headView.tvAddFee.text = getString(R.string.express_fee, duration.formatMoney())
        }
    }

    /**
     * Fills both headers from the order. A thanksFee of 0 or less shows the "add" prompt instead
     * of an amount. When orderPayType is 2 the fee row is hidden, and no branch here makes it
     * visible again.
     */
    override fun showOrderInfo(orderDetail: PassengerOrderDetail, wayPointStr: String?) {
        expressSenderMatchHeadView.setPassengerHeaderData(orderDetail)
        expressSenderMatchHeadView.setWaitText(wayPointStr)
        orderDetail.goodsInfo?.apply {
            headView.tvTakePic.text = if(hasPhoto){
                getString(R.string.express_has_photo)
            }else{
                getString(R.string.express_add)
            }
        }
        orderDetail.priceInfo?.apply {
            headView.tvAddFee.text = if (this.thanksFee <= 0) {
                getString(R.string.express_add)
            } else {
                getString(
                    R.string.express_fee,
                    this.thanksFee.formatMoney()
                )
            }
        }
        if(orderDetail.orderPayType == 2){
            headView.rlFee.visibility = View.GONE
        }
        // Attaches the list header each time order info arrives, so it appears only after the
        // first order callback.
        adapter.setHeaderView(headView)
    }

    override fun showCancelDialog(
        title: String?,
        hintStr: String?,
        confirmStr: String?,
        subtitlText: String?
    ) {
        // Only the dialog's confirm action reaches the presenter, through onConfirmClick.
        ExpressMatchCancelOrderDialog.newInstance(title, hintStr, confirmStr, subtitlText)
            .setOnItemClickListener(object : ExpressMatchCancelOrderDialog.OnItemClickListener {
                override fun onItemClick() {
                    presenter.onConfirmClick()
                }
            }).show(supportFragmentManager)
    }


    /**
     * When more is true, only entries the adapter does not already contain (compared with
     * contains) are appended, and the page is marked complete. Otherwise the whole list is
     * replaced and faded in over 1000 ms, and the pull-refresh indicator stops.
     */
    override fun showMatchList(orderList: List<HitchMatchPassengerEntity>, more: Boolean) {
        srlMatchOrders.show()
        if (more) {
            val arrayList = ArrayList<HitchMatchPassengerEntity>()
            orderList.forEach {
                if (!adapter.data.contains(it))
                    arrayList.add(it)
            }
            adapter.addData(arrayList)
            adapter.loadMoreComplete()
        } else {
            adapter.setShowBubble(refreshing)
            adapter.sourceType = presenter.entrance
            adapter.setNewData(orderList)
            val animation = AlphaAnimation(0f, 1f)
            animation.duration = 1000
            rvMatchOrders.animation = animation
            animation.start()
            srlMatchOrders.finishRefresh()
            headView.tvInviteText.text = getString(R.string.express_match_driver)
        }
        // Hides an empty view left over from an earlier empty result now that rows exist.
        if (adapter.emptyView.isShown) {
            rvMatchOrders.show()
            adapter.emptyView.hide()
        }
        updateAppBarScrollFlags()
    }

    /**
     * Clears the list and shows the empty view. Because setHeaderAndEmpty(true) is set, the header
     * view stays above it.
     */
    override fun showMatchResult(isSuccess: Boolean, msgEmpty: String) {
        srlMatchOrders.finishRefresh()
        adapter.setNewData(arrayListOf())
        adapter.emptyView.show()
        updateAppBarScrollFlags()
    }

    override fun showMatchSuccess() {
        // Tells the adapter that no further pages exist, so load-more stops firing.
        adapter.loadMoreEnd()
    }

    override fun showMatchFailed() {
        srlMatchOrders.finishRefresh()
    }

    override fun getActivity(): AppCompatActivity = this

    override fun showRetryLoading() {
        srlMatchOrders.autoRefresh()
    }

    /**
     * With no rows yet, a full-page loader replaces the list. With rows already shown, they stay
     * visible and only the refresh animation runs.
     */
    override fun showPageLoading() {
        if (adapter.data.isEmpty()) {
            llLoading.show()
            srlMatchOrders.hide()
        } else {
            llLoading.hide()
            srlMatchOrders.show()
            srlMatchOrders.autoRefresh()
        }
    }

    override fun showEmptyView() {
        llLoading.hide()
        srlMatchOrders.show()
    }

    /**
     * Changes the screen only while the list is empty; rows that are already loaded stay visible.
     */
    override fun showError() {
        if (adapter.data.isEmpty()) {
            llLoading.show()
            srlMatchOrders.hide()
        }
    }

    /**
     * A toast appears only when a photo was already present, meaning it was replaced. The label
     * then reads "has photo" in both cases.
     */
    override fun dismissDialog() {
        if(headView.tvTakePic.text ==getString(R.string.express_has_photo)){
            HMUIToast.toast(this, getString(R.string.express_update_photo))
        }
        headView.tvTakePic.text = getString(R.string.express_has_photo)
    }

    override fun onDataCleared() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded unfiltered; the presenter matches it by requestCode.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
    }

    /**
     * Any touch-down anywhere closes the adapter's invite bubble first, then the event is
     * dispatched as usual, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(ev?.action==MotionEvent.ACTION_DOWN){
            adapter.getInviteBubbleWindow().dismiss()
        }
        return super.dispatchTouchEvent(ev)
    }


    private fun setupList() {
        rvMatchOrders.layoutManager = LinearLayoutManager(this)
        rvMatchOrders.adapter = adapter
        // Pull-to-refresh marks refreshing so that the next replaced list shows the adapter's
        // bubble.
        srlMatchOrders.setOnRefreshListener {
            refreshing = true
            presenter.loadMatchData(isRefresh = refreshing)
        }
        rvMatchOrders.addItemDecoration(
            HitchRvItemDecoration(
                ContextCompat.getColor(this, R.color.express_color_f8f8f8),
                12.dpToPxInt()
            )
        )
        // Header and empty view are shown together, and the empty view starts hidden so that
        // nothing reads as empty before the first result.
        adapter.setEmptyView(R.layout.express_match_empty_view, rvMatchOrders)
        adapter.setHeaderAndEmpty(true)
        adapter.emptyView.hide()
    }

    private fun bindListeners() {
        // Clears refreshing, so a later list replacement that was not started by a pull shows no
        // bubble.
        adapter.setOnLoadMoreListener({
            refreshing = false
            presenter.loadMatchData(true)
        }, rvMatchOrders)
        // A row tap and a tap on its invite button lead to the same driver-detail path; an avatar
        // tap opens the user page instead.
        adapter.setOnItemClickListener { adapter, view, position ->
            enterDriverOrderDetail(adapter as BaseQuickAdapter<Any, BaseViewHolder>, position)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvInvite -> {
                    enterDriverOrderDetail(adapter as BaseQuickAdapter<Any, BaseViewHolder>, position)
                }
                R.id.ivAvatar -> {
                    enterUserPage(adapter as BaseQuickAdapter<Any, BaseViewHolder>, position)
                }
            }
        }

        rvMatchOrders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The header view counts as position 0 once it is set, so the back-to-top button
                // appears when the first visible position is 5 or more.
                ivBackTop.setVisible(layoutManager.findFirstVisibleItemPosition()>4)
            }
        })
        ivBack.setOnClickListener(){
            onBackPressed()
        }
        ivBackTop.setOnClickListener(){
            rvMatchOrders.smoothScrollToPosition(0)
        }
        ivMore.setOnClickListener(){
            showMoreMenu()
        }
        headView.tvAddFee.setOnClickListener(){
            presenter.onChatClick()
        }
        headView.tvTakePic.setOnClickListener(){
            presenter.onRouteClick()
        }
    }

    /**
     * A new popup is built on every tap. The transparent background together with
     * outside-touchable lets a tap outside close it. The x offset of anchor width minus 122 dp
     * moves it left. Example: a 40 dp anchor shifts it 82 dp left, so a 122 dp span ends at the
     * anchor's right edge.
     */
    private fun showMoreMenu() {
        val popView =View.inflate(this, R.layout.express_match_more_view,  null)
        val popMenu =PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,  true)
        popMenu.isOutsideTouchable = true;
        popMenu.setBackgroundDrawable( ColorDrawable(0));
        popMenu.contentView.findViewById<TextView>(R.id.tvCancelOrder).setOnClickListener(){
            presenter.onCancelClick()
            popMenu.dismiss()
        }
        popMenu.showAsDropDown(ivMore,ivMore.width-DeviceUtil.dp2px(this, 122f),0)
    }

    private fun enterDriverOrderDetail(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        // Returns early for negative positions, positions above the data size, and empty data. The
        // 1000 ms throttle then drops repeated taps.
        if (position < 0 || position > adapter.data.size) {
            return
        }
        if(adapter.data.isEmpty()){
            return
        }
        throttleClick(1000L) {
            // A row with no passengerMatchOrderInfo does nothing.
            val entity = (adapter.data[position] as HitchMatchPassengerEntity).passengerMatchOrderInfo
            if (entity != null) {
                presenter.onDriverSelected(entity, position)
            }
        }

    }


    private fun enterUserPage(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        if (position < 0 || position > adapter.data.size) {
            return
        }
        if(adapter.data.isEmpty()){
            return
        }
        throttleClick(1000L) {
            val entity = (adapter.data[position] as HitchMatchPassengerEntity).passengerMatchOrderInfo
            if (entity != null) {
                // Opens the driver's user page using the driver ids from the row's match info,
                // together with fixed identity, user type, source and style codes.
                UserPageStarter
                    .create(this)
                    .setIdentity(2)
                    .setUserId(entity.driverId)
                    .setOrderGuid(entity.driverGuid)
                    .setUserType(10)
                    .setUserGuid(entity.driverUserGuid)
                    .setSourceType(0)
                    .setPageStyle(2)
                    .openViewDetails()
            }
        }

    }

    /**
     * 更新AppBar滚动相关的flag
     * 1、数据列表达到极限数据时，AppBarLayout可以上下滚动。
     * 2、HeadView的scrollFlags为SCROLL_FLAG_SCROLL，才跟随外部滚动，SCROLL_FLAG_NO_SCROLL为固定在头部显示。
     */
    private fun updateAppBarScrollFlags(){
        (expressSenderMatchHeadView.layoutParams as AppBarLayout.LayoutParams).apply {
            // Example: with 3 rows the header scrolls off with the list and comes back on any
            // downward scroll; with 2 rows or fewer it stays pinned.
            scrollFlags = if (adapter.data.size > 2) {//数据大于2时可以跟随外部滚动
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            } else {
                AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            }
            // Assigns the params back so the changed flags take effect.
            expressSenderMatchHeadView.layoutParams = this
        }
    }

}
