/*
 * Supplies the click-tracking events for the hbird screens as read-only properties of one
 * singleton. Each event is built from three strings: the fixed value "hbird", the id of the page
 * the button sits on, and the id of the button itself. The page ids are the same strings that
 * PageView and PageViewOut use for their page events, so a click can be matched to any page event
 * that shares its second argument. Callers only read a property and pass the result on. The object
 * holds no state, and nothing in it sends or records an event.
 */
package com.cytavel.express.ubt

import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * Every property is a custom getter rather than a stored value, so each read calls the
 * ClickButtonEvent constructor again and returns a new instance. For example, reading
 * preOrderClick twice gives two distinct objects with equal arguments. Ids are not unique per
 * property: ten properties (insurance through senderEvaluate, plus shareOrder) use the page id
 * sender_detail. Also, phone and phoneOrderDetail both end in "phone" and differ only in page id.
 * Changing a page id string here separates these clicks from the page events in PageView and
 * PageViewOut that carry the same string.
 */
object Click {
    /**
     *   // L1 类
    //发单 打勾创建按钮
     * */
    val preOrderClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_creat", "confirm_creat")
    /*
    * 发单 跳转到送达信息页面
    * */
    val receiverInfoClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "receiver_form", "confirm_receiver")

    /*
    * 发单 新版收货人页面 从通讯录选择
    * */
    val receiverContactClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "receiver_form_new", "receiver_form_new_phone_book")

    /*
    * 发单 发货离发货人信息页面
    * */
    val senderInfoClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_form", "confirm_sender")

    /*
    * 发单 新版发货人页面 从通讯录选择
    * */
    val senderContactClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_form_new", "sender_form_new_phone_book")

    // L2 事件

    /*
    * 发货人 邀请司机
    * */
    val senderInviteDriver: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_driv_detail", "sender_invite")

    /*
    * 发货人 查看订单详情 点理赔
    * */
    val insurance: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "sender_detail_article_insurance")

    /*
    * 发货人 查看订单详情 点保价
    * */
    val valueInsurance: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "sender_detail_value_insurance")
    //发货人 查看订单详情 点联系
    val imOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "im")
    //发货人 查看订单详情 电话联系司机
    val phoneOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "phone")
    //发货人 查看订单详情 取消订单
    val cancelOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "cancel_order")
    //发货人 查看订单详情 重新下单
    val recreateOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "recreate_sender_order")
    //发货人 查看订单详情 确认支付
    val payOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "confirm_payment")
    //发货人 查看订单详情 联系客服
    val callServiceOrderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "call_service")
    //发货人 查看订单详情 点击用户评价
    val senderEvaluate: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "sender_detail_score")
    //发货人 邀请列表 加感谢费
    val updateFee: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_invite_list", "sender_invite_list_add_thanks_fee")
    //司机 匹配订单 开始抢单
    val matchOrderClick: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_invite_list", "order")
    //司机 匹配订单 查看订单详情
    val drivSenderDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_sender_detail", "confirm_order")
    //司机 匹配订单 查看订单详情间间打电话
    val phone: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "phone")
    //司机 匹配订单 点击联系
    val confirm_contact: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "confirm_contact")
    //司机 订单详情 im联系
    val driv_detail_im: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "im")
    //司机 匹配订单 点击取货
    val pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "pickup")
    //司机 匹配订单 到达取货地点
    val reach_pickup_point: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "reach_pickup_point")
    //司机 匹配订单 到达收货点
    val reach_contact_point: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "reach_contact_point")
    //司机 匹配订单 联系客服
    val call_service: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "call_service")
    //司机 订单详情 点击金额（车费明细）
    val amount_flyness_fee: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "amount_flyness_fee")
    //司机 订单详情 查看取货时限说明
    val get_goods_task: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "get_goods_task")
    //司机 匹配订单 cancel_order
    val cancel_order: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "cancel_order")
    // L3事件
    //发单 日期选择事件
    /*
    * getGoodsEarly
    * */
    val getGoodsEarly: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "earliest_plan_pickup_time", "earliest_plan_pickup_time_next")
    /*
    * getGoodsLast
    * */
    val getGoodsLast: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "latest_plan_pickup_time", "latest_plan_pickup_time_confirm")
    /*
    * cancelReason
    * */
    val cancelReason: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "cancel_reason", "confirm_cancel_reason")
    /*
    * shareOrder
    * */
    val shareOrder: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_detail", "share_order")

    /**
     * The three share-channel clicks share the page id share_order_popup, which is the same string
     * that PageView.shareOrderDialog and PageViewOut.shareOrderDialog use. They differ only in the
     * button id: message, qq and wechat. The share button itself, shareOrder, is logged under
     * sender_detail instead, so the button and the channel choices are filed under two different
     * page ids.
     */
    val shareOrderBySms: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "share_order_popup", "message")
    /**
     * Built the same way as the SMS variant, with qq as the button id. Because the getter builds a
     * fresh event on every read, logging the QQ choice several times produces separate event
     * objects rather than one reused instance. Renaming qq changes only the button id; the page id
     * stays share_order_popup.
     */
    val shareOrderByQq: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "share_order_popup", "qq")
    /**
     * The last of the three share_order_popup buttons, with wechat as the button id. As with every
     * property in this object, the first argument is the fixed string hbird and the getter takes
     * no input, so no caller-supplied null or empty value can reach the constructor from here.
     */
    val shareOrderByWechat: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "share_order_popup", "wechat")
    /*
    * driverEvaluate
    * */
    val driverEvaluate: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_score")

    /*
  * goodsInformation
  * */
    val productDetail: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "goods_information", "goods_information_confirm")

    /*
    * confirm_pickup
    * */
    val confirm_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_confirm_pickup_popup", "confirm_pickup")

    /*
   * confirm_refush_pickup
   * */
    val confirm_refush_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_refuse_form", "confirm_refuse_pickup")
    /*
   * refush_pickup
   * */
    val refush_pickup: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_confirm_pickup_popup", "refush_pickup")

    /*
      * confirm_finish_order
      * */
    val confirm_finish_order: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code", "confirm_finish_order")

    /*
      * resend_code
      * */
    val resend_code: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_check_code", "resend_code")

    /*
       * pickupTimeConfirm
       * */
    val pickupTimeConfirm: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "earliest_plan_pickup_time", "earliest_plan_pickup_time_confirm")

    /**
     * L1
     */
    val allowLogonPopAllow: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "allow_logon_pop", "allow_logon_pop_allow")

    /**
     * L0
     */
    val allowLogonPopClose: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "allow_logon_pop", "allow_logon_pop_close")

    /**
     * L1 用户填写备注
     */
    val remark: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_creat", "sender_creat_comments")

    /**
     * L1 hbird首页的Banjia点击
     */
    val hbirdHomepageNewBanjia: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_banjia")

    /**
     * L1 hbird首页的Huoyun是否点击
     * 按出现次数
     */
    val hbirdHomepageNewHuoyun: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_huoyun")

    /**
     * L1 hbird首页的Kuaisong是否点击
     * 按出现次数
     */
    val hbirdHomepageNewKuaisong: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_kuaisong")

    /**
     * L1 hbird首页的sender是否点击
     * 按出现次数
     */
    val hbirdHomepageNewSender: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "hbird_homepage_new", "hbird_homepage_new_sender")

    /**
     * L1 司机详情页 点击理赔
     */
    val hbird_driv_detail_life_insurance: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "driv_detail", "driv_detail_life_insurance")

    /**
     * L1 从通讯录获取收货人信息
     */
    val receiverFormPhoneBook: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "receiver_form", "phone_book")
    /**
     * L1 从通讯录获取发货人信息
     */
    val senderFormPhoneBook: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_form", "phone_book")

    /**
     * L1 收货人选择常用地址
     */
    val receiverForm: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "receiver_form", "receiver_form_common_address")
    /**
     * L1 发货人选择常用地址
     */
    val senderForm: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_form", "sender_form_common_address")
    /**
     * L1
     * 新版发货人信息页 确认发货人
     */
    val senderFormNew: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "sender_form_new", "sender_form_new_confirm_sender")
    /**
     * L1
     * 新版收货人信息页 确认收货人
     */
    val receiverFormNew: ClickButtonEvent
        get() = ClickButtonEvent("hbird", "receiver_form_new", "receiver_form_new_confirm_receiver")
}
