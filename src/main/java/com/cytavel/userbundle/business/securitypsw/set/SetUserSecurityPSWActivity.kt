/*
 * Screen where the user types a new security password and submits it to the presenter, which sends
 * back input errors. Each keystroke shows the eye icon only while the field has text. It also
 * enables the confirm button only once the raw text reaches pswMinLength. Both buttons go through
 * one DoubleTapCheck, so a repeated tap is dropped. Confirm sends the trimmed text to the
 * presenter, which calls showInputError or setInputErrorVisible on this view.
 */
package com.cytavel.userbundle.business.securitypsw.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWPresenter
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_activity_set_security_psw.*

/**
 * 设置安全密码界面
 */
class SetUserSecurityPSWActivity : BaseBackActivity(), View.OnClickListener, SetUserSecurityPSWPresenter.View
{
    companion object
    {
        // Only the button uses this limit, e.g. 5 characters leave confirm disabled and 6 enable
        // it; the presenter's matcher runs its own check.
        const val pswMinLength = 6

        // @JvmStatic lets Java code call start without going through Companion; extras are
        // attached only when a bundle is given.
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null): Unit
        {
            val intent = Intent(context, SetUserSecurityPSWActivity::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }

    }

    // The presenter is built on first access, which init triggers; the activity serves as both its
    // context and its view.
    private val presenter by lazy {

        SetUserSecurityPSWPresenterImpl(this, this)
    }

    private val doubleTapCheck = DoubleTapCheck()

    override fun getContentView(): Int = R.layout.user_activity_set_security_psw

    override fun init()
    {
        super.init()
        // The presenter must be registered with the base activity before the listeners below can
        // reach it.
        setPresenter(presenter)
        initViews()
    }

    private fun initViews()
    {
        confirmTv.setOnClickListener(this)
        pswVisibleIv.setOnClickListener(this)
        pswEdt.addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?)
            {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                // The whole field text is read rather than s, so both checks use the full current
                // content.
                val pswEdtLength = pswEdt.text.length
                pswVisibleIv.visibility = if (pswEdtLength > 0) View.VISIBLE else View.GONE
                confirmTv.isEnabled = pswEdt.text.length >= pswMinLength
            }

        })
    }

    override fun onClick(v: View?)
    {
        // A tap inside the checker's window is ignored for both buttons.
        if (doubleTapCheck.canClick().not())
            return

        when (v)
        {
            confirmTv ->
            {
                // Spaces count toward enabling the button but are trimmed here, so "  12345"
                // enables confirm yet the presenter receives only 5 characters.
                presenter.setPsw(pswEdt.text.toString().trim())
            }
            pswVisibleIv ->
            {
                // Both icons are passed so the helper can switch the icon together with the
                // field's masking.
                UserUtils.togglePasswordVisibility(pswVisibleIv, pswEdt, R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)
            }
        }
    }

    fun onEmpty()
    {

    }

    override fun isTintStatusBar(): Boolean = true

    // Setting the text also forces the label visible, because an earlier call may have hidden it.
    override fun showInputError(inputErrorText: String)
    {
        inputErrorTv.text = inputErrorText
        inputErrorTv.visibility = View.VISIBLE
    }

    override fun setInputErrorVisible(visible: Boolean)
    {
        inputErrorTv.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
