/*
 * Fragment for the one-tap phone login screen. It forwards every click to a QuickLoginPresenter,
 * and the presenter drives it back through the View callbacks: login button state, the protocol
 * check icon, the login problem popup and finishing the activity. The presenter is created lazily,
 * attached in onAttach, handed to the base fragment in initView and released in onDestroyView.
 * bindViews shows the phone number stored in shared preferences, refreshes it after a prefetch,
 * and builds the agreement text with its links.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.LoginProblemListAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenterImpl
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.jingyao.freight.R

class QuickLoginFragment : BaseFragment(), View.OnClickListener, QuickLoginPresenter.View {
    /**
     * requireContext() throws before attachment, so the first access must come after
     * super.onAttach, as it does in onAttach below.
     */
    private val presenter: QuickLoginPresenter by lazy {
        QuickLoginPresenterImpl(requireContext(), this)
    }

    /**
     * One checker serves all click targets. When canClick() refuses, the click is dropped before
     * any view is matched.
     */
    private val doubleTapCheck = DoubleTapCheck()
    /**
     * Read in bindViews. When it is null, both feature checks there compare null == false, which
     * is false, so no view is hidden.
     */
    private var userModuleInitConfig: UserModuleInitConfig? = null
    /**
     * Set in setupAgreement. It stays null when no operator type is found; in that case no
     * agreement text is built and quickLogin receives null.
     */
    private var operatorType: String? = null

    /**
     * Dims the whole activity window behind the login problem popup: 0.6f when the popup opens, 1f
     * from its dismiss listener.
     */
    private fun setWindowAlpha(alpha: Float) {
        val lp = mActivity.window.attributes
        lp.alpha = alpha
        mActivity.window.attributes = lp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * A null argument leaves the icon as it is, and a missing view makes this a no-op. From
     * onFragmentShow, a missing argument key arrives as false and hides the icon.
     */
    private fun setBackIconVisible(enable: Boolean?) {
        if (enable == null) {
            return
        }
        view?.findViewById<ImageView>(R.id.loginBackIv)?.visibility =
            if (enable) View.VISIBLE else View.GONE
    }

    private fun bindViews() {
        requireView().findViewById<TextView>(R.id.loginTv).text =
            resources.getText(R.string.login_quick_login_submit)

        requireView().findViewById<TextView>(R.id.loginTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.changeLoginTypeTv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.loginCloseIv)
            ?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.login_ali_iv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.protocolRl).setOnClickListener(this)

        userModuleInitConfig = UserModuleConfigInstance.getOrNull()
        if (userModuleInitConfig?.useLoginProblemView == false) {
            requireView().findViewById<TextView>(R.id.tv_login_problems)?.visibility = View.GONE
        }
        if (userModuleInitConfig?.useAliPayLogin == false) {
            requireView().findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_login_problems)?.setOnClickListener(this)
        // The prefetch only runs after SDK init. Its callback may arrive after the view or context
        // is gone, hence the null-safe lookups, and it rewrites the number only when the stored
        // value differs from what is shown.
        if (SdkinitCompleteImp.isComplete()) {
            UserQuickLoginManager.prefetchPhoneNumber(context) {
                context?.let { context ->
                    val quickLoginPhone =
                        SPHandle.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
                    if (view?.findViewById<TextView>(R.id.quickLoginPhoneTv)
                            ?.text != quickLoginPhone
                    ) {
                        view?.findViewById<TextView>(R.id.quickLoginPhoneTv)?.text =
                            quickLoginPhone
                    }
                }
            }
        }
        // Shows the stored number right away, so the field is filled whether or not the prefetch
        // runs.
        requireView().findViewById<TextView>(R.id.quickLoginPhoneTv).text =
            SPHandle.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
        setupAgreement()

    }

    /**
     * Builds the agreement line from four pieces: a lead-in in user_color_879099, the operator's
     * protocol name linked to openOperatorProtocol, the legal-items text linked to openLegalItems,
     * and an ending in user_color_879099.
     */
    private fun setupAgreement() {
        val agreementTv = requireView().findViewById<TextView>(R.id.agreementTv)
        operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(agreementTv.context)
        operatorType?.let { operator ->
            val spannableString = SpannableStringUtil
                .getBuilder(resources.getText(R.string.login_quick_login_agreement_first_text))
                .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.user_color_879099))
                .append(presenter.getOperatorProtocolName(operator))
                .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                    override fun onClick(widget: View) {
                        presenter.openOperatorProtocol(operatorType!!)
                    }
                })
                .append(resources.getText(R.string.login_legal_items_hint))
                .setClickSpan(object : CommonClickSpan(context, R.color.tab_color_text_select) {
                    override fun onClick(widget: View) {
                        presenter.openLegalItems()
                    }
                })
                .append(resources.getText(R.string.login_quick_login_agreement_end_text))
                .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.user_color_879099))
                .create()
            agreementTv?.let { tv ->
                tv.movementMethod = CustomLinkMovementMethod.getInstance()
                tv.text = spannableString
                tv.highlightColor =
                    ContextCompat.getColor(tv.context, android.R.color.transparent)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.user_view_quick_login_type
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    fun onAction() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attach(context)
    }

    /**
     * Views are bound only here, once the view exists, since bindViews relies on requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    /**
     * The tapped view is matched by identity against views looked up by id. If tv_login_problems
     * is absent, its lookup is null and never matches.
     */
    override fun onClick(v: View?) {
        if (!doubleTapCheck.canClick()) {
            return
        }
        when (v) {
            requireView().findViewById<View>(R.id.changeLoginTypeTv) -> {
                presenter.changeLoginType()
            }
            requireView().findViewById<View>(R.id.loginCloseIv) -> {
                presenter.close()
            }
            requireView().findViewById<View>(R.id.loginTv) -> {
                // Sends the number as currently displayed, plus operatorType, which may be null.
                presenter.quickLogin(
                    requireView().findViewById<TextView>(R.id.quickLoginPhoneTv).text.toString(),
                    operatorType
                )
            }
            requireView().findViewById<View>(R.id.login_ali_iv) -> {
                presenter.aliPayLogin()
            }
            requireView().findViewById<View>(R.id.protocolRl) -> {
                presenter.switchProtocolCheck()
            }

            requireView().findViewById<View>(R.id.tv_login_problems) -> {
                presenter.loadLoginProblems()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is released with the view, while attach happens in onAttach. A later
        // reattach calls attach again on the same lazy instance.
        presenter.release()
    }

    /**
     * Shows the problems in a full-width popup anchored at the bottom of the window and dims the
     * activity to 0.6f. The dismiss listener restores 1f whether the popup closes through the
     * cancel image or an outside touch.
     */
    override fun showLoginProblems(loginProblems: MutableList<ProblemInfo>) {
        val problemListView = LayoutInflater.from(context)
            .inflate(R.layout.login_problem_list_pop, null)
        val problemListAdapter = context?.let { LoginProblemListAdapter(it, loginProblems) }
        problemListView.findViewById<ListView>(R.id.problem_lv).adapter = problemListAdapter
        val problemListPopWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .size(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setView(problemListView).setFocusable(true)
            .setOutsideTouchable(true).setOnDismissListener {
                setWindowAlpha(1f)
            }
            .create()
        problemListView.findViewById<ImageView>(R.id.cancel_image)
            .setOnClickListener { problemListPopWindow.dismiss() }
        problemListPopWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    /**
     * Uses requireView(), so it must only be called while the view exists; setProtocolCheckIcon
     * below instead ignores a missing view.
     */
    override fun setLoginEnabled(enabled: Boolean) {
        requireView().findViewById<TextView>(R.id.loginTv).isEnabled = enabled
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun setProtocolCheckIcon(resId: Int) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageResource(resId)
    }

    /**
     * Re-applies the arguments on every show, so the back icon and presenter state follow the
     * latest arguments. It then tracks the page view that onFragmentHide closes.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        arguments?.let {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenter.handleArguments(it)
        }
        HiUBT.getInstance().track(PageViewEvent("usr", "usr_onecheck"))
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        HiUBT.getInstance().track(PageViewOutEvent("usr", "usr_onecheck"))
    }
}
