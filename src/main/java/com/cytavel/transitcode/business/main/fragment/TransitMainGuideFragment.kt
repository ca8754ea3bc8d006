/*
 * Drives the screen shown while the current city's transit card is not yet activated. On load it
 * reads the optional error and source arguments, then either asks the presenter to match a card or
 * reports the error. The presenter answers through the View callbacks, which switch between the
 * activation panel rlActivateCard and tipView. Clicks check login first, then open the card picker
 * for REQUEST_CODE_15100, the route query or activation. needsReload and biFrom are fragment state
 * shared by reloads, the picker result and tracking events.
 */
package com.cytavel.transitcode.business.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.transitcode.TransitMainActivity
import com.cytavel.transitcode.base.TransitBaseFragment
import com.cytavel.transitcode.business.card.activity.TransitAllCardActivity
import com.cytavel.transitcode.business.main.presenter.TransitMainGuidePresenter
import com.cytavel.transitcode.business.main.presenter.TransitMainGuidePresenterImp
import com.cytavel.transitcode.business.route.TransitRouteQueryActivity
import com.cytavel.transitcode.core.TConstant
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitPageEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.ubt.event.TransitEvent
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.isViewHidden
import com.cytavel.transitcode.utils.isViewVisible
import com.cytavel.transitcode.utils.showView
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.widget.TransitTipView
import com.cytavel.userbundle.business.login.LoginActivity
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_fragment_main_guide.*

/**
 * 公交码：未激活公交卡界面
 */
class TransitMainGuideFragment : TransitBaseFragment(), TransitMainGuidePresenter.View {

    /**
     * 强制加载
     */
    private var needsReload = false

    /**
     * 业务逻辑层
     */
    private val presenter: TransitMainGuidePresenterImp by lazy {
        // Created on first access, which is setPresenter in onViewCreated, so mActivity is already
        // attached when the constructor receives it.
        TransitMainGuidePresenterImp(mActivity, this)
    }

    /**
     * 跳转来源
     */
    private var biFrom = -1000

    override fun requestLocation() {
        TODO("not implemented")
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun getContentViewId(): Int = R.layout.transit_fragment_main_guide

    // setPresenter must run before loadGuideData, which calls the presenter and binds the
    // synthetic views; those views exist only after the view is created.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        loadGuideData()
    }

    /**
     * 加载激活公交卡指引界面
     */
    override fun loadGuideData() {
        // A non-empty value means the caller hit an error. It is cleared at the end of that
        // branch, so a later reload through needsReload goes to matchTransitCard instead of
        // repeating the error.
        val scheme = arguments?.getString("KEY_GUIDE_ERROR")
        // A non-null Bundle without the key yields 0, not -1000. The -1000 fallback applies only
        // when arguments is null.
        biFrom = arguments?.getInt("KEY_BI_FROM") ?: -1000
        if (scheme.isNullOrEmpty()) {
            //无异常则匹配数据
            //匹配当前城市的卡片
            presenter.matchTransitCard()
        } else {
            //页面异常
            presenter.onAuthError(scheme ?: "")
            arguments?.putString("KEY_GUIDE_ERROR", "")
        }
        // Runs on every load. setOnClickListener replaces any earlier listener, so binding again
        // after a reload does not stack handlers.
        bindClickListeners()
        // The advert request does not depend on the error branch above. It is made only when a
        // current card with a type exists.
        val cardInfo = TransitCodeDataHolder.obtainCurrentCard()
        cardInfo?.type?.let {
            presenter.getMainAdvertInfo(it)
        }
    }

    /**
     * 绑定监听
     */
    private fun bindClickListeners() {
        llCityName.setOnClickListener { onCityClick(it) }
        tvQueryOpenedRoute.setOnClickListener { onQueryRouteClick(it) }
        tvOpenRule.setOnClickListener { onOpenRuleClick(it) }
        btnActivateCard.setOnClickListener { onActivateClick(it) }
    }

    /**
     * 未激活状态时，点击"切换城市"按钮
     */
    private fun onCityClick(view: View) {
        view.preventDoubleClick()
        // The picker is started from this fragment, so its result arrives in this fragment's
        // onActivityResult under REQUEST_CODE_15100.
        TransitAllCardActivity.start(this, TConstant.REQUEST_CODE_15100)
        val token = TransitCodeDataHolder.obtainCurrentCard()?.title ?: ""
        TransitUbt.onEvent(mActivity, TransitClickEventValue.getUnAuthAllCards(), "card_name" to token)
    }

    /**
     * 未激活状态时，点击“查询已开通线路”按钮(serviceurl中的cardtype)
     */
    private fun onQueryRouteClick(view: View) {
        view.preventDoubleClick()
        //1.校验登录
        if (redirectToLoginIfNeeded()) return
        //2.获取当前展示卡片数据，serviceUrl存在的话，http地址用网页打开，cytavel://地址跳转已开通线路列表
        val card = TransitCodeDataHolder.obtainCurrentCard()
        // With no card or no serviceUrl, the method returns before sending any click event.
        if (card == null || card.serviceUrl.isNullOrEmpty()) return
        val uri = Uri.parse(card.serviceUrl)
        val scheme = uri.scheme ?: return
        when {
            // The match is a prefix test, so both "http" and "https" open the web page. A scheme
            // matching neither branch opens nothing, but the event below is still sent.
            scheme.startsWith("http") -> {
                WebStarter.with(context)
                    .setUrl(card.serviceUrl)
                    .start()
            }

            scheme.startsWith("cytavel") -> {
                // When the cytavel URL has no cardtype, nothing opens, but the click event below
                // is still sent.
                uri.getQueryParameter("cardtype")?.let { cardType ->
                    TransitRouteQueryActivity.start(mActivity, cardType)
                }
            }
        }
        // The card is non-null here, so the event carries the real title.
        TransitUbt.onEvent(mActivity, TransitClickEventValue.getUnAuthLookOpenLine(), "card_name" to card.title)
    }

    /**
     * 未激活状态时，点击"查看开卡说明"按钮
     */
    private fun onOpenRuleClick(view: View) {
        view.preventDoubleClick()
        //点击后，展示该公交卡的开通步骤
        if (layoutGuideSteps.isViewHidden()) {
            layoutGuideSteps.showView()
            tvOpenRule.text = getString(R.string.transit_main_rule_close)
            // Keep this padding and text pairing in step with the same pairing in showGetCardState.
            llTransitCard.setPadding(0, 0, 0, 0)
        } else {
            layoutGuideSteps.hideView()
            llTransitCard.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.transit_guide_card_padding_bottom))
            tvOpenRule.text = getString(R.string.transit_main_rule_open)
        }
        val token = TransitCodeDataHolder.obtainCurrentCard()?.title ?: ""
        TransitUbt.onEvent(
            mActivity, TransitClickEventValue.getLookDoc(),
            "card_name" to token,
            "instruction_type" to if (layoutGuideSteps.isViewHidden()) "1" else "0",
        )

    }

    /**
     * 未激活状态时，点击“开通当前公交卡”按钮
     */
    private fun onActivateClick(view: View) {
        view.preventDoubleClick()
        //1.校验登录
        if (redirectToLoginIfNeeded()) return
        // Activation is delegated to the presenter only once the user is logged in.
        presenter.activateTransitCard()
    }

    /**
     * 校验登录
     */
    private fun redirectToLoginIfNeeded(): Boolean {
        // Returns true after launching login so that callers return early. The user must tap again
        // after logging in.
        return if (!isLogin()) {
            LoginActivity.start(requireContext())
            true
        } else {
            false
        }
    }

    /**
     * 显示获取公交卡失败
     */
    override fun showQueryFailure() {
        // Presenter callbacks touch the synthetic tipView and rlActivateCard. These guards skip
        // the update when the fragment is leaving or the view lookup returns null.
        if (isDetached || isRemoving) return
        if (tipView == null) return
        rlActivateCard.hideView()
        tipView.showView()
        // The retry action checks login first, then asks the presenter to query the user's card
        // again.
        tipView.setTip(getString(R.string.transit_main_tip_my_card_failure),
            getString(R.string.transit_main_click_refresh)) {
            if (redirectToLoginIfNeeded()) return@setTip
            presenter.queryMyCard()
        }
    }

    /**
     * 未匹配到当前城市卡片
     */
    override fun showNoService() {
        if (isDetached || isRemoving) return
        if (tipView == null) return
        rlActivateCard.hideView()
        tipView.showView()
        // Unlike the location-failure tip, this tap opens the picker without a login check.
        tipView.setTip(getString(R.string.transit_main_tips_no_service)) {
            TransitAllCardActivity.start(this, TConstant.REQUEST_CODE_15100)
        }
    }

    override fun showLocationFailure() {
        //定位失败
        if (isDetached || isRemoving) return
        if (tipView == null) return
        rlActivateCard.hideView()
        tipView.showView()
        // The retry action opens the card picker after the login check and passes an extra
        // background drawable to the tip.
        tipView.setTip(getString(R.string.transit_main_tip_location_failure),
            getString(R.string.transit_main_choose_card), R.drawable.transit_shape_all_radius_10_white) {
            if (redirectToLoginIfNeeded()) return@setTip
            TransitAllCardActivity.start(this, TConstant.REQUEST_CODE_15100)
        }
    }

    override fun showGetCardState() {
        if (isDetached || isRemoving) return
        if (tipView == null) return
        // Reverses the tip states: the tip is hidden and the activation panel shown. The label and
        // padding are re-synced with the steps' current visibility, since they may have been set
        // while the panel was hidden.
        tipView.hideView()
        rlActivateCard.showView()

        if (layoutGuideSteps.isViewVisible()) {
            tvOpenRule.text = getString(R.string.transit_main_rule_close)
            llTransitCard.setPadding(0, 0, 0, 0)
        } else {
            llTransitCard.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.transit_guide_card_padding_bottom))
            tvOpenRule.text = getString(R.string.transit_main_rule_open)
        }
        tvCityName.text = TransitCodeDataHolder.obtainCurrentCardCityName()
        tvCardName.text = TransitCodeDataHolder.obtainCurrentCard()?.title
        val serviceUrl = TransitCodeDataHolder.obtainCurrentCard()?.serviceUrl
        // The route row appears only when serviceUrl is non-empty, matching the early return in
        // onQueryRouteClick.
        if (!serviceUrl.isNullOrEmpty()) {
            llQueryRoute.showView()
        } else {
            llQueryRoute.hideView()
        }
        val bgImgUrl = TransitCodeDataHolder.obtainCurrentCard()?.bgImgUrl
        if (!bgImgUrl.isNullOrEmpty()) {
            // The bundled guide banner serves as the placeholder while loading and as the fallback
            // when no URL is set.
            Glide.with(mActivity)
                .load(TransitCodeDataHolder.obtainCurrentCard()?.bgImgUrl)
                .placeholder(R.drawable.transit_banner_main_guide)
                .into(ivGuideBanner)
        } else {
            ivGuideBanner.setImageResource(R.drawable.transit_banner_main_guide)
        }
    }

    /**
     * 交给父级TransitMainFragment处理
     */
    override fun switchToCodeTab(isSwiping: Boolean?, bundle: Bundle?) {
        // Only a TransitMainFragment parent can switch tabs; under any other parent the call does
        // nothing.
        if (parentFragment is TransitMainFragment) {
            (parentFragment as TransitMainFragment).showCodeFragment(isSwiping, bundle)
        }
    }

    /**
     * 广告tip
     */
    override fun showMarketPrompt(advertString: String) {
        if (isDetached || isRemoving) return
        if (tvAdvertTip == null) return
        // An empty string hides the tip, so a stale advert is cleared.
        if (advertString.isNotEmpty()) {
            tvAdvertTip.text = advertString
            tvAdvertTip.showView()
        } else {
            tvAdvertTip.hideView()
        }
    }

    /**
     * 页面是否强制需要加载
     */
    fun setNeedsReload(needsReload: Boolean) {
        // Consumed by onFragmentShow, which reloads once and then clears the flag.
        this.needsReload = needsReload
    }

    fun getCheckTokenPresenter(): Boolean {
        return needsReload
    }

    override fun onTokenCheckStopped() {
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Reloads at most once per request: the flag is reset right after loadGuideData.
        if (needsReload) {
            loadGuideData()
            needsReload = false
        }
        // entrySource is null when the host is not TransitMainActivity; trackCardEvent turns null
        // into "".
        val entrySource = (mActivity as? TransitMainActivity)?.entrySource
        trackCardEvent(TransitPageEventValue.getHomeUnActivate(), entrySource)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Set before the request code is checked, so any activity result marks later events with
        // source_page_unauth "1".
        biFrom = TConstant.REQUEST_CODE_15100
        when (requestCode) {
            TConstant.REQUEST_CODE_15100 -> {
                when (resultCode) {
                    // Both result codes refresh the panel for the newly chosen card.
                    TConstant.RESULT_CODE_MINUS_15900, TConstant.RESULT_CODE_15900 -> {
                        showGetCardState()
                        // With no card type the method returns after showGetCardState, so the old
                        // advert tip stays visible.
                        val type = TransitCodeDataHolder.obtainCurrentCard()?.type ?: return
                        // The old tip is hidden before the new advert is requested;
                        // showMarketPrompt shows it again if the presenter returns text.
                        tvAdvertTip.hideView()
                        presenter.getMainAdvertInfo(type)
                    }

                    TConstant.RESULT_CODE_15901 -> {
                        val bundle = Bundle().apply {
                            // biFrom always equals REQUEST_CODE_15100 at this point, so the code
                            // tab learns the switch came from the picker.
                            putInt("KEY_BI_FROM", biFrom)
                        }
                        switchToCodeTab(true, bundle)
                    }

                    else -> {
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     *trackcard事件
     */
    private fun trackCardEvent(event: TransitEvent, adString: String? = "") {
        // Sent on every show of the fragment; the card name is "" when no current card exists.
        val token = TransitCodeDataHolder.obtainCurrentCard()?.title ?: ""
        TransitUbt.onEvent(
            mActivity,
            event,
            "card_name" to token,
            "scheme_adsource" to (adString ?: ""),
            "source_page_unauth" to if (biFrom == TConstant.REQUEST_CODE_15100) "1" else "0")
    }

}
