/*
 * Guide screen shown while the user has no active transit card. loadGuideData either asks the
 * presenter to match a card or hands it an auth error passed in through the arguments. The show*
 * callbacks of the presenter's View interface then set `type` and update the prompt text and
 * button. `type` is the state shared with handleActiveAction, which decides what the main button
 * does. Results from the all-cards page, which uses REQUEST_CODE_15100, either restore the
 * get-card state or switch the parent to the code tab. biFrom records whether the user came from
 * that page and is sent with every tracking event.
 */
package com.cytavel.transitcode.business.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.transitcode.TransitMainActivity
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
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.showView
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.login.LoginActivity
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_fragment_main_guide_new.*

class TransitMainGuideFragmentNew : TransitSimpleImmersionTransitBaseFragment(), TransitMainGuidePresenter.View {

    // Values that `type` can hold; handleActiveAction branches on each of them.
    companion object {
        val stateLocationFailed = 0

        val stateNoService = 1

        val stateCanGetCard = 2

        val stateQueryFailed = 3
    }

    // When true, the next onFragmentShow reloads the guide data once and then clears the flag.
    var needsRefresh: Boolean = false

    // Starts as location-failed, so a tap before any callback arrives checks login and then opens
    // the all-cards page.
    var type: Int = stateLocationFailed

    // Request code of the all-cards page when the user arrived from there, -1000 otherwise
    private var biFrom: Int = -1000

    // Built on first access, which is the setPresenter call in onViewCreated.
    private val presenter by lazy { TransitMainGuidePresenterImp(mActivity, this) }

    override fun getContentViewId() = R.layout.transit_fragment_main_guide_new

    override fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.cusTopBar).init()
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setPresenter(presenter)
        loadGuideData()
    }

    override fun requestLocation() {
        if (isDetached || isRemoving) {
            return
        }
        presenter.handleAdSourceIntent(activity)
    }

    override fun switchToCodeTab(showMarketingDialog: Boolean?, extras: Bundle?) {
        (parentFragment as? TransitMainFragment)?.showCodeFragment(showMarketingDialog, extras)
    }

    override fun showMarketPrompt(advertString: String) {
        if (isDetached || isRemoving) {
            return
        }
        // Synthetic view lookup yields null when the fragment's view is not there.
        if (transit_icon_market_prompt == null) {
            return
        }
        // An empty advert string hides the prompt instead of showing a blank one.
        if (advertString.isNotEmpty()) {
            transit_icon_market_prompt.text = advertString
            transit_icon_market_prompt.showView()
        } else {
            transit_icon_market_prompt.hideView()
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if (needsRefresh) {
            loadGuideData()
            needsRefresh = false
        }

        trackEvent(TransitPageEventValue.getHomeUnActivate())
    }

    override fun onTokenCheckStopped() {

    }

    override fun loadGuideData() {
        // When both keys are absent from non-null arguments, getInt returns 0, not -1000. The
        // -1000 fallback applies only when arguments is null.
        val errorMsg = arguments?.getString("KEY_GUIDE_ERROR")
        biFrom = arguments?.getInt("KEY_BI_FROM") ?: -1000
        if (errorMsg.isNullOrEmpty()) {
            presenter.matchTransitCard()
        } else {
            // The stored error is cleared to "" after one use, so a later reload takes the
            // card-matching path instead.
            presenter.onAuthError(errorMsg)
            arguments?.putString("KEY_GUIDE_ERROR", "")
        }

        // setOnClickListener replaces the earlier listener, so calling this on every reload does
        // not stack handlers.
        bindClickListeners()

        val card = TransitCodeDataHolder.obtainCurrentCard()

        val cardType = card?.type

        // Advert text is requested only when a current card exists and has a type.
        if (cardType != null) {
            presenter.getMainAdvertInfo(cardType)
        }

    }

    override fun showGetCardState() {
        if (isDetached || isRemoving) {
            return
        }
        if (switch_city_name == null) {
            return
        }
        type = stateCanGetCard

        transit_button_active.text = getString(R.string.transit_main_free_getcard)

        transit_button_active.isEnabled = true

        transit_icon_prompt_group.visibility = View.GONE
        switch_city_name.visibility = View.VISIBLE
        switch_city_name.text = TransitCodeDataHolder.obtainCurrentCardCityName()

        transit_card_name.text = TransitCodeDataHolder.obtainCurrentCard()?.title
        // The open-lines entry is shown only when the current card has a non-empty service URL.
        if (TransitCodeDataHolder.obtainCurrentCard()?.serviceUrl == null || TransitCodeDataHolder.obtainCurrentCard()?.serviceUrl!!.isEmpty()) {
            transit_icon_openliens_group.hideView()
        } else {
            transit_icon_openliens_group.showView()
        }
    }

    override fun showLocationFailure() {
        if (isDetached || isRemoving) {
            return
        }
        type = stateLocationFailed
        transit_icon_prompt_group.visibility = View.VISIBLE
        transict_icon_prompt_text.text = getString(R.string.transit_main_tip_location_failure)
        transit_button_active.isEnabled = true
    }

    override fun showQueryFailure() {
        if (isDetached || isRemoving) {
            return
        }
        type = stateQueryFailed
        transit_icon_prompt_group.visibility = View.VISIBLE
        transict_icon_prompt_text.text = getString(R.string.transit_main_tip_query_cards_error)
        transit_button_active.isEnabled = true
        // queryMyCard is given the re-auth dialog as its callback, on top of the failure prompt
        // shown above.
        presenter.queryMyCard { showReAuthDialog() }
    }

    override fun showNoService() {
        if (isDetached || isRemoving) {
            return
        }
        type = stateNoService
        transit_icon_prompt_group.visibility = View.VISIBLE
        transict_icon_prompt_text.text = getString(R.string.transit_main_tips_no_service)
        transit_button_active.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // biFrom is set for every result, even one with an unrelated request code, so later events
        // report source_page_unauth as "1".
        biFrom = TConstant.REQUEST_CODE_15100

        if (requestCode == TConstant.REQUEST_CODE_15100) {
            when (resultCode) {
                // Both result codes restore the get-card state. If there is no current card or it
                // has no type, the method returns and leaves the advert prompt as it was.
                TConstant.RESULT_CODE_MINUS_15900, TConstant.RESULT_CODE_15900 -> {
                    showGetCardState()
                    val card = TransitCodeDataHolder.obtainCurrentCard() ?: return
                    val cardType = card.type ?: return
                    // The old advert text is hidden before the new one is fetched for the selected
                    // card type.
                    transit_icon_market_prompt.hideView()
                    presenter.getMainAdvertInfo(cardType)
                }
                // Opens the code tab with the marketing-dialog flag set and KEY_BI_FROM set to
                // 15100, so that screen also knows where the user came from.
                TConstant.RESULT_CODE_15901 -> {
                    val extras = Bundle()
                    extras.putInt("KEY_BI_FROM", TConstant.REQUEST_CODE_15100)
                    switchToCodeTab(true, extras)
                }
            }
        }
    }

    private fun trackEvent(event: TransitEvent) {
        val cardName = TransitCodeDataHolder.obtainCurrentCard()?.title ?: ""
        // For example, biFrom -1000 or 0 sends "0", and only 15100 sends "1". The entry source
        // falls back to "" when the host activity is not TransitMainActivity.
        TransitUbt.onEvent(mActivity, event,
                "card_name" to cardName,
                "scheme_adsource" to ((mActivity as? TransitMainActivity)?.entrySource ?: ""),
                "source_page_unauth" to if (biFrom == TConstant.REQUEST_CODE_15100) "1" else "0")
    }


    private fun onNoopClick(view: View) {

    }

    private fun onReAuthOkClick(view: View) {
        // The parent hides all its fragments only through the callback passed to deleteToken.
        presenter.deleteToken {
            (parentFragment as? TransitMainFragment)?.hideAllFragments()
        }
    }


    private fun onSwitchCityClick(view: View) {
        view.preventDoubleClick()
        openAllCards()
    }

    private fun onOpenLinesClick(view: View) {
        view.preventDoubleClick()
        // ensureLoggedIn returns true when it has just launched the login page, so the URL is not
        // opened.
        if (ensureLoggedIn()) {
            return
        }
        openServiceUrl()
    }

    private fun onActiveButtonClick(view: View) {
        view.preventDoubleClick()
        handleActiveAction()
    }

    private fun showReAuthDialog() {
        val activity = activity ?: return
        // First button, style 1, only closes the dialog. Second button deletes the token through
        // onReAuthOkClick.
        HMUIDialogHelper
                .Builder02(activity)
                .setMessage(activity.resources.getString(R.string.transit_dialog_reauth_prompt))
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    this.setStyle(1)
                    this.setText(activity.getText(R.string.transit_dialog_think))
                    this.setOnClickListener(View.OnClickListener(this@TransitMainGuideFragmentNew::onNoopClick))
                }).addButton(IDialogContentProvider.ButtonParams().apply {
                    this.setText(activity.getText(R.string.transit_dialog_reauth_ok))
                    this.setOnClickListener(View.OnClickListener(this@TransitMainGuideFragmentNew::onReAuthOkClick))
                })
                .build().show()
    }


    private fun bindClickListeners() {
        switch_city_name.setOnClickListener { onSwitchCityClick(it) }

        transit_icon_lookup_openlines.setOnClickListener { onOpenLinesClick(it) }

        transit_button_active.setOnClickListener { onActiveButtonClick(it) }
    }

    private fun openAllCards() {
        TransitAllCardActivity.start(this@TransitMainGuideFragmentNew,
                TConstant.REQUEST_CODE_15100)

        val card = TransitCodeDataHolder.obtainCurrentCard()
        val cardName = card?.title ?: ""
        TransitUbt.onEvent(mActivity, TransitClickEventValue.getUnAuthAllCards(),
                "card_name" to cardName)
    }

    private fun openServiceUrl() {
        val card = TransitCodeDataHolder.obtainCurrentCard() ?: return
        if (card.serviceUrl.isNotEmpty()) {
            val uri = Uri.parse(card.serviceUrl)

            when {
                // A URI without a scheme makes the `?: return` leave the whole method, so no click
                // event is sent. http is tested first, so https URLs also open in the web page.
                uri.scheme?.startsWith("http") ?: return ->
                    WebStarter.with(context)
                            .setUrl(card.serviceUrl)
                            .start()
                // For this scheme the route query opens only when a cardtype query parameter is
                // present. The click event below is still sent without it.
                uri.scheme?.startsWith("cytavel") ?: return -> {
                    val cardType = uri.getQueryParameter("cardtype")
                    if (cardType != null) {
                        TransitRouteQueryActivity.start(mActivity, cardType)
                    }
                }
            }

            // This event fires for any URI that has a scheme, including schemes that match neither
            // branch, because the `when` has no else.
            TransitUbt.onEvent(mActivity, TransitClickEventValue.getUnAuthLookOpenLine(),
                    "card_name" to card.title)
        }
    }

    private fun handleActiveAction() {
        // Location-failed checks login and then falls through to the all-cards page, and
        // no-service goes there directly. Can-get-card checks login and then activates the card.
        // Query-failed shows the re-auth dialog, and any other value does nothing.
        when (type) {
            stateLocationFailed -> {
                if (ensureLoggedIn()) {
                    return
                }
            }
            stateNoService -> {
            }
            stateCanGetCard -> {
                if (ensureLoggedIn()) {
                    return
                }
                presenter.activateTransitCard()
                return
            }
            stateQueryFailed -> {
                showReAuthDialog()
                return
            }
            else -> {
                return
            }
        }
        TransitAllCardActivity.start(this@TransitMainGuideFragmentNew,
                TConstant.REQUEST_CODE_15100)
    }

    // Returns true when the user is not logged in and the login page has been started, so the
    // caller should stop.
    private fun ensureLoggedIn(): Boolean {
        if (!isLogin()) {
            LoginActivity.start(requireContext())
            return true
        }
        return false
    }

}
