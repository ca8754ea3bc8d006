package com.cytavel.vehicle.middle.evaluation.config

/** 星级控件的用法：EDIT 可点选，SHOW 只展示 */
object OperatorType {
    const val EDIT = 1
    const val SHOW = 2
}
