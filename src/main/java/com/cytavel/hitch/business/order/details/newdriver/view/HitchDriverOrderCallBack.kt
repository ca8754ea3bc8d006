package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DetailTitle
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

/** What the driver's order views ask of the page that shows them. */
interface HitchDriverOrderCallBack {

    /** The trip with a passenger, from taking it to its end (detail, finish and finish-status views). */
    interface HitchDriverOrderDetailCallBack {
        fun callPassenger()
        fun callPassengerUbt()
        fun cancelOrder()
        /** The cancel entry was tapped before the trip ended (its tracking and pre-checks). */
        fun cancelOrderPre()
        fun checkExpenses()
        fun checkMissCallList()
        fun clickDetailSubTitle(detailTitle: DetailTitle?, paxJourney: DriverPaxJourney?)
        /** Reminds the passenger to come out ([needPushMsgType] what the server sends); [onSent] after it went out. */
        fun clickRemindPassenger(needPushMsgType: String?, onSent: () -> Unit)
        /** As [clickRemindPassenger] after the driver confirmed in a popup. */
        fun clickRemindPassengerPopup(needPushMsgType: String, onConfirm: () -> Unit)
        fun clickSafeCenter()
        fun contactServiceDetail()
        fun customerService()
        fun driverComplain()
        fun driverComplainNew(complain: ComplainStatus?, complainType: Int, paxJourneyId: String)
        fun expandView(isExpand: Boolean)
        /** The main button of the detail was tapped in order state [orderState]. */
        fun onDetailButtonClick(orderState: Int)
        fun onOperationClick(v: View)
        fun openIm()
        fun driverIM()
        fun orderOutTimeWarnDialog()
        /** The driver takes the recommended passenger [selected] along. */
        fun receiveSelectedPax(selected: MatchDriverInfo?)
        fun clickFirstPoolPax(paxJourney: DriverPaxJourney)
        fun clickSecondPoolPax(paxJourney: DriverPaxJourney)
        fun clickFreeOrder(paxJourney: DriverPaxJourney)
        /** The driver tells whether someone rides with them ([status] the chosen answer). */
        fun clickPeer(status: Int)
        fun clickPoolGuide()
        fun clickCurMap()
        fun mapNavigation()
        fun gotoEvaluate(score: Int)
        fun readEvaluate()
        fun takeAward(awardId: String, index: Int)
    }

    /** A cancelled trip. */
    interface HitchDriverOrderCancelCallBack {
        fun addToBlackList()
        fun applyPlatformJoin()
        fun callPolice()
        fun cancelBlame()
        fun clickCurMap()
        fun clickSafeCenter()
        fun doBlame()
        fun driverIM()
        fun onlineService()
        fun openH5(link: String?)
        fun openHitchDriverTab()
        fun payBlameFee()
        fun platformJoinContent()
        fun reCreateOrder()
        fun readCancelRule()
    }

    /** A passenger trip the driver looks at before taking it. */
    interface HitchDriverOrderDetailPreCallBack {
        /** The driver picks the recommended pooled order [poolOrder] (null: none); [callback] after it was taken. */
        fun choosePoolOrder(poolOrder: RecommendPoolOrder?, callback: (() -> Unit)?)
        fun clickConfirmOrder()
        fun clickCurMap()
        fun clickNavigation()
        fun expandView(isExpand: Boolean)
        fun exposeUbtRecommendPoolOrder(position: Int, item: RecommendPoolOrder?)
        fun getUbtBatchReceivePoolOrder(info: RecommendPoolOrder?): HashMap<String, String>
        fun matchStatusJumpExpenses()
        /** The driver calls the passenger before taking the trip ([isCall]: by phone). */
        fun preCallPhoneReq(isCall: Boolean)
        fun preClickPoolGuide()
        fun showDiscussFareDialog()
        fun showDiscussFareGuide(show: Boolean)
    }

    /** A pooled order (several passengers) the driver looks at before taking it. */
    interface HitchDriverPoolingPreViewCallBack {
        fun clickCurMap()
        fun clickIm()
        fun clickPoolingNavigation()
        fun clickPriceDetail()
        fun clickPoolingConfirmOrder(confirm: Boolean)
        fun poolingDriverIM(journeyId: String)
        /** The sheet moved ([ratio] 0 folded .. 1 open); [onBack] folds it again. */
        fun setBackIconRotation(ratio: Float, onBack: () -> Unit)
        fun setShadowBackground(show: Boolean, color: Int, onClick: () -> Unit)
        fun ubtClickPublicReview()
        fun ubtExposePublicReview()
        fun ubtSlideUp()
    }
}
