/*
 * Runs the account page. initView finds every view, creates the presenter with this fragment as
 * its view, and then checks exposure on the scroll view. The presenter fills the screen through
 * the View callbacks implemented here, and clicks on the avatar, name, entrances, grids and title
 * bar go back to it. A title helper watches the scroll view and calls onTitleShow or onTitleHide
 * to switch the bar between a colored and a transparent background. The travel data card and the
 * energy card share one container, whose visibility is worked out again after either card changes.
 */
package com.cytavel.userbundle.business.me

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.expose.checkExpose
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.library.announcement.AnnouncementView
import com.cytavel.middleware.tablibrary.view.MsgCountDotView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.presenter.MePagePresenter
import com.cytavel.userbundle.business.me.presenter.MePagePresenterImpl
import com.cytavel.userbundle.business.me.view.MainEnterView
import com.cytavel.userbundle.business.me.view.MeTravelDataCardV2
import com.cytavel.userbundle.business.me.view.MeVipRemindView
import com.cytavel.userbundle.business.me.view.MultiLineGridView
import com.cytavel.userbundle.business.me.view.singlegridview.MeMayiEnergyView
import com.cytavel.userbundle.business.me.view.singlegridview.SingleGridView
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.menu.view.UserTitleHelper
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.cytavel.userbundle.ubt.trackPlatformExposeEvent
import com.cytavel.userbundle.utils.isLogin
import com.jingyao.freight.R

class MeFragment : BaseFragment(),
    MePagePresenter.View, UserTitleHelper.OnTitleScrollListener {

    /**
     * Fields start null and are filled by the init methods from the root view, so every use is a
     * safe call that does nothing if the view is missing from the layout.
     */
    private var vipRemindView: MeVipRemindView? = null
    /**
     * Looked up lazily by showTravelEnergy on the first travel or energy callback, not in
     * initView.
     */
    private var travelEnergyRootView: View? = null
    /**
     * Stays null until showTravelData runs, so fitTravelEnergy judges only the energy view before
     * that.
     */
    private var travelDataCardView: MeTravelDataCardV2? = null
    private var mayiEnergyView: MeMayiEnergyView? = null
    /**
     * Last info given to trackVipRemind, kept so onFragmentHide can send the matching page-out
     * event.
     */
    private var vipInfo: MeVipInfo? = null

    private var pagePresenter: MePagePresenter? = null

    private var titleLayout: RelativeLayout? = null
    private var fakeStatusView: View? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var gameView: ImageView? = null
    private var userFunctionGrid: SingleGridView? = null
    private var entranceOrderView: MainEnterView? = null
    private var mainEntrance1View: MainEnterView? = null
    private var mainEntrance2View: MainEnterView? = null

    private var recommendList: MultiLineGridView? = null
    private var recommendLayout: LinearLayout? = null

    private var moreList: MultiLineGridView? = null
    private var moreLayout: LinearLayout? = null

    private var recentGameList: MultiLineGridView? = null
    private var recentGameLayout: LinearLayout? = null
    private var recentMoreView: TextView? = null

    private var settingView: ImageView? = null
    private var topBarBadgeLayout: RelativeLayout? = null
    private var badgeView: MsgCountDotView? = null
    private var badgeDotView: MsgCountDotView? = null
    private var titleView: TextView? = null

    private var scrollView: NestedScrollView? = null

    private var noticeView: AnnouncementView? = null

    override fun getContentViewId() = R.layout.user_fragment_me

    /**
     * Views are bound before the presenter is built, so any callback made while it is set up finds
     * them assigned.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        initHeaderView(rootView)
        initPageGridView(rootView)
        initTitleBar(rootView)
        pagePresenter = MePagePresenterImpl(requireContext(), this)
        setPresenter(pagePresenter)
        initExposeChecker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with pageLoadFinishTime in onPageLoadFinished to time the page load.
        HuskyAPM.pageLoadStartTime(this)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Makes the status bar transparent and stops fitting system windows, so content draws
        // under the bar; fakeStatusView fills that strip.
        ImmersionBar.with(requireActivity()).fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).keyboardEnable(false).init()
        noticeView?.onPageIn()
        // Same page name as the page-out event in onFragmentHide and the travel data exposure
        // event.
        UbtUtil.addPlatformPageView("app_myAccount")
    }

    /**
     * Called through the scroll listener registered in initTitleBar; only this path notifies the
     * presenter, onTitleHide does not.
     */
    override fun onTitleShow() {
        pagePresenter?.onTitleShow()
        titleView?.show()
        titleLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_0096FF))
        fakeStatusView?.show()
    }

    override fun onTitleHide() {
        titleLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        // Invisible rather than gone, so the strip keeps its status bar height and the layout
        // below does not jump.
        fakeStatusView?.invisible()
        titleView?.hide()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        noticeView?.onPageOut()
        vipRemindView?.pageOutVipRemindTrack(vipInfo)
        // Restores an opaque white status bar that fits system windows, undoing the transparent
        // setup from onFragmentShow.
        ImmersionBar.with(requireActivity()).statusBarColor(R.color.color_white_bg).fitsSystemWindows(true).statusBarDarkFont(true).keyboardEnable(false).init()
        UbtUtil.addPlatformPageViewOut("app_myAccount")
    }

    override fun onPageReset() {

    }

    fun onPageIdle() {

    }

    override fun onPageLoadFinished() {
        HuskyAPM.pageLoadFinishTime(this)
    }

    override fun setTitle(title: String?) {
        titleView?.text = "我的"
    }

    override fun setAvatarResource(resId: Int) {
        avatarView?.setImageResource(resId)
    }

    override fun setAvatarDrawable(img: Drawable) {
        avatarView?.setImageDrawable(img)
    }

    override fun setRecentMoreVisible(visible: Boolean) {
        recentMoreView?.setVisible(visible)
    }

    override fun setRecommendVisible(visible: Boolean) {
        recommendLayout?.setVisible(visible)
    }

    override fun setMoreVisible(visible: Boolean) {
        moreLayout?.setVisible(visible)
    }

    override fun setRecentGameVisible(visible: Boolean) {
        recentGameLayout?.setVisible(visible)
    }

    override fun setGameViewVisible(visible: Boolean) {
        gameView?.setVisible(visible)
    }

    /**
     * Style 0 uses the number badge and any other style uses the dot badge, so exactly one is
     * visible; setBadgeCount(3, 0) shows badgeView with 3 and hides badgeDotView.
     */
    override fun setBadgeCount(count: Int, style: Int) {
        if (style == 0) {
            badgeView?.show()
            badgeDotView?.hide()
            badgeView?.setShowStyle(style)
            badgeView?.setMsgCount(count)
        } else {
            badgeView?.hide()
            badgeDotView?.show()
            badgeDotView?.setShowStyle(style)
            badgeDotView?.setMsgCount(count)
        }
    }

    /**
     * Null info hides the card; the shared travel/energy container shows while either card does.
     */
    override fun showMayiEnergy(info: MeMayiEnegyInfo?) {
        showTravelEnergy()
        mayiEnergyView?.show(info)
        fitTravelEnergy()
    }

    /**
     * Hidden when info is null or its showVip flag is false.
     */
    override fun showVipRemind(info: MeVipInfo?) {
        if (info != null && info.showVip) {
            vipRemindView?.show()
            vipRemindView?.bindData(info)
        } else {
            vipRemindView?.hide()
        }
    }

    /**
     * A null info returns early and leaves the previous name state in place. Logged out, a login
     * prompt shows with no icon; logged in, the nickname shows with a 16dp edit icon on the right.
     * The icon needs bounds set first, because setCompoundDrawables draws drawables at their
     * current bounds.
     */
    override fun showUserInfo(info: MineInfo?) {
        info ?: return
        if (!isLogin()) {
            nameView?.text = "点击登录/注册"
            nameView?.setCompoundDrawables(null, null, null, null)
            nameView?.compoundDrawablePadding = 0
        } else {
            nameView?.text = info.nickName
            // context!! throws if the fragment is not attached when this runs.
            val drawable = ContextCompat.getDrawable(context!!, R.drawable.user_icon_edit)
            drawable?.setBounds(
                0,
                0,
                DeviceUtil.dp2px(context!!, 16f),
                DeviceUtil.dp2px(context!!, 16f)
            )
            nameView?.setCompoundDrawables(null, null, drawable, null)
            nameView?.compoundDrawablePadding = DeviceUtil.dp2px(context, 10f)
        }
    }

    /**
     * The card is looked up again on each call, and its visibility follows whether info is null.
     * Container visibility is refreshed before the early return, so a null info can still hide the
     * container. Each non-null call sends one exposure event.
     */
    override fun showTravelData(info: TravelDataEntranceInfo?) {
        showTravelEnergy()
        travelDataCardView = mRootView?.findViewById(R.id.travelDataCardV2)
        travelDataCardView?.setup(info)
        travelDataCardView?.setVisible(info != null)
        fitTravelEnergy()
        info ?: return
        trackPlatformExposeEvent(
            "app_myAccount",
            "platform_my_traveling_data",
            "platform_my_traveling_data"
        )
    }

    override fun loadAvatar(imageUrl: String) {
        // Copied to a local so the null check holds for the load call.
        val mAvatar = avatarView
        mAvatar ?: return
        ImageLoaderManager.load(imageUrl, mAvatar)
    }

    /**
     * Null or empty hides both entrances. One item shows only the first. Two or more bind items 0
     * and 1 and ignore the rest, so a list of three leaves the third unused.
     */
    override fun showEntrances(list: MutableList<GridInfo>?) {
        if (list.isNullOrEmpty()) {
            mainEntrance1View?.hide()
            mainEntrance2View?.hide()
        } else {
            if (list.size >= 2) {
                mainEntrance1View?.show()
                mainEntrance2View?.show()
                mainEntrance1View?.bindData(list[0])
                mainEntrance2View?.bindData(list[1])
            } else {
                mainEntrance1View?.show()
                mainEntrance2View?.hide()
                mainEntrance1View?.bindData(list[0])
            }
        }
    }

    /**
     * Replaces the item listener on every call; clicks go to the presenter inside throttleClick,
     * with this fragment passed along.
     */
    override fun showHeaderFunctions(list: MutableList<HeaderFunctionInfo>) {
        userFunctionGrid?.setData(list)
        userFunctionGrid?.setOnSingleLineItemClickListener {
            throttleClick {
                pagePresenter?.openHeaderItem(it,
                    this@MeFragment
                )
            }
        }
    }

    /**
     * Stores info as well as tracking it, so the later page-out call reports the same data.
     */
    override fun trackVipRemind(info: MeVipInfo?) {
        vipInfo = info
        vipRemindView?.pageInVipRemindTrack(info)
    }

    override fun showRecommendList(list: List<GridInfo>) {
        recommendList?.setData(list)
    }

    override fun showMoreList(list: List<GridInfo>) {
        moreList?.setData(list)
    }

    override fun showRecentGameList(list: List<GridInfo>) {
        recentGameList?.setData(list)
    }

    /**
     * Only the presence of text matters here: a null or empty notice hides the view, and the text
     * itself is not passed to the view.
     */
    override fun showNotice(notice: String?) {
        notice?.let {
            if (it.isNotEmpty()) {
                noticeView?.show()
            } else {
                noticeView?.hide()
            }
        }?: noticeView?.hide()
    }

    private fun initTitleBar(view: View) {
        titleLayout = view.findViewById(R.id.title_rlt)
        settingView = view.findViewById(R.id.iv_setting)
        topBarBadgeLayout = view.findViewById(R.id.fl_top_bar_badge)
        badgeView = view.findViewById(R.id.view_badge)
        badgeDotView = view.findViewById(R.id.view_badge_dot)
        titleView = view.findViewById(R.id.title_tv)
        scrollView = view.findViewById(R.id.scroll_view)
        fakeStatusView = view.findViewById(R.id.fake_status)

        settingView?.setOnClickListener {
            pagePresenter?.openSettings()
        }
        topBarBadgeLayout?.setOnClickListener {
            pagePresenter?.openBadge()
        }

        // The helper gets the title, bar and scroll view; with this fragment as listener it drives
        // onTitleShow and onTitleHide.
        UserTitleHelper(titleView, titleLayout, scrollView, null)
            .setTitleScrollListener(this)
            .init()
        // Must follow the fakeStatusView lookup above, or the height update finds a null view and
        // does nothing.
        initStatusBar()
    }

    private fun initHeaderView(view: View) {
        avatarView = view.findViewById(R.id.iv_avatar)
        gameView = view.findViewById(R.id.game_view)
        nameView = view.findViewById(R.id.tv_name)
        userFunctionGrid = view.findViewById(R.id.ll_user_function)
        entranceOrderView = view.findViewById(R.id.ll_entrance_order)
        mainEntrance1View = view.findViewById(R.id.ll_main_entrance1)
        mainEntrance2View = view.findViewById(R.id.ll_main_entrance2)
        noticeView = view.findViewById(R.id.rl_notice)
        // context!! throws if this runs while the fragment is detached.
        noticeView?.init(context!!, 401, true)
        vipRemindView = view.findViewById(R.id.rl_vip_remind)
        gameView?.setOnClickListener {
            pagePresenter?.openGame()
        }
        avatarView?.setOnClickListener {
            pagePresenter?.openAvatar()
        }
        nameView?.setOnClickListener {
            pagePresenter?.openName()
        }
        entranceOrderView?.setOnClickListener {
            pagePresenter?.openEntranceOrder()
        }
        mainEntrance1View?.setOnClickListener {
            // The entrance views are bound later by showEntrances, and the click handler passes
            // the view itself to the presenter.
            throttleClick { mainEntrance1Action() }
        }
        mainEntrance2View?.setOnClickListener {
            throttleClick { mainEntrance2Action() }
        }
    }

    private fun initPageGridView(view: View) {
        recommendList = view.findViewById(R.id.recommend_list)
        recommendLayout = view.findViewById(R.id.ll_recommend)
        moreList = view.findViewById(R.id.more_list)
        moreLayout = view.findViewById(R.id.ll_more)
        // The more and recent game grids get type tags; the recommend grid keeps its default.
        moreList?.setMultiType("more")
        recentGameList = view.findViewById(R.id.recent_game_list)
        recentGameList?.setMultiType("mygame")
        recentGameLayout = view.findViewById(R.id.ll_recent_game)
        recentMoreView = view.findViewById(R.id.recent_more_game)
        recommendList?.setOnItemClickListener {
            throttleClick { recommendItemAction(it) }
        }
        moreList?.setOnItemClickListener {
            throttleClick { moreItemAction(it) }
        }
        recentGameList?.setOnItemClickListener {
            throttleClick { recentGameItemAction(it) }
        }
        recentMoreView?.setOnClickListener {
            throttleClick { recentMoreAction() }
        }
    }

    /**
     * Returns quietly if the fragment's view or the scroll view is missing, and catches any
     * Exception, so exposure setup cannot break initView.
     */
    private fun initExposeChecker() {
        try {
            val mRv =
                view?.findViewById<NestedScrollView>(R.id.scroll_view) ?: return
            mRv.checkExpose()
        } catch (e: Exception) {
        }

    }

    private fun mainEntrance1Action() {
        // Passes the entrance view itself rather than a GridInfo.
        pagePresenter?.onEntranceClick(mainEntrance1View, this)
    }

    private fun mainEntrance2Action() {
        pagePresenter?.onEntranceClick(mainEntrance2View, this)
    }

    private fun recentMoreAction() {
        // The view's context is null if the view was not found.
        pagePresenter?.onMyGameMoreClick(recentMoreView?.context)
    }

    private fun recentGameItemAction(it: GridInfo) {
        pagePresenter?.onMyGameClick(
            it,
            recentGameList?.context
        )
    }

    private fun moreItemAction(it: GridInfo) {
        pagePresenter?.onMoreClick(it, moreList?.context)
    }

    private fun recommendItemAction(it: GridInfo) {
        pagePresenter?.onRecommendClick(
            it,
            recommendList?.context
        )
    }

    private fun initStatusBar() {
        applyStatusBarHeight()
    }

    // The fake status view takes the height of the system status bar.
    private fun applyStatusBarHeight() {
        // Below KITKAT the height is 0, so the fake strip takes no space.
        val statusBarHeight =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getStatusBarHeight() else 0
        val params = fakeStatusView?.layoutParams
        params?.height = statusBarHeight
        fakeStatusView?.layoutParams = params
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is missing, and the
     * height falls back to 0.
     */
    fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * If mRootView is null the lookup is skipped and tried again on the next call. The container
     * is always shown here, and fitTravelEnergy may hide it again straight after.
     */
    private fun showTravelEnergy(){
        if (travelEnergyRootView == null){
            mRootView?.also {
                travelEnergyRootView = it.findViewById(R.id.travelEnergyRootView)
                mayiEnergyView = it.findViewById(R.id.mayiEnergyView)
            }
        }
        travelEnergyRootView?.show()
    }

    private fun fitTravelEnergy() {
        // Shown while either card is visible: travel card hidden and energy view visible gives
        // shown, both hidden gives hidden. A card never looked up counts as not visible.
        travelEnergyRootView?.setVisible(travelDataCardView?.isVisible() == true || mayiEnergyView?.isVisible() == true)
    }
}
