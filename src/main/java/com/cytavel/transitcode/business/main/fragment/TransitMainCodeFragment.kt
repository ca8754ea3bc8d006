package com.cytavel.transitcode.business.main.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.transitcode.business.card.activity.TransitAllCardActivity
import com.cytavel.transitcode.business.card.activity.TransitMyCardActivity
import com.cytavel.transitcode.business.faq.TransitFAQActivity
import com.cytavel.transitcode.business.main.dialog.TransitCodeMoreDialog
import com.cytavel.transitcode.business.main.presenter.TransitMainCodePresenter
import com.cytavel.transitcode.business.main.presenter.TransitMainCodePresenterImp
import com.cytavel.transitcode.business.main.tracker.TransitMainCodeTracker
import com.cytavel.transitcode.business.main.view.TransitCheckMoreView
import com.cytavel.transitcode.business.route.TransitRouteQueryActivity
import com.cytavel.transitcode.core.TConstant
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.network.model.response.TransitBestCouponResponse
import com.cytavel.transitcode.TransitMainActivity
import com.cytavel.transitcode.ubt.TransitPageEventValue
import com.cytavel.transitcode.utils.TransitCancelAuthEvent
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.showView
import com.gyf.barlibrary.ImmersionBar
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_fragment_main_code.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 公交码：已激活公交卡，展示乘车二维码
 *
 * Shows the current card's ride code (made by the wallet), refreshes it on demand and when the page shows again after
 * [pendingRefresh] was set, and leads to the card's lines, the user's cards, the FAQ and the launcher shortcut.
 */
class TransitMainCodeFragment : TransitSimpleImmersionTransitBaseFragment(), TransitMainCodePresenter.View {

    /** Set by the main page when the code must be made again the next time this page shows. */
    var pendingRefresh: Boolean = false

    private val presenter: TransitMainCodePresenterImp by lazy { TransitMainCodePresenterImp(mActivity, this) }

    private val tracker by lazy {
        TransitMainCodeTracker((mActivity as? TransitMainActivity)?.entrySource ?: "")
    }

    override fun getContentViewId() = R.layout.transit_fragment_main_code

    override fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        tracker.sourcePageCode = arguments?.getInt(TConstant.BI_FROM_KEY, -1000) ?: -1000
        EventBus.getDefault().register(this)
        bindClickListeners()
        showCardInfo()
        refreshCode()
        presenter.getBestCoupon()
        presenter.checkMyCardFromAlipay()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if (pendingRefresh) {
            pendingRefresh = false
            showCardInfo()
            refreshCode()
        }
        tracker.trackEvent(TransitPageEventValue.getHomeCode())
    }

    /** The user revoked the wallet authorisation (my-cards page): the main page starts over without it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancelAuth(event: TransitCancelAuthEvent) {
        (parentFragment as? TransitMainFragment)?.hideAllFragments()
    }

    private fun bindClickListeners() {
        tvCodeRefresh.setOnClickListener {
            it.preventDoubleClick()
            tracker.trackCodeRefresh()
            refreshCode()
        }
        tvCodeMore.setOnClickListener {
            it.preventDoubleClick()
            tracker.trackCheckMore()
            showMoreDialog()
        }
        tvCodeCityName.setOnClickListener {
            it.preventDoubleClick()
            tracker.trackSelectCity()
            TransitAllCardActivity.start(this, TConstant.REQUEST_CODE_15100)
        }
        tvManageCards.setOnClickListener {
            it.preventDoubleClick()
            tracker.trackManageCards()
            TransitMyCardActivity.launchForResult(this, TConstant.REQUEST_CODE_15200)
        }
        checkMoreView.viewClick = object : TransitCheckMoreView.ViewClick {
            override fun onClickContactCs() {
                tracker.trackContactCs()
            }

            override fun onClickAddNewCard() {
                tracker.trackAllCardsClick(TransitCodeDataHolder.obtainCurrentCard()?.title ?: "")
                TransitAllCardActivity.start(this@TransitMainCodeFragment, TConstant.REQUEST_CODE_15100)
            }

            override fun onFeedback() {
                TransitFAQActivity.start(mActivity)
            }

            override fun onClickAddShortCut() {
                tracker.trackAddShortCut()
                presenter.onPageResume()
            }
        }
    }

    private fun showMoreDialog() {
        val activity = mActivity ?: return
        TransitCodeMoreDialog(activity,
            onQueryRoute = {
                tracker.trackCodeLookOpenLine()
                TransitCodeDataHolder.obtainCurrentCard()?.type?.let { TransitRouteQueryActivity.start(activity, it) }
            },
            onCustomerService = { TransitFAQActivity.start(activity) },
            onCloseAuth = { TransitMyCardActivity.launchForResult(this, TConstant.REQUEST_CODE_15200) }
        ).show()
    }

    private fun showCardInfo() {
        if (tvCodeCardName == null) return
        tvCodeCardName.text = TransitCodeDataHolder.obtainCurrentCard()?.title ?: ""
        tvCodeCityName.text = TransitCodeDataHolder.obtainCurrentCardCityName()
    }

    private fun refreshCode() {
        showLoading()
        presenter.generateTransitCode(TransitMainCodePresenterImp.MODE_SIZED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A card picked on the city-card or my-cards page becomes the current card: show its code.
        if (requestCode == TConstant.REQUEST_CODE_15100 || requestCode == TConstant.REQUEST_CODE_15200) {
            tracker.sourcePageCode = requestCode
            when (resultCode) {
                TConstant.RESULT_CODE_15901, TConstant.RESULT_CODE_15900 -> {
                    showCardInfo()
                    refreshCode()
                }
                // A card that still has to be claimed goes back to the guide.
                TConstant.RESULT_CODE_MINUS_15900 -> showGuideFragment(true, Bundle().apply {
                    putInt(TConstant.BI_FROM_KEY, requestCode)
                })
            }
        }
    }

    override fun showCodeImage(codeBitmap: Bitmap, codeType: Int) {
        showCodeImageWithSize(codeBitmap, codeType, codeType)
    }

    override fun showCodeImageWithSize(codeBitmap: Bitmap, width: Int, height: Int) {
        if (ivTransitCode == null) return
        codeTipView.hideView()
        ivTransitCode.showView()
        ivTransitCode.setImageBitmap(codeBitmap)
    }

    override fun showOperationPos(operationPos: OperationPos) {
    }

    override fun showBestCoupon(bestCouponResponse: TransitBestCouponResponse?) {
        if (tvBestCoupon == null) return
        val quota = bestCouponResponse?.showQuota
        if (quota.isNullOrEmpty()) {
            tvBestCoupon.hideView()
        } else {
            tvBestCoupon.text = getString(R.string.transit_main_best_coupon, quota)
            tvBestCoupon.showView()
            tvBestCoupon.setOnClickListener { tracker.trackScanPageCoupon() }
        }
    }

    override fun showGuideFragment(showGuide: Boolean?, orderPayParam: Bundle?) {
        (parentFragment as? TransitMainFragment)?.showGuideFragment(showGuide, orderPayParam)
    }

    /**
     * The wallet could not make the code: [title] is the reason (a TConstant value or the wallet's code), [subTitle]
     * the page to open for it, if any.
     */
    override fun showGenCodeFail(title: String, subTitle: String?, content: String) {
        hideLoading()
        if (codeTipView == null) return
        ivTransitCode.hideView()
        codeTipView.showView()
        when (title) {
            TConstant.NO_NETWORK_VALUE -> showRefreshTip(R.string.transit_code_fail_no_network)
            TConstant.SDK_FAIL_VALUE -> showRefreshTip(R.string.transit_code_fail_sdk)
            TConstant.CARD_STATUS_OFF_VALUE -> codeTipView.setTip(getString(R.string.transit_code_fail_card_off),
                getString(R.string.transit_main_choose_card)) {
                TransitAllCardActivity.start(this, TConstant.REQUEST_CODE_15100)
            }
            TConstant.GENCODE_NOT_OPEN_VALUE -> codeTipView.setTip(getString(R.string.transit_code_fail_not_open), "")
            TConstant.NEED_EPIDEMIC_DECLARATION_VALUE -> codeTipView.setTip(getString(R.string.transit_code_fail_declaration),
                getString(R.string.transit_code_fail_declaration_go)) {
                if (!subTitle.isNullOrEmpty()) WebStarter.with(mActivity).setUrl(subTitle).start()
            }
            TConstant.HEALTH_CODE_FORBIDDEN_VALUE -> showRefreshTip(R.string.transit_code_fail_health_forbidden)
            TConstant.HEALTH_CODE_TIPS_VALUE -> showRefreshTip(R.string.transit_code_fail_health_tips)
            else -> showRefreshTip(R.string.transit_code_fail_other)
        }
    }

    override fun showCodeExpired() {
        if (codeTipView == null) return
        ivTransitCode.hideView()
        codeTipView.showView()
        showRefreshTip(R.string.transit_code_expired)
    }

    private fun showRefreshTip(tipRes: Int) {
        codeTipView.setTip(getString(tipRes), getString(R.string.transit_main_click_refresh)) {
            refreshCode()
        }
    }
}
