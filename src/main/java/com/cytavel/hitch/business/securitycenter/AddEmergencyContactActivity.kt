/*
 * Shows a form for one emergency contact's name and phone number, and passes the rest of the work
 * to a presenter. The presenter is created lazily with this activity as both of its arguments.
 * `init` registers it, hands it the contact list from the launch intent and then binds the
 * listeners. The presenter reads the trimmed `name` and `phone` back through the View interface
 * and can fill both fields with `fillContacts`. Confirm clicks and activity results go to the
 * presenter.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.presenter.AddEmergencyContactPresenter
import com.cytavel.hitch.business.securitycenter.presenter.AddEmergencyContactPresenterImpl
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_add_emergency_contact.*
import org.jetbrains.anko.startActivityForResult

class AddEmergencyContactActivity : BaseBackActivity(), AddEmergencyContactPresenter.View {
    companion object {
        /**
         * Extra key used both by the launcher and by `init`, so the two must stay in step.
         */
        private const val keyContacts = "key_contacts"

        fun startActivityForResult(
            context: Activity,
            requestCode: Int,
            contacts: ArrayList<EmergencyContact>
        ) {
            // The list goes in as an extra under `keyContacts`, and `init` reads it back with
            // `getParcelableArrayListExtra`.
            context.startActivityForResult<AddEmergencyContactActivity>(
                requestCode,
                keyContacts to contacts
            )
        }
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        if (intent != null) {
            // This is null when the extra is absent, and it is passed on unchanged.
            val contacts = intent.getParcelableArrayListExtra<EmergencyContact>(keyContacts)
            presenter.setContacts(contacts)
        }
        // Binding happens after `setPresenter`, because the confirm click calls the presenter.
        bindListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, and the presenter decides what to do based on the request
        // code.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_add_emergency_contact
    }

    /**
     * The presenter is first touched in `init`, which creates it.
     */
    private val presenter: AddEmergencyContactPresenter by lazy {
        AddEmergencyContactPresenterImpl(this, this)
    }

    private fun bindListeners() {
        // Confirm is enabled only with a name and a phone number of at least 11 characters
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // One watcher serves both fields, so an edit to either one rechecks both. The
                // getters trim their text, so a name made only of spaces keeps Confirm disabled.
                tvConfirm.isEnabled = (name.isNotEmpty()) && (phone.length >= 11)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        etName.addTextChangedListener(watcher)
        etPhone.addTextChangedListener(watcher)
        tvConfirm.setOnClickListener {
            presenter.confirm()
        }
    }

    override fun reset() {
    }

    override val phone: String
        get() = etPhone.text.toString().trim()

    override fun showToast(content: String) {
        toast(content)
    }

    override fun fillContacts(name: String, phone: String) {
        etName.setText(name)
        etPhone.apply {
            setText(phone)
            requestFocus()
            // Moves the cursor to the end of the filled number so typing continues from there.
            setSelection(this.text.length)
        }
    }

    override val name: String
        get() = etName.text.toString().trim()

    override fun isTintStatusBar(): Boolean {
        return true
    }
}
