/*
 * Click callback that asks the presenter to quick-add a common address, passing 6.
 */
package com.cytavel.hitch.business.match

class HitchMatchDriverAddRouteClick(val activity: HitchMatchDriverActivity): ()-> Unit {

    override fun invoke() {
        // 去添加常用地址
        activity.presenter.quickAddCommonAddr(6)
    }
}
