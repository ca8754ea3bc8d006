/*
 * Forwards the current-location map click to the preview's callback, doing nothing when none is
 * set.
 */
package com.cytavel.express.business.driver.view

import kotlin.jvm.functions.Function0

/**
 * 货运详情、当前定位地图模式
 */
internal class CurMapAction (private val preView: ExpressDriverOrderPreView) :
    Function0<Unit> {
    override fun invoke() {
        preView.callBack?.clickCurMap()
    }
}
