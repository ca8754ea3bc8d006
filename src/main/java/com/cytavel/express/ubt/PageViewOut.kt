/*
 * Supplies the PageViewOutEvent counterparts of the page-view events, one getter per page, each
 * built from the fixed value hbird and a page id. Most ids repeat those in PageView, so a PageView
 * event and a PageViewOut event for the same page carry equal arguments. Each read constructs a
 * new instance and the object keeps no state, so nothing here pairs or orders the two kinds of
 * event.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.PageViewOutEvent

object PageViewOut {
    /*
    * 发货人订单详情页
    * */
    val senderOrderDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "sender_detail")
    /**
     * Shared with PageView.earliestPlanPickupTime and the getGoodsEarly click.
     */
    val earliestPlanPickupTime: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "earliest_plan_pickup_time")
    /*
    * L0 类
    * 发单 取货时间弹窗的pageview
    * */
    val latestPlanPickupTime: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "latest_plan_pickup_time")

    /**
     * Keeps the sender_creat spelling used by PageView and Click.
     */
    val senderCreate: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "sender_creat")

    val senderFrom: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "sender_form")
    val senderFromNew: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "sender_form_new")
    val senderInviteList: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "sender_invite_list")
    /**
     * sender_driv_detail is also the page id of the senderInviteDriver click.
     */
    val senderDriverDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "sender_driv_detail")
    /*
    * 司机抢单
    * */
    val drivSenderDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_sender_detail")

    /**
     * sender_cancel_detail is the only page id in this object that PageView does not also build,
     * and no Click event uses it.
     */
    val senderCancelOrderDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "sender_cancel_detail")
    /*
   * 司机抢单引导页
   * */
    val drivSenderDetailGuide: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_sender_detail_guide")

    val receiverFrom: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "receiver_form")
    val receiverFromNew: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "receiver_form_new")
    /**
     * cancel_reason matches the cancelReason click, whose button id is confirm_cancel_reason.
     */
    val cancelReason: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "cancel_reason")
    /*
    * 司机详情页
    * */
    val drivDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_detail")

    /*
   * 司机详情页弹出差异费用页
   * */
    val goodsInformation: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "goods_information")

    /*
    * 司机详情页弹出确认取货页
    * */
    val driv_confirm_pickup_popup: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_confirm_pickup_popup")


    /*
    * 司机确认取货页->点击出现原因提交页
    * */
    val drivRefuseForm: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_refuse_form")

    /*
  * citySearch
  * */
    val citySearch: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "city_search")
    /*
    * senderOrderDetail分享
    * */
    val shareOrderDialog: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "share_order_popup")

    /*
    * 司机取消单列表页
    * */
    val drivCancelDetail: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_cancel_detail")

    /*
    * 司机核对验证码页
    * */
    val drivCheckCode: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "driv_check_code")

    /**
     * Same homepage id as PageView.hbirdHomepageNew and the Expose events.
     */
    val hbirdHomepageNew: PageViewOutEvent
        get() = PageViewOutEvent("hbird", "hbird_homepage_new")
}
