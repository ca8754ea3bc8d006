package com.cytavel.freight.my.setting.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * 设置页用户动作
 */
sealed class MySettingUIAction : UIAction {

    /**
     * 点击设置项
     * @param jumpUrl 跳转链接
     * @param type 设置项类型
     */
    data class ClickItemUIAction(val jumpUrl: String, val type: Int) : MySettingUIAction()

    /**
     * 点击退出登录
     */
    object LogOutUIAction : MySettingUIAction()

    /**
     * 埋点
     */
    data class UbtUIAction(val trackKey: String?, val ubtType: Int) : MySettingUIAction()
}
