package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hiubt.utils.NetworkUtil
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

    private var currentTab: Int = 0
    private var handler: Handler? = null
    //车主场公告
    private var noticeView: View? = null

    companion object {
        const val SCROLL_RATIO = 2.1f
    }

    private fun showAnnounceNotice(type: Int, list: List<MainMarketAnnounceItem>?) {
        // Without login, without items, or when the NetworkUtil.isNetworkConnected check fails, no notice is shown
        // and only the layout is refreshed.
        if (!isLogin() || list.isNullOrEmpty() || !NetworkUtil.isNetworkConnected(context?.applicationContext
                        ?: mActivity)) {
            updateNoticeLayout()
            return
        }
        // A push announcement takes priority over list order; otherwise the first item is shown.
        // The guard above ensures the list is non-null and non-empty, so list[0] cannot throw.
        val newItem = list.firstOrNull { it.announceType == "push" }
                ?: list[0]
        hideNoticeIfIdle()
        noticeView = view?.findViewById(R.id.flNoticeNew)
        // Push announcements are always shown with notice type 3
        (view?.findViewById(R.id.flNoticeNew) as HitchNewHomeNoticeView?)?.showNotice(
                if (newItem.announceType == "push") 3 else type, newItem)
    }

}
