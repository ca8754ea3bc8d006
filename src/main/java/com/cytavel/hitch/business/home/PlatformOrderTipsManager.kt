package com.cytavel.hitch.business.home

import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.hitch.business.home.dialog.HitchPlatformPaxOrderMessage
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The order pop-ups of the platform home: when a driver has just taken the signed-in passenger's carpool order, the
 * order goes on the home page's message queue ([HitchPlatformPaxOrderMessage] shows it once per order).
 */
object PlatformOrderTipsManager {

    /** journeyType of a carpool order (2 is an express one). */
    private const val TYPE_CARPOOL = 1

    private val scope = MainScope()

    fun loadTips() {
        if (!isLogin()) return
        scope.launch {
            val tip = HitchPassengerRepo.getPassengerOrderTips(TYPE_CARPOOL).takeIf { it.isSuccess }?.data
                ?: return@launch
            if (tip.orderGuid.isEmpty()) return@launch
            val detail = HitchPassengerRepo.getPassengerOrderDetail(tip.orderGuid).takeIf { it.isSuccess }?.data
                ?: return@launch
            HelloRouter.getService(HomepageMessageQueue::class.java)?.addRequest(HitchPlatformPaxOrderMessage(detail))
        }
    }
}
