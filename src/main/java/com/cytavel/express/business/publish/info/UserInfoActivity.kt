package com.cytavel.express.business.publish.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.view.UserInfoInputView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mapbundle.LocationManager
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import java.io.Serializable

/**
 * One contact form for the sender ([PARAM_TYPE] 1) or the receiver (2): name, phone and the place (the current
 * location until another is chosen). The sender's place must be in a served city, the receiver's within the
 * delivery distance of the sender; the result goes back with the keys of the sender and receiver pages.
 */
class UserInfoActivity : ExpressActivity() {

    companion object {
        const val PARAM_TYPE = "param_type"
    }

    private val viewModel by lazy { ViewModelProvider(this).get(UserInfoViewModel::class.java) }
    private var type = 1

    override fun getContentView(): Int = R.layout.express_activity_user_info

    override fun isTintStatusBar(): Boolean = true

    private val nameInput get() = findViewById<UserInfoInputView>(R.id.inputUserName).findViewById<EditText>(R.id.inputUserEt)
    private val phoneInput get() = findViewById<UserInfoInputView>(R.id.inputUserPhone).findViewById<EditText>(R.id.inputUserEt)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra(PARAM_TYPE, 1)
        val sender = UserInfo(
            intent.getStringExtra("param_sender_name"),
            intent.getStringExtra("param_sender_phone"),
            intent.getSerializableExtra("param_sender_address") as? HitchRouteAddr
        )
        val own = if (type == 2) UserInfo(
            intent.getStringExtra("param_receiver_name"),
            intent.getStringExtra("param_receiver_phone"),
            intent.getSerializableExtra("param_receiver_address") as? HitchRouteAddr
        ) else sender
        findViewById<TextView>(R.id.tvUserInfoTitle).setText(if (type == 2) R.string.express_receiver_info else R.string.express_sender_info)
        nameInput.setText(own.name ?: "")
        phoneInput.setText(own.phone ?: "")
        viewModel.setSelection(type, own.address, sender)

        viewModel.addressText.observe(this, Observer { findViewById<TextView>(R.id.tvUserAddress).text = it })
        viewModel.validationResult.observe(this, Observer { (ok, message) ->
            if (ok) onValid() else toast(message)
        })
        lifecycleScope.launch { viewModel.loadOpenCitiesIfNeeded() }
        if (own.address == null) locate()
        findViewById<TextView>(R.id.tvUserAddress).setOnClickListener { locate() }
        findViewById<TextView>(R.id.tvUserInfoSave).setOnClickListener {
            viewModel.submit(nameInput.text.toString().trim(), phoneInput.text.toString().trim())
        }
    }

    /** Takes the current location as the place. */
    private fun locate() {
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        lifecycleScope.launch { viewModel.reverseGeocode(this@UserInfoActivity, latLng?.latitude, latLng?.longitude) }
    }

    private fun onValid() {
        val name = nameInput.text.toString().trim()
        val phone = phoneInput.text.toString().trim()
        val address = viewModel.address.value
        viewModel.addToUsedAddresses(name, phone)
        val data = Intent()
        if (type == 2) {
            data.putExtra("param_receiver_name", name)
            data.putExtra("param_receiver_phone", phone)
            data.putExtra("param_receiver_address", address as Serializable?)
        } else {
            data.putExtra("param_sender_name", name)
            data.putExtra("param_sender_phone", phone)
            data.putExtra("key.select.address.data", address as Serializable?)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
