package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.economic.common.config.EconomicConfigManager
import com.cytavel.hitch.business.home.view.MsgCountView
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.imbundle.ImData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The driver platform page's header: which tabs show (car life by its AB group, eco driver in an
 * economic city), the corner mark of a tab from the driver's operation config, and the chat badge.
 */
class HitchPlatformDriverPresenterImpl(
    context: Context,
    private val view: HitchPlatformDriverPresenter.View
) : AbstractPresenter(context, null), HitchPlatformDriverPresenter {

    override fun loadMarketInfo() {
        view.showMarketVisible(HitchABTestManager2.isCarLifeHit())
        view.showMarketLoading(EconomicConfigManager.isEconomicCity(getLocationCityCode()))
        loadTabCorner(true)
    }

    override fun refreshMarketInfo() {
        loadTabCorner(false)
        loadUnreadCount()
    }

    /** The chat entry was tapped: the badge goes and the conversations open. */
    override fun hideMarketInfo() {
        view.showCornerBadge(0, MsgCountView.STYLE_NUMBER)
        HitchConversationListActivity.start(context)
    }

    override fun selectTab(index: Int) {
        loadUnreadCount()
    }

    private fun loadTabCorner(useCache: Boolean) {
        coroutine.launch {
            val response = HitchMarketRepo.getMainPageOperationConfig(context, ROLE_DRIVER, useCache)
            if (isDestroy() || !response.isSuccess) return@launch
            view.showTabCornerInfo(response.data?.driverTabCornerInfo)
        }
    }

    private fun loadUnreadCount() {
        if (!isLogin()) {
            view.showCornerBadge(0, MsgCountView.STYLE_NUMBER)
            return
        }
        coroutine.launch {
            val count = withContext(Dispatchers.IO) { ImData.getUnreadCount() }
            if (isDestroy()) return@launch
            view.showCornerBadge(count.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(), MsgCountView.STYLE_NUMBER)
        }
    }

    companion object {
        private const val ROLE_DRIVER = 2
    }
}
