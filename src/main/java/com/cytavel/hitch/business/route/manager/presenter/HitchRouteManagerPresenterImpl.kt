package com.cytavel.hitch.business.route.manager.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.route.model.HitchRouteListRequest
import com.cytavel.hitch.business.route.model.HitchRouteService
import com.cytavel.hitch.event.CommonAddrChangEvent
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Loads the common routes (hitch.common.routeList) when the page opens and again whenever a route was added,
 * changed or deleted (CommonAddrChangEvent). A user may keep at most [MAX_ROUTES] routes.
 */
class HitchRouteManagerPresenterImpl(context: Context, private val view: HitchRouteManagerPresenter.View) :
    AbstractPresenter(context, context as? ErrorMessageView),
    HitchRouteManagerPresenter {

    private var isPassenger = false

    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun setPassenger(isPassenger: Boolean) {
        this.isPassenger = isPassenger
        loadRoutes()
    }

    private fun loadRoutes() {
        coroutine.launch {
            val response = HitchNetClient.getService<HitchRouteService>()
                .getRoutes(HitchRouteListRequest(if (isPassenger) 1 else 2)).await(this@HitchRouteManagerPresenterImpl)
            if (!response.isSuccess) return@launch
            val routes = response.data.orEmpty()
            view.showRoutes(routes)
            view.setAddRouteVisible(routes.size < MAX_ROUTES)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoutesChanged(event: CommonAddrChangEvent) {
        loadRoutes()
    }

    companion object {
        const val MAX_ROUTES = 10
    }
}
