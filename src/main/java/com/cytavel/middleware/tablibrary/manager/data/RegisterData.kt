/*
 * Holds one tab's registration: a tag, an index and selected and unselected icon entries.
 */
package com.cytavel.middleware.tablibrary.manager.data

/**
 * Tab注册数据
 */
class RegisterData {

    //业务自定义标签，例如：moped标签
    var tag: String? = null

    //标签的位置,业务方action和icon注册的tab tab序号需要自行保证不重复
    var index: Int = 0


    //已选图标
    var selectItemData: RegisterItemData? = null
        set(value) {
            // Sets the flag on the passed object itself, so one object assigned to both slots
            // keeps the last setter's value.
            value?.isSelected = true
            field = value
        }

    //未选择图标
    var defaultItemData: RegisterItemData? = null
        set(value) {
            value?.isSelected = false
            field = value
        }

}
