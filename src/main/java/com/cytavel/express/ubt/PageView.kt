/*
 * Supplies page-view events for the hbird screens as getter properties of one singleton, each
 * built from the fixed value hbird and a page id string. Every read constructs a new
 * PageViewEvent. The same page ids appear as the second argument of the Click events, and
 * PageViewOut builds events for most of the same ids.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.PageViewEvent

object PageView {
    /*
    * 发货人订单详情页
    * */
    val senderOrderDetail: PageViewEvent
        get() = PageViewEvent("hbird", "sender_detail")
    /**
     * Same page id as the getGoodsEarly and pickupTimeConfirm clicks, which log the next and
     * confirm buttons of this page.
     */
    val earliestPlanPickupTime: PageViewEvent
        get() = PageViewEvent("hbird", "earliest_plan_pickup_time")
    /*
    * L0 类
    * 发单 取货时间弹窗的pageview
    * */
    val latestPlanPickupTime: PageViewEvent
        get() = PageViewEvent("hbird", "latest_plan_pickup_time")

    /**
     * The page id keeps the spelling sender_creat, matching preOrderClick and remark in Click,
     * even though the property name differs.
     */
    val senderCreate: PageViewEvent
        get() = PageViewEvent("hbird", "sender_creat")

    val senderFrom: PageViewEvent
        get() = PageViewEvent("hbird", "sender_form")
    /**
     * New-version sender form; its id is the page argument of senderContactClick and
     * senderFormNew.
     */
    val senderFromNew: PageViewEvent
        get() = PageViewEvent("hbird", "sender_form_new")
    /**
     * Same page id as the updateFee and matchOrderClick clicks.
     */
    val senderInviteList: PageViewEvent
        get() = PageViewEvent("hbird", "sender_invite_list")
    val senderDriverDetail: PageViewEvent
        get() = PageViewEvent("hbird", "sender_driv_detail")
    /*
    * 司机抢单
    * */
    val drivSenderDetail: PageViewEvent
        get() = PageViewEvent("hbird", "driv_sender_detail")

    /*
   * 司机抢单引导页
   * */
    val drivSenderDetailGuide: PageViewEvent
        get() = PageViewEvent("hbird", "driv_sender_detail_guide")

    val receiverFrom: PageViewEvent
        get() = PageViewEvent("hbird", "receiver_form")
    /**
     * Page id of receiverContactClick and receiverFormNew.
     */
    val receiverFromNew: PageViewEvent
        get() = PageViewEvent("hbird", "receiver_form_new")
    val cancelReason: PageViewEvent
        get() = PageViewEvent("hbird", "cancel_reason")
    /*
    * 司机详情页
    * */
    val drivDetail: PageViewEvent
        get() = PageViewEvent("hbird", "driv_detail")
    /*
   * 司机详情页弹出差异费用页
   * */
    val goodsInformation: PageViewEvent
        get() = PageViewEvent("hbird", "goods_information")

    /*
    * 司机详情页弹出确认取货页
    * */
    val driv_confirm_pickup_popup: PageViewEvent
        get() = PageViewEvent("hbird", "driv_confirm_pickup_popup")


    /*
    * 司机确认取货页->点击出现原因提交页
    * */
    val drivRefuseForm: PageViewEvent
        get() = PageViewEvent("hbird", "driv_refuse_form")


    /*
* 司机核对验证码页
* */
    val drivCheckCode: PageViewEvent
        get() = PageViewEvent("hbird", "driv_check_code")


    /*
* 司机取消单列表页
* */
    val drivCancelDetail: PageViewEvent
        get() = PageViewEvent("hbird", "driv_cancel_detail")
    /*
   * 司机取消单列表页(回调的pw界面)
   * */
    val drivCancelDetailDialog: PageViewEvent
        get() = PageViewEvent("hbird", "driv_cancel_detail")

    /*
  * citySearch
  * */
    val citySearch: PageViewEvent
        get() = PageViewEvent("hbird", "city_search")

    /*
  * senderOrderDetail分享
  * */
    val shareOrderDialog: PageViewEvent
        get() = PageViewEvent("hbird", "share_order_popup")

    /**
     * L1
     * 在司机等待用户允许后台定位的按钮的时候，弹出pw
     */
    val allowLogonPop: PageViewEvent
        get() = PageViewEvent("hbird", "allow_logon_pop")

    /**
     * Page id of the four hbirdHomepageNew clicks and the three Expose events.
     */
    val hbirdHomepageNew: PageViewEvent
        get() = PageViewEvent("hbird", "hbird_homepage_new")
}
