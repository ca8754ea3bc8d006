package com.cytavel.express.business.driver.view

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// This file shows part 9 of 9 of one long class, the driver order view. This part handles
// the pool guide and tips, the pool entry state and the selected passenger or goods.
// Used here, declared in other parts:
//   private fun showPoolGuide(show: Boolean)
//   private fun showPoolTips(tips: String)
class ExpressDriverOrderView : LinearLayout {

    var driverExpectLatestPickUpTime: String? = null
    var driverOrderDetail: DriverOrderDetail? = null
    var nowShowPaxInfo: DriverPaxJourney? = null
    var prePageIsVerification: Boolean = false
    var selectedPaxOrder: MatchDriverInfo? = null
    var passengerGuid: String = ""

    fun setPoolEnterAndTips(driverOrderDetail: DriverOrderDetail?) {
        driverOrderDetail ?: return
        val paxJourneys = driverOrderDetail.paxJourneys
        // Empty, three journeys, or any journey with status -1 hides the guide without setting a
        // tip.
        if (paxJourneys.isEmpty() || paxJourneys.size == 3 || paxJourneys.any { it.orderStatus == -1 }) {
            showPoolGuide(false)
            return
        }

        for (paxJourney in paxJourneys) {
            // One journey at status 50 or above blocks pooling. This is checked before the seat
            // count, so its tip wins.
            if (paxJourney.orderStatus >= 50) {
                showPoolGuide(false)
                var s = "有订单已进行中"
                s += ", 无法继续拼单"
                showPoolTips(s)
                return
            }
        }

        if (paxJourneys.size == 2) {
            val passengerCountSum = paxJourneys.sumBy { pax: DriverPaxJourney -> pax.passengerCount }
            // Only checked with exactly two journeys. For example, passenger counts 2 + 1 = 3
            // against a seatCount of 3 means the seats are full.
            if (passengerCountSum >= driverOrderDetail.seatCount) {
                showPoolGuide(false)
                var s = "空座已拼满"
                s += ", 无法继续拼单"
                showPoolTips(s)
                return
            }
        }

        if (paxJourneys.size >= 2) {
            // Whether the pool guide shows for two or more journeys depends on the grey config
            val support: CoroutineSupport? = HitchCoroutineSupportManager.getCoroutineSupport(context)
            // The grey lookup runs in a coroutine, so the guide is set after this method returns.
            // It falls back to MainScope when no support is found for the context.
            val scope: CoroutineScope = if (support == null) MainScope() else support as CoroutineScope
            scope.launch {
                showPoolGuide(HitchGreyConfigManager.getBoolean(context, "pool.three"))
            }
        } else {
            showPoolGuide(true)
        }
    }

    fun showSelectedPax(matchInfo: MatchDriverInfo?) {
        // Stored before the null checks, so passing null clears the selection but leaves the shown
        // views as they were.
        selectedPaxOrder = matchInfo
        if (matchInfo == null) return
        val matchOrder: DriverMatchOrderInfo = matchInfo.matchOrder ?: return
        findViewById<BubbleLinearLayout>(R.id.selectedPax).show()
        // journeyType 1 shows the passenger avatar and name. Any other value is shown as goods.
        if (matchOrder.journeyType == 1) {
            findViewById<ImageView>(R.id.ivSelectedAvatar).loadAvatar(matchOrder.avatar, matchOrder.avatarIndex)
            findViewById<TextView>(R.id.tvSelectedName).text = matchOrder.passengerName
            findViewById<TextView>(R.id.tvSelectedType).text = "已选乘客"
        } else {
            findViewById<ImageView>(R.id.ivSelectedAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs)
            val goodsInfo: DriverMatchExpressInfo? = matchOrder.goodsInfo
            // A null goodsInfo sets the name text to null.
            findViewById<TextView>(R.id.tvSelectedName).text = goodsInfo?.goodsTypeName
            findViewById<TextView>(R.id.tvSelectedType).text = "已选物品"
        }
    }

    companion object

}
