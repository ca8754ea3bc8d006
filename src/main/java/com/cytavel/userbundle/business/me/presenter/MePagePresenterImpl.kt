package com.cytavel.userbundle.business.me.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.cytavel.userbundle.business.me.model.api.MePageInfoAction
import com.cytavel.userbundle.business.me.model.api.MePageService
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import com.cytavel.userbundle.business.me.view.MainEnterView
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.orderlist.OrderListActivity
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.utils.isLogin
import kotlinx.coroutines.launch

class MePagePresenterImpl(context: Context, private val view: MePagePresenter.View) :
    AbstractPresenter(context, view), MePagePresenter {

    private var pageInfo: MePageInfo? = null

    /** the tab reloads as soon as the user logs in or out elsewhere */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) = load()
    }

    override fun onCreate() {
        super.onCreate()
        view.setTitle(null)
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, IntentFilter().apply {
            addAction(UserLoginHelper.ACTION_LOGIN)
            addAction(UserLoginHelper.ACTION_LOGOUT)
        })
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver)
        super.onDestroy()
    }

    private fun load() {
        coroutine.launch {
            val response = UserNetClient.createService(MePageService::class.java)
                .getMePageInfo(MePageInfoAction()).await()
            val info = response.data ?: MePageInfo()
            pageInfo = info
            render(info)
            view.onPageLoadFinished()
        }
    }

    private fun render(info: MePageInfo) {
        val user = if (isLogin()) info.userInfo ?: MineInfo() else MineInfo()
        view.showUserInfo(user)
        if (!user.avatar.isNullOrEmpty()) {
            view.loadAvatar(user.avatar!!)
        } else {
            view.setAvatarResource(UserUtils.getDefaultHeadRes(user.sex))
        }
        view.showHeaderFunctions(info.headerFunctions ?: mutableListOf())
        view.showEntrances(info.entrances)
        show(info.recommendList, view::showRecommendList, view::setRecommendVisible)
        show(info.moreList, view::showMoreList, view::setMoreVisible)
        show(info.recentGameList, view::showRecentGameList, view::setRecentGameVisible)
        view.setRecentMoreVisible(!info.recentGameList.isNullOrEmpty())
        view.setGameViewVisible(!info.gameIcon.isNullOrEmpty())
        view.setBadgeCount(info.unreadCount, if (info.unreadCount > 0) 0 else 1)
        view.showVipRemind(info.vipInfo)
        view.trackVipRemind(info.vipInfo)
        view.showMayiEnergy(info.energyInfo)
        view.showTravelData(info.travelData)
        view.showNotice(info.notice)
    }

    private fun show(list: List<GridInfo>?, bind: (List<GridInfo>) -> Unit, visible: (Boolean) -> Unit) {
        visible(!list.isNullOrEmpty())
        bind(list ?: emptyList())
    }

    /**
     * In-app routes start with "/" or the app scheme; anything else is a web page.
     */
    private fun open(context: Context?, url: String?, needLogin: Boolean) {
        context ?: return
        if (url.isNullOrEmpty()) return
        if (needLogin && !isLogin()) {
            LoginActivity.start(context)
            return
        }
        if (url.startsWith("http")) {
            WebStarter.with(context).setUrl(url).start()
        } else {
            HelloRouter.navigate(context, url)
        }
    }

    override fun onTitleShow() {
        UserUbtUtil.trackExpose("platform", "app_myAccount", "title_bar", "title_bar", null)
    }

    override fun openSettings() {
        if (!isLogin()) {
            LoginActivity.start(context)
            return
        }
        SelectSetPassWordTypeActivity.start(context)
    }

    override fun openBadge() = open(context, "/user/message", true)

    override fun openGame() = open(context, pageInfo?.recentGameList?.firstOrNull()?.url, false)

    override fun openAvatar() = openName()

    override fun openName() {
        if (!isLogin()) {
            LoginActivity.start(context)
        } else {
            HelloRouter.navigate(context, "personCenter/myInfo")
        }
    }

    override fun openEntranceOrder() {
        if (!isLogin()) {
            LoginActivity.start(context)
            return
        }
        OrderListActivity.start(context)
    }

    override fun openHeaderItem(item: HeaderFunctionInfo, fragment: Fragment) =
        open(fragment.context, item.url, item.needLogin)

    override fun onEntranceClick(view: MainEnterView?, fragment: Fragment) {
        val data = view?.data ?: return
        open(fragment.context, data.url, data.needLogin)
    }

    override fun onRecommendClick(item: GridInfo, context: Context?) = open(context, item.url, item.needLogin)

    override fun onMoreClick(item: GridInfo, context: Context?) = open(context, item.url, item.needLogin)

    override fun onMyGameClick(item: GridInfo, context: Context?) = open(context, item.url, item.needLogin)

    override fun onMyGameMoreClick(context: Context?) = open(context, pageInfo?.recentGameMoreUrl, false)

}
