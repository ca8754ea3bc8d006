package com.cytavel.userbundle.business.me.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.me.view.MainEnterView
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo

/**
 * The "me" tab: the user's header, function grids, entrances and reminders, all from one answer.
 */
interface MePagePresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView {
        fun onPageReset()
        fun onPageLoadFinished()
        fun setTitle(title: String?)
        fun setAvatarResource(resId: Int)
        fun setAvatarDrawable(img: Drawable)
        fun loadAvatar(imageUrl: String)
        fun showUserInfo(info: MineInfo?)
        fun showHeaderFunctions(list: MutableList<HeaderFunctionInfo>)
        fun showEntrances(list: MutableList<GridInfo>?)
        fun showRecommendList(list: List<GridInfo>)
        fun showMoreList(list: List<GridInfo>)
        fun showRecentGameList(list: List<GridInfo>)
        fun setRecommendVisible(visible: Boolean)
        fun setMoreVisible(visible: Boolean)
        fun setRecentGameVisible(visible: Boolean)
        fun setRecentMoreVisible(visible: Boolean)
        fun setGameViewVisible(visible: Boolean)
        fun setBadgeCount(count: Int, style: Int)
        fun showVipRemind(info: MeVipInfo?)
        fun trackVipRemind(info: MeVipInfo?)
        fun showMayiEnergy(info: MeMayiEnegyInfo?)
        fun showTravelData(info: TravelDataEntranceInfo?)
        fun showNotice(notice: String?)
    }

    fun onTitleShow()
    fun openSettings()
    fun openBadge()
    fun openGame()
    fun openAvatar()
    fun openName()
    fun openEntranceOrder()
    fun openHeaderItem(item: HeaderFunctionInfo, fragment: Fragment)
    fun onEntranceClick(view: MainEnterView?, fragment: Fragment)
    fun onRecommendClick(item: GridInfo, context: Context?)
    fun onMoreClick(item: GridInfo, context: Context?)
    fun onMyGameClick(item: GridInfo, context: Context?)
    fun onMyGameMoreClick(context: Context?)
}
