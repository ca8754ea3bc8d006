/*
 * Runs an identity check in which the user enters a name or a phone number plus an ID card number,
 * looks up matching accounts and moves on through a presenter. In init the presenter parses the
 * intent and returns the verification type, and then click, text and focus listeners are attached.
 * Each text change recomputes idCardValue and whether Next is enabled. The select buttons ask the
 * presenter to search accounts, and showAccountList opens the account list. In phone mode, the
 * account chosen there comes back in onActivityResult and locks the phone and ID fields. The
 * activity registers with LoginStackManager in init and removes itself in finish.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenterImpl
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_view_identity_verification.*
import java.util.ArrayList

/**
 * 用户身份验证
 */
class UserIdentityVerificationActivity : BaseBackActivity(), View.OnClickListener,
    UserIdentityVerificationPresenter.View {

    /**
     * Extra keys and the two values that verifyType is compared with in this class.
     */
    companion object {
        const val typeKey = "key_identity_verification_type"
        const val userPhoneKey = "key_identity_verification_user_phone"
        const val loginTypeKey = "key_identity_verification_login_type"
        const val typeName = 1
        const val typePhone = 2

        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserIdentityVerificationActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun isTintStatusBar() = false
    override fun getContentView() = R.layout.user_view_identity_verification
    /**
     * Stays 0 until init copies it from the presenter. onClick tests for typeName, while the text
     * watcher and onResume test for typePhone.
     */
    private var verifyType = 0

    /**
     * Account chosen on the retrieve screen; null until a result comes back. While it is set, each
     * Next click recomputes encryptUid from it.
     */
    private var selectedAccount: AccountDesensitizationInfo? = null

    private var nextEnabled = false

    /**
     * Becomes true only in phone mode after a selection, and no code here sets it back to false.
     * Once true, the text watcher stops reading idCardValue from the ID field and stops toggling
     * the select buttons.
     */
    private var hasSelectedAccount = false

    private var faceVerifyEnabled = false

    /**
     * ID number sent with Next. After a selection, hasSelectedAccount is set before idCardEdt gets
     * personalId, so the watcher leaves this value as it was.
     */
    private var idCardValue: String = ""
    /**
     * Example: the selected account's mobilePhone matches the typed phone, so its encryptUid is
     * sent. If the numbers differ, an empty string is sent instead.
     */
    private var encryptUid: String = ""
    /**
     * true means search by ID card, which also makes a non-blank idCardValue a condition for Next
     * in phone mode.
     */
    private var isUserIdSearch = true

    private val presenter by lazy { UserIdentityVerificationPresenterImpl(this, this) }

    /**
     * Leaves only the ID card row of the three input rows visible.
     */
    override fun showIdCardOnly() {
        phoneRl.visibility = View.GONE
        nameRl.visibility = View.GONE
    }

    /**
     * A null or empty list shows the presenter's message, or a default text when that message is
     * empty. Any other list opens the selection screen.
     */
    override fun showAccountList(data: List<AccountDesensitizationInfo>?, message: String?) {
        if (data.isNullOrEmpty()) {
            HMUIToast.toast(
                this,
                if (message.isNullOrEmpty()) getString(R.string.user_retrieve_account_no_data) else message
            )
        } else {
            // as? yields null for a List that is not an ArrayList, and then an empty list is
            // passed.
            RetrieveAccountActivity.start(this, data as? ArrayList<AccountDesensitizationInfo> ?: arrayListOf())
        }
    }

    fun clearState() {
    }

    override fun init() {
        super.init()
        UserUtils.onPageCreate(this, "identity_verification")
        setPresenter(presenter)
        // parseIntent runs before getVerifyType, so verifyType reflects the extras.
        presenter.parseIntent(intent)
        verifyType = presenter.getVerifyType()
        initViews()
        LoginStackManager.getInstance().addActivity(this)
    }

    /**
     * Works like radio buttons: exactly one icon is checked, and only the matching input row is
     * shown.
     */
    override fun switchSearchMode(isUserId: Boolean) {
        if (isUserId) {
            idSearchIv?.setImageResource(R.drawable.user_icon_protocol_check_new)
            phoneSearchIv?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            phoneRl.visibility = View.GONE
            idCardNumberRl.visibility = View.VISIBLE
        } else {
            idSearchIv?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            phoneSearchIv?.setImageResource(R.drawable.user_icon_protocol_check_new)
            phoneRl.visibility = View.VISIBLE
            idCardNumberRl.visibility = View.GONE
        }
    }

    override fun showNameSearch() {
        phoneRl.visibility = View.GONE
        nameRl.visibility = View.VISIBLE
    }

    override fun finish() {
        super.finish()
        // Removes the entry by simple class name, matching the registration made in init.
        LoginStackManager.getInstance().removeActivity(UserIdentityVerificationActivity::class.java.simpleName)
    }

    private fun initViews() {
        header_back_iv?.visibility = View.VISIBLE
        // Starts the phone field at 16 because it is empty.
        setPhoneTextSize(false)
        phoneEdtClearIv.setOnClickListener(this)
        idCardEdtClearIv.setOnClickListener(this)
        nameEdtClearIv.setOnClickListener(this)
        nextTv.setOnClickListener(this)
        header_back_iv?.setOnClickListener(this)
        selectTv.setOnClickListener(this)
        // The config getBoolean may give null, so the ?: falls back to false.
        faceVerifyEnabled =
            ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("user_retrieve_face_verify_enable", false)
                ?: false
        // With face verification the search-mode chooser is hidden but keeps its space
        // (INVISIBLE), and the ID field gets a different hint.
        if (faceVerifyEnabled) {
            searchCheckBoxLl.visibility = View.INVISIBLE
            idCardEdt.hint = getString(R.string.user_str_input_hl_phone)
        } else {
            searchCheckBoxLl.visibility = View.VISIBLE
            idCardEdt.hint = getString(R.string.user_str_input_is_real_name)
        }
        mobilePhoneSelectTv.setOnClickListener(this)
        problemTv.setOnClickListener(this)
        userIdSearchLl.setOnClickListener(this)
        userPhoneSearchLl.setOnClickListener(this)
        mobilePhoneEdt.addTextChangedListener(textWatcher)
        mobilePhoneEdt.onFocusChangeListener = focusListener
        // Both fields request focus 200 ms later. The ID field's post is queued second, so it
        // normally ends up with focus and the keyboard.
        mobilePhoneEdt.postDelayed({
            focusPhoneEdt()
        }, 200L)
        idCardEdt.addTextChangedListener(textWatcher)
        idCardEdt.onFocusChangeListener = focusListener
        idCardEdt.postDelayed({
            focusIdCardEdt()
        }, 200L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for RetrieveAccountActivity.REQUEST_CODE is handled; cancels
        // keep the current state.
        if (Activity.RESULT_OK == resultCode && requestCode == RetrieveAccountActivity.REQUEST_CODE) {
            selectedAccount =
                data?.getParcelableExtra("key_selected_account_info")
            // In name mode the account is only stored, and the fields stay editable.
            if (verifyType == typePhone) {
                //选择过账号
                hasSelectedAccount = true
                // A null or 0 certStatus counts as not verified, so the hint is shown instead of
                // personalId.
                if ((selectedAccount?.certStatus ?: 0) == 0) {
                    idCardEdt.hint = "该账号未实名"
                } else {
                    idCardEdt.setText(selectedAccount?.personalId)
                }
                idCardEdt.setTextColor(ContextCompat.getColor(this, R.color.user_color_879099))
                // Disabling both fields keeps the typed phone equal to the account's, so
                // encryptUid is sent on Next.
                idCardEdt.isEnabled = false
                mobilePhoneSelectTv.visibility = View.GONE
                mobilePhoneEdt.setText(selectedAccount?.mobilePhone)
                mobilePhoneEdt.setTextColor(ContextCompat.getColor(this, R.color.user_color_879099))
                mobilePhoneEdt.isEnabled = false
                selectTv.visibility = View.GONE
                // Both rows are shown whatever the search mode is, and the mode chooser is hidden.
                phoneRl.visibility = View.VISIBLE
                idCardNumberRl.visibility = View.VISIBLE
                searchCheckBoxLl.visibility = View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View) {
        // Rapid repeat clicks rejected by DoubleTapCheck are dropped before any branch runs.
        if (!doubleTapCheck.canClick()) return

        if (v == header_back_iv) {
            finish()
        } else if (v == nextTv) {
            // In name mode the account is the trimmed name. In any other mode it is the phone's
            // getSplitText.
            val account: String? = if (verifyType == typeName) {
                nameEdt.text.toString().trim()
            } else {
                findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.getSplitText()?.trim()
            }
            // encryptUid is recomputed only while an account is selected. Otherwise it keeps its
            // previous value.
            if (selectedAccount != null) {
                val inputPhoneNumber = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.getSplitText()?.trim()
                encryptUid = if (inputPhoneNumber == selectedAccount?.mobilePhone) {
                    selectedAccount?.encryptUid.toString()
                } else {
                    ""
                }
            }
            // The presenter reports through the listener whether Next should be enabled, and that
            // overrides the value set by the text watcher.
            presenter.onNextClick(
                account ?: "",
                encryptUid, idCardValue,
                object :
                    UserIdentityVerificationPresenterImpl.NextOnListener {
                    override fun onNextEnableChanged(isEnabled: Boolean) {
                        nextEnabled = isEnabled
                        nextTv?.isEnabled = nextEnabled
                    }

                })
        } else if (v == phoneEdtClearIv) {
            //清空手机号
            mobilePhoneEdt.setText("")
        } else if (v == idCardEdtClearIv) {
            //清空身份证
            idCardEdt.setText("")
            // Clearing the ID number also hides its select button.
            selectTv.visibility = View.GONE
        } else if (v == nameEdtClearIv) {
            //清空姓名
            nameEdt.setText("")
        } else if (v == selectTv) {
            //查询身份证名下的账号列表
            idCardValue = idCardEdt?.getSplitText() ?: ""
            // idCardValue is refreshed from the field right before the search, so the search and a
            // later Next use the same number.
            presenter.searchAccounts(idCardValue)
        } else if (v == mobilePhoneSelectTv) {
            //查询手机号名下的账号列表
            val phoneText = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.getSplitText() ?: ""
            // Searches by the phone's getSplitText, or by an empty string when the field cannot be
            // found.
            presenter.searchAccounts(phoneText)
        } else if (v == problemTv) {
            //用无法验证的问题
            WebStarter.with(this)
                .setUrl("https://m.app.example/h5-activity/latest/activity20220310045357698833.html")
                .start()
        } else if (v == userIdSearchLl) {
            isUserIdSearch = true
            // The presenter decides which rows change. The flag also changes the Next rule in the
            // text watcher and onResume.
            presenter.changeSearchMode(isUserIdSearch)
        } else if (v == userPhoneSearchLl) {
            isUserIdSearch = false
            presenter.changeSearchMode(isUserIdSearch)
        }
    }

    private fun updateEditClearIcon(editText: EditText?, s: String?, clearIcon: ImageView) {
        // Shown only when the text is non-empty and the field has focus. INVISIBLE keeps the
        // icon's space.
        clearIcon.visibility =
            if (EmptyUtils.isNotEmpty(s) && editText?.isFocused == true) View.VISIBLE else View.INVISIBLE
        // For the phone icon the text size also changes: 20 when there is text, 16 when the field
        // is empty.
        if (clearIcon == findViewById<ImageView>(R.id.phoneEdtClearIv)) {
            setPhoneTextSize(EmptyUtils.isNotEmpty(s))
        }
    }

    /**
     * Tests getSplitText instead of the raw text.
     */
    private fun updateSplitClearIcon(editText: SplitNumberEditText?, clearIcon: ImageView) {
        clearIcon.visibility =
            if (editText?.isFocused == true && EmptyUtils.isNotEmpty(editText.getSplitText())
            ) View.VISIBLE else View.INVISIBLE
    }

    private fun updateSelectVisibility(value: String?, selectTextView: TextView) {
        // GONE, unlike INVISIBLE, frees the button's space.
        selectTextView.visibility =
            if (EmptyUtils.isNotEmpty(value)) View.VISIBLE else View.GONE
    }

    private fun showKeyboard(editText: EditText?) {
        if (editText == null) return
        // The field is made focusable before requestFocus, because showSoftInput only acts on a
        // focused view.
        editText.isFocusableInTouchMode = true
        editText.isFocusable = true
        editText.requestFocus()
        val inputManager = (editText.context?.applicationContext?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as? InputMethodManager)
        inputManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm =
            (editText.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun setPhoneTextSize(isEmpty: Boolean) {
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.textSize = if (isEmpty) 20f else 16f
    }

    override fun onDestroy() {
        // The keyboard is hidden before super.onDestroy while the field's windowToken is still
        // available.
        hideKeyboard(idCardEdt)
        super.onDestroy()
        UserUtils.onPageDestroy(this, "identity_verification")
    }

    /**
     * One watcher serves both the phone and ID fields. On every change it recomputes all state
     * from the current contents of every field.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // getSplitText gives the field's value without the split formatting, so length checks
            // count only the entered characters.
            val phoneText =
                findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.getSplitText()
            if (!hasSelectedAccount) {
                //未选择过账号
                idCardValue =
                    findViewById<SplitNumberEditText>(R.id.idCardEdt)?.getSplitText()
                        ?: ""
            }
            val nameEdtText = nameEdt.text.toString()
            //判断用户输入框的值
            nextEnabled = if (verifyType == typePhone) {
                // In phone mode Next needs the phone's getSplitText value to be exactly 11
                // characters long and, with user-ID search, idCardValue to be non-blank. For example, 10 characters
                // keeps Next disabled even when an ID number is filled in.
                !(phoneText.isNullOrBlank() || phoneText.length != 11 || (isUserIdSearch && idCardValue.isBlank()))
            } else {
                // Name mode needs both the name and idCardValue to be non-blank.
                !(nameEdtText.isBlank() || idCardValue.isBlank())
            }
            updateEditClearIcon(nameEdt, nameEdtText, nameEdtClearIv)
            updateEditClearIcon(
                findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt),
                phoneText,
                phoneEdtClearIv
            )
            updateEditClearIcon(idCardEdt, idCardValue, idCardEdtClearIv)
            // After a selection the select buttons stay hidden, because the searches are already
            // done.
            if (!hasSelectedAccount) {
                updateSelectVisibility(idCardValue, selectTv)
                updateSelectVisibility(phoneText, mobilePhoneSelectTv)
            }
            nextTv.isEnabled = nextEnabled
        }
    }
    /**
     * Any focus change on either field recomputes both clear icons, whichever view changed.
     */
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        updateSplitClearIcon(
            findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt),
            phoneEdtClearIv
        )
        updateSplitClearIcon(
            findViewById<SplitNumberEditText>(R.id.idCardEdt),
            idCardEdtClearIv
        )
    }
    private val doubleTapCheck =
        DoubleTapCheck()

    private fun focusPhoneEdt() {
        showKeyboard(findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt))
    }

    private fun focusIdCardEdt() {
        showKeyboard(findViewById<SplitNumberEditText>(R.id.idCardEdt))
    }

    override fun onResume() {
        super.onResume()
        // Recomputes Next on return from another screen, using blank checks only. Example: a
        // 10-character phone with an ID in user-ID mode enables Next here, although the text
        // watcher would not.
        nextEnabled = if (verifyType == typePhone) {

            val phoneText = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.getSplitText() ?: ""
            if (isUserIdSearch) {
                !(phoneText.isBlank() || idCardValue.isBlank())
            } else {
                !(phoneText.isBlank())
            }
        } else {
            !(nameEdt.text.isNullOrBlank() || idCardValue.isBlank())
        }
        nextTv.isEnabled = nextEnabled
    }
}
