/*
 * Holds global app settings as one mutable object. Every field defaults to null except newGrid,
 * which defaults to false (old grid). Version rules, city switching, search, module gray release,
 * display business, popup gray release and gray mode each sit in their own nested config object,
 * so callers must null-check a section before reading it.
 */
package com.cytavel.homepage.model

import com.cytavel.homepage.search.api.model.DefaultSearchConfig

/**
 * 全局配置信息
 */
class AppConfigModel {
    /**
     * 是否是新网格页:true是新的,false老的
     */
    var newGrid: Boolean = false
    /**
     * 页面类型版本号
     */
    var homepageVer: PageTypeVer? = null
    /**
     * 扫码版本号
     */
    var scanVer: VersionConfig? = null
    /**
     * 钱包版本号
     */
    var walletVer: VersionConfig? = null
    /**
     * app基线版本控制,是否需要提示版本过低
     */
    var fitRule: VersionConfig? = null
    /**
     * 城市切换
     */
    var citySwitch: CitySwitchConfigEntity? = null
    /**
     * 老app一些配置
     */
    var oldAppConfig: OldAppConfig? = null
    /**
     * 模糊搜索模块的配置
     */
    var searchModuleConfig: DefaultSearchConfig? = null
    /**
     * app模块灰度配置
     */
    var appModuleGrayConfig: AppModuleGrayConfig? = null
    /**
     * 展示业务配置
     */
    var displayBus: DisplayBusConfigEntity? = null

    /**
     * 弹窗灰度配置项
     */
    var popupWindowGrayConfig: PopupWindowConfig? = null

    var grayMode: GrayModeConfig? = null
}
