/*
 * Drives a countdown for a layout node: start reads clockOffset, deadline, interval and stop from
 * the LayoutViewModel, works out the remaining time and runs a CountDownTimerHelper with this node
 * as its callback. Each tick and the finish write the remaining milliseconds into scope data, or
 * node data when there is no scope, and then notify the registered ICountDownCallback. On finish,
 * the widget is also told if it implements IOnCardCountDownListener. refresh only rebinds the
 * current remaining time without restarting the timer, and release cancels it.
 */
package com.cytavel.magiccube.v2.node

import android.app.Activity
import android.os.Build
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.timer.CountDownTimerHelper
import com.cytavel.magiccube.utils.execute
import com.cytavel.magiccube.v2.click.IOnCardCountDownListener
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.ext.log

/**
 * CountDown类型节点
 */
class VCountDownNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type),
    CountDownTimerHelper.ICountDownCallback {

    /**
     * Told after each tick and after the finish; when none is set, the data is still bound but
     * nobody is notified.
     */
    interface ICountDownCallback {
        fun onDataChanged(node: VNode, bindingData: Data, scopeData: ScopeData?)
    }

    private var callback: ICountDownCallback? = null

    private val timerHelper = CountDownTimerHelper()

    private fun getCountingType(layoutViewModel: LayoutViewModel): String {
        // Falls back to "time" when the resolved countingType yields no string.
        return resolveValue(layoutViewModel.countingType).stringValue() ?: "time"
    }

    private fun bindingCountData(countingType: String, interval: Long) {
        // Node data is used only when there is no scope data to hold the count state.
        if (getScopeData() != null) {
            getScopeData()?.bindCountDownData(countingType, interval)
        } else { //兼容不存在区域没有countState情况
            getData()?.bindCountDownData(countingType, interval)
        }
    }

    private fun bindingResultData(isFinish: Boolean) {
        val widget = getWidget()
        val view = widget?.view
        // The timer is cancelled when the widget has no view or its Activity is finishing or
        // destroyed, yet the notification below still runs for this call.
        view ?: timerHelper.cancel()
        val context = view?.context
        if (context is Activity) {
            if (context.isFinishing) {
                timerHelper.cancel()
            }
            // Activity.isDestroyed exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= 17 && context.isDestroyed) {
                timerHelper.cancel()
            }
        }
        execute {
            callback?.onDataChanged(
                this@VCountDownNode,
                getData()!!,
                getScopeData()
            )
            // The widget's onFinish fires only on the final call, after the data listener has
            // already seen the zero count.
            if (getWidget() is IOnCardCountDownListener) {
                if (isFinish) {
                    (getWidget() as? IOnCardCountDownListener)?.onFinish()
                }
            }
        }
    }

    override fun onFinish() {
        // Only a LayoutViewModel carries the countdown fields, so for any other view model the
        // event is ignored.
        val layoutViewModel = getBaseViewModel().takeIf { it is LayoutViewModel } as? LayoutViewModel
            ?: return

        val countingType = getCountingType(layoutViewModel)

        // Binding 0 makes the display end at zero rather than at the last tick's remainder.
        bindingCountData(countingType, 0L)

        bindingResultData(true)

    }

    override fun onTick(millisUntilFinished: Long) {
        val layoutViewModel = getBaseViewModel().takeIf { it is LayoutViewModel } as? LayoutViewModel
            ?: return

        val countingType = getCountingType(layoutViewModel)

        bindingCountData(countingType, millisUntilFinished)

        bindingResultData(false)


    }

    fun setCallback(callback: ICountDownCallback) {
        this.callback = callback
    }

    override fun release() {
        super.release()
        timerHelper.cancel()
    }

    override fun start() {
        super.start()
        val layoutViewModel = getBaseViewModel().takeIf { it is LayoutViewModel } as? LayoutViewModel
            ?: return

        //计时时间与服务器的差值
        val clockOffset = resolveValue(layoutViewModel.clockOffset).longValue() ?: 0L
        //截止时间
        val deadline = resolveValue(layoutViewModel.deadline).longValue() ?: 0L
        //倒数间隔时间
        val interval = resolveValue(layoutViewModel.interval).longValue() ?: 1000L
        //停止倒计时
        val stop = resolveValue(layoutViewModel.stop).longValue() ?: 0L

        //当前countdown类型
        val countingType = getCountingType(layoutViewModel)

        //计算倒计时时间
        var millisInFuture = deadline - System.currentTimeMillis() + clockOffset
        // Example: deadline 10000, now 4000 and clockOffset 500 give 6500 ms; a past deadline
        // gives a negative value, which is clamped to 0.
        if (millisInFuture <= 0) {
            millisInFuture = 0
        }

        // The timer runs only while the controller is active, and any earlier timer is cancelled
        // first so a restart never leaves two timers ticking.
        if (getController().isActive()) {
            timerHelper.cancel()

            // The interval is floored at 1000 ms, so 500 becomes 1000 while 2000 stays 2000.
            val countDownInterval = if (interval > 1000L) interval else 1000L
            val countDownStop = if (stop > 0L) stop else 0L

            // If the time left is already at or below the stop point, for example 0 with stop 0,
            // the widget gets onExpire and no timer is started.
            if (millisInFuture <= countDownStop) {
                if (getWidget() is IOnCardCountDownListener) {
                    (getWidget() as? IOnCardCountDownListener)?.onExpire()
                }
                return
            }
            log("初始化 >> clockOffset: $clockOffset deadline: $deadline interval: $countDownInterval stop: $countDownStop countingType: $countingType")
            log("开始倒计时 >> millisInFuture: $millisInFuture countDownInterval: $countDownInterval")
            timerHelper.start(
                millisInFuture,
                countDownInterval,
                countDownStop,
                this
            )
        }
    }

    override fun refresh() {
        super.refresh()
        val layoutViewModel = getBaseViewModel().takeIf { it is LayoutViewModel } as? LayoutViewModel
            ?: return
        //计时时间与服务器的差值
        val clockOffset = resolveValue(layoutViewModel.clockOffset).longValue() ?: 0L
        //截止时间
        val deadline = resolveValue(layoutViewModel.deadline).longValue() ?: 0L

        val countingType = getCountingType(layoutViewModel)
        //计算倒计时时间
        var millisInFuture = deadline - System.currentTimeMillis() + clockOffset
        if (millisInFuture <= 0) {
            millisInFuture = 0
        }

        // Uses the same remaining-time formula as start but only rebinds the value, leaving the
        // running timer's schedule as it was.
        bindingCountData(countingType, millisInFuture)
    }

}
