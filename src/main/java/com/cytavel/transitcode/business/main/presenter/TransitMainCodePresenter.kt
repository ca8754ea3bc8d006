package com.cytavel.transitcode.business.main.presenter

import android.graphics.Bitmap
import android.os.Bundle
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.transitcode.network.model.response.TransitBestCouponResponse
import com.cytavel.transitcode.network.model.response.TransitTaskResponse

/**
 * MVP_Presenter层
 */
interface TransitMainCodePresenter : BasePresenter {


    /**
     * 检查支付宝卡列表: whether the current card is still among the user's wallet cards
     */
    fun checkMyCardFromAlipay()

    /**
     * 生成乘车码 (mode: MODE_SIMPLE or MODE_SIZED of the implementation)
     */
    fun generateTransitCode(mode: Int)

    /**
     * 领取任务: receives the banner's task, then reloads the banner
     */
    fun receiveTask(view: HBBannerAdView?, task: TransitTaskResponse)

    /**
     * 领取权益
     */
    fun obtainBenefit()

    /**
     * 最优惠券
     */
    fun getBestCoupon()

    /**
     * 页面回到首页事件
     */
    fun onPageResume()

    /**
     * MVP_view层
     */
    interface View : LoadingView, MessageView, ErrorMessageView {

        /**
         * 显示二维码图片
         */
        fun showCodeImage(codeBitmap: Bitmap, codeType: Int)


        /**
         * 展示二维码数据
         */
        fun showCodeImageWithSize(codeBitmap: Bitmap, width: Int, height: Int)

        /**
         * 展示运营位
         */
        fun showOperationPos(operationPos: OperationPos)

        /**
         * 展示最优惠券
         */
        fun showBestCoupon(bestCouponResponse: TransitBestCouponResponse?)


        /**
         * 弹出引导窗
         */
        fun showGuideFragment(showGuide: Boolean? = false, orderPayParam: Bundle? = null)

        // Only title is required. subTitle may be null and content defaults to empty, so a caller
        // can pass just a title.
        fun showGenCodeFail(title: String, subTitle: String? = null, content: String = "")

        // Unlike showGenCodeFail, this takes no message text, so the view chooses what to show
        // when the code expires.
        fun showCodeExpired()
    }
}
