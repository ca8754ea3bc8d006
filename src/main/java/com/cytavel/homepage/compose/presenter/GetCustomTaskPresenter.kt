/*
 * Contract for updating a task button's text view from a task item's state and for running its
 * base actions, with IView callbacks that refresh the view after a task is accepted or awards are
 * received.
 */
package com.cytavel.homepage.compose.presenter

import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.homepage.model.GetCustomTaskItemEntity

interface GetCustomTaskPresenter {
    /**
     * 改变任务状态
     */
    fun changeBtnStatus(
        textView: AppCompatTextView,
        task: GetCustomTaskItemEntity,
    )

    /**
     * 执行基础任务（完成、领取）状态
     */
    fun actBaseTaskStatus(
        textView: AppCompatTextView,
        task: GetCustomTaskItemEntity,
    )

    interface IView {

        /**
         * 接受任务后改变状态
         */
        fun afterAcceptTask(textView: AppCompatTextView,
        task: GetCustomTaskItemEntity)

        /**
         * 领取奖励后改变状态
         */
        fun afterReceiveAwards(textView: AppCompatTextView,
        task: GetCustomTaskItemEntity)

    }

}
