/*
 * Shows a bottom-sheet dialog of actions around the receipt code. Each tap is passed to a callback
 * that the host sets, except the close icon, which dismisses the dialog itself. When its view is
 * created, it wires the listeners, reports onShown, allows dismissal by tapping outside, writes
 * the remaining resend count into the first action's label and fills a styled three-part help
 * text. The callback and remainingTimes are read at that moment, so the host must assign them
 * before the dialog is shown. Later count changes go through updateResendText.
 */
package com.cytavel.freight.order.verify.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.freight.base.FreightBaseDialog
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

/**
 * 收货码功能弹窗
 */
class FreightVerificationFunctionalDialog : FreightBaseDialog() {

    /**
     * If no callback is set, taps on the action rows do nothing and onShown is not reported.
     */
    var callback: FreightVerificationFunctionalCallback? = null
    /**
     * Read only once, in onViewCreated; for example, setting 3 before showing gives the label
     * 重发收货码（剩余3次）.
     */
    var remainingTimes: Int = 0

    companion object {
        fun newInstance(): FreightVerificationFunctionalDialog {
            return FreightVerificationFunctionalDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.freight_verification_functional_dialog
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.FreightBottomSheetDialogTheme
    }

    override fun onPrepared() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置点击监听
        bindClickListeners()

        // 通知回调弹窗已显示
        callback?.onShown()

        setCancelableOnTouchOutside(true)

        // 更新重发按钮文字
        updateResendText(remainingTimes)

        // 绑定内容
        bindThirdContent()
    }

    /**
     * 绑定第三部分内容（需要不同的文字颜色和字重）
     */
    private fun bindThirdContent() {
        // Runs after super.onViewCreated, so view is set. The three segments are joined in list
        // order, with the middle one darker and bold.
        val thirdContent = view?.findViewById<RichTextView>(R.id.thirdContent)
        thirdContent?.setRichText(RichTextEntity().apply {
            richTextDetailList = listOf(
                RichTextDetail(
                    text = "联系发货人或与发货人约定",
                    color = "#5A6066",
                    fontSize = 14f
                ),
                RichTextDetail(
                    text = "「将物品放置在门卫收发室或菜鸟驿站等临时存放点」",
                    color = "#242629",
                    fontSize = 14f,
                    fontWeightType = FontWeightType.BOLD.type
                ),
                RichTextDetail(
                    text = "，拍照取证，并向发货人索要收货码完成订单。",
                    color = "#5A6066",
                    fontSize = 14f
                )
            )
        })
    }

    /**
     * 绑定点击监听
     */
    private fun bindClickListeners() {
        // 关闭按钮
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            onCloseClick()
        }

        // 重发收货码
        view?.findViewById<TextView>(R.id.firstFunction)?.setOnClickListener {
            onFirstFunctionClick()
        }

        view?.findViewById<TextView>(R.id.secondFunction)?.setOnClickListener {
            onSecondFunctionClick()
        }

        view?.findViewById<TextView>(R.id.thirdFunction)?.setOnClickListener {
            onThirdFunctionClick()
        }

        // ivFeFu is looked up as a LinearLayout, so the whole row is the tap target.
        view?.findViewById<LinearLayout>(R.id.ivFeFu)?.setOnClickListener {
            onFeFuClick()
        }
    }

    /**
     * 关闭按钮点击
     */
    private fun onCloseClick() {
        dismiss()
    }

    /**
     * 重发收货码点击
     */
    private fun onFirstFunctionClick() {
        // 调用外部传入的重发收货码方法
        callback?.onResendCode()
    }

    /**
     * 第二个功能点击
     */
    private fun onSecondFunctionClick() {
        callback?.onSecondAction()
    }

    /**
     * 第三个功能点击
     */
    private fun onThirdFunctionClick() {
        callback?.onThirdAction()
    }

    private fun onFeFuClick() {
        callback?.onFeFuAction()
    }

    /**
     * 更新重发按钮文字显示
     * @param times 剩余可重发次数
     */
    fun updateResendText(times: Int) {
        // Does nothing if called before the view exists or after it is destroyed, because view is
        // then null. The count is shown as given, so 0 reads 剩余0次.
        view?.findViewById<TextView>(R.id.firstFunction)?.text = "重发收货码（剩余${times}次）"
    }

    interface FreightVerificationFunctionalCallback {
        fun onShown()
        fun onCancel()
        // 重发收货码
        fun onResendCode()
        fun onSecondAction()
        fun onThirdAction()
        fun onFeFuAction()
    }
}
