/*
 * Asks GetUnpaidJourneyManager for unpaid journeys and hands it an UnpaidJourneyRouter on the same
 * context, which opens an order detail page for a given unpaid journey.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager

/**
 * 发布失败时查询未支付行程并跳转
 */
class DriverPublishFailUnpaidCheck(private val context: Context) {

    suspend fun execute() {
        GetUnpaidJourneyManager.getBlameBalance(context, UnpaidJourneyRouter(context = context))
    }
}
