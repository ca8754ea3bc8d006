package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.jingyao.freight.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The "book for someone else" card of the people count dialogs: a switch, and when it is on the
 * phone number of the one who rides. A complete number (11 digits) is checked with the server;
 * its answer (message and code, a negative code when the number cannot be used) is told to the
 * listener together with the switch and the number.
 */
class CallCarForOtherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Receives every change of the card. */
    class DataListener {
        internal var onChange: ((isChecked: Boolean, phone: String, errorMsg: String, errorCode: Int) -> Unit)? = null

        fun onDataChange(block: (isChecked: Boolean, phone: String, errorMsg: String, errorCode: Int) -> Unit) {
            onChange = block
        }
    }

    private val switchView: CompoundButton
    private val phoneView: EditText
    private val errorView: TextView
    private val phoneRow: View
    private val listener = DataListener()
    private var checked = false
    private var phone = ""
    private var errorMsg = ""
    private var errorCode = 0
    private var updating = false
    private var checkJob: Job? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hitch_view_call_car_for_other, this, true)
        switchView = findViewById(R.id.swCallCarForOther)
        phoneView = findViewById(R.id.etCallCarForOtherPhone)
        errorView = findViewById(R.id.tvCallCarForOtherError)
        phoneRow = findViewById(R.id.llCallCarForOtherPhone)
        switchView.setOnCheckedChangeListener { _, isChecked ->
            if (updating) return@setOnCheckedChangeListener
            checked = isChecked
            render()
            notifyChange()
        }
        phoneView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (updating) return
                phone = s?.toString()?.trim() ?: ""
                errorMsg = ""
                errorCode = 0
                render()
                notifyChange()
                if (phone.length == PHONE_LENGTH) checkPhone(phone)
            }
        })
        render()
    }

    /** [block] gets the listener both as receiver and as argument. */
    fun registerDataListener(block: DataListener.(DataListener) -> Unit) {
        listener.block(listener)
    }

    /** Shows the given state without telling the listener. */
    fun update(isChecked: Boolean, telephone: String, errorMessage: String, code: Int) {
        updating = true
        checked = isChecked
        phone = telephone
        errorMsg = errorMessage
        errorCode = code
        switchView.isChecked = isChecked
        if (phoneView.text.toString() != telephone) phoneView.setText(telephone)
        updating = false
        render()
    }

    private fun checkPhone(number: String) {
        val owner: LifecycleOwner = findViewTreeLifecycleOwner() ?: (context as? LifecycleOwner) ?: return
        checkJob?.cancel()
        checkJob = owner.lifecycleScope.launch {
            val response = HitchPassengerRepo.checkCallCarForOtherPhone(number)
            // the number may have changed while the server answered
            if (number != phone) return@launch
            if (response.isSuccess) {
                errorMsg = ""
                errorCode = 0
            } else {
                errorMsg = response.msg ?: ""
                errorCode = -kotlin.math.abs(response.code).coerceAtLeast(1)
            }
            render()
            notifyChange()
        }
    }

    private fun notifyChange() {
        listener.onChange?.invoke(checked, phone, errorMsg, errorCode)
    }

    private fun render() {
        phoneRow.visibility = if (checked) View.VISIBLE else View.GONE
        errorView.text = errorMsg
        errorView.visibility = if (checked && errorMsg.isNotEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PHONE_LENGTH = 11
    }
}
