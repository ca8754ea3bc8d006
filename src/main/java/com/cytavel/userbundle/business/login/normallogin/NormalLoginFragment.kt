/*
 * Drives a phone-number login screen that asks for an SMS code, acting as the view half of a
 * presenter pair. Taps, edits, focus and key events are forwarded to NormalLoginPresenter, which
 * calls back through the View interface to show a swipe captcha, report captcha errors, set the
 * phone number, update the protocol check icon or list login problems. A keyboard listener from
 * InputMethodLayout hides or shows the alternative login row and scrolls the form. The presenter
 * is created lazily and given the context in onAttach, while the view wiring happens in
 * onViewCreated.
 */
package com.cytavel.userbundle.business.login.normallogin

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.cytavel.ads.utils.DpUtils
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.LoginProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenter
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenterImpl
import com.cytavel.userbundle.business.login.swipecaptcha.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.jingyao.freight.R

class NormalLoginFragment : BaseFragment(),
    TextWatcher,
    View.OnClickListener,
    View.OnFocusChangeListener,
    NormalLoginPresenter.View,
    InputMethodLayout.KeyboardsChangeListener,
    SplitNumberEditText.OnSplitEditKeyListener {

    /**
     * Pixel distance last scrolled for state -3; recomputed on every such change, never negative.
     */
    private var scrollOffset = 0
    /**
     * Read once in initViews; while it is null, each `== false` check fails, so the problems link
     * and the alternative login row stay visible.
     */
    private var moduleConfig: UserModuleInitConfig? = null

    /**
     * Dims the whole activity window while the problems popup is open; the popup's dismiss
     * listener calls this again with 1f to restore it.
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp = mActivity.window.attributes
        lp.alpha = alpha
        mActivity.window?.attributes = lp
        mActivity.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * A null argument leaves the back icon unchanged. onFragmentShow passes Bundle.getBoolean,
     * which yields false for a missing key, so there a missing key hides the icon.
     */
    private fun setBackIconVisible(isBackIconVisible: Boolean?) {
        isBackIconVisible?.let {
            val imageView = view?.findViewById<ImageView>(R.id.loginBackIv)
            imageView?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private val mLoginPresenter: NormalLoginPresenter by lazy { NormalLoginPresenterImpl(requireContext(), this) }
    private val mSwipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy { SwipeCaptchaDialogFragment() }
    /**
     * Observer currently attached to the captcha dialog's lifecycle, kept so the next captcha can
     * detach it before adding its own.
     */
    private var mCaptchaObserver: LifecycleEventObserver? = null
    private val mInputMethodLayout: InputMethodLayout by lazy { InputMethodLayout(activity) }

    /**
     * Views fetched with `!!` must exist in the layout; a missing one throws here instead of
     * failing silently later.
     */
    private fun initViews() {
        view?.findViewById<ImageView>(R.id.loginBackIv)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.loginTv)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.addTextChangedListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.setOnSplitEditKeyListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.setOnFocusChangeListener(this)
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.setTextSize(16f)
        view?.findViewById<ImageView>(R.id.phoneEdtClearIv)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_ali_iv)!!.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.protocolRl)!!.setOnClickListener(this)

        moduleConfig = UserModuleConfigInstance.getOrNull()
        if (moduleConfig?.useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_login_problems)?.visibility = View.GONE
        }
        if (moduleConfig?.useAliPayLogin == false) {
            view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
        }

        // The problems link gets its listener even when hidden, so onClick only reaches it when
        // the config allows it to be shown.
        view?.findViewById<TextView>(R.id.tv_login_problems)!!.setOnClickListener(this);

        view?.findViewById<TextView>(R.id.loginTv)!!.text = resources.getText(R.string.user_login_button_verification_code_hint)

        setupAgreementText()
        mInputMethodLayout.setKeyboardStateListener(this)
    }

    /**
     * The prefix text is coloured grey and the appended legal-items text carries a click span that
     * hands the configured protocol link (possibly null) to the presenter.
     */
    private fun setupAgreementText() {
        val agreementString =
            SpannableStringUtil.getBuilder(resources.getText(R.string.tishi_info_01))
                .setForegroundColor(
                    ContextCompat.getColor(
                        view!!.findViewById<TextView>(R.id.agreementTv).context,
                        R.color.user_color_879099
                    )
                ).append(resources.getText(R.string.login_legal_items_hint))
                .setClickSpan(object :
                    CommonClickSpan(context, R.color.tab_color_text_select) {
                    override fun onClick(widget: View) {
                        mLoginPresenter.openProtocol(moduleConfig?.loginProtocolLink)
                    }
                })
                .setForegroundColor(
                    ContextCompat.getColor(
                        view!!.findViewById<TextView>(R.id.agreementTv).context,
                        R.color.user_color_879099
                    )
                )
                .create()
        // The custom movement method lets the click span receive taps, and the transparent
        // highlight removes the tap flash on the link.
        view?.findViewById<TextView>(R.id.agreementTv)?.run {
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = agreementString
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    /**
     * The isAdded guard makes this a no-op when no captcha dialog is showing.
     */
    override fun dismissCaptcha() {
        if (mSwipeCaptchaFragment.isAdded) mSwipeCaptchaFragment.dismiss()
    }

    override fun setProtocolCheckIcon(resId: Int) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageResource(
            resId
        )
    }

    /**
     * The dialog's views only exist once it starts, so bitmaps and callbacks are applied from an
     * ON_START observer instead of directly. The previous observer is removed first so only the
     * newest captcha's bitmaps are applied. If the dialog is already showing, show is skipped; a
     * newly added observer is brought up to the current state by the lifecycle library and
     * receives ON_START at once, so the new images replace the old.
     */
    override fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaType: Int) {
        activity?.apply {
            mCaptchaObserver?.let { mSwipeCaptchaFragment.lifecycle.removeObserver(it) }
            val captchaObserver = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_START) {
                        mSwipeCaptchaFragment.dialog?.run {
                            findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
                                setBitmap(
                                    swipeBitmap,
                                    bgBitmap
                                )
                                createCaptcha(captchaType)
                                // The slider offset goes to the presenter for checking; the result
                                // comes back through showCaptchaError or dismissCaptcha.
                                setOnCaptchaCallback { offset, _ ->
                                    mLoginPresenter.checkCaptcha(offset)
                                }
                                setOnRefreshClickListener {
                                    mLoginPresenter.refreshCaptcha()
                                }
                            }
                        }
                    }
                }
            }
            mCaptchaObserver = captchaObserver
            mSwipeCaptchaFragment.lifecycle.addObserver(captchaObserver)
            if (!mSwipeCaptchaFragment.isAdded) mSwipeCaptchaFragment.show(supportFragmentManager)
        }
    }

    /**
     * Setting an empty string also restores the placeholder hint.
     */
    override fun setPhoneNumber(phoneNumber: String) {
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!.setText(phoneNumber)
        if (phoneNumber == "") {
            view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)!!
                .setHint(resources.getString(R.string.login_phone_hint))
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.user_view_normal_login_type
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(mLoginPresenter)
    }

    /**
     * Forwards the context as soon as the fragment is attached, before any view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mLoginPresenter.onAttach(context)
    }

    /**
     * Registered only on the phone field, so hasFocus always refers to that field.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mLoginPresenter.onPhoneFocusChange(hasFocus)
    }

    /**
     * Tells the presenter the view is gone and releases the keyboard listener; both are set up
     * again only if the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mLoginPresenter.onViewDestroyed()
        mInputMethodLayout.onDestroy()
    }

    override fun afterTextChanged(s: Editable?) {}

    /**
     * Resets the size before each edit; onTextChanged then enlarges it again if text remains.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.setTextSize(16f)
    }

    /**
     * Length is taken from splitText rather than the displayed text. For example, 11 characters
     * there enable the login button, and 10 disable it. The clear icon becomes INVISIBLE rather
     * than GONE, so the field keeps its layout space. Text is shown at 20sp when present and at
     * 16sp when empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val currentInput = (view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText ?: "")
        val accountTextView = view?.findViewById<TextView>(R.id.loginTv)
        accountTextView?.isEnabled = (currentInput.length == 11)
        view?.findViewById<ImageView>(R.id.phoneEdtClearIv)?.visibility = if (currentInput.isNotEmpty()) View.VISIBLE else View.INVISIBLE

        view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.setTextSize(if(currentInput.isNotEmpty()) 20f else 16f)
        mLoginPresenter.onPhoneTextChanged(count)
    }

    /**
     * The double-tap guard runs first, so a rapid second tap reaches neither the presenter nor
     * tracking. Each branch compares the tapped view with a freshly looked-up view and returns an
     * event key or null; only a non-null key is sent to UserUbtUtil.
     */
    override fun onClick(v: View?) {

        if (!doubleTapCheck.canClick()) return

        val key = when (v) {
            view?.findViewById<View>(R.id.loginBackIv) -> {
                mLoginPresenter.onBackClick()
                null
            }
            view?.findViewById<View>(R.id.loginCloseIv) -> {
                mLoginPresenter.onCloseClick()
                null
            }
            // The SMS request is tracked twice: once here through HiUBT with its own event name,
            // and once below with EVENT_CLICK_SMS.
            view?.findViewById<View>(R.id.loginTv) -> {
                mLoginPresenter.requestSmsCode(
                    view?.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText?.trim()?.toString() ?: ""
                )
                val ubtEvent = ClickButtonEvent(
                    "usr",
                    PAGE_NAME_LOGIN,
                    "usr_click_sms"
                )
                HiUBT.getInstance().track(ubtEvent)
                EVENT_CLICK_SMS
            }
            view?.findViewById<View>(R.id.phoneEdtClearIv) -> {
                mLoginPresenter.clearPhoneNumber()
                null
            }
            view?.findViewById<View>(R.id.login_ali_iv) -> {
                mLoginPresenter.onAliPayLoginClick()
                null
            }
            view?.findViewById<View>(R.id.protocolRl) -> {
                mLoginPresenter.onProtocolCheckClick()
                EVENT_PROTOCOL
            }
            view?.findViewById<View>(R.id.tv_login_problems) -> {
                mLoginPresenter.onLoginProblemsClick()
                null
            }
            else -> {
                null
            }
        }
        key ?: return
        UserUbtUtil.trackClick("usr", PAGE_NAME_LOGIN, key, null)
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Arguments are re-read each time the fragment is shown, so the presenter's handleArguments
     * may run more than once for the same bundle.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        arguments?.run {
            this@NormalLoginFragment.setBackIconVisible(getBoolean("isBackIconVisible"))
            this@NormalLoginFragment.mLoginPresenter.handleArguments(this)
        }
        UserUbtUtil.trackPageStart("usr", PAGE_NAME_LOGIN)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        UserUbtUtil.trackPageEnd("usr", PAGE_NAME_LOGIN)
    }

    /**
     * All three views must be present; otherwise the state change is ignored.
     */
    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        if (view?.findViewById<View>(R.id.scrollView) == null || view?.findViewById<View>(R.id.agreementTv) == null || view?.findViewById<View>(
                R.id.moreTypeLl
            ) == null
        )
            return
        val location = IntArray(2)
        view?.findViewById<TextView>(R.id.agreementTv)?.getLocationInWindow(location)

        // Only -3 and -2 have dedicated handling; any other state just restores the alternative
        // login row, subject to the config.
        when (state) {
            -3 -> {
                view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
                // Scroll so that the agreement text stays visible above the keyboard
                scrollOffset = (location[1]
                        + view!!.findViewById<TextView>(R.id.agreementTv).height + DpUtils.dip2px(16f) - displayHeight)
                if (scrollOffset <= 0) scrollOffset = 0
                if (scrollOffset > 0) {
                    view?.findViewById<ScrollView>(R.id.scrollView)?.scrollBy(0, scrollOffset)
                }
            }

            -2 -> {
                // Resets the scroll fully rather than undoing scrollOffset, so any manual scroll
                // by the user is discarded too.
                view?.findViewById<ScrollView>(R.id.scrollView)?.scrollTo(0, 0)
                // The row stays hidden when the config turns off Alipay login, matching what
                // initViews set.
                if (moduleConfig?.useAliPayLogin == false) return;
                view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
            }

            else -> {
                if (moduleConfig?.useAliPayLogin == false) return;
                view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.VISIBLE
            }
        }
    }


    companion object {

        /**
         * Page name used for page start/end tracking and for both click-tracking channels.
         */
        const val PAGE_NAME_LOGIN = "user_login"

        const val EVENT_CLICK_SMS = "user_click_sms"
        const val EVENT_PROTOCOL = "user_protocol"

    }

    /**
     * The raw key event from the split phone field is passed to the presenter, which decides how
     * to handle it.
     */
    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        mLoginPresenter.onPhoneKey(event)
    }

    /**
     * The list view is inflated with no parent, and the popup builder sets its size to full width
     * and wrap-content height. If the context is null, the adapter is null and the list is empty.
     */
    override fun showLoginProblems(problems: List<ProblemInfo>) {
        val popView =
            LayoutInflater.from(context).inflate(R.layout.login_problem_list_pop, null)
        val listViewAdapter = context?.run { LoginProblemListAdapter(this, problems.toMutableList()) }
        popView.findViewById<ListView>(R.id.problem_lv).adapter = listViewAdapter

        val pop = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            .setView(popView)
            .setFocusable(true).setOutsideTouchable(true)
            .setOnDismissListener {
                setWindowAlpha(1f)
            }.create();
        popView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener { pop.dismiss() }
        pop.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0);

        // Dimming is applied after showAtLocation, so it only happens once the popup is on screen.
        setWindowAlpha(0.6f)
    }


    /**
     * Nothing happens if the captcha dialog has no dialog or view yet. A blank message skips the
     * error view, and refresh independently asks the presenter for a new captcha.
     */
    override fun showCaptchaError(refresh: Boolean, errorMsg: String) {
        mSwipeCaptchaFragment.dialog?.run {
            findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
                if (errorMsg.isNotBlank())
                    showErrorView(errorMsg)
                if (refresh)
                    mLoginPresenter.refreshCaptcha()
            }
        }
    }

    /**
     * Shared by every click routed through onClick to throttle repeated taps.
     */
    private val doubleTapCheck = DoubleTapCheck();

}
