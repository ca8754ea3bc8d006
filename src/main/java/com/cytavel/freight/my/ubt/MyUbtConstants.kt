/*
 * Shared tracking constants: the integer UBT_TYPE codes pick which kind of tracking call is made,
 * and the string keys name individual tracked events, such as the contact-customer-service click.
 */
package com.cytavel.freight.my.ubt

const val UBT_TYPE_CLICK = 0 //点击

const val UBT_TYPE_PAGE = 1

const val UBT_TYPE_PAGE_OUT = 2 //页面离开

const val UBT_TYPE_EXPOSE = 3 //曝光

const val FREIGHT_DRIV_SET_FLOAT_SWITCH_OPEN = "freight_driv_set_float_switch_open"  //卡片开关

const val FREIGHT_DRIV_PROFILE_SET = "freight_driv_profile_set"

const val FREIGHT_DRIV_PROFILE_SCALE = "freight_driv_profile_scale"

const val FREIGHT_DRIV_PROFILE_WALLET = "freight_driv_profile_wallet"

const val FREIGHT_DRIV_SET_CONTACT_CS = "freight_driv_set_contact_cs" //联系客服
