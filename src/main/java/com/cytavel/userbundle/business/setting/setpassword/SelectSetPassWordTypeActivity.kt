/*
 * Settings screen that offers either setting or changing the account security password. In init
 * the activity hands its lazily created presenter to the base class; the presenter then calls back
 * showSecurityPswEntry, which reveals the entry row and chooses where it leads. The start helper
 * builds an explicit intent and copies any optional extras into it.
 */
package com.cytavel.userbundle.business.setting.setpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.cytavel.userbundle.business.setting.setpassword.presenter.SelectSetPassWordTypePresenter
import com.cytavel.userbundle.business.setting.setpassword.presenter.SelectSetPassWordTypePresenterImpl
import com.jingyao.freight.R

class SelectSetPassWordTypeActivity : BaseBackActivity(), SelectSetPassWordTypePresenter.View {

  override fun getContentView(): Int = R.layout.user_activity_setting_password

  override fun isTintStatusBar(): Boolean {
    return true
  }

  override fun init() {
    super.init()

    // Reading presenter here runs the lazy initializer, so the presenter is created at this point
    // with this activity passed as both arguments.
    setPresenter(presenter)
  }

  fun onDefaultState() {

  }

  /**
   * The row is only made visible here. isModify chooses both the target activity and the label, so
   * the two always agree: true opens ModifyUserSecurityPSWActivity and shows
   * item_modify_account_security_password.
   */
  override fun showSecurityPswEntry(isModify: Boolean) {
    findViewById<LinearLayout>(R.id.securityPSWLl).apply {

      visibility = View.VISIBLE

      setOnClickListener {
        if (isModify) {
          ModifyUserSecurityPSWActivity.start(this@SelectSetPassWordTypeActivity, null)
        } else {
          SetUserSecurityPSWActivity.start(this@SelectSetPassWordTypeActivity, null)
        }
      }
    }

    findViewById<TextView>(R.id.securityPSWTv).apply {
      text = getString(if (isModify) R.string.item_modify_account_security_password else R.string
          .item_set_account_security_password)
    }
  }

  /**
   * Because the property is lazy, declaring it below init does not matter; it is built on first
   * access.
   */
  private val presenter: SelectSetPassWordTypePresenterImpl by lazy {
    SelectSetPassWordTypePresenterImpl(this, this)
  }

  companion object {
    @JvmStatic
    fun start(context: Context, bundle: Bundle? = null) {
      val intent = Intent(context, SelectSetPassWordTypeActivity::class.java)
      // When bundle is null, the intent is started with no extras.
      if (null != bundle) {
        intent.putExtras(bundle)
      }
      context.startActivity(intent)
    }
  }
}
