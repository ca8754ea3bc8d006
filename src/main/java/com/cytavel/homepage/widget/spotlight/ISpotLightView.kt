/*
 * Declares the contract for a spotlight that highlights a target view. A caller configures it with
 * setup, which does not redraw, then shows it inside a container with success and SpotLightError
 * callbacks, and finally dismisses it.
 */
package com.cytavel.homepage.widget.spotlight

import android.view.View
import android.view.ViewGroup

/**
 * 聚光灯View
 * 职责 : 控制一个SpotLight的展示与消失
 */
@Deprecated("")
interface ISpotLightView {

    /**
     * 配置聚光灯控制器(配置了只是赋值，不会触发页面刷新)
     * @param spotLightViewConfig
     */
    fun setup(spotLightViewConfig: SpotLightViewConfig?)

    /**
     * 显示在目标View处, 支持滚动
     */
    fun showAtTargetViewInContainerView(targetView: View?, containerView: ViewGroup?, successCallback: () -> Unit, failedCallback: (SpotLightError) -> Unit)

    /**
     * 设置内容点击监听
     * @param onClickContentListener
     */
    fun setOnClickContentListener(onClickContentListener: OnClickContentListener?)

    /**
     * 移除
     */
    fun dismiss()

    /**
     * Both callbacks receive the spotlight itself and one of the CLICK_* constants below, which
     * tells which area was tapped.
     */
    interface OnClickContentListener {
        fun onClick(spotLightView: ISpotLightView, clickType: Int)
        fun onDismiss(spotLightView: ISpotLightView, clickType: Int)
    }

    companion object {
        const val CLICK_SPOT_LIGHT = 0
        const val CLICK_CONTENT = 1
        const val CLICK_MASK = 2
        const val CLICK_CLOSE_BUTTON = 3
    }

}
