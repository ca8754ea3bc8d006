/*
 * Lets the user add one emergency contact, either typed in or taken from a contact-pick result,
 * and submits the whole contact list through the view model. The caller passes the existing
 * contacts as a parcelable extra. onCreate stores that list, wires input checks and the confirm
 * button, and observes the add result. saveContact rejects invalid phones, the user's own number
 * and duplicates, then encrypts the JSON of the old contacts plus the new one. A true result sets
 * RESULT_OK and finishes.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.util.AesUtils
import com.cytavel.middle.securitycenter.util.isValidPhone
import com.cytavel.middle.securitycenter.util.normalizePhone
import com.cytavel.middle.securitycenter.util.queryContact
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.support.kotlin.extensions.runDelayed
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_sc_add_emergency_contact.*
import org.jetbrains.anko.startActivityForResult
import org.json.JSONArray

class AddEmergencyContactActivity : BaseBackActivity() {

    private val emergencyContactVm by lazy { ViewModelProviders.of(this)
            .get(EmergencyContactVm::class.java)}

    /**
     * Replaced in onCreate by the list from the intent. It serves both for the duplicate check and
     * as the base of the submitted list.
     */
    private var contacts = arrayListOf<EmergencyContact>()

    override fun getContentView(): Int = R.layout.activity_sc_add_emergency_contact

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the fields keep whatever text they already had.
        if (RESULT_OK != resultCode) return
        when (requestCode) {
            REQUEST_PICK_CONTACT -> {
                data?.let {
                    val contact = queryContact(it.data)
                    contact?.run {
                        // queryContact's result is read as index 0 for the name and index 1 for
                        // the phone. A null phone becomes an empty string.
                        var phone = contact[1]?.normalizePhone() ?: ""
                        var phoneLength = phone.length
                        // keep only the last 11 digits
                        if (phoneLength > 11) {
                            // Example: a normalized "8613812345678" (13 characters) becomes
                            // substring(2, 13) = "13812345678".
                            phone = phone.substring(phoneLength - 11, phoneLength)
                        }
                        // fillContactFields returns Unit, so the toast after the elvis runs only
                        // when queryContact returns null.
                        fillContactFields(contact[0]?.trim() ?: "", phone)
                    } ?: toast(R.string.sc_add_emergency_contact_null)
                }
            }
        }
    }

    private fun fillContactFields(name: String, phone: String) {
        etName.setText(name)
        etPhone.setText(phone)
        // The cursor is moved to the end of the phone field so the picked number can be edited
        // straight away.
        etPhone.requestFocus()
        etPhone.setSelection(etPhone.text.length)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contacts = intent.getParcelableArrayListExtra(EXTRA_EMERGENCY_CONTACTS)

        // A false value leaves the screen open with the inputs unchanged.
        emergencyContactVm.addContactResult().observe(this, Observer {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        val valiInputWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // One watcher is shared by both fields, so an edit to either re-evaluates the
                // button. Example: name "Ann" with the 10-character phone "1381234567" keeps
                // confirm disabled.
                tvConfirm.isEnabled = if (etName.text.toString().trim().isNotEmpty()) {
                    etPhone.text.toString().trim().length >= 11
                } else false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        etName.addTextChangedListener(valiInputWatcher)
        etPhone.addTextChangedListener(valiInputWatcher)

        tvConfirm.setOnClickListener {
            runDelayed {
                saveContact()
            }
        }
    }

    private fun saveContact() {
        val name = etName.text.toString().trim()
        val phone = etPhone.text.toString().trim()
        // The length gate on the button does not check format. Only isValidPhone decides whether
        // the number is accepted.
        if (!phone.isValidPhone()) {
            toast(getString(R.string.sc_add_emergency_contact_phone_illegal))
            return
        }
        // This is an exact string comparison against the stored user phone, made after trimming.
        if (phone == DBAccessor.getInstance().getUserAccessor().getPhoneNumber()) {
            toast(getString(R.string.sc_add_emergency_contact_cannot_add_self))
            return
        }
        // Duplicates are detected by phone only. The same name with a different number is allowed.
        if (contacts.any { it.phone == phone }) {
            toast(getString(R.string.sc_add_emergency_contact_phone_existed))
            return
        }
        val contact = EmergencyContact(name, phone)
        // The new contact is appended to a copy before encoding, so the request carries the whole
        // list: the existing entries plus this one.
        val newContacts = ArrayList(contacts)
        newContacts.add(contact)

        // The list is serialized to JSON, passed through JSONArray, and encrypted. The view model
        // receives only the encrypted string.
        val encryptData = AesUtils.encrypt(JSONArray(JsonUtils.toJson(newContacts)).toString())

        emergencyContactVm.addEmergencyContact(encryptData)
    }



    companion object {
        private const val REQUEST_PICK_CONTACT = 1
        private const val EXTRA_EMERGENCY_CONTACTS = "emergency_contacts"

        /**
         * The result comes back to the caller's onActivityResult under the given requestCode.
         */
        fun startActivityForResult(context: Activity,
                                   requestCode: Int,
                                   contacts: ArrayList<EmergencyContact>) {
            context.startActivityForResult<AddEmergencyContactActivity>(requestCode,
                    EXTRA_EMERGENCY_CONTACTS to contacts)
        }
    }
}
